/*
 * Delivers a count of queued items to the caller as one int.
 */
package com.galnonia.zenvonia.android.database.callback;

public interface QueueCountCallback {

  void onQueueCount(int count);

}
