package com.galnonia.market.downloader.android.exception;

/**
 * Indicates that a job was cancelled.
 */
public class JobCancelledException extends Exception {
}
