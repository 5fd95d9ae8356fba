/*
 * Draws a list bullet, either a circle or a square, in the leading margin of a span's first line,
 * using its own radius, gap and optional colour. The margin width, the drawing and the parcel
 * layout all derive from the same final fields. The parcel constructor reads those fields back in
 * the order writeToParcelInternal writes them. On hardware-accelerated canvases the bullet shape
 * is built once as a path and then reused.
 */
package com.galnonia.android.html;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BulletSpan;

import androidx.annotation.ColorInt;

/**
 * A {@link android.text.style.BulletSpan} with a configurable bullet radius and color,
 * whose bullet can be drawn either as a circle or as a square.
 */
public class HtmlBulletSpan extends BulletSpan {

    public static final int STANDARD_GAP_WIDTH = 2;

    public final HtmlBulletType type;

    public final int gapWidth;
    public final boolean hasColor;
    @ColorInt
    public final int color;
    public final int radius;
    /**
     * Built lazily at the origin; it can be cached because type and radius are final.
     */
    public Path bulletPath = null;

    public HtmlBulletSpan() {
        this(STANDARD_GAP_WIDTH, 0, 8, HtmlBulletType.CIRCLE);
    }

    public HtmlBulletSpan(int gapWidth) {
        this(gapWidth, 0, 8, HtmlBulletType.CIRCLE);
    }

    public HtmlBulletSpan(int gapWidth, @ColorInt int color) {
        this(gapWidth, color, 8, HtmlBulletType.CIRCLE);
    }

    public HtmlBulletSpan(int gapWidth, @ColorInt int color, int radius) {
        this(gapWidth, color, radius, HtmlBulletType.CIRCLE);
    }

    public HtmlBulletSpan(int gapWidth, @ColorInt int color, int radius, HtmlBulletType type) {
        this.gapWidth = gapWidth;
        // A colour of 0 counts as no colour, so the paint's current colour is used when drawing.
        this.hasColor = color != 0;
        this.color = color;
        this.radius = radius;
        this.type = type;
    }

    /**
     * The read order must match writeToParcelInternal: gap, colour flag, colour, radius, then type
     * name.
     */
    public HtmlBulletSpan(Parcel src) {
        this.gapWidth = src.readInt();
        this.hasColor = src.readInt() != 0;
        this.color = src.readInt();
        this.radius = src.readInt();
        this.type = HtmlBulletType.valueOf(src.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The margin is the bullet diameter plus the gap, e.g. radius 8 and gap 2 give 18.
        return 2 * radius + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
        // Only the line where the span starts gets a bullet, so a wrapped list item shows one
        // bullet.
        if (((Spanned)text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            // The paint is shared with the text, so its style and colour are saved here and
            // restored after drawing.
            int oldcolor = 0;

            if (hasColor) {
                oldcolor = p.getColor();
                p.setColor(color);
            }

            p.setStyle(Paint.Style.FILL);

            if (c.isHardwareAccelerated()) {
                if (bulletPath == null) {
                    bulletPath = new Path();
                    if (type == HtmlBulletType.CIRCLE) {
                        bulletPath.addCircle(0.0f, 0.0f, radius, Path.Direction.CW);
                    } else {
                        bulletPath.addRect(0.0f, 0.0f, radius * 2.0f, radius * 2.0f,
                                Path.Direction.CW);
                    }
                }

                c.save();
                if (type == HtmlBulletType.CIRCLE) {
                    // dir is -1 for right-to-left paragraphs, so the circle centre sits one radius
                    // into the margin on either side.
                    c.translate(x + dir * radius, (top + bottom) / 2.0f);
                } else {
                    // The square path spans 0 to 2·radius from its origin, so shifting up by
                    // radius centres it vertically on the line.
                    c.translate(x , (top + bottom) / 2.0f - radius);
                }
                c.drawPath(bulletPath, p);
                c.restore();
            } else {
                if (type == HtmlBulletType.CIRCLE) {
                    c.drawCircle(x + dir * radius, (top + bottom) / 2.0f, radius, p);
                } else {
                    float yMiddle = (top + bottom) / 2.0f;
                    // Same geometry without a path: a 2·radius square starting at x and centred
                    // vertically, e.g. top 0, bottom 20 and radius 8 give y from 2 to 18.
                    c.drawRect(x, yMiddle - radius, x + radius * 2, yMiddle + radius, p);
                }
            }

            if (hasColor) {
                p.setColor(oldcolor);
            }

            p.setStyle(style);
        }
    }

    @Override
    public int getSpanTypeId() {
        return getSpanTypeIdInternal();
    }

    /** @hide */
    public int getSpanTypeIdInternal() {
        return 8;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelInternal(dest, flags);
    }

    /** @hide */
    public void writeToParcelInternal(Parcel dest, int flags) {
        dest.writeInt(gapWidth);
        dest.writeInt(hasColor ? 1 : 0);
        dest.writeInt(color);
        dest.writeInt(radius);
        dest.writeString(type.name());
    }
}
