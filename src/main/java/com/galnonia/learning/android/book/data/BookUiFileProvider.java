package com.galnonia.learning.android.book.data;

import androidx.core.content.FileProvider;

/**
 * FileProvider for BookUi.
 * Uses the default implementation for everything (no need to override any methods)
 */
public class BookUiFileProvider extends FileProvider {
    /**
     * Suffix of the authority string this provider is registered under.
     */
    public static final String BOOKUI_PROVIDER_AUTHORITY_SUFFIX = ".data.BookUiFileProvider";
}
