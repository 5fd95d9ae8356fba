/*
 * handleIntent receives search and suggestion intents from onCreate and onNewIntent. It takes the
 * market and tenant ids from the search app data, ignores null or repeated queries, clears old
 * results and calls retrieveMarketSearchRequest. That method requests page currentPage with this
 * activity as the Retrofit callback, and success either fills or extends the list. Each text
 * change in the SearchView resets paging and requests suggestions through the static
 * SuggestionCallback, which holds the activity weakly and fills a MatrixCursor for the suggestion
 * adapter. queryText ties these steps together: it is restored from saved state, compared against
 * new queries and sent as the search term, and the endless scroll listener requests later pages by
 * updating currentPage.
 */
package com.galnonia.market.android.activity;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketRegularListAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.SuggestionContainer;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Searches the content of a market and lists the results, offering suggestions
 * while the query is being typed.
 *
 */
public class MarketSearchActivity extends MarketBaseRecycleActivity implements SearchView.OnQueryTextListener,
        Callback<ContentContainer>, SearchView.OnSuggestionListener, MarketRegularListAdapter.MarketRegularListCallbacks {

    /**
     * Logger shared by all instances of this activity.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketSearchActivity.class);

    /**
     * Key inside the SearchManager.APP_DATA bundle, not a top-level intent extra; handleIntent
     * reads it from there.
     */
    public static final String EXTRA_MARKET_ID =
            "com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_MARKET_ID";
    /**
     * Also read from the APP_DATA bundle; the value is sent as the tenant in search requests.
     */
    public static final String EXTRA_TENANT_ID =
            "com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID";

    /**
     * Read from resources in onCreate; both search and suggestion requests build a fresh ApiClient
     * against it.
     */
    public String baseUrl;

    public MenuItem searchItem;
    public SearchView searchView;
    /**
     * The last query searched, or the one restored from saved state; it stays null until then, and
     * handleIntent ignores a new query equal to it.
     */
    public CharSequence queryText = null;
    /**
     * Created in onCreateOptionsMenu and set to null in onDestroy; SuggestionCallback treats null
     * as a sign that there is nowhere to show suggestions.
     */
    public CursorAdapter suggestionAdapter = null;
    /**
     * The latest suggestion response; onSuggestionClick indexes its list by the clicked position,
     * which matches the order of the cursor rows.
     */
    public SuggestionContainer suggestionContainer = null;

    /**
     * Filled from the app data of the first intent that carries it; later intents only fill it
     * while this field or tenantId is still null.
     */
    public String marketId;
    public String tenantId;

    public MarketRegularListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseUrl = getString(R.string.markets_base_url);

        toolbar = findViewById(getToolbarId());
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // The supported content types from the application are passed to the adapter.
        adapter = new MarketRegularListAdapter(context, baseApplication.getSupportedContentTypes(), Glide.with(this));
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);

        // onLoadMore stores the listener's page number in currentPage and repeats the search for
        // the current queryText.
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager)layoutManager, 10) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                currentPage = page;
                retrieveMarketSearchRequest();
            }

            @Override
            public void onLoadMore(String additionalParams, int page, RecyclerView view) {
            }

            @Override
            public void didReachTop() {
                logger.debug("didReachTop()");
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        // The query typed before recreation is restored here, and onCreateOptionsMenu puts it back
        // into the SearchView.
        if(savedInstanceState != null) {
            queryText = savedInstanceState.getCharSequence(
                    "com.galnonia.market.android.activity.MarketSearchActivity.STATE_QUERY");
        }

        // Only the success or failure of a search request hides this indicator.
        setProgressVisibility(true);

        // The launching intent can itself be a search, so it is handled at once; later intents
        // arrive through onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.market_menu_search, menu);

        // Get the SearchView and set the searchable configuration
        searchItem = menu.findItem(R.id.action_search);
        // Without the search item, none of the SearchView setup below can run, so the base class's
        // result is returned.
        if(searchItem == null) {
            return super.onCreateOptionsMenu(menu);
        }

        // Assumes current activity is the searchable activity
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchItem.getActionView();
        // Throws with this message when the system returns no SearchManager, before
        // getSearchableInfo would dereference it.
        Objects.requireNonNull(searchManager, "SearchManager from the the system service is null.");
        // The searchable configuration is looked up for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                new ComponentName(MarketSearchActivity.this, MarketSearchActivity.this.getClass())
        ));

        // The adapter starts with no cursor; it shows the SUGGEST_COLUMN_TEXT_1 column in text1,
        // and SuggestionCallback fills that column.
        suggestionAdapter = new SimpleCursorAdapter(this,
                R.layout.market_suggestion_item, null,
                new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                new int[]{android.R.id.text1}, 0);

        searchView.setSuggestionsAdapter(suggestionAdapter);
        searchView.setOnSuggestionListener(this);
        searchView.setOnQueryTextListener(this);
        searchView.setIconifiedByDefault(false);

        // The restored query is put back into the field. When this is not the initial creation,
        // the submit flag true resends the query as a search; on initial creation, false only
        // fills the field.
        if(queryText != null) {
            searchItem.expandActionView();
            if(!isInitialCreation) {
                searchView.setQuery(queryText, true);
            } else {
                searchView.setQuery(queryText, false);
            }

        }

        return(true);
    }

    @Override
    public void onDestroy() {
        // The scroll listener is reset and cleaned up before the base class's onDestroy runs.
        if(scrollListener != null) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }

        searchItem = null;
        // The adapter and both listeners are removed so that the SearchView no longer references
        // this activity.
        if(searchView != null) {
            searchView.setSuggestionsAdapter(null);
            searchView.setOnSuggestionListener(null);
            searchView.setOnQueryTextListener(null);
            searchView = null;
        }

        // With this null, a suggestion response that arrives late returns early in
        // SuggestionCallback.success.
        suggestionAdapter = null;

        adapter.setCallbacks(null);
        adapter = null;

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user's query into the bundle
        if((searchView != null) && searchView.getQuery() != null) {
            // Saved under the same key that onCreate reads the query back from.
            savedInstanceState.putCharSequence(
                    "com.galnonia.market.android.activity.MarketSearchActivity.STATE_QUERY",
                    searchView.getQuery());
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Search intents delivered to the existing instance are handled the same way as the one it
        // was created with.
        handleIntent(intent);
    }

    /**
     * Handle the <code>Intent</code> received by this <code>Activity</code>. For a search or a
     * suggestion action, a new query replaces the current results and a search is started.
     *
     * @param intent Intent received by this Activity... either from creation or
     *               <code>onNewIntent(Intent)</code>.
     */
    public void handleIntent(Intent intent) {
        // The search branch takes its query from the SearchManager.QUERY extra and rejects only
        // null, not an empty string.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Because the ids are only read while one is missing, the first values received stay
            // fixed for later searches.
            if( marketId == null ||  tenantId == null ) {
                Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
                if (appData != null) {
                    marketId = appData.getString(EXTRA_MARKET_ID, null);
                    tenantId = appData.getString(EXTRA_TENANT_ID, null);
                    if( marketId == null ||  tenantId == null ) {
                        logger.error("Received null marketId and tenantId from Intent.ActionSearch");
                    }
                }
            }

            String query = intent.getStringExtra(SearchManager.QUERY);
            if (query == null) {
                logger.debug("Received null query from ACTION_SEARCH Intent." +
                        " Not Searching.");
                return;
            }

            // A repeated query starts no request. For example, searching "maps" twice in a row
            // sends only one request.
            if(queryText != null) {
                if(queryText.equals(query)) {
                    logger.debug("Received the same query as before. Not Searching.");
                    return;
                }
            }

            // Old results are cleared first, so that success sees an empty adapter and replaces
            // the list instead of appending to the old results.
            if(queryText != null || adapter.getItemCount() > 0) {
                adapter.clearList();
            }

            queryText = query;
            retrieveMarketSearchRequest();

        } else if (getResources().getString(R.string.suggestion).equals(intent.getAction())) {

            // This branch handles the app's own suggestion action, whose name is read from
            // R.string.suggestion, and fills the ids the same way as the search branch.
            if( marketId == null || tenantId == null ) {
                Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
                if (appData != null) {
                    marketId = appData.getString(EXTRA_MARKET_ID, null);
                    tenantId = appData.getString(EXTRA_TENANT_ID, null);
                    if( marketId == null ||  tenantId == null ) {
                        logger.error("Received null marketId and tenantId from Intent.ActionSearch");
                    }
                }
            }

            // The query comes from the intent data. The suggestion cursor built in
            // SuggestionCallback puts the suggestion text in SUGGEST_COLUMN_INTENT_DATA.
            String query = intent.getDataString();
            // Unlike the search branch, this branch also rejects an empty string.
            if ( query == null || query.isEmpty() ) {
                logger.debug("Received null query from suggestion Intent." +
                        " Not Searching.");
                return;
            } else {
                if(queryText != null) {
                    if (queryText.equals(query)) {
                        logger.debug("Received the same query as before. Not Searching.");
                        return;
                    }
                }
            }

            // Clearing here lets success start a fresh list for the new suggestion query.
            if(queryText != null || adapter.getItemCount() > 0) {
                adapter.clearList();
            }

            queryText = query;
            retrieveMarketSearchRequest();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Every text change returns paging to page 1, so the next search starts from the first
        // page.
        scrollListener.resetState();
        currentPage = 1;

        // Empty text sends no suggestion request and leaves the current cursor unchanged.
        if (newText == null || newText.isEmpty()) {
            return false;
        }
        // Suggestions are filtered by the application id from Identity and by marketId, not by
        // tenantId, and a new client is built for each text change.
        ApiClient apiClient = new ApiClient(baseUrl);
        ContentControllerApi api = apiClient.createService(ContentControllerApi.class);
        api.suggestContentsFilteredByApplicationAndMarketUsingGET(newText,
                Identity.getInstance(context)
                .getTenantBuilder().getApplicationId(),
                marketId,
                new SuggestionCallback(this));

        return false;
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        // Returning false keeps the default behaviour when a suggestion is highlighted.
        return false;
    }

    @Override
    public boolean onSuggestionClick(int position) {
        // The position indexes the stored suggestion list, which has the same order as the cursor
        // rows. Returning false lets the default click handling run after the field is filled,
        // while true consumes the click when no suggestions are stored.
        if (suggestionContainer != null && suggestionContainer.suggestions != null) {
            // Copy the selected suggestion to the query text field
            searchView.setQuery(suggestionContainer.suggestions.get(position), false);
            return false;
        }
        return true;
    }

    @Override
    public void didSelectItem(ContentDescriptor item) {

        // Opens the detail screen with "Search" as the open source, using the same extra keys as
        // the saved-for-later screen.
        Intent intent = new Intent(MarketSearchActivity.this, MarketContentDetailActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM",
                (Parcelable) item);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE",
                "Search");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * queryText must be non-null before this is called, because toString is invoked on it. The
     * method sends currentPage and 10 with the tenant and market, and this activity receives the
     * result.
     */
    public void retrieveMarketSearchRequest() {

        setProgressVisibility(true);
        ApiClient apiClient = new ApiClient(baseUrl);
        ContentControllerApi api = apiClient.createService(ContentControllerApi.class);
        api.getContentsFilteredByTenantAndMarketUsingGET(queryText.toString(), tenantId,
                currentPage, 10, marketId, this);
    }

    /**
     * Static and holding only a weak reference, so a pending suggestion request does not keep a
     * finished activity reachable.
     */
    public static class SuggestionCallback implements Callback {

        public static final Logger logger = LoggerFactory.getLogger(
                SuggestionCallback.class);

        public final WeakReference<MarketSearchActivity> activityRef;

        public SuggestionCallback(MarketSearchActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(Object o, Response response) {
            // The raw Callback delivers an Object, which is cast to the suggestion response type.
            SuggestionContainer suggestionContainer = (SuggestionContainer) o;
            MarketSearchActivity activity = activityRef.get();
            if(activity != null) {
                if (activity.suggestionAdapter == null) {
                    // The activity has been destroyed; there is nothing to show suggestions in.
                    return;
                }
                // The three columns hold the row id, the shown text and the intent data. For
                // suggestions "maps" and "mail", the rows are (0, maps, maps) and (1, mail, mail).
                final String[] columns = {
                        BaseColumns._ID,
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_INTENT_DATA};
                MatrixCursor cursor = new MatrixCursor(columns);

                // The container is stored even when it is null or empty, so onSuggestionClick
                // never reads an older list.
                activity.suggestionContainer = suggestionContainer;
                if (suggestionContainer != null) {
                    if (suggestionContainer.suggestions != null && !suggestionContainer.suggestions.isEmpty()) {
                        for (int i = 0, total = suggestionContainer.suggestions.size(); i < total; i++) {
                            String[] tmp = {Integer.toString(i),
                                    suggestionContainer.suggestions.get(i),
                                    suggestionContainer.suggestions.get(i)};
                            cursor.addRow(tmp);
                        }
                        // changeCursor swaps in the new rows and closes the previous cursor.
                        activity.suggestionAdapter.changeCursor(cursor);

                        return;
                    }
                }
                logger.debug("Retrieved null/empty SuggestionContainer");
                // An empty cursor clears suggestions shown for earlier text.
                activity.suggestionAdapter.changeCursor(cursor);
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // The error dialog is shown before the logging. A missing error, response or body
            // makes the body logging throw a NullPointerException, which is caught below.
            try {
                MarketSearchActivity activity = activityRef.get();
                if(activity == null) {
                    return;
                }
                Utility.showDefaultErrorDialog(activity.getFragmentManager(),
                        activity.getResources().getString(R.string.error_search_suggestions_fail));
                logger.error("Error retrieving SuggestionContainer.", error);
                // The body bytes are turned into a String with the platform default charset.
                logger.error(new String(
                        ((TypedByteArray) error.getResponse().getBody()).getBytes()));
            } catch (NullPointerException npe) {
                if (error == null) {
                    logger.error("Error retrieving SuggestionContainer.");
                } else {
                    logger.error("Error retrieving SuggestionContainer. " + error);
                }
            }
        }
    }

    @Override
    public void success(ContentContainer contentContainer, Response response) {
        setProgressVisibility(false);
        // The first page fills an empty adapter, and pages loaded by the scroll listener are
        // appended. For example, page 1 sets 10 items and page 2 adds its items after them.
        if (contentContainer != null && contentContainer.getContent().size() >= 1) {
            setListVisible();
            // Passes the server's total content count to the scroll listener that requests further
            // pages.
            scrollListener.setTotalNumberOfMarkets(contentContainer.getTotalContentCount());

            if(adapter.getItemCount() < 1) {
                adapter.setContentItemList(contentContainer.getContent());
            } else {
                adapter.addToList(contentContainer.getContent());
            }
        } else {
            //We have no content
            if(adapter != null && adapter.getItemCount() < 1) {
                // The empty text appears only if nothing has been listed, so an empty later page
                // keeps the earlier results.
                setListEmpty(getResources().getString(R.string.no_items));
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // The progress indicator is hidden, the empty text is set and an error dialog is shown
        // before the response body is logged.
        try {
            setProgressVisibility(false);
            setListEmpty(getResources().getString(R.string.no_items));

            Utility.showDefaultErrorDialog(getFragmentManager(),
                    getResources().getString(R.string.error_search_failed));
            logger.error("Failed to retrieve search results", error);
            // Logs the raw response body in the platform default charset; a missing response or
            // body is caught below as a NullPointerException.
            logger.error(new String(
                    ((TypedByteArray) error.getResponse().getBody()).getBytes()));
        } catch (NullPointerException npe) {
            logger.error(npe.getMessage());
        }
    }
}
