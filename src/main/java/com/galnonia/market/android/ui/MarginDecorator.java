/*
 * Item decoration that puts the item_margin dimension on all four sides of each item, except items
 * a MarketBaseStoreAdapter reports as full span, which get no offset.
 */
package com.galnonia.market.android.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.MarketBaseStoreAdapter;
import com.galnonia.market.android.adapter.MarketRowRecyclerAdapter;

public class MarginDecorator extends RecyclerView.ItemDecoration {
    public int margin;

    public MarginDecorator(Context context) {
        // Converted to pixels once, at construction, from the dimension resource.
        margin = context.getResources().getDimensionPixelSize(R.dimen.item_margin);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() != null && parent.getAdapter() instanceof MarketBaseStoreAdapter) {
            int position = parent.getChildAdapterPosition(view);
            // Full-span items get no margin, all others get the item margin on every side
            MarketBaseStoreAdapter adapter = (MarketBaseStoreAdapter) parent.getAdapter();
            if (adapter.isFullSpan(position)) {
                outRect.set(0, 0, 0, 0);
            } else {
                outRect.set(margin, margin, margin, margin);
            }
        } else if (parent.getAdapter() != null &&
                parent.getAdapter() instanceof MarketRowRecyclerAdapter) {
            // MarketRowRecyclerAdapter gets the same uniform margin as any other adapter or no
            // adapter at all.
            outRect.set(margin, margin, margin, margin);
        } else {
            outRect.set(margin, margin, margin, margin);
        }
    }
}
