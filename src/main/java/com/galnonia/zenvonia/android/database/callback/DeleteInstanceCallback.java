/*
 * Reports the outcome of deleting an instance: deleted, or no data available.
 */
package com.galnonia.zenvonia.android.database.callback;

public interface DeleteInstanceCallback {

  void onDeleted();

  void onDataNotAvailable();

}
