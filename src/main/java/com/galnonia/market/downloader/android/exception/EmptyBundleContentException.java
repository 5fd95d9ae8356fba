/*
 * Unchecked exception with no fields; the media service toasts it as missing content.
 */
package com.galnonia.market.downloader.android.exception;

public class EmptyBundleContentException extends RuntimeException {
}
