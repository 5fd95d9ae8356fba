/*
 * Unchecked exception; the media service shows a not-enough-space toast for it.
 */
package com.galnonia.market.downloader.android.exception;

public class NoAvailableSpaceException extends RuntimeException {
}
