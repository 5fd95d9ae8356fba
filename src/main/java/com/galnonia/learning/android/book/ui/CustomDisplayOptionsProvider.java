/*
 * Supplies the display options a view should use; declared never to return null.
 */
package com.galnonia.learning.android.book.ui;

import androidx.annotation.NonNull;

public interface CustomDisplayOptionsProvider {

    @NonNull
    CustomDisplayOptions getCustomDisplayOptions();

}
