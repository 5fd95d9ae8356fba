/*
 * Draws a theme divider between the rows of a RecyclerView and reserves space for it. The
 * constructor reads the theme's list divider and checks the orientation. onDraw then picks
 * drawVertical or drawHorizontal to place and paint the drawable per child, while getItemOffsets
 * pads each item by the same thickness.
 */
package com.galnonia.zenvonia.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.StringHelpers;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * A single-entry attribute array, so index 0 of the styled attributes read in the constructor
     * is the theme's listDivider drawable.
     */
    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public static final int HORIZONTAL_LIST = RecyclerView.HORIZONTAL;
    public static final int VERTICAL_LIST = RecyclerView.VERTICAL;

    public Drawable divider;
    public int orientation;


    public DividerDecoration(Context context, int orientation) {
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        divider = array.getDrawable(0);
        array.recycle();

        setOrientation(orientation);

    }


    public void setOrientation(int orientation) {
        // Only the two RecyclerView orientation constants pass, which lets onDraw and
        // getItemOffsets treat anything not vertical as horizontal.
        if (orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }

    }

    /**
     * Each divider spans the parent's width inside its padding and sits just below a child's
     * bottom margin; child bottom 200, margin 8 and intrinsic height 2 give top 208, bottom 210. A
     * child is skipped when it or either neighbour is GONE or INVISIBLE, so for rows visible,
     * hidden, visible no divider is drawn.
     */
    public void drawVertical(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            // Do not draw dividers on hidden Views!
            if(child.getVisibility() == View.GONE || child.getVisibility() == View.INVISIBLE) {
                StringHelpers.logDebugWithInt("HIDDEN View at ", i,"DividerDecoration");
                continue;
            }

            // do not draw dividers directly under or above a hidden view
            if(i > 0 && (parent.getChildAt(i - 1).getVisibility() == View.GONE
                    || parent.getChildAt(i - 1).getVisibility() == View.INVISIBLE)) {
                StringHelpers.logDebugWithInt("HIDDEN View at ", i - 1,"DividerDecoration");
                continue;
            }
            if(i < childCount- 1 && (parent.getChildAt(i + 1).getVisibility() == View.GONE
                    || parent.getChildAt(i + 1).getVisibility() == View.INVISIBLE)) {
                StringHelpers.logDebugWithInt("HIDDEN View at ", i + 1,"DividerDecoration");
                continue;
            }

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }

    }

    /**
     * Draws a vertical strip of intrinsic width at each child's right margin, spanning the height
     * inside top and bottom padding; only the child's own visibility is checked, not its
     * neighbours'.
     */
    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if(child.getVisibility() == View.GONE || child.getVisibility() == View.INVISIBLE) {
                continue;
            }
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(canvas);
        }
    }

    /**
     * Each item gets room for one divider, below it in vertical lists and to its right otherwise,
     * whatever its visibility, so the gap exists even where drawVertical skips drawing.
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (orientation == VERTICAL_LIST) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
