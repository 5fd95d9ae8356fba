package com.galnonia.market.downloader.android.exception;

/**
 * Indicates that the content can not be extracted.
 */
public class ContentUnExtractableException extends Exception {
}
