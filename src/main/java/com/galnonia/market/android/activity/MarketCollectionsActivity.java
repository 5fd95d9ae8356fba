/*
 * Drives a scrolling grid of Market collections. onCreate decides whether to request shelves, the
 * categories within one market, or the markets of a container or tenant, and loadContent sends the
 * matching Retrofit request, either directly or after Identity supplies an access token through
 * didSuccessfullyRefresh or didFailRefresh. Responses reach success (markets), a subclass-supplied
 * category callback, ShelfPageCallback or ShelfCallback. Each of these replaces the adapter's list
 * during a swipe refresh and appends to it otherwise. currentPage is shared state: the endless
 * scroll listener advances it and onRefresh resets it to 1 before reloading. A loader with id 111
 * and EventBus library-update events keep the adapter's locally saved content IDs current, while
 * the SearchView fetches suggestions on each keystroke and passes submitted queries to a search
 * activity.
 */
package com.galnonia.market.android.activity;

import android.annotation.SuppressLint;
import android.app.LoaderManager;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketBaseStoreAdapter;
import com.galnonia.market.android.adapter.MarketDefaultStoreAdapter;
import com.galnonia.market.android.background.MarketRevisionService;
import com.galnonia.market.android.background.MarketSavedContentLoader;
import com.galnonia.market.android.ui.MarginDecorator;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.api.MarketShelfControllerApi;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.api.ContentcategorycontrollerApi;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.MarketShelfPage;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.ContentGroupedByCategoryContainer;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.StoreFront;
import com.galnonia.market.model.android.SuggestionContainer;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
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
 * Market Activity that handles retrieving, displaying, refreshing and scrolling through a collection of Market Items. SwipeContainer for refresh and
 * SearchView with suggestion for general search are supported.
 */
public abstract class MarketCollectionsActivity extends MarketBaseRecycleActivity implements AuthRefreshCallbacks, MarketBaseStoreAdapter.MarketBaseAdapterCallbacks,
                                                                                             Callback<StoreFront>, SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener, SearchView.OnSuggestionListener, View.OnFocusChangeListener,
        LoaderManager.LoaderCallbacks<MarketSavedContentLoader.ContentLoaderResult> {

    //region Constants

    public static final String EXTRA_MARKET_DESCRIPTOR = "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_DESCRIPTOR";
    /**
     * Read in onCreate, but replaced by the descriptor's id when the intent carries a
     * MarketDescriptor with a non-empty id, and by the application's single market id when shelves
     * are not used.
     */
    public static final String EXTRA_MARKET_ID = "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_ID";
    /**
     * When non-empty and shelves are in use, the request layer fetches this one shelf with
     * getMarketShelf1 instead of a page of shelves.
     */
    public static final String EXTRA_MARKET_SHELF_ID = "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_SHELF_ID";
    /**
     * Defaults to false when absent; when true it takes priority over every other request path in
     * loadContent and both auth callbacks.
     */
    public static final String EXTRA_MARKET_USING_SHELVES = "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_USING_SHELVES";


    /**
     * Public and static, so the non-static inner callback classes log through it, while
     * SuggestionCallback declares its own logger that hides this one.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketCollectionsActivity.class);

    //endregion

    //region Variables

    /**
     * Market Content Adapter used to display the Market content.
     */
    public MarketBaseStoreAdapter adapter;
    /**
     * Domain ID if using Market ID.
     */
    public String domainId;
    /**
     * Names of the locally saved Content Items.
     */
    public List<String> localContentNamesList;
    /**
     * Descriptor containing information needed to display the current Market.
     */
    public MarketDescriptor marketDescriptor;
    /**
     * Market identifier used to retrieve the Market content when provided.
     */
    public String marketId;
    /**
     * Search Menu item.
     */
    public MenuItem searchMenuItem;
    /**
     * Search view for the activity.
     */
    public SearchView searchView;
    /**
     * Tenant identifier used to retrieve the Market content when provided.
     */
    public String tenantId;
    /**
     * Base URL to use when creating the API clients.
     */
    public String baseUrl;
    /**
     * Used when refreshing the market locally saved list.
     */
    public int updatedItemPosition = -11;

    /**
     * Is a Market ID being used to make the Market request.
     */
    public boolean usingClientMarketId = false;

    /**
     * Used if multiple shelves are supported.
     */
    public boolean usingShelves = false;

    /**
     * Used in onCreateOptionsMenu if there was a previously supplied query.
     */
    public CharSequence savedQuery = null;
    /**
     * The SearchView suggestion adapter.
     */
    public CursorAdapter suggestionAdapter = null;
    /**
     * Contains the latest suggestions retrieved from the server.
     */
    public SuggestionContainer suggestionContainer = null;

    /**
     * ID of current Shelf being displayed when using shelves.
     */
    public String marketShelfId;

    //endregion

    //region Implemented Activity Functions

    @Override
    public int getLayoutResourceId() {
        // Inflated by the base activity, so this layout must contain the toolbar, swipe container
        // and RecyclerView that onCreate uses.
        return R.layout.market_collections_activity;
    }

    /**
     * Order matters here: the identifiers and mode flags are settled before the scroll listener,
     * adapter and first loadContent call, because the request branches read marketId, tenantId,
     * domainId, usingShelves and usingClientMarketId.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // retrieve base url to be used when creating the API clients.
        baseUrl =  getString(R.string.markets_base_url);

        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate path from failing; because onLibraryUpdatedEvent is sticky, registering
        // delivers any already posted library update at once.
        if ( !EventBus.getDefault().isRegistered(this) ) {
            EventBus.getDefault().register(this);
        }

        // Supplied by the subclass and may be null, in which case marketId comes from the intent
        // or the application class.
        marketDescriptor = getMarketDescriptorFromIntent();

        final Identity identity = Identity.getInstance(this);

        // domainId only decides whether the category request passes a domain or an explicit null.
        domainId = identity.getTenantBuilder().getDomainId();

        final Intent intent = getIntent();

        this.marketId = intent.getStringExtra(EXTRA_MARKET_ID);

        this.marketShelfId = intent.getStringExtra(EXTRA_MARKET_SHELF_ID);
        // Missing extra gives false, which sends the activity down the market-id or tenant path.
        this.usingShelves = intent.getBooleanExtra(EXTRA_MARKET_USING_SHELVES, false);

        // if we have a marketDescriptor, take over its marketId.
        if ( marketDescriptor != null && !TextUtils.isEmpty(marketDescriptor.getId()) ) {
            // Use the client supplied market id.
            marketId = marketDescriptor.getId();
            // tenantId is taken from the descriptor here, so the search bundle later carries the
            // descriptor's tenant rather than the identity's one.
            tenantId = marketDescriptor.getTenantId();

            // We need to make the request using the client supplied market id.
            usingClientMarketId = true;
        } else {
            // In shelf mode the intent's market id is kept because the shelf requests need it;
            // otherwise it is overwritten by the application's single market id, even if the
            // intent supplied one.
            if(!usingShelves)
                marketId = baseApplication.getSingleMarketId();
            // Example: the application returns "42" and shelves are off, so categories for market
            // 42 are requested; if it returns null or "", the code falls back to the tenant path.
            if ( marketId != null && !marketId.isEmpty() && !usingShelves) {
                // We have a Market ID supplied by the client application class.
                usingClientMarketId = true;
            } else {
                // Shelf mode also lands here, so usingShelves=true always leaves
                // usingClientMarketId false and reads tenantId from the identity.
                usingClientMarketId = false;
                // Use the tenantId to retrieve the content for the Device.
                tenantId = identity.getTenantBuilder().getTenantId();

                // Neither a Market ID or Tenant ID was retrievable.
                if ( tenantId == null || tenantId.isEmpty() ) {
                    // Only logged; loading still proceeds and the markets request is sent with a
                    // null or empty tenant unless a container id is set.
                    logger.error("Client's Application class needs supply a tenantId or marketId! Unable to retrieve Market content.");
                }
            }

        }

        // A missing toolbar is tolerated; the screen simply has no action bar setup and no up
        // button.
        toolbar = (Toolbar) findViewById(getToolbarId());
        if ( toolbar != null ) {
            setSupportActionBar(toolbar);

            final ActionBar actionBar = getSupportActionBar();
            if ( actionBar != null ) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        if ( savedInstanceState != null ) {
            // This is the query saved under the same key by the base activity's state handling;
            // onCreateOptionsMenu reopens the search with it.
            savedQuery = savedInstanceState.getCharSequence("com.galnonia.market.android.activity.MarketBaseActivity.STATE_QUERY");
        }

        // The refresh listener routes a pull-to-refresh into onRefresh, which restarts paging at
        // page 1.
        swipeContainer.setEnabled(true);
        swipeContainer.setOnRefreshListener(this);

        // Sets how far, in pixels, the user must pull before a refresh starts.
        swipeContainer.setDistanceToTriggerSync(220);
        setSwipeContainerColorScheme();

        // creates and sets the offset decorator for the recycler view.
        recyclerView.addItemDecoration(new MarginDecorator(this));

        // The cast requires the layout to use a GridLayoutManager; any other manager throws
        // ClassCastException here.
        final GridLayoutManager glm = (GridLayoutManager) recyclerView.getLayoutManager();
        // Lets the adapter mark rows that occupy the whole width: with a span count of 3, a
        // full-span position returns 3 and a normal card returns 1.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every reference is checked because the lookup may run before the adapter exists
                // or after onDestroy has cleared it, and then it falls back to a single column.
                if ( recyclerView != null && recyclerView.getLayoutManager() != null && adapter != null && adapter.isFullSpan(position) ) {
                    // Determine if the current item should use all columns.
                    return ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                } else {
                    // Default for ordinary items and for any call made while the adapter is
                    // absent.
                    return 1;
                }
            }

        });
        ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanSizeLookup().setSpanIndexCacheEnabled(true);

        // Item changes do not affect the recycler view's size.
        recyclerView.setHasFixedSize(true);

        // Paging is driven by this listener: it computes the next page number, and the activity
        // stores it in currentPage, which every request reads as its page argument.
        scrollListener = new EndlessRecyclerViewScrollListener((GridLayoutManager) recyclerView.getLayoutManager(),
                4, swipeContainer) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                MarketCollectionsActivity.this.currentPage = page;
                // The listener hands over the page number, and loadContent uses the same branch
                // logic as the first load, so new results are appended because no refresh is in
                // progress.
                loadContent();

            }

            // Reaching the top of the list triggers no load.
            @Override
            public void didReachTop() {
                // Does nothing.
            }

            // The query-based paging variant is not used by this activity.
            @Override
            public void onLoadMore(String query, int page, RecyclerView view) {
                // Does nothing.
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // getStoreFrontAdapter builds the adapter on first call, so the adapter exists from here
        // on until onDestroy clears it.
        recyclerView.setAdapter(getStoreFrontAdapter());

        // retrieve which content item IDs have been saved locally.
        getLoaderManager().initLoader(111, null, this);

        // First request, using whatever page currentPage holds at this point.
        loadContent();

        // Start the revision system service.
        final ComponentName service = new ComponentName(context.getPackageName(), MarketRevisionService.class.getName());
        // The explicit component restricts the intent to MarketRevisionService inside this
        // package.
        final Intent revisionService = new Intent().setComponent(service);
        // startService returns null when no matching service exists, which is the only failure
        // checked here.
        final ComponentName result = context.startService(revisionService);
        if ( result == null ) {
            logger.error("Could not start MarketRevisionService.", new Exception("Could not start MarketRevisionService."));
        }

        // Shown until one of the success or failure callbacks hides it again.
        setProgressVisibility(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu before looking up the search item, which must have the id
        // action_search.
        getMenuInflater().inflate(R.menu.market_menu_collections, menu);

        // Associate searchable config with the SearchView.
        searchMenuItem = menu.findItem(R.id.action_search);
        if ( searchMenuItem == null ) {
            // Without a search item, the SearchView setup below and the saved-query restore are
            // skipped.
            return super.onCreateOptionsMenu(menu);
        }

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // The action view must be the androidx SearchView; the cast fails for any other widget.
        searchView = (SearchView) searchMenuItem.getActionView();
        final Class<? extends MarketBaseRecycleActivity> searchResultActivity = getSearchResultActivity();
        // Subclasses can return null from getSearchResultActivity to skip the SearchManager
        // wiring; suggestions and listeners below are still set up.
        if ( searchResultActivity != null ) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(
                    new ComponentName(this, searchResultActivity)));
        } else {
            logger.debug("No SearchResultActivity supplied. Unable use SearchManager to display searches.");
        }

        // Setup the suggestion adapter. It starts without a cursor; suggestions retrieved via
        // SuggestionCallback are swapped in later.
        String[] columnsFromCursor =
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1};
        // Maps the suggestion text column onto the row layout's text1 view; SuggestionCallback
        // must build its cursor with this column name.
        int[] columnViewsToBindData = new int[]{android.R.id.text1};
        suggestionAdapter = new SimpleCursorAdapter(this,
                R.layout.market_suggestion_item, null, columnsFromCursor, columnViewsToBindData, 0);

        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        // Starts collapsed to an icon; only a restored query opens it below.
        searchView.setIconifiedByDefault(true);

        // Reopens the search field and resubmits the saved query, which sends it through
        // onQueryTextSubmit again.
        if ( savedQuery != null ) {
            searchView.setIconified(false);
            searchMenuItem.expandActionView();
            searchView.setQuery(savedQuery, true);
        }

        searchView.setOnQueryTextFocusChangeListener(this);
        return true;
    }

    /**
     * The suppression covers setAppSearchData, which the androidx library marks as restricted.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onSuggestionClick(int position) {
        // Make sure we have suggestions and the position is set to a valid search.
        if ( suggestionContainer == null || suggestionContainer.suggestions == null ||
                position < 0 || position >= suggestionContainer.suggestions.size() ) {
            // Returning true consumes the click, so an out-of-range or missing suggestion list
            // launches nothing.
            return true;
        }

        // The market and tenant ids travel as app search data under the keys the search activity
        // reads, so the search is scoped to this market.
        Bundle bundle = new Bundle();
        bundle.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_MARKET_ID", marketId);
        bundle.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID", tenantId);
        searchView.setAppSearchData(bundle);

        // Puts the chosen text in the field without submitting; the position indexes the same list
        // that SuggestionCallback turned into cursor rows in order, so row 2 maps to
        // suggestions.get(2).
        searchView.setQuery(suggestionContainer.suggestions.get(position), false);
        return false; // return false will allow default suggestion behavior to be used.
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false keeps the default behaviour for keyboard selection.
        return false;
    }

    @Override
    public boolean onClose() {
        // Dropping focus makes onFocusChange collapse the action view.
        searchView.clearFocus();

        // Returning true overrides the SearchView's default close handling.
        return true;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Attaches the same market and tenant scope as onSuggestionClick, just before the system
        // launches the searchable activity with the query.
        Bundle bundle = new Bundle();
        bundle.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_MARKET_ID", marketId);
        bundle.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID", tenantId);
        searchView.setAppSearchData(bundle);

        return false; // return false to allow Android to default action with the query.
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // An empty field sends no request, and the last suggestion cursor stays on the adapter.
        if ( query == null || query.isEmpty() ) {
            return true;
        }

        // A fresh client without an access token is built for each change, so suggestions are
        // requested unauthenticated.
        ContentControllerApi contentControllerApi = new ApiClient(baseUrl).createService(ContentControllerApi.class);

        final Identity identity = Identity.getInstance(context);

        // Every non-empty change sends one request; SuggestionCallback holds the activity weakly
        // so a response arriving after onDestroy does nothing.
        contentControllerApi.suggestContentsFilteredByApplicationAndMarketUsingGET(
                query, identity.getTenantBuilder().getApplicationId(),
                marketId, new SuggestionCallback(this));
        // Returning false lets the SearchView show the suggestions once the adapter gets a cursor.
        return false; // return false if SearchView should perform default action of showing any suggestions if available
    }

    @Override
    public void onFocusChange(View view, boolean isFocused) {
        // Losing focus collapses the search back to its icon; the null check covers calls after
        // onDestroy.
        if ( !isFocused && searchMenuItem != null ) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only request code 222 with RESULT_OK reloads the list; other results are passed to the
        // base class and nothing else happens.
        if ( requestCode == 222 && resultCode == RESULT_OK ) {
            // The list is cleared first so the reload starts from an empty adapter.
            getStoreFrontAdapter().clearList();
            onRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Resets paging so a later instance starts from page 1 if currentPage outlives this one.
        currentPage = 1;

        if ( scrollListener != null ) {
            // Resets the paging state and then releases what the listener holds, in that order.
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }

        // Stops Identity from calling didSuccessfullyRefresh or didFailRefresh on a destroyed
        // activity.
        Identity.getInstance(this).unregisterAuthRefreshCallbacks(this);

        if ( adapter != null ) {
            // Detach the callbacks from the adapter.
            adapter.setCallbacks(null);
        }
        // Nulling the adapter means pending callbacks see adapter == null and skip list updates.
        adapter = null;

        if ( suggestionAdapter != null ) {
            // changeCursor closes the previous cursor, releasing the last suggestion MatrixCursor.
            suggestionAdapter.changeCursor(null);
            suggestionAdapter = null;
            // Cleared together with the adapter so onSuggestionClick and SuggestionCallback find
            // no stale suggestions.
            suggestionContainer = null;
        }

        if ( searchView != null ) {
            // Every listener registered in onCreateOptionsMenu is detached so the view no longer
            // refers back to this activity.
            searchView.setSuggestionsAdapter(null);
            searchView.setOnSuggestionListener(null);
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
            searchView.setOnQueryTextFocusChangeListener(null);
        }
        searchMenuItem = null;
        searchView = null;

        // Paired with the registration in onCreate; unregister runs before super.onDestroy.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * When the library has been updated, reload the locally saved content.
     *
     * @param marketLibraryUpdateEvent the update event.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLibraryUpdatedEvent(MarketLibraryUpdateEvent marketLibraryUpdateEvent) {
        // Proceeds only while the bus still holds a sticky event of this type; the position itself
        // comes from the delivered event parameter.
        final MarketLibraryUpdateEvent stickyEvent = EventBus.getDefault().getStickyEvent(MarketLibraryUpdateEvent
                .class);
        if ( stickyEvent == null ) {
            // Already consumed the event.
            return;
        }
        // Stored so onLoadFinished can tell the adapter which item changed when the reload
        // completes.
        updatedItemPosition = marketLibraryUpdateEvent.itemPosition;
        // Id 111 must match the id used with initLoader in onCreate, or no loader is found.
        final Loader<MarketSavedContentLoader.ContentLoaderResult> loader =
                getLoaderManager().getLoader(111);

        if ( loader != null ) {
            // Marks the loader's data as stale; a started loader reloads and the result comes back
            // through onLoadFinished.
            loader.onContentChanged();
        }
    }

    @Override
    public Loader<MarketSavedContentLoader.ContentLoaderResult> onCreateLoader(int id,
                                                                               Bundle args) {
        // The id and arguments are ignored; the single loader this activity uses is always a
        // MarketSavedContentLoader.
        return new MarketSavedContentLoader(context);
    }

    @Override
    public void onLoadFinished(Loader<MarketSavedContentLoader.ContentLoaderResult> loader,
                               MarketSavedContentLoader.ContentLoaderResult data) {
        // Only a non-empty ID list counts as saved content; null data, a null list or an empty
        // list all fall through to the clearing branch.
        if ( data != null && data.getLocalContentIdList() != null &&
                !data.getLocalContentIdList().isEmpty() ) {
            // we have saved ids.
            localContentNamesList = data.getLocalContentNameList();
            // Only MarketDefaultStoreAdapter accepts the saved-ID list; other adapters are left
            // unchanged.
            if ( adapter != null && (adapter instanceof MarketDefaultStoreAdapter) ) {
                List<String> localContentIdList = data.getLocalContentIdList();
                ((MarketDefaultStoreAdapter) adapter).
                        setLocalContentIdList(localContentIdList, updatedItemPosition);
            }
            return;
        }

        // Reached for null data or an empty or missing ID list.
        logger.debug("No saved item IDs.");

        // there were no saved Ids or the result is null.
        // set to null to ensure no erroneous marking occurs.
        if ( adapter != null && (adapter instanceof MarketDefaultStoreAdapter) ) {
            ((MarketDefaultStoreAdapter) adapter).
                    setLocalContentIdList(null, updatedItemPosition);
        }

        // Kept in step with the adapter so both report no saved content.
        localContentNamesList = null;
    }

    /**
     * Uses -11, the same value updatedItemPosition starts with, instead of the last stored
     * position.
     */
    @Override
    public void onLoaderReset(Loader<MarketSavedContentLoader.ContentLoaderResult> loader) {
        // The loaders data is no longer available. Ensuring that none of the
        // content items are marked is the safest thing to do here.
        if ( adapter != null && (adapter instanceof MarketDefaultStoreAdapter) ) {
            ((MarketDefaultStoreAdapter) adapter).
                    setLocalContentIdList(null, -11);
        }

        localContentNamesList = null;
    }

    //endregion

    //region Callback Functions

    @Override
    public void failure(RetrofitError error) {
        // Shared failure path for the markets request. error.getResponse() is null when no HTTP
        // response was received, and the NullPointerException catch turns that into a log line
        // after the UI steps above it have already run.
        try {
            setProgressVisibility(false);
            // The empty message is shown on any failure, even if earlier pages were already
            // displayed.
            setListEmpty(getResources().getString(R.string.no_collection_items));

            // Stops the spinner only when a pull-to-refresh started this request.
            if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                swipeContainer.setRefreshing(false);
            }

            // The dialog is shown before the logging so the user sees it even when reading the
            // body fails.
            Utility.showDefaultErrorDialog(getFragmentManager(),
                    getResources().getString(R.string.error_collection_failed));

            logger.error("Failed to retrieve StoreFront.", error);
            // The cast assumes the body is a TypedByteArray; it holds the raw error payload, which
            // is logged as text.
            TypedByteArray tba = (TypedByteArray) error.getResponse().getBody();
            logger.error(new String(tba.getBytes()));
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
        }
    }

    @Override
    public void success(StoreFront storeFront, Response response) {
        // Hidden first so every path below, including the early returns, leaves the progress
        // indicator off.
        setProgressVisibility(false);
        // An empty response shows the empty message only when the adapter has no items or does not
        // exist, so pages already shown stay visible when a later page comes back empty.
        if ( storeFront == null || storeFront.getMarkets() == null ||
                storeFront.getMarkets().isEmpty() ) {
            if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                swipeContainer.setRefreshing(false);
            }

            // Example: page 3 returns no markets while 20 items are listed, so the list stays and
            // only the spinner stops.
            if ( adapter != null && adapter.getItemCount() < 1 ) {
                // set empty message here.
                setListEmpty(getResources().getString(R.string.no_collection_items));
            } else if ( adapter == null ) {
                setListEmpty(getResources().getString(R.string.no_collection_items));
            }
            // Returns before touching the scroll listener, so the known total is left as it was.
            return;
        }

        // Shown before the adapter checks, so the list stays visible even if one of the early
        // returns below is taken.
        setListVisible();
        if (recyclerView == null) return;

        // Reattaches the lazily built adapter if the RecyclerView lost it.
        if ( recyclerView.getAdapter() == null ) {
            recyclerView.setAdapter(getStoreFrontAdapter());
        }

        // After onDestroy the adapter is null and the response is dropped.
        if ( adapter == null ) return;

        // A running refresh means page 1 was reloaded, so the list is replaced; otherwise the
        // response is a further page and is appended.
        if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
            if ( scrollListener!= null ) {
                // The server's total market count tells the scroll listener when paging is
                // finished.
                scrollListener.setTotalNumberOfMarkets(storeFront.getTotalMarketCount());
            }
            // The raw List cast lets the market list reach the adapter's shared list methods.
            adapter.refreshMarketList((List) storeFront.getMarkets());
            // The spinner is stopped only after the new list is in place.
            swipeContainer.setRefreshing(false);
        } else {
            if ( scrollListener!= null ) {
                scrollListener.setTotalNumberOfMarkets(storeFront.getTotalMarketCount());
            }
            // Appends the page that onLoadMore asked for.
            adapter.updateMarketList((List) storeFront.getMarkets());
        }
    }

    @Override
    public void onRefresh() {
        // The listener is reset before currentPage, so paging restarts at page 1 and later
        // scrolling continues from page 2.
        if ( scrollListener!= null ) scrollListener.resetState();
        currentPage = 1;
        // The swipe container is refreshing at this point, so the response replaces the list
        // instead of appending.
        loadContent();
    }

    //endregion

    //region Implemented Abstract Activity Functions

    @Override
    public void didFailRefresh(Exception error) {
        // SignedOutException is the expected case and is not logged; any other error is logged,
        // and the content is still requested.
        if ( error != null && !( error instanceof SignedOutException ) ) {
            logger.error("didFailRefresh: ", error);
        }
        // Without a token the same requests as loadContent are sent with an unauthenticated
        // client, so content still loads after a failed token refresh.
        ApiClient apiClient = new ApiClient(baseUrl);

        // Branch order matches loadContent: shelves first, then a client market id, then container
        // or tenant.
        if(usingShelves){
            MarketShelfControllerApi marketShelfControllerApi = apiClient.createService(MarketShelfControllerApi.class);
            // Long.parseLong throws NumberFormatException when marketId is null or not a decimal
            // number, so single-shelf mode needs a numeric market id.
            if(marketShelfId != null && !marketShelfId.isEmpty())
                marketShelfControllerApi.getMarketShelf1(Long.parseLong(marketId),
                        marketShelfId, new ShelfCallback());
            else
                marketShelfControllerApi.getMarketShelves1(marketId, true, currentPage, 100, new ShelfPageCallback());
        }else if ( usingClientMarketId ) {
            // We are making the request using the Market ID.

            ContentcategorycontrollerApi contentcategorycontrollerApi =
                    apiClient.createService(ContentcategorycontrollerApi.class);

            // Both branches call the same endpoint; only the domain argument differs, being
            // domainId or an explicit null.
            if ( domainId != null && !domainId.isEmpty()) {
                // Retrieve the content grouped by categories.
                contentcategorycontrollerApi.getCategoriesWithTopContentsWithinMarketAndDomain2(
                        domainId,
                        marketId,
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        getContentCategoryCallback());
            } else {
                // Retrieve the content grouped by categories.
                contentcategorycontrollerApi.getCategoriesWithTopContentsWithinMarketAndDomain2(
                        null, // be sure to explicitly pass in null.
                        marketId,
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        getContentCategoryCallback());
            }

        } else {
            // Markets-with-content mode, used when neither shelves nor a client market id apply.
            MarketcontentcontrollerApi marketcontentcontrollerApi =
                    apiClient.createService(MarketcontentcontrollerApi.class);
            // A non-empty container id takes precedence, and the tenant argument is then null.
            if ( baseApplication.getContainerId() != null && !baseApplication.getContainerId().isEmpty() ) {

                // The page size is 10, and getMarketContentSize sets how many content items each
                // market includes.
                marketcontentcontrollerApi.getMarketsWithTopContents1(baseApplication.getContainerId(),
                        null, // do not supply tenant id if container id is supplied.
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        this);
            } else {
                // Falls back to the tenant id resolved in onCreate.
                marketcontentcontrollerApi.getMarketsWithTopContents1(null,
                        tenantId, // uses the TenantId to build the collection.
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        this);
            }
        }
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // The refreshed token is passed to the client so every request below is authorized.
        final String token = accessToken.getAccessToken();
        ApiClient apiClient = new ApiClient(baseUrl, token);

        // Same three-way dispatch as didFailRefresh, differing only in the authenticated client.
        if(usingShelves){
            MarketShelfControllerApi marketShelfControllerApi = apiClient.createService(MarketShelfControllerApi.class);
            // The numeric parse applies here too: a non-numeric marketId throws before any request
            // is sent.
            if(marketShelfId != null && !marketShelfId.isEmpty())
                marketShelfControllerApi.getMarketShelf1(Long.parseLong(marketId),
                        marketShelfId, new ShelfCallback());
            else
                marketShelfControllerApi.getMarketShelves1(marketId, true, currentPage, 100, new ShelfPageCallback());
        }
        else if ( usingClientMarketId ) {
            // We are making the request using the Market ID.
            ContentcategorycontrollerApi contentcategorycontrollerApi =
                    apiClient.createService(ContentcategorycontrollerApi.class);

            // domainId is read once in onCreate; an empty string is sent as null, the same as a
            // missing one.
            if ( domainId != null && !domainId.isEmpty()) {
                // Retrieve the content grouped by categories.
                contentcategorycontrollerApi.getCategoriesWithTopContentsWithinMarketAndDomain2(
                        domainId,
                        marketId,
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        getContentCategoryCallback());
            } else {
                // Retrieve the content grouped by categories.
                contentcategorycontrollerApi.getCategoriesWithTopContentsWithinMarketAndDomain2(
                        null, // be sure to explicitly pass in null.
                        marketId,
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        getContentCategoryCallback());
            }

        } else {
            MarketcontentcontrollerApi marketcontentcontrollerApi =
                    apiClient.createService(MarketcontentcontrollerApi.class);

            // The container id is read from the application on each call, so a change there
            // affects the next page request.
            if ( baseApplication.getContainerId() != null && !baseApplication.getContainerId().isEmpty() ) {
                marketcontentcontrollerApi.getMarketsWithTopContents1(baseApplication.getContainerId(),
                        null, // do not supply tenantId if container id supplied.
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        this);
            } else {
                // Uses the tenantId chosen in onCreate, which may come from the descriptor or from
                // the identity.
                marketcontentcontrollerApi.getMarketsWithTopContents1(null,
                        tenantId, // uses the TenantId to build the collection.
                        String.valueOf(10),
                        String.valueOf(getMarketContentSize()),
                        String.valueOf(currentPage),
                        this);
            }
        }
    }

    /**
     * Loads the Market content, requesting an access token first when authorization is required.
     */
    public final void loadContent() {
        // When authorization is off, the request is sent here with an unauthenticated client;
        // otherwise Identity obtains a token first and calls back.
        if ( !getShouldAuthorize() ) {
            ApiClient apiClient = new ApiClient(baseUrl);

            // Shelf mode returns right after sending, so the market paths below are skipped.
            if(usingShelves){
                MarketShelfControllerApi marketShelfControllerApi = apiClient.createService(MarketShelfControllerApi.class);
                // Chooses between one shelf by id and a paged list of shelves.
                if(marketShelfId != null && !marketShelfId.isEmpty())
                    marketShelfControllerApi.getMarketShelf1(Long.parseLong(marketId),
                            marketShelfId, new ShelfCallback());
                else
                    marketShelfControllerApi.getMarketShelves1(marketId, true, currentPage, 100, new ShelfPageCallback());
                // Without this return, shelf mode would also send a markets request.
                return;
            }

            // Category mode: results go to the subclass callback from getContentCategoryCallback,
            // not to this activity's success method.
            if ( usingClientMarketId ) {
                ContentcategorycontrollerApi contentcategorycontrollerApi =
                        apiClient.createService(ContentcategorycontrollerApi.class);

                // A non-empty domain narrows the categories to that domain.
                if ( domainId != null && !domainId.isEmpty()) {
                    contentcategorycontrollerApi.getCategoriesWithTopContentsWithinMarketAndDomain2(
                            domainId,
                            marketId,
                            String.valueOf(10),
                            String.valueOf(getMarketContentSize()),
                            String.valueOf(currentPage),
                            getContentCategoryCallback());
                } else {
                    // Null is passed explicitly when there is no domain.
                    contentcategorycontrollerApi.getCategoriesWithTopContentsWithinMarketAndDomain2(
                            null,
                            marketId,
                            String.valueOf(10),
                            String.valueOf(getMarketContentSize()),
                            String.valueOf(currentPage),
                            getContentCategoryCallback());
                }
            } else {
                // Markets mode: responses come back to this activity's success and failure
                // methods.
                MarketcontentcontrollerApi marketcontentcontrollerApi =
                        apiClient.createService(MarketcontentcontrollerApi.class);

                // Container and tenant are mutually exclusive arguments; exactly one of them is
                // non-null.
                if ( baseApplication.getContainerId() != null && !baseApplication.getContainerId().isEmpty() ) {
                    // The page index is currentPage, which the scroll listener advances and
                    // onRefresh resets.
                    marketcontentcontrollerApi.getMarketsWithTopContents1(baseApplication.getContainerId(),
                            null,
                            String.valueOf(10),
                            String.valueOf(getMarketContentSize()),
                            String.valueOf(currentPage),
                            this);
                } else {
                    // Tenant path, used when the application supplies no container id.
                    marketcontentcontrollerApi.getMarketsWithTopContents1(null,
                            tenantId,
                            String.valueOf(10),
                            String.valueOf(getMarketContentSize()),
                            String.valueOf(currentPage),
                            this);
                }
            }
            // Keeps the unauthenticated path from also requesting a token.
            return;
        }

        // The result is delivered to didSuccessfullyRefresh or didFailRefresh.
        Identity.getInstance(this)
                .setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret())
                .getAccessToken(this);
    }
    //endregion

    //region Abstract Functions

    /**
     * If Market uses Green Check Marks when downloading files instead of a progress ring.
     *
     * @return True if uses GreenCheckMark, False if uses progress ring.
     */
    public abstract boolean getDisplayGreenCheckMarks();

    /**
     * Get the number of content items to retrieve and display per market.
     *
     * @return the number of content items.
     */
    public abstract int getMarketContentSize();

    /**
     * Get the base store adapter for this activity.
     *
     * @return a base store adapter.
     */
    public MarketBaseStoreAdapter getStoreFrontAdapter() {
        // Built on first use and reused after that; onDestroy clears it so a later call would
        // build a new one.
        if ( adapter == null ) {
            // The tenant here always comes from the identity, even when tenantId was taken from a
            // MarketDescriptor.
            final Identity identity = Identity.getInstance(this);
            String devTenantId = identity.getTenantBuilder().getTenantId();
            // Reads the locally saved descriptors for that tenant synchronously, before the loader
            // has delivered its result.
            List<ContentDescriptor> downloadedDescriptors = getDatabaseManager().getContentDescriptorRepository().getLocallySavedContentDescriptors
                    (devTenantId);

            // Keeps only each descriptor's market content id, in repository order; duplicates are
            // kept and an empty repository gives an empty list.
            List<String> downloadedContentIds = new ArrayList<>(downloadedDescriptors.size());
            for (ContentDescriptor currentContentDescriptor : downloadedDescriptors) {
                downloadedContentIds.add(currentContentDescriptor.getMarketContentId());
            }

            // Passes this activity as both context and callbacks; the saved IDs here mark
            // downloads until onLoadFinished supplies the loader's list.
            adapter = new MarketDefaultStoreAdapter(this,
                    getMarketContentSize(),
                    devTenantId,
                    this,
                    Glide.with(this),
                    baseApplication.getSupportedContentTypes(),
                    downloadedContentIds,
                    baseApplication.getIsUsingReviews(),
                    marketDescriptor,
                    getDisplayGreenCheckMarks());
        }

        // May return null only if the constructor above fails, which would surface as an exception
        // instead.
        return adapter;
    }

    /**
     * Retrieve the MarketDescriptor associated with the current market from the Intent.
     *
     * @return the marketDescriptor associated with the current market or null not provided.
     */
    @Nullable
    public abstract MarketDescriptor getMarketDescriptorFromIntent();

    /**
     * Retrieve the market collections specific ContentGroupedByCategoryContainer callback object.
     *
     * @return the callback handling the content grouped by category.
     */
    public abstract Callback<ContentGroupedByCategoryContainer> getContentCategoryCallback();

    /**
     * Retrieve the search result activity associated with the this collection activity.
     *
     * @return The associated search result activity.
     */
    public Class<? extends MarketBaseRecycleActivity> getSearchResultActivity() {
        // Default target for searches; subclasses may return another activity, or null to skip the
        // searchable setup.
        return MarketSearchActivity.class;
    }

    //endregion

    //region Static Classes

    /**
     * SuggestionCallback used when retrieving suggestions for auto-complete.
     */
    public static class SuggestionCallback implements Callback<SuggestionContainer> {
        /**
         * Declared separately because a static nested class cannot use the activity's logger
         * through an instance.
         */
        public static final Logger logger = LoggerFactory.getLogger(SuggestionCallback.class);
        /**
         * Holds the activity weakly so a pending suggestion request does not keep a finished
         * activity in memory.
         */
        public final WeakReference<MarketCollectionsActivity> activityRef;

        public SuggestionCallback(MarketCollectionsActivity activityRef) {
            // Wraps the given activity; the callback never holds a strong reference to it.
            this.activityRef = new WeakReference<>(activityRef);
        }

        @Override
        public void success(SuggestionContainer suggestionContainer, Response response) {

            // Null once the activity has been collected, and then the response is dropped after a
            // log line.
            MarketCollectionsActivity activity = activityRef.get();
            if ( activity == null ) {
                // Somehow our Activity hasn't been created. This is an issue.
                logger.error("Activity is null unable to check for suggestions.");
                return;
            }

            // onDestroy nulls the suggestion adapter, so this check drops responses that arrive
            // after destruction.
            if ( activity.suggestionAdapter == null ) {
                // The activity has been destroyed; there is nothing to show suggestions in.
                return;
            }

            // CursorAdapter needs a column named _id; the intent-data column carries the text that
            // the default suggestion handling uses when a row is picked.
            final String[] columns = new String[]{"_id",SearchManager.SUGGEST_COLUMN_TEXT_1,
                    SearchManager.SUGGEST_COLUMN_INTENT_DATA};
            // A new cursor is built for each response and replaces the previous one through
            // changeCursor.
            MatrixCursor matrixCursor = new MatrixCursor(columns);
            logger.debug("Retrieved suggestions: " + suggestionContainer);
            // Stored before the empty check, so onSuggestionClick bounds-checks against the latest
            // response, even an empty one.
            activity.suggestionContainer = suggestionContainer;


            // An empty or missing list still installs the empty cursor, clearing suggestions from
            // the previous query.
            if ( suggestionContainer == null || suggestionContainer.suggestions == null || suggestionContainer.suggestions.isEmpty() ) {
                logger.debug("Retrieved null/empty SuggestionContainer");
                activity.suggestionAdapter.changeCursor(matrixCursor);
                return;
            }

            // lets make it over the index and get the cursor in the suggestion adapter.
            int rowIterator = 0;
            // Example: suggestions ["apple", "apricot"] give rows ("0", "apple", "apple") and
            // ("1", "apricot", "apricot"), so row positions match list indexes.
            int suggestionSize = activity.suggestionContainer.suggestions.size();
            for (; rowIterator < suggestionSize; rowIterator++) {
                Object[] row = {
                        Integer.toString(rowIterator), // our ID.
                        activity.suggestionContainer.suggestions.get(rowIterator), // Name associated w/ Suggestion.
                        activity.suggestionContainer.suggestions.get(rowIterator) // Location to query on.
                };

                // Rows keep the list order, which is what lets onSuggestionClick use the click
                // position as an index.
                matrixCursor.addRow(row);
            }

            // Finally set the cursor.
            activity.suggestionAdapter.changeCursor(matrixCursor);
        }

        @Override
        public void failure(RetrofitError error) {
            // The activity lookup and the dialog run inside the try, so a missing response body
            // only logs.
            try {
                MarketCollectionsActivity activity = activityRef.get();
                // A collected activity means there is no screen to show the dialog on.
                if ( activity == null ) {
                    // Somehow our Activity hasn't been created. This is an issue.
                    logger.error("Activity is null unable to check for suggestions.");
                    return;
                }

                // Shows an error dialog for each failed suggestion request, one per keystroke that
                // fails.
                Utility.showDefaultErrorDialog(activity.getFragmentManager(),
                        activity.getResources().
                                getString(R.string.error_search_suggestions_fail));

                logger.error(error.toString());
                // A null response, as for a failure with no HTTP reply, raises the
                // NullPointerException handled below.
                TypedByteArray tba = (TypedByteArray) error.getResponse().getBody();
                logger.error(new String(tba.getBytes()));
            } catch (NullPointerException npe) {
                // The catch logs the Retrofit error string when there is one; the
                // NullPointerException itself is not logged.
                if ( error == null ) {
                    logger.error("Error retrieving SuggestionContainer.");
                } else {
                    logger.error("Error retrieving SuggestionContainer. " + error.toString());
                }
            }

        }
    }
    //endregion

    // region Embedded Classes that handle callbacks from retrofit calls:

    /**
     * Handles content category callback results and errors.
     */
    public class MarketDefaultContentCategoryCallback implements Callback<ContentGroupedByCategoryContainer> {

        /**
         * Declared non-static so it reads the activity's adapter, swipe container and scroll
         * listener directly; getContentCategoryCallback may return an instance of it.
         */
        @Override
        public void success(ContentGroupedByCategoryContainer contentGroupedByCategoryContainer, Response response) {
            // Hidden before any branch, matching the markets success path.
            setProgressVisibility(false);

            // Null containers, null categories and empty categories are all handled as an empty
            // page.
            if ( contentGroupedByCategoryContainer == null || contentGroupedByCategoryContainer.getCategories() == null ||
                    contentGroupedByCategoryContainer.getCategories().isEmpty() ) {
                if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                    swipeContainer.setRefreshing(false);
                }

                // Loaded items stay when a later page is empty; the message appears only when
                // nothing is listed.
                if ( adapter != null && adapter.getItemCount() < 1 ) {
                    // set empty message here.
                    setListEmpty(getResources().getString(R.string.no_collection_items));
                } else if ( adapter == null ) {
                    setListEmpty(getResources().getString(R.string.no_collection_items));
                }
                return;
            }

            // The list is made visible before the RecyclerView checks, as in the markets callback.
            setListVisible();
            // Returns without updating anything when the RecyclerView is gone.
            if (recyclerView == null) return;

            // May create the adapter here if it was never built or had been cleared.
            if ( recyclerView.getAdapter() == null ) {
                recyclerView.setAdapter(getStoreFrontAdapter());
            }

            // A refresh replaces the list with the returned categories; otherwise they are
            // appended as the next page.
            if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                if ( scrollListener!= null ) {
                    // The server's category count is the total the scroll listener pages toward.
                    scrollListener.setTotalNumberOfMarkets(contentGroupedByCategoryContainer.
                            getTotalCategoryCount());
                }
                if ( adapter != null ) {
                    // Categories go through the same adapter methods as markets, by way of the raw
                    // List cast.
                    adapter.refreshMarketList((List) contentGroupedByCategoryContainer.getCategories());
                }
                // Stopped after the list is replaced, and only when the adapter check above did
                // not return.
                swipeContainer.setRefreshing(false);
            } else {
                if ( scrollListener!= null ) {
                    scrollListener.setTotalNumberOfMarkets(contentGroupedByCategoryContainer.
                            getTotalCategoryCount());
                }
                if ( adapter != null ) {
                    // Appends the requested page of categories.
                    adapter.updateMarketList((List) contentGroupedByCategoryContainer.getCategories());
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Same failure handling as the markets request: UI reset, dialog, then body logging
            // that a null response would abort.
            try {
                setProgressVisibility(false);
                // Shown even when earlier pages are on screen.
                setListEmpty(getResources().getString(R.string.no_collection_items));

                if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                    swipeContainer.setRefreshing(false);
                }

                // The dialog uses the same message as a failed markets request.
                Utility.showDefaultErrorDialog(getFragmentManager(),
                        getResources().getString(R.string.error_collection_failed));

                logger.error("Error Retrieving ContentGroupedByCategoryContainer.", error);
                // The body is read as raw bytes from a TypedByteArray and logged as text.
                TypedByteArray tba = (TypedByteArray) error.getResponse().getBody();
                logger.error(new String(tba.getBytes()));
            } catch (NullPointerException npe) {
                // Logs only the exception message; the stack trace is not kept.
                logger.error(npe.getMessage());
            }
        }
    }
    //endregion

    //region Callback Functions

    public class ShelfPageCallback implements Callback {
        /**
         * Raw Callback type, so the response arrives as Object and is cast to MarketShelfPage.
         */
        @Override
        public void success(Object object, Response response) {
            // A response of any other type throws ClassCastException here.
            MarketShelfPage storeFront = (MarketShelfPage) object;
            // Hidden before the empty check so every path below leaves progress hidden.
            setProgressVisibility(false);

            // A page without shelves is treated as empty, using the same rules as the market and
            // category callbacks.
            if ( storeFront == null || storeFront.getShelves() == null ||
                    storeFront.getShelves().isEmpty() ) {
                if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                    swipeContainer.setRefreshing(false);
                }

                // The message is shown only when no shelves are listed already.
                if ( adapter != null && adapter.getItemCount() < 1 ) {
                    // set empty message here.
                    setListEmpty(getResources().getString(R.string.no_collection_items));
                } else if ( adapter == null ) {
                    setListEmpty(getResources().getString(R.string.no_collection_items));
                }
                return;
            }

            // Shows the list before the RecyclerView and adapter checks below.
            setListVisible();
            if (recyclerView == null) return;

            // Attaches the adapter if the RecyclerView has none yet.
            if ( recyclerView.getAdapter() == null ) {
                recyclerView.setAdapter(getStoreFrontAdapter());
            }

            // A refresh replaces the list; otherwise the shelves are appended.
            if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                if ( scrollListener!= null ) {
                    // The total is the number of shelves in this response, not a count across all
                    // pages.
                    scrollListener.setTotalNumberOfMarkets(storeFront.getShelves().size());
                }
                if ( adapter != null ) {
                    MarketShelfPage storeFrontTrim = new MarketShelfPage();
                    // Example: a content size of 6 cuts a 10-item shelf to its first 6 items,
                    // while a 4-item shelf stays whole.
                    int trimSize = getMarketContentSize();
                    for(MarketShelf currShelf : storeFront.getShelves()){
                        // getItems() must not be null here; a shelf with null items throws
                        // NullPointerException.
                        if(currShelf.getItems().size() > trimSize)
                            currShelf.setItems(currShelf.getItems().subList(0, trimSize));
                        // Collects the already trimmed shelf objects into a new page for the
                        // adapter.
                        storeFrontTrim.addShelvesItem(currShelf);
                    }

                    // The refresh passes the collected shelves, which are the trimmed shelf
                    // objects.
                    adapter.refreshMarketList((List) storeFrontTrim.getShelves());
                }
                // The spinner stops after the adapter holds the new shelves.
                swipeContainer.setRefreshing(false);
            } else {
                if ( scrollListener!= null ) {
                    // Same per-response shelf count as in the refresh branch.
                    scrollListener.setTotalNumberOfMarkets(storeFront.getShelves().size());
                }
                if ( adapter != null ) {
                    // The trimming below changes the shelves themselves, so the original list
                    // already holds the cut item lists.
                    MarketShelfPage storeFrontTrim = new MarketShelfPage();

                    int trimSize = getMarketContentSize();
                    for(MarketShelf currShelf : storeFront.getShelves()){
                        if(currShelf.getItems().size() > trimSize)
                            currShelf.setItems(currShelf.getItems().subList(0, trimSize));
                        storeFrontTrim.addShelvesItem(currShelf);
                    }
                    // Passes the original shelf list, whose shelves were trimmed in place by the
                    // loop above.
                    adapter.updateMarketList((List) storeFront.getShelves());
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Failure handling matches the other callbacks, including the null-response catch.
            try {
                setProgressVisibility(false);
                // The empty message replaces the view even when shelves were already listed.
                setListEmpty(getResources().getString(R.string.no_collection_items));

                if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                    swipeContainer.setRefreshing(false);
                }

                // Uses the collection error message for shelf failures too.
                Utility.showDefaultErrorDialog(getFragmentManager(),
                        getResources().getString(R.string.error_collection_failed));

                logger.error("Error Retrieving MarketShelfPage.", error);
                // Reads the raw error body; a null response ends here and moves to the catch.
                TypedByteArray tba = (TypedByteArray) error.getResponse().getBody();
                logger.error(new String(tba.getBytes()));
            } catch (NullPointerException npe) {
                // Only the exception message is logged.
                logger.error(npe.getMessage());
            }
        }
    }

    public class ShelfCallback implements Callback {
        /**
         * Handles the single-shelf request; the raw Callback means the response is cast to
         * MarketShelf.
         */
        @Override
        public void success(Object object, Response response) {
            // Any other response type throws ClassCastException at this cast.
            MarketShelf storeFront = (MarketShelf) object;
            setProgressVisibility(false);

            // A shelf with no items is treated like an empty page.
            if ( storeFront == null || storeFront.getItems() == null ||
                    storeFront.getItems().isEmpty() ) {
                if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                    swipeContainer.setRefreshing(false);
                }

                // Shows the message only when no items are listed yet.
                if ( adapter != null && adapter.getItemCount() < 1 ) {
                    // set empty message here.
                    setListEmpty(getResources().getString(R.string.no_collection_items));
                } else if ( adapter == null ) {
                    setListEmpty(getResources().getString(R.string.no_collection_items));
                }
                return;
            }

            // Makes the list visible before checking the RecyclerView.
            setListVisible();
            if (recyclerView == null) return;

            // Attaches the adapter if the RecyclerView has none.
            if ( recyclerView.getAdapter() == null ) {
                recyclerView.setAdapter(getStoreFrontAdapter());
            }

            // A refresh replaces the list with this shelf; otherwise it is appended.
            if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                if ( scrollListener!= null ) {
                    // The item count of this one shelf becomes the total the scroll listener sees.
                    scrollListener.setTotalNumberOfMarkets(storeFront.getItems().size());
                }
                if ( adapter != null ) {

                    // The adapter takes lists, so the single shelf is wrapped in a one-element
                    // list.
                    List shelfList = new ArrayList<>();
                    shelfList.add(storeFront);

                    // Items are not trimmed here, unlike in ShelfPageCallback.
                    adapter.refreshMarketList(shelfList);
                }
                // The spinner stops after the replacement.
                swipeContainer.setRefreshing(false);
            } else {
                if ( scrollListener!= null ) {
                    // Same item-count total as in the refresh branch.
                    scrollListener.setTotalNumberOfMarkets(storeFront.getItems().size());
                }
                if ( adapter != null ) {
                    // Wrapped the same way for the append path.
                    List shelfList = new ArrayList<>();
                    shelfList.add(storeFront);

                    // A later page from this callback adds the same shelf again as a new entry.
                    adapter.updateMarketList(shelfList);
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // Same failure handling as the other request callbacks.
            try {
                setProgressVisibility(false);
                // Shown even if the shelf was already displayed.
                setListEmpty(getResources().getString(R.string.no_collection_items));

                if ( swipeContainer != null && swipeContainer.isRefreshing() ) {
                    swipeContainer.setRefreshing(false);
                }

                // Reuses the collection error message for a failed shelf request.
                Utility.showDefaultErrorDialog(getFragmentManager(),
                        getResources().getString(R.string.error_collection_failed));

                logger.error("Error Retrieving MarketShelf.", error);
                // The cast expects the error body to be a TypedByteArray; a null response skips to
                // the catch.
                TypedByteArray tba = (TypedByteArray) error.getResponse().getBody();
                logger.error(new String(tba.getBytes()));
            } catch (NullPointerException npe) {
                // The catch logs the exception message only.
                logger.error(npe.getMessage());
            }
        }
    }

    //endregion
}
