package com.galnonia.android.html;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BulletSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.text.HtmlCompat;

/**
 * A TextView that shows an HTML string. List bullets are drawn by HtmlBulletSpans from a
 * SpanFactory, and links are clickable.
 */
public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the HTML with default bullets.
     */
    public void setHtml(@Nullable String html) {
        setHtml(html, new DefaultSpanFactory());
    }

    /**
     * Shows the HTML; every list bullet becomes the span the factory makes. Null clears the text.
     */
    public void setHtml(@Nullable String html, SpanFactory spanFactory) {
        if (html == null) {
            setText(null);
            return;
        }
        Spanned spanned = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (BulletSpan bullet : text.getSpans(0, text.length(), BulletSpan.class)) {
            if (bullet instanceof HtmlBulletSpan) {
                continue;
            }
            int start = text.getSpanStart(bullet);
            int end = text.getSpanEnd(bullet);
            int flags = text.getSpanFlags(bullet);
            text.removeSpan(bullet);
            text.setSpan(spanFactory.createBulletSpan(HtmlBulletSpan.STANDARD_GAP_WIDTH), start, end, flags);
        }
        setText(text);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
