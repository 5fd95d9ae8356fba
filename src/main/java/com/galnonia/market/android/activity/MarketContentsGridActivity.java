/*
 * Shows a paged grid of market content, either the items of one shelf or the market's contents,
 * optionally filtered by category ids. In onCreate it reads the intent extras, starts the first
 * request, sets up the toolbar, banner and divider from the market descriptor, and attaches the
 * adapter and an endless scroll listener whose onLoadMore advances currentPage and calls
 * loadContents again. loadContents either asks Identity for a token first or sends the request
 * directly. Retrofit results land in success/failure or in MarketShelfCallback, which fill the
 * adapter or show the empty message. A separate loader (id 111) feeds saved content ids to the
 * adapter and reloads whenever a library update event arrives.
 */
package com.galnonia.market.android.activity;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.learning.android.book.ui.RoundedCornersTarget;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketContentsGridAdapter;
import com.galnonia.market.android.background.MarketSavedContentLoader;
import com.galnonia.market.android.ui.MarginDecorator;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.api.MarketShelfControllerApi;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.IconRepresentation;
import com.galnonia.market.model.android.MarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Displays grid layout for list of all content in a category (or "See All")<br/>
 * <p/>
 * Required Extras: <br/>
 * String .EXTRA_MARKET_ID <br/>
 * String .EXTRA_TENANT_ID <br/>
 * String .EXTRA_MARKET_NAME <br/>
 * <p/>
 * Optional Extras: <br/>
 * String .EXTRA_MARKET_SHELF_ID <br/>
 * ArrayList&lt;String&gt; .EXTRA_CATEGORY_ID_LIST
 */
public class MarketContentsGridActivity extends MarketBaseRecycleActivity implements
        MarketContentsGridAdapter.MarketContentsGridCallbacks,
        LoaderManager.LoaderCallbacks<MarketSavedContentLoader.ContentLoaderResult>, retrofit.Callback<ContentContainer> {
    public static final Logger LOGGER = LoggerFactory.getLogger(MarketContentsGridActivity.class);
    public static final String EXTRA_MARKET_DESCRIPTOR =
            "com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_DESCRIPTOR";
    public static final String EXTRA_MARKET_NAME = "com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME";
    public static final String EXTRA_NAVIGATION_BAR_NAME =
            "com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_NAVIGATION_BAR_NAME";
    public static final String EXTRA_MARKET_ID = "com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID";
    /**
     * Unlike the other keys, this value carries the MarketCollectionsActivity prefix, so senders
     * must use this constant instead of building the string themselves.
     */
    public static final String EXTRA_MARKET_SHELF_ID =
            "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_SHELF_ID";
    public static final String EXTRA_TENANT_ID = "com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_TENANT_ID";
    public static final String EXTRA_CATEGORY_ID_LIST =
            "com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_CATEGORY_ID_LIST";
    /**
     * Category ids from the intent; the whole list is sent as the filter in content requests.
     */
    public ArrayList<String> categoryIds;

    public boolean hasCategoryFilter = false;
    /**
     * Stays -1 unless a category list was given; only its first entry is parsed into this value,
     * which is handed to the adapter.
     */
    public int categoryId = -1;
    /**
     * A non-null shelf id sends requests to the shelf endpoint instead of the paged contents
     * endpoint.
     */
    public String shelfId = null;
    public String marketId;
    public String baseUrl;
    public MarketContentsGridAdapter adapter;
    public ImageView bannerView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.market_activity_content_grid_recycler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate; it enables the shared-element transition used in didSelectItem.
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        baseUrl = getString(R.string.markets_base_url);
        marketId = getIntent().getStringExtra(EXTRA_MARKET_ID);
        getIntent().getStringExtra(EXTRA_TENANT_ID);
        MarketDescriptor descriptor = null;
        if (getIntent() != null) {
            descriptor = (MarketDescriptor) getIntent().getParcelableExtra(EXTRA_MARKET_DESCRIPTOR);
        }
        shelfId = getIntent().getStringExtra(MarketContentsGridActivity.EXTRA_MARKET_SHELF_ID);
        categoryIds = getIntent().getStringArrayListExtra(EXTRA_CATEGORY_ID_LIST);
        if (categoryIds != null && !categoryIds.isEmpty()) {
            hasCategoryFilter = true;
            // Only the first id is parsed, so ["12","40"] gives categoryId 12; a first id that is
            // not numeric makes Integer.valueOf throw NumberFormatException.
            categoryId = Integer.valueOf(categoryIds.get(0));
        }
        setProgressVisibility(true);
        // The request starts before the adapter exists, which is why the result handlers check
        // adapter and scrollListener for null.
        loadContents();
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);

        toolbar = (Toolbar) findViewById(getToolbarId());

        if (toolbar != null) {
            // The toolbar title comes from the navigation bar name and the category label from the
            // market name; each falls back to the app name when missing or empty.
            String name = getIntent().getStringExtra(EXTRA_NAVIGATION_BAR_NAME);
            if (TextUtils.isEmpty(name)) {
                name = getResources().getString(R.string.app_name);
            }
            toolbar.setTitle(name);
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            name = getIntent().getStringExtra(EXTRA_MARKET_NAME);
            if (TextUtils.isEmpty(name)) {
                name = getResources().getString(R.string.app_name);
            }

            TextView title = (TextView) findViewById(R.id.categoryNameTextView);
            title.setText(name);
        }
        bannerView = (ImageView) findViewById(R.id.banner);
        if (null != descriptor) {
            // The banner shows only the first representation, which is cast to IconRepresentation;
            // with no banner or an empty list the view is hidden instead.
            if (null != bannerView && descriptor.getBanner() != null
                    && descriptor.getBanner().getRepresentations() != null
                    && descriptor.getBanner().getRepresentations().size() > 0) {
                bannerView.setVisibility(View.VISIBLE);
                IconRepresentation rep = (IconRepresentation) descriptor.getBanner().getRepresentations().get(0);
                Glide.with(this).load(Uri.parse(rep.getUri()))
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .into(bannerView);
            } else if (null != bannerView) {
                bannerView.setVisibility(View.GONE);
            }
            View divider = findViewById(R.id.marketContentGridDivider);
            // The configured color string goes through Color.parseColor, which throws
            // IllegalArgumentException on a format it cannot read; with no configuration or an
            // empty color the theme's colorAccent is used.
            if (descriptor.getConfiguration() != null && !TextUtils.isEmpty(descriptor.getConfiguration().getColor())) {
                divider.setBackgroundColor(Color.parseColor(descriptor.getConfiguration().getColor()));
            } else {
                divider.setBackgroundColor(
                        Utility.getMarketAttributeColor(context, R.attr.colorAccent));
            }
        } else if (null != bannerView) {
            bannerView.setVisibility(View.GONE);
        }
        // The window transitions are cleared, which leaves only the shared-element animation
        // started in didSelectItem.
        getWindow().setEnterTransition(null);
        getWindow().setReenterTransition(null);
        getWindow().setReturnTransition(null);
        getWindow().setExitTransition(null);

        adapter = new MarketContentsGridAdapter(this, marketId, categoryId,
                baseApplication.getSupportedContentTypes(),
                null,
                Glide.with(this),
                baseApplication.getIsUsingReviews(),
                this);
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new MarginDecorator(this));
        recyclerView.setHasFixedSize(true);
        // The anonymous listener connects scrolling to paging: reaching the top expands the app
        // bar, and each load-more stores the page number in currentPage before calling
        // loadContents again.
        scrollListener = new EndlessRecyclerViewScrollListener(gridLayoutManager, 10) {
            @Override
            public void didReachTop() {
                if (appBarLayout != null)
                    appBarLayout.setExpanded(true, true);
            }

            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                currentPage = page;
                loadContents();
            }

            // The overload keyed by business id is left empty; this screen pages only by number.
            @Override
            public void onLoadMore(String businessId, int pageNumber, RecyclerView view) {
            }
        };
        recyclerView.addOnScrollListener(scrollListener);

        // Registration here is paired with the unregister in onDestroy; without it
        // onLibraryUpdatedEvent would never fire.
        EventBus.getDefault().register(this);
        // Loader id 111 is reused in onLibraryUpdatedEvent to find this same loader.
        getLoaderManager().initLoader(111, null, this);
    }

    /**
     * Teardown detaches everything set up in onCreate: it clears the banner drawable, resets the
     * scroll listener, removes the Identity callbacks, unhooks the adapter's callbacks and leaves
     * the event bus, all before super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (null != bannerView) {
            bannerView.setImageDrawable(null);
            bannerView = null;
        }
        if (scrollListener != null) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }
        Identity.getInstance(MarketContentsGridActivity.this).unregisterAuthRefreshCallbacks(this);
        adapter.setCallbacks(null);
        adapter = null;
        this.categoryIds = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * When the token refresh fails, the same request is sent without a token: shelf items if a
     * shelf id is set, otherwise page currentPage of 30 contents, filtered by categoryIds only
     * when a filter was given.
     */
    @Override
    public void didFailRefresh(Exception error) {
        ApiClient apiClient = new ApiClient(baseUrl);
        if (shelfId != null) {
            apiClient.createService(MarketShelfControllerApi.class).
                    getMarketShelf1(Long.parseLong(marketId), shelfId, new MarketShelfCallback());
        } else {
            MarketcontentcontrollerApi marketcontentcontrollerApi = apiClient.createService(MarketcontentcontrollerApi.class);
            if (!hasCategoryFilter)
                marketcontentcontrollerApi.getMarketContents(marketId,
                        null, currentPage, 30, null, null, this);
            else {
                marketcontentcontrollerApi.getMarketContents(marketId,
                        categoryIds, currentPage, 30, null, null, this);
            }
        }

    }

    @Override
    public void didSelectIdentitySignIn() {
        super.didSelectIdentitySignIn();
    }

    /**
     * The detail screen gets the item and a fixed source label. A shared-element animation on the
     * icon, under the name icon, is used only when the logo has a drawable with non-negative
     * intrinsic height and its ready tag is either absent or Boolean true; a tag of Boolean false
     * or any other value opens the screen without animation.
     */
    @Override
    public void didSelectItem(final ImageView venueLogoImageView, ContentDescriptor itemDescriptor) {
        final Intent detailIntent = new Intent(context, MarketContentDetailActivity.class);
        detailIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM",
                (Parcelable) itemDescriptor);
        detailIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE",
                "Market Navigation - See All for channel");
        if (null != venueLogoImageView && venueLogoImageView.getDrawable() != null &&
                venueLogoImageView.getDrawable().getIntrinsicHeight() >= 0) {
            Object tag = venueLogoImageView.getTag(RoundedCornersTarget.KEY_IS_ICON_READY);
            if (tag == null) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        MarketContentsGridActivity.this, venueLogoImageView, "icon");
                ContextCompat.startActivity(MarketContentsGridActivity.this, detailIntent, options.toBundle());
            } else if (tag instanceof Boolean && (Boolean) tag) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        MarketContentsGridActivity.this, venueLogoImageView, "icon");
                ContextCompat.startActivity(MarketContentsGridActivity.this, detailIntent, options.toBundle());
            } else {
                ContextCompat.startActivity(MarketContentsGridActivity.this, detailIntent, null);
            }
        } else {
            ContextCompat.startActivity(MarketContentsGridActivity.this, detailIntent, null);
        }
    }

    /**
     * After a successful refresh the request is rebuilt with the access token, using the same
     * shelf, unfiltered or filtered branches as loadContents.
     */
    @Override
    public void didSuccessfullyRefresh(AccessToken token) {
        ApiClient apiClient = new ApiClient(baseUrl, token.getAccessToken());
        if (shelfId != null) {
            apiClient.createService(MarketShelfControllerApi.class).
                    getMarketShelf1(Long.parseLong(marketId), shelfId, new MarketShelfCallback());
        } else {
            MarketcontentcontrollerApi marketcontentcontrollerApi = apiClient.createService(MarketcontentcontrollerApi.class);
            if (!hasCategoryFilter)
                marketcontentcontrollerApi.getMarketContents(marketId,
                        null, currentPage, 30, null, null, this);
            else {
                marketcontentcontrollerApi.getMarketContents(marketId,
                        categoryIds, currentPage, 30, null, null, this);
            }
        }
    }

    /**
     * Decides whether a token is needed. If so, this activity is handed to Identity and the
     * request is sent later from didSuccessfullyRefresh or didFailRefresh; otherwise it goes out
     * at once without a token. The page size is always 30 and the page is currentPage.
     */
    public final void loadContents() {
        if (getShouldAuthorize()) {
            Identity.getInstance(context)
                    .setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret())
                    .getAccessToken(this);
        } else {
            // A shelf request does not use currentPage, so every call fetches the same shelf items
            // again.
            ApiClient apiClient = new ApiClient(baseUrl);
            if (shelfId != null) {
                apiClient.createService(MarketShelfControllerApi.class).
                        getMarketShelf1(Long.parseLong(marketId), shelfId, new MarketShelfCallback());
            } else {
                MarketcontentcontrollerApi marketcontentcontrollerApi = apiClient.createService(MarketcontentcontrollerApi.class);
                if (!hasCategoryFilter)
                    marketcontentcontrollerApi.getMarketContents(marketId,
                            null, currentPage, 30, null, null, this);
                else
                    marketcontentcontrollerApi.getMarketContents(marketId,
                            categoryIds, currentPage, 30, null, null, this);
            }
        }
    }

    /**
     * Handles a failed contents request. The empty message appears only if nothing is shown yet,
     * so an error while paging keeps the items already loaded.
     */
    @Override
    public void failure(RetrofitError error) {
        setProgressVisibility(false);
        if (adapter == null || adapter.getItemCount() < 1) {
            setListEmpty(getResources().getString(R.string.no_items));
        }
        try {

            LOGGER.error(error.toString());
            // The error body is decoded as TypedByteArray. A null error, response or body throws
            // NullPointerException, which falls through to the shorter log lines below; for
            // example a network failure with no response logs "Error retrieving ContentContainer.
            // " followed by the error text.
            LOGGER.error(new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
        } catch (NullPointerException e) {
            if (null == error) {
                LOGGER.error("Error retrieving ContentContainer.");
            } else {
                LOGGER.error(new StringBuilder("Error retrieving ContentContainer. ").append(error.toString()).toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation finishes through supportFinishAfterTransition so the shared-element
            // return animation can play.
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<MarketSavedContentLoader.ContentLoaderResult> onCreateLoader(int id, Bundle args) {
        return new MarketSavedContentLoader(this);
    }

    /**
     * A missing result or an empty id list clears the adapter's saved ids by passing null; a
     * non-empty list is passed to the adapter as is.
     */
    @Override
    public void onLoadFinished(Loader<MarketSavedContentLoader.ContentLoaderResult> loader, MarketSavedContentLoader.ContentLoaderResult result) {
        if (result == null || result.savedContentIdList == null || result.savedContentIdList.isEmpty()) {
            LOGGER.debug("No saved item IDs.");
            adapter.setSavedContentIdList(null);
        } else {
            if (adapter != null) {
                List<String> savedContentIdList = result.savedContentIdList;
                LOGGER.debug("contentIds size {} - {}", savedContentIdList.size(), savedContentIdList);
                adapter.setSavedContentIdList(savedContentIdList);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<MarketSavedContentLoader.ContentLoaderResult> loader) {
        if (adapter != null) {
            adapter.setSavedContentIdList(null);
        }
    }

    /**
     * Runs on the main thread; onContentChanged makes the saved-content loader reload if it is
     * started, or marks its data as changed otherwise, so saved markers in the grid follow library
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLibraryUpdatedEvent(MarketLibraryUpdateEvent event) {
        getLoaderManager().getLoader(111).onContentChanged();
    }

    /**
     * Handles a page of contents. An empty page shows the empty message only when the adapter has
     * no items yet, so running past the last page keeps the existing grid.
     */
    @Override
    public void success(ContentContainer contentContainer, Response response) {
        setProgressVisibility(false);
        if (contentContainer == null || contentContainer.getContent().size() < 1) {
            if (adapter != null && adapter.getItemCount() < 1) {
                setListEmpty(getResources().getString(R.string.no_items));
            }
            return;

        }
        setListVisible();
        if (scrollListener != null && adapter != null) {
            // The server's total content count lets the scroll listener decide when no more pages
            // are left to request.
            scrollListener.setTotalNumberOfMarkets(contentContainer.getTotalContentCount());
            adapter.updateMarketItemList(contentContainer.getContent());
        }
    }

    /**
     * Raw Retrofit callback for shelf requests; it casts the response object to MarketShelf.
     */
    public class MarketShelfCallback implements Callback {

        @Override
        public void success(Object o, Response response) {
            MarketShelf marketShelf = (MarketShelf) o;
            setProgressVisibility(false);
            if (marketShelf == null || marketShelf.getItems().size() < 1) {
                if (adapter != null && adapter.getItemCount() < 1) {
                    setListEmpty(getResources().getString(R.string.no_items));
                }
                return;

            }
            setListVisible();
            if (scrollListener != null && adapter != null) {
                // The total is set to the number of items returned, so the scroll listener's total
                // matches what this one response holds.
                scrollListener.setTotalNumberOfMarkets(marketShelf.getItems().size());
                ArrayList<ContentDescriptor> contentDescriptors = new ArrayList<ContentDescriptor>();
                // Each shelf item is a model ContentDescriptor and is converted with
                // ContentDescriptor.from into the Android type the adapter takes.
                for (com.galnonia.market.model.ContentDescriptor item : marketShelf.getItems()) {
                    contentDescriptors.add(ContentDescriptor.from(item));
                }
                adapter.updateMarketItemList(contentDescriptors);
            }
        }

        /**
         * Same handling as the outer failure method: show the empty message only when nothing is
         * shown yet, then log the error body, falling back to the error text on
         * NullPointerException.
         */
        @Override
        public void failure(RetrofitError error) {
            setProgressVisibility(false);
            if (adapter == null || adapter.getItemCount() < 1) {
                setListEmpty(getResources().getString(R.string.no_items));
            }
            try {
                LOGGER.error(error.toString());
                LOGGER.error(new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
            } catch (NullPointerException e) {
                if (null == error) {
                    LOGGER.error("Error retrieving ContentContainer.");
                } else {
                    LOGGER.error(new StringBuilder("Error retrieving ContentContainer. ").append(error.toString()).toString());
                }
            }
        }
    }
}
