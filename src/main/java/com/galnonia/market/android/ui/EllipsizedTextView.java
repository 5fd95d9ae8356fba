/*
 * Text view that ends its text with an ellipsis to fit the width when it shows at most two lines.
 * It keeps the untruncated text so it can truncate again whenever the width changes.
 */
package com.galnonia.market.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EllipsizedTextView extends AppCompatTextView {

    public int maxLines;

    /**
     * Last text given to setText, before any truncation; onSizeChanged re-applies it.
     */
    private CharSequence fullText;

    public EllipsizedTextView(Context context) {
        this(context, null, 0);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EllipsizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.maxLines}, defStyle, 0);

        // Falls back to one line when the attribute is absent.
        maxLines = a.getInteger(0, 1);

        a.recycle();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && oldw != w) {
            setText(fullText);
        }
    }

    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        this.maxLines = maxLines;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        fullText = text;
        // Width is zero before the first layout, so text set early is stored whole and truncated
        // later by onSizeChanged. The limit is width times lines: 300 px wide with 2 lines allows
        // 600 px of text before the end becomes an ellipsis.
        if (text != null && getWidth() != 0 && this.maxLines <= 2) {
            text = TextUtils.ellipsize(text,
                    getPaint(),
                    getWidth() * this.maxLines,
                    TextUtils.TruncateAt.END,
                    false,
                    null);
        }
        super.setText(text, type);
    }
}
