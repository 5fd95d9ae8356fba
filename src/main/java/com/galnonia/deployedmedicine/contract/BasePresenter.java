/*
 * Declares the start and destroy lifecycle calls shared by presenters.
 */
package com.galnonia.deployedmedicine.contract;

public interface BasePresenter {
  void start();

  void destroy();
}
