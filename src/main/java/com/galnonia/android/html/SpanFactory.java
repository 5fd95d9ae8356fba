package com.galnonia.android.html;

/**
 * Makes the spans HtmlTextView puts into parsed HTML, so callers can style list bullets.
 */
public interface SpanFactory {

    HtmlBulletSpan createBulletSpan(int gapWidth);
}
