/*
 * Declares one accessor that supplies a NativeBookPalette, marked as never null.
 */
package com.galnonia.learning.android.book;

import androidx.annotation.NonNull;

public interface NativeBookPaletteProvider {

    @NonNull
    NativeBookPalette getNativeBookPalette();

}
