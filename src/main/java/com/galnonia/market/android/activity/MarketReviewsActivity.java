/*
 * Shows the reviews of one content item in the RecyclerView inherited from
 * MarketBaseRecycleActivity, loading them a page at a time. onCreate reads the content id and
 * revision from the intent extras, creates the adapter and requests the first page. It then
 * attaches the layout manager and an endless scroll listener whose onLoadMore stores the page
 * number in currentPage and requests again. The activity is its own Retrofit callback: success
 * fills an empty adapter or appends to a filled one, and failure only hides the progress and logs.
 * currentPage, scrollListener, recyclerView and the progress and list views are not declared here,
 * so they come from the base class.
 */
package com.galnonia.market.android.activity;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketReviewsAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.downloader.android.api.ContentReviewControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ReviewContainer;
import com.google.android.material.appbar.AppBarLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MarketReviewsActivity extends MarketBaseRecycleActivity implements Callback<ReviewContainer>{

    public static final Logger logger = LoggerFactory.getLogger(MarketReviewsActivity.class);

    /**
     * Intent extra key for the content whose reviews are listed; onCreate expects a non-empty
     * value here.
     */
    public static final String EXTRA_CONTENT_ID =
            "com.galnonia.market.android.activity.MarketReviewsActivity.EXTRA_CONTENT_ID";

    /**
     * Intent extra key for the revision; a missing value only logs a warning and null is sent with
     * each request.
     */
    public static final String EXTRA_REVISION =
            "com.galnonia.market.android.activity.MarketReviewsActivity.EXTRA_REVISION";

    /**
     * Read from resources in onCreate; every request builds a fresh ApiClient against this URL.
     */
    public String baseUrl;

    public String contentId;
    public String revision;

    public MarketReviewsAdapter adapter;

    @Override
    public int getToolbarId() {
        return(R.id.toolbar);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before retrieveContentReviews runs further down in onCreate, because the
        // request uses it.
        baseUrl = getString(R.string.markets_base_url);

        toolbar = findViewById(getToolbarId());
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }


        contentId = getIntent().getStringExtra(EXTRA_CONTENT_ID);
        // A missing content id is only logged; the request below still goes out with the null or
        // empty id.
        if(contentId == null || contentId.isEmpty()) {
            logger.error("Error the passed in contentId is null/empty, must have a valid contentId " +
                    "in order to retrieve reviews.");
        }

        revision = getIntent().getStringExtra(EXTRA_REVISION);
        if(revision == null || revision.isEmpty()) {
            logger.warn("The passed in revisionNumber String is null/empty, was this intended?");
        }

        // The adapter is created before the first request so that success has a list to fill, even
        // if the response arrives early.
        adapter = new MarketReviewsAdapter(R.layout.layout_review_list_item);

        // The request is asynchronous, so it can be started before the RecyclerView is configured;
        // success also re-attaches the adapter if the view has none.
        retrieveContentReviews();

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // onLoadMore receives the next page number from the listener, stores it in currentPage and
        // requests that page with the same method used for the first one.
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager)layoutManager, 15) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                currentPage = page;
                retrieveContentReviews();
            }

            @Override
            public void onLoadMore(String additionalParams, int page, RecyclerView view) {
            }

            @Override
            public void didReachTop() {
                if(appBarLayout != null) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }



    @Override
    public void onDestroy() {
        if(scrollListener != null) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }
        Identity.getInstance(this)
                .unregisterAuthRefreshCallbacks(this);


        // Clearing the adapter makes a response that arrives after destruction skip both branches
        // of success, since each checks for a non-null adapter.
        adapter = null;

        super.onDestroy();
    }

    public void retrieveContentReviews() {

        // The progress indicator stays visible until success or failure hides it.
        setProgressVisibility(true);

        ApiClient apiClient = new ApiClient(baseUrl);
        ContentReviewControllerApi api = apiClient.createService(ContentReviewControllerApi.class);

        String tenantId = Identity.getInstance(context)
                .getTenantBuilder().getTenantId();

        // Sends the current page as a string with "15" as the following argument; this activity
        // receives the result through success or failure.
        api.getReviewsByTenantAndContentIdAndRevision(contentId, tenantId,
                revision, String.valueOf(currentPage), "15", this);
    }

    @Override
    public void success(ReviewContainer reviewContainer, Response response) {
        setProgressVisibility(false);
        // A null container or a count below 1 goes to the empty branch instead of updating the
        // list.
        if (adapter != null && reviewContainer != null && reviewContainer.getReviewCount() >= 1) {
            setListVisible();
            logger.debug("Retrieved ReviewContainer, reviewContainer {} : {}",
                reviewContainer.getTotalReviewCount(), reviewContainer);

            if(recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }

            // Passes the server's total review count to the scroll listener that drives further
            // page loads.
            scrollListener.setTotalNumberOfMarkets(reviewContainer.getTotalReviewCount());

            // The first page replaces the empty list and later pages append. For example, after
            // page 1 brings 15 reviews, page 2's reviews are added after those 15.
            if(adapter.getItemCount() < 1) {
                adapter.setItemList(reviewContainer.getReviews());
            } else {
                adapter.addToList(reviewContainer.getReviews());
            }
        } else {
            //We have no reviews
            if(adapter != null && adapter.getItemCount() < 1) {
                // The empty text is shown only when nothing has been loaded, so an empty later
                // page leaves the reviews already shown in place.
                setListEmpty(getResources().getString(R.string.no_items));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // A NullPointerException raised while hiding the progress or logging is caught, and only
        // its message is logged.
        try {
            setProgressVisibility(false);
            logger.error("Error retrieving reviews: ", error);
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
        }
    }
}
