/*
 * Checked exception with no fields, so callers must catch or declare it.
 */
package com.galnonia.market.downloader.android.exception;

public class ExtractionFailedException extends Exception {
}
