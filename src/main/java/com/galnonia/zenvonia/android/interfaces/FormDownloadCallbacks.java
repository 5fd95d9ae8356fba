/*
 * Reports a form download's start, percent progress, and success or failure; each call passes the
 * path and remote path.
 */
package com.galnonia.zenvonia.android.interfaces;

public interface FormDownloadCallbacks {

  void onFormDownloadProgress(String path, String remotePath, int downloadPercent);

  void onFormDownloadStarted(String path, String remotePath);

  void onFormDownloadSuccess(String path, String remotePath);

  void onFormDownloadFail(String path, String remotePath, Throwable e);
}
