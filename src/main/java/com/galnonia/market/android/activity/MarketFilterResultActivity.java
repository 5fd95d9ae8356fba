/*
 * Shows the content items of one market category as a paged, sortable list, and opens a detail
 * screen for a tapped item. The market and category ids and the header text arrive as intent
 * extras. retrieveMarketFilterRequest fetches a page, either directly or through a token lookup
 * that ends in the refresh callbacks. success then fills or extends the adapter. Scrolling raises
 * currentPage and fetches again. A new sort order resets paging, clears the list and refetches.
 * currentPage, sortByParamString, marketId and categoryId are shared state that every request
 * reads.
 */
package com.galnonia.market.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketRegularHeaderAdapter;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.android.dialog.BottomListDialog;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;

import java.util.Collections;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MarketFilterResultActivity extends MarketBaseRecycleActivity implements Callback<ContentContainer>,
        MarketRegularHeaderAdapter.MarketRegularHeaderAdapterCallbacks, BottomListDialog.BottomListCallbacks
{
    public static final Logger logger = LoggerFactory.getLogger(MarketFilterResultActivity.class);

    /**
     * Intent extra keys a launching screen must fill; the market and category ids end up in every
     * content request.
     */
    public static final String EXTRA_HEADER_TEXT = "com.galnonia.market.android.activity.MarketFilterResultActivity.EXTRA_HEADER_TEXT";
    public static final String EXTRA_MARKET_ID = "com.galnonia.market.android.activity.MarketFilterResultActivity.EXTRA_MARKET_ID";
    public static final String EXTRA_CATEGORY_ID = "com.galnonia.market.android.activity.MarketFilterResultActivity.EXTRA_CATEGORY_ID";

    // Screen Specific classes.
    public MarketRegularHeaderAdapter adapter;

    public String marketId;
    public String categoryId;
    public String baseUrl;
    /**
     * Holds a BottomListDialog position that picks the sort order; onCreate replaces the -1 with
     * the saved preference.
     */
    public int sortByType = -1;
    /**
     * The sort value sent to the server, kept in step with sortByType by onCreate and
     * didSelectBottomSheetItem.
     */
    public String sortByParamString = "name";

    /////////////////////////////////////////////////////////////////
    // S T A R T   A C T I V I T Y   L I F E C Y C L E   M E T H O D S
    /////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Every ApiClient built here uses this base URL, so it must be set before the first
        // request below.
        baseUrl = getString(R.string.markets_base_url);

        toolbar = (Toolbar) findViewById(getToolbarId());
        if(toolbar != null)
        {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
            {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        String headerText = getIntent().getStringExtra(EXTRA_HEADER_TEXT);

        marketId = getIntent().getStringExtra(EXTRA_MARKET_ID);
        // A missing id is only logged; the screen still loads and requests with the null or empty
        // value.
        if((marketId == null) || (marketId.isEmpty()))
        {
            logger.error("Error the passed in marketId is null/empty, must have a valid marketId in order to retrieve filter categories.");
        }

        categoryId = getIntent().getStringExtra(EXTRA_CATEGORY_ID);
        if((categoryId == null) || (categoryId.isEmpty()))
        {
            logger.error("Error the passed in categoryId is null/empty, must have a valid categoryId in order to retrieve filter categories.");
        }

        adapter = new MarketRegularHeaderAdapter(context, getResources().getString(R.string.filtering_content_colon),
                headerText, baseApplication.getSupportedContentTypes(), Glide.with(this), baseApplication.getIsUsingReviews());

        // Restores the sort order saved by didSelectBottomSheetItem, so the list keeps the user's
        // last choice across launches.
        sortByType = MarketSharedPrefs.getInstance(this).getSelectedFilterResultSortBy();
        sortByParamString = Utility.convertBottomListPositionToString(sortByType);

        // The first page is requested before the list is wired up; results go into the adapter,
        // which already exists at this point.
        retrieveMarketFilterRequest();

        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);

        // The same 10 is also passed to every getMarketContents call below.
        scrollListener = new EndlessRecyclerViewScrollListener(((LinearLayoutManager) layoutManager), 10)
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view)
            {
                // Triggered only when new data needs to be appended to the list
                // Add whatever code is needed to append new items to the bottom of the list

                MarketFilterResultActivity.this.currentPage = page;
                // Because the adapter already holds items, success appends this page instead of
                // replacing the list.
                retrieveMarketFilterRequest();
            }

            @Override
            public void onLoadMore(String date, int totalItemsCount, RecyclerView view)
            {
                // do nothing.
            }

            @Override
            public void didReachTop()
            {
                // do nothing.
            }
        };

        recyclerView.addOnScrollListener(scrollListener);

        setProgressVisibility(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.market_menu_filter_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_close)
        {
            // CLEAR_TOP with SINGLE_TOP returns to an existing collections screen and finishes the
            // activities stacked above it, instead of adding a new copy.
            Intent collectionsIntent = new Intent(MarketFilterResultActivity.this, MarketDefaultCollectionsActivity.class);
            collectionsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(collectionsIntent);
            return true;
        }

        if (id == R.id.action_sort_by)
        {
            // Opens the sort sheet with the current choice; the pick comes back through
            // didSelectBottomSheetItem.
            Utility.showBottomListDialog(getSupportFragmentManager(), sortByType, false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy()
    {
        if(scrollListener != null)
        {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }

        // Detaching and dropping the adapter is why success and failure null-check it: a response
        // can still arrive after destruction.
        adapter.setCallbacks(null);
        adapter = null;

        super.onDestroy();
    }

    /////////////////////////////////////////////////////////////////
    // C A L L B A C K I N T E R F A C E   M E T H O D S
    /////////////////////////////////////////////////////////////////

    @Override
    public int getLayoutResourceId()
    {
        // Supplies the layout id for the inherited recycler screen.
        return R.layout.market_activity_recycler_no_padding;
    }

    /////////////////////////////////////////////////////////////////
    // L I S T   A D A P T E R   C A L L B A C K   M E T H O D S
    /////////////////////////////////////////////////////////////////

    @Override
    public void didSelectItem(ContentDescriptor contentDescriptor)
    {
        Intent contentIntent = new Intent(context, MarketContentDetailActivity.class);
        // The descriptor is cast to Parcelable so it can ride in the intent; the second extra tags
        // where the detail screen was opened from.
        contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM", (Parcelable) contentDescriptor);
        contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "Category Filter");

        ContextCompat.startActivity(MarketFilterResultActivity.this, contentIntent, null);
    }

    /////////////////////////////////////////////////////////////////
    // H T T P    C A L L B A C K   M E T H O D S                                 //
    /////////////////////////////////////////////////////////////////

    @Override
    public void success(ContentContainer contentContainer, Response response)
    {
        setProgressVisibility(false);

        // An empty or missing page shows the empty message only while the adapter holds fewer than
        // 2 items. For example, an empty third page leaves the existing list in place.
        if((contentContainer == null) || (contentContainer.getContent() == null) || (contentContainer.getContent().isEmpty()))
        {
            if(adapter != null && adapter.getItemCount() < 2)
            {
                setListEmpty(getResources().getString(R.string.no_items));
            }
        }
        else
        {
            setListVisible();

            if(recyclerView == null)
            {
                logger.error("Null recyclerView. Unable to show content.", new IllegalStateException("Null recyclerView. Unable to show content."));
                return;
            }

            if(adapter == null)
            {
                logger.error("Null adapter. Unable to show content.", new IllegalStateException("Null adapter. Unable to show content."));
                return;
            }

            if(scrollListener != null)
            {
                // Gives the scroll listener the server's total count, which it can use to decide
                // whether more pages exist.
                scrollListener.setTotalNumberOfMarkets(contentContainer.getTotalContentCount());
            }

            // Fewer than 2 items in the adapter means this is a new list.
            if(adapter.getItemCount() < 2)
            {
                // After a sort change, clearList has emptied the adapter, so the first new page
                // lands here and replaces the list.
                adapter.setContentItemList(contentContainer.getContent());
            }
            else
            {
                adapter.addToList(contentContainer.getContent());
            }
        }
    }

    @Override
    public void failure(RetrofitError error)
    {
        try
        {
            setProgressVisibility(false);
            // Like success, the empty message appears only if nothing has been loaded yet; earlier
            // pages stay visible after a failed load.
            if(adapter != null && adapter.getItemCount() < 2)
            {
                setListEmpty(getResources().getString(R.string.no_items));
            }

            logger.error("Error retrieving FilterResult items.", error);

            // Only connection failures get a dialog; other error kinds are just logged.
            if(error.getKind().equals(RetrofitError.Kind.NETWORK))
            {
                Utility.showDefaultErrorDialog(getFragmentManager(), "No internet connection. Only Library content will be available at this time.");
            }
        }
        catch (NullPointerException nullException)
        {
            // A null error makes getKind throw, which lands here, so the failure is still logged
            // without crashing.
            if(error == null)
            {
                logger.error("Error retrieving ContentContainer.");
            }
            else
            {
                logger.error("Error retrieving ContentContainer. ", error);
            }
        }
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken)
    {
        // Same request as the anonymous path, but the client carries the fresh access token.
        MarketcontentcontrollerApi api = new ApiClient(baseUrl, accessToken.getAccessToken()).createService(MarketcontentcontrollerApi.class);
        api.getMarketContents(marketId, Collections.singletonList(categoryId), currentPage, 10, sortByParamString, null, this);
    }

    @Override
    public void didFailRefresh(Exception e)
    {
        // Falls back to an unauthenticated client so the list still loads when no token can be
        // obtained.
        MarketcontentcontrollerApi api = new ApiClient(baseUrl).createService(MarketcontentcontrollerApi.class);
        api.getMarketContents(marketId, Collections.singletonList(categoryId), currentPage, 10, sortByParamString, null, this);

        // A signed-out user is an expected case, so only other exceptions are logged.
        if((e != null) && !(e instanceof SignedOutException))
        {
            logger.error("didFailRefresh: ", e);
        }
    }

    /////////////////////////////////////////////////////////////////
    // B O T T O M   S H E E T   L I S T   M E T H O D S
    /////////////////////////////////////////////////////////////////

    @Override
    public void didSelectBottomSheetItem(int position)
    {
        // Any position other than recent or author, including unexpected ones, falls back to
        // sorting by title.
        if(position == BottomListDialog.BOTTOM_LIST_SORT_RECENT)
        {
            sortByType = BottomListDialog.BOTTOM_LIST_SORT_RECENT;
            sortByParamString = BottomListDialog.SORT_BY_RECENT_VALUE;
        }
        else if(position == BottomListDialog.BOTTOM_LIST_SORT_AUTHOR)
        {
            sortByType = BottomListDialog.BOTTOM_LIST_SORT_AUTHOR;
            sortByParamString = BottomListDialog.SORT_BY_AUTHOR_VALUE;
        }
        else
        {
            sortByType = BottomListDialog.BOTTOM_LIST_SORT_TITLE;
            sortByParamString = BottomListDialog.SORT_BY_NAME_VALUE;
        }

        // Check for null first, just in case.
        if(scrollListener != null)
        {
            // Clears the scroll listener's paging state so endless loading starts over for the new
            // order.
            scrollListener.resetState();
        }

        // Restarts at page 1; the next scroll-triggered load then continues from there.
        currentPage = 1;

        // Clearing before the fetch makes the adapter count drop below 2, so success replaces the
        // list rather than appending the new order to the old one.
        adapter.clearList();
        retrieveMarketFilterRequest();

        // Saved so onCreate restores this order next time.
        MarketSharedPrefs.getInstance(this).putSelectedFilterResultSortBy(sortByType);
    }

    /////////////////////////////////////////////////////////////////
    // R E Q U E S T   M E T H O D S
    /////////////////////////////////////////////////////////////////

    public void retrieveMarketFilterRequest()
    {
        // Each request shows the progress indicator; success and failure both hide it.
        setProgressVisibility(true);

        // Without authorization the page is fetched at once. Otherwise token retrieval runs with
        // this activity as the receiver. didSuccessfullyRefresh and didFailRefresh each issue the
        // same getMarketContents call with the current page and sort.
        if(getShouldAuthorize() == false)
        {
            MarketcontentcontrollerApi api = new ApiClient(baseUrl).createService(MarketcontentcontrollerApi.class);
            api.getMarketContents(marketId, Collections.singletonList(categoryId), currentPage, 10, sortByParamString, null, this);
        }
        else
        {
            Identity identity = Identity.getInstance(context);
            identity.setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret()).getAccessToken(this);
        }
    }

}
