/*
 * Generic view contract through which a presenter of type T is attached.
 */
package com.galnonia.deployedmedicine.contract;

public interface BaseView<T> {
  void setPresenter(T presenter);
}
