package com.galnonia.android.html;

/**
 * Used to indicate which type of bullet the {@link HtmlBulletSpan} should be
 */
public enum HtmlBulletType {
    /**
     * Names are written into parcels, so renaming a constant breaks reading them.
     */
    CIRCLE,
    SQUARE,
}
