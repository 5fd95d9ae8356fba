/*
 * Provides the base for list screens that use the market_activity_recycler layout. onCreate
 * inflates it, looks up the recycler, empty-state text, progress container and optional swipe
 * container, and leaves swipe-to-refresh disabled. Helper methods toggle the progress container
 * and switch between the list and an empty message. onDestroy detaches scroll listeners, span
 * lookup, item decorations and the refresh listener before nulling references and calling super.
 * The scrollListener and layoutManager fields are left for subclasses to assign.
 */
package com.galnonia.market.android.activity;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.recycler.AutoFitRecyclerView;

public abstract class MarketBaseRecycleActivity extends MarketBaseActivity {

    /**
     * When set, it is reset and cleaned up in onDestroy.
     */
    public EndlessRecyclerViewScrollListener scrollListener;

    public AutoFitRecyclerView recyclerView;

    public SwipeRefreshLayout swipeContainer;

    public RecyclerView.LayoutManager layoutManager;

    public TextView emptyTextView;

    public LinearLayout progressLinLay;

    /**
     * Starts at 1.
     */
    public int currentPage = 1;

    @Override
    public @LayoutRes int getLayoutResourceId() {

        return R.layout.market_activity_recycler;

    }

    @Override
    public @IdRes int getToolbarId() {

        return R.id.toolbar;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(getLayoutResourceId());

        recyclerView = findViewById(R.id.recycler_view);

        // Tells RecyclerView that adapter content changes do not alter its own size, so it can
        // skip re-measuring.
        recyclerView.setHasFixedSize(true);

        emptyTextView = findViewById(android.R.id.empty);
        progressLinLay = findViewById(R.id.progressBarContainer);

        swipeContainer = findViewById(R.id.swipeContainer);
        // The swipe container is optional in the layout; it stays disabled until a subclass
        // enables it.
        if(swipeContainer != null) {

            swipeContainer.setEnabled(false);
            swipeContainer.setRefreshing(false);

        }

    }

    public void setSwipeContainerColorScheme() {

        // Colors are applied only when the container exists and is enabled, so a subclass must
        // enable it first. A missing attribute falls back to black or darker_gray.
        if(swipeContainer != null && swipeContainer.isEnabled()) {

            int[] attrs = new int[]{R.attr.colorAccent, R.attr.marketColorAccentSecondary};

            TypedArray ta = obtainStyledAttributes(attrs);

            int resourceId = ta.getResourceId(0, android.R.color.black);
            int color1 = ContextCompat.getColor(context, resourceId);
            resourceId = ta.getResourceId(1, android.R.color.darker_gray);
            int color2 = ContextCompat.getColor(context, resourceId);

            swipeContainer.setColorSchemeColors(color1, color2);

            // The TypedArray is recycled after both ids are read.
            ta.recycle();

        }

    }

    @Override
    public void onDestroy() {

        if(scrollListener != null) {

            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();

        }

        scrollListener = null;

        if(recyclerView != null) {

            if(recyclerView.getLayoutManager() != null &&
                    recyclerView.getLayoutManager() instanceof GridLayoutManager) {

                GridLayoutManager gridLayoutManager =
                        (GridLayoutManager) recyclerView.getLayoutManager();
                // Clearing the span lookup drops the reference it holds to list state.
                gridLayoutManager.setSpanSizeLookup(null);

            }

            recyclerView.clearOnScrollListeners();
            // Removes index 0 until the count reaches zero; with three decorations the loop runs
            // three times.
            while(recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }

        }

        recyclerView = null;

        if(swipeContainer != null) {

            swipeContainer.setOnRefreshListener(null);

        }

        swipeContainer = null;

        recyclerView = null;
        emptyTextView = null;
        progressLinLay = null;

        super.onDestroy();

    }

    public void setProgressVisibility(boolean show) {

        // A no-op when the layout has no progress container.
        if(progressLinLay == null) {

            return;

        }

        if(show) {

            progressLinLay.setVisibility(View.VISIBLE);

        } else {

            progressLinLay.setVisibility(View.GONE);

        }

    }

    /**
     * Hides the list and shows the message; setListVisible reverses this.
     */
    public void setListEmpty(String emptyStateMessage) {

        if(recyclerView != null) {

            recyclerView.setVisibility(View.GONE);

        }

        if(emptyTextView != null) {

            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(emptyStateMessage);

        }

    }

    public void setListVisible() {

        if(recyclerView != null) {

            recyclerView.setVisibility(View.VISIBLE);

        }

        if(emptyTextView != null) {

            // The text is cleared so a stale message does not reappear the next time the view is
            // shown.
            emptyTextView.setText(null);
            emptyTextView.setVisibility(View.GONE);

        }

    }

}
