/*
 * Draws the theme's list divider between RecyclerView items and reserves room for it. The
 * constructor reads the drawable from the listDivider theme attribute and validates the
 * orientation. getItemOffsets adds the divider's intrinsic height below each item for vertical
 * lists, or its intrinsic width to the right for horizontal lists. onDraw paints the divider into
 * that space, choosing drawVertical or drawHorizontal by the same orientation.
 */
package com.galnonia.learning.android.book;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView decoration that prints dividers between list items in either horizontal
 * or vertical orientation.
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    public Drawable divider;

    public int orientation;

    public DividerDecoration(Context context, int orientation) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        // This is the drawable the theme gives for listDivider, and both drawing and offsets
        // depend on its intrinsic size.
        divider = typedArray.getDrawable(0);
        typedArray.recycle();
        setOrientation(orientation);
    }

    /**
     * Each visible child gets a bar spanning the list's height between paddings, starting at the
     * child's right edge plus its right margin and as wide as the drawable.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE || child.getVisibility() == View.INVISIBLE) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Vertical bars span the list's width between paddings. A visible child gets one only if its
     * on-screen neighbours before and after are visible too. For example, with children A, hidden
     * B and C, neither A nor C gets a divider.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child.getVisibility() == View.GONE || child.getVisibility() == View.INVISIBLE) {
                continue;
            }

            // Don't draw any dividers for alone children
            if (i > 0)
            {
                View previousChild = parent.getChildAt(i-1);
                if( previousChild.getVisibility() == View.GONE || previousChild.getVisibility() == View.INVISIBLE ) {
                    continue;
                }
            }
            if( i < (childCount-1) ) {
                View nextChild = parent.getChildAt(i+1);
                if( nextChild.getVisibility() == View.GONE || nextChild.getVisibility() == View.INVISIBLE ) {
                    continue;
                }
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
                    child.getLayoutParams();
            // The bar starts below the child's bottom margin and fills the gap that getItemOffsets
            // reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            // Space is reserved after every item, including the last, whether or not a divider is
            // drawn there.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Only the two LinearLayoutManager orientations are accepted. Any other value throws
     * IllegalArgumentException.
     */
    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }
}
