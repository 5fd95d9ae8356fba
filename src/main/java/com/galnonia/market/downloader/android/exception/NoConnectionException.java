/*
 * Unchecked exception with no fields, so callers need not declare it.
 */
package com.galnonia.market.downloader.android.exception;

public class NoConnectionException extends RuntimeException {
}
