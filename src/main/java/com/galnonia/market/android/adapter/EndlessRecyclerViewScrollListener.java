package com.galnonia.market.android.adapter;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Requests more data when the last visible item comes within visibleThreshold of the end. In page
 * mode, totalNumberOfMarkets bounds the requests. In token mode, ENDLESS_STOP or a repeated token
 * ends them.
 */
@SuppressWarnings("WeakerAccess")
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final Logger logger = LoggerFactory.getLogger(EndlessRecyclerViewScrollListener.class);

    /**
     * Sentinel token. While currentNextToken equals this value, token mode never requests more.
     */
    public static final String ENDLESS_STOP = "com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP";

    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private int visibleThreshold = 5;
    // The current offset index of data you have loaded
    private int currentPage      = 1;
    // The total number of items in the dataset after the last load
    private int previousTotalItemCount = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading            = true;
    // Sets the starting page index
    private int startingPage           = 1;

    // Used for getting the next set of data when using the next token method of scrolling endlessly through the
    // recycler view.
    private String currentNextToken   = null;
    private String previousNextToken  = null;
    private boolean useNextToken      = false;

    private SwipeRefreshLayout swipeRefreshLayout = null;
    private boolean swipeRefreshEnabled = false;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Page mode compares both the next page number and the item count against this bound. It is 5
     * until setTotalNumberOfMarkets is called.
     */
    private long totalNumberOfMarkets = 5;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager     = layoutManager;
        // For grids the threshold counts items rather than rows: 3 columns with a threshold of 5
        // gives 15 items.
        this.visibleThreshold  = layoutManager.getSpanCount() * visibleThreshold;

        this.useNextToken      = false;
        this.swipeRefreshEnabled = false;

    }

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager, int visibleThreshold, SwipeRefreshLayout swipeRefreshLayout) {
        this.layoutManager       = layoutManager;
        this.visibleThreshold    = layoutManager.getSpanCount() * visibleThreshold;
        this.swipeRefreshLayout  = swipeRefreshLayout;
        // With no layout given, swipeRefreshEnabled stays false, so the refreshing check never
        // blocks loading.
        if (swipeRefreshLayout != null)
            this.swipeRefreshEnabled = true;

        this.useNextToken        = false;

    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager  = layoutManager;
        this.visibleThreshold = visibleThreshold;

        this.useNextToken       = false;
        this.swipeRefreshEnabled = false;
    }

    public EndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager, int visibleThreshold, SwipeRefreshLayout swipeRefreshLayout, boolean useNextToken) {
        this.layoutManager       = layoutManager;
        this.visibleThreshold    = visibleThreshold;
        this.swipeRefreshLayout  = swipeRefreshLayout;
        if (swipeRefreshLayout != null)
            this.swipeRefreshEnabled = true;

        this.useNextToken        = useNextToken;
    }

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager, int visibleThreshold) {
        this.layoutManager     = layoutManager;
        this.visibleThreshold  = layoutManager.getSpanCount() * visibleThreshold;

        this.useNextToken  = false;
        this.swipeRefreshEnabled = false;
    }

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        // Only load more items when scrolling down.
        if (dy < 1)
            return;
        if (!useNextToken) {
            // Page mode stops when the total fits within the threshold, when the next page number
            // would exceed the total, or when every item is already loaded.
            if (totalNumberOfMarkets <= visibleThreshold) {
                return;
            }
            if ((currentPage + 1) > totalNumberOfMarkets) {
                return;
            }

            int totalItemCount = layoutManager.getItemCount();
            if (totalNumberOfMarkets <= totalItemCount) {
                return;
            }

            int lastVisibleItemPosition = 0;
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                // get maximum element within the list
                lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
            } else if (layoutManager instanceof GridLayoutManager) {
                lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            } else if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            // If the total item count is zero and the previous isn't, assume the
            // list is invalidated and should be reset back to initial state
            if (totalItemCount < previousTotalItemCount) {
                // Only page mode rewinds to the starting page here. Token mode keeps its tokens
                // when the list shrinks.
                this.currentPage = this.startingPage;
                this.previousTotalItemCount = totalItemCount;
                if (totalItemCount == 0) {
                    this.loading = true;
                }
            }
            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the
            // total item count.
            if (loading && totalItemCount > previousTotalItemCount) {
                loading = false;
                previousTotalItemCount = totalItemCount;
            }

            // If it isn’t currently loading, we check to see if we have breached
            // the visibleThreshold and need to reload more data.
            // If we do need to reload some more data, we execute onLoadMore to fetch the data.
            // threshold should reflect how many total columns there are too
            if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
                // The page is incremented first, so the callback receives the page being
                // requested. Loading stays true until a later scroll sees the item count above
                // the previous total.
                currentPage++;
                onLoadMore(currentPage, totalItemCount, view);
                loading = true;
            }
        } else {
            // Ignored when swipe to refresh is refreshing.
            if (swipeRefreshEnabled && (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()))
                return;

            // There will be no more items if the current next token is this value.
            if (!ENDLESS_STOP.equals(currentNextToken)) {
                // We are done when the previous has a value and the next token is null.
                if (previousNextToken != null && currentNextToken == null) {
                    return;
                }
                // We should also be done when the next token has a value, and the previous token the same.
                if (currentNextToken != null && previousNextToken != null) {
                    // The same token returned twice means the source has nothing new, so no
                    // further request is made.
                    if (currentNextToken.equals(previousNextToken)) {
                        return;
                    }
                }
                int totalItemCount = layoutManager.getItemCount();

                int lastVisibleItemPosition = 0;
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
                    // get maximum element within the list
                    lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
                } else if (layoutManager instanceof GridLayoutManager) {
                    lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                } else if (layoutManager instanceof LinearLayoutManager) {
                    lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }

                // If the total item count is zero and the previous isn't, assume the
                // list is invalidated and should be reset back to initial state
                if (totalItemCount < previousTotalItemCount) {
                    this.previousTotalItemCount = totalItemCount;
                    if (totalItemCount == 0) {
                        this.loading = true;
                    }
                }
                // If it’s still loading, we check to see if the dataset count has
                // changed, if so we conclude it has finished loading and update the
                // total item count.
                if (loading && (totalItemCount > previousTotalItemCount || currentNextToken != null)) {
                    // A load with a token ends when rows arrive or when a response has given a
                    // token, even without new rows. The first load, with no token yet, stays
                    // pending until its response, so scrolling meanwhile requests it only once.
                    loading = false;
                    previousTotalItemCount = totalItemCount;
                }

                // If it isn’t currently loading, we check to see if we have breached
                // the visibleThreshold and need to reload more data.
                // If we do need to reload some more data, we execute onLoadMore to fetch the data.
                if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
                    // The requested token moves to previousNextToken, so a response that hands
                    // back the same token is stopped by the equality check above.
                    previousNextToken = currentNextToken;
                    onLoadMore(previousNextToken, totalItemCount, view);
                    loading = true;
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);

        // Using data from the RecyclerView to manually trigger an onScrolled event to force loadMore to occur.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            if (!useNextToken) {
                // A list too short to scroll never gets a real scroll event. At the bottom, a
                // synthetic onScrolled with dy = 1 runs the load check instead. Otherwise a fully
                // visible first item reports the top.
                if (!view.canScrollVertically(1) && (currentPage + 1) <= totalNumberOfMarkets) {
                    // Ignored when swipe to refresh is refreshing.
                    if (swipeRefreshEnabled && (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()))
                        return;
                    // Manually triggers an onScrolled event.
                    onScrolled(view, 0, 1);
                } else if (getFirstVisibleItemPosition() == 0) {
                    didReachTop();
                }
            } else {
                // In token mode the top is reported only while the list can still scroll down.
                if (view.canScrollVertically(1)) {
                    if (getFirstVisibleItemPosition() == 0) {
                        didReachTop();
                    }
                } else {
                    // Ignored when swipe to refresh is refreshing.
                    if (swipeRefreshEnabled && (swipeRefreshLayout == null || swipeRefreshLayout.isRefreshing()))
                        return;

                    // Nothing has been loaded yet, we are starting without a token.
                    if (currentNextToken == null && previousNextToken == null) {
                        // Manually triggers an onScrolled event.
                        onScrolled(view, 0, 1);
                    } else {
                        // After the first load, a synthetic scroll fires only when both tokens are
                        // set and differ.
                        if (currentNextToken != null) {
                            if (previousNextToken != null) {
                                if (currentNextToken.equals(previousNextToken)) {
                                    return;
                                }
                                // Manually triggers an onScrolled event.
                                onScrolled(view, 0, 1);
                            }
                        }
                    }
                }
            }
        }
    }

    // Call this method whenever performing new searches, such as changing the sort or filter.
    public void resetState() {
        // Restores the pre-load state. With the previous count at 0, the next scroll clears
        // loading and may request right away.
        this.currentPage = this.startingPage;
        this.currentNextToken = null;
        this.previousNextToken = null;
        this.previousTotalItemCount = 0;
        this.loading = true;
    }

    // Used to set up a layout manager to check for auto loading more items
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        // This always enables the refreshing check, even for a null layout. With null, token-mode
        // loading and the idle trigger in both modes are then skipped.
        this.swipeRefreshEnabled = true;
    }

    public void setTotalNumberOfMarkets(long totalNumberOfMarkets) {
        this.totalNumberOfMarkets = totalNumberOfMarkets;
    }

    public void updateCurrentNextToken(String nextToken) {
        this.previousNextToken = this.currentNextToken;
        this.currentNextToken = nextToken;
    }

    public long getTotalNumberOfMarkets() {
        return this.totalNumberOfMarkets;
    }

    /**
     * Drops view references so this listener does not keep them alive. The scroll callbacks read
     * layoutManager, so they must not run after this.
     */
    public void cleanUpForDestroy() {
        this.layoutManager = null;
        this.swipeRefreshLayout = null;
    }

    // Override this method to add additional data loading
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);

    // Override this method to add additional data loading using the next token method.
    public abstract void onLoadMore(String nextToken, int totalItemsCount, RecyclerView view);

    // Called when the list is scrolled all the way to the top. This also works when using tokens.
    public abstract void didReachTop();

    /**
     * Returns the largest of the per-span last positions: {7, 9, 8} gives 9, and an empty array
     * gives 0.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions) {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    /**
     * Completely visible, so the top is reported only when item 0 is fully shown. Layout managers
     * other than these two yield 0, which also counts as the top.
     */
    private int getFirstVisibleItemPosition() {
        int firstVisibleItemPosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisibleItemPosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return firstVisibleItemPosition;
    }

}
