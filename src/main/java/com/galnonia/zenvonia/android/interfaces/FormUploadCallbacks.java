/*
 * Reports an instance upload's result: server id and message, or a Throwable.
 */
package com.galnonia.zenvonia.android.interfaces;

public interface FormUploadCallbacks {

  void onFormUploadSuccess(String instanceId, String serverId, String message);

  void onFormUploadFail(String instanceId, Throwable error);
}
