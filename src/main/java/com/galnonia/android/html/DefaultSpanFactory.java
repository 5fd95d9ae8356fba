package com.galnonia.android.html;

/**
 * Default span factory that creates plain {@link HtmlBulletSpan}s.
 */
public class DefaultSpanFactory implements SpanFactory {
    @Override
    public HtmlBulletSpan createBulletSpan(int gapWidth) {
        // Only the gap varies; color stays unset, radius 8, circle bullet.
        return new HtmlBulletSpan(gapWidth);
    }
}
