/*
 * A RecyclerView whose grid column count follows its measured width. All constructors read the
 * standard columnWidth attribute and install a one-span GridLayoutManager. Each measure pass then
 * sets the span count to the width divided by the column width, never below one. Without the
 * attribute the grid stays at a single column.
 */
package com.galnonia.market.android.recycler;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AutoFitRecyclerView extends RecyclerView {

    /**
     * A value of -1 means no column width was given, and onMeasure then leaves the span count
     * alone.
     */
    private int columnWidth = -1;

    private GridLayoutManager layoutManager;

    public AutoFitRecyclerView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs){
        if(attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            // Falls back to -1 when the attribute is absent.
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        // Starts with one span; the first measure pass with a column width replaces it.
        this.layoutManager = new GridLayoutManager(context, 1);
        setLayoutManager(this.layoutManager);
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    /**
     * Reflects the last measure pass, and is 1 before any measure or when no column width is set.
     */
    public int getSpanCount(){
        return this.layoutManager.getSpanCount();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (columnWidth > 0) {
            // Integer division with a floor of one: width 1080 and column 300 give 3 spans, while
            // width 250 gives 0, raised to 1.
            int spanCount = Math.max(1, getMeasuredWidth() / columnWidth);
            layoutManager.setSpanCount(spanCount);
        }
    }
}
