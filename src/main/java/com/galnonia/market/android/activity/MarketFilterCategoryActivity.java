/*
 * Lists the categories of one domain within one market, ten per request, and opens the result
 * screen for the category the user taps. The domain id, domain name and market id come from the
 * launching intent and go into every request or the header text. Requests take the same direct or
 * token-first path as the domain list, and the scroll listener advances currentPage for the next
 * one. success keeps loadedCategories in step with the adapter, and selection reads from that list
 * rather than from the latest response.
 */
package com.galnonia.market.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketFilterCategoryAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.downloader.android.api.ContentcategorycontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.CategoryContainer;
import com.galnonia.market.model.android.CategoryDescriptor;
import com.google.android.material.appbar.AppBarLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * This Activity will handle listing of all the Categories for the filterBy selected by the user.
 */
public class MarketFilterCategoryActivity extends MarketBaseRecycleActivity implements Callback<CategoryContainer>, MarketFilterCategoryAdapter.MarketFilterCategoryListCallbacks {

    /*
     * Public Statics
     */
    public static final String EXTRA_DOMAIN_ID = "com.galnonia.market.android.activity.MarketFilterCategoryActivity.EXTRA_DOMAIN_ID";
    /**
     * Read in onCreate as domainName, which goes into the adapter title and the header of the
     * result screen.
     */
    public static final String EXTRA_HEADER_TEXT = "com.galnonia.market.android.activity.MarketFilterCategoryActivity.EXTRA_HEADER_TEXT";
    public static final String EXTRA_MARKET_ID = "com.galnonia.market.android.activity.MarketFilterCategoryActivity.EXTRA_MARKET_ID";

    /**
     * Logging instance.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketFilterCategoryActivity.class);

    /**
     * Holder of the {@link MarketFilterCategoryAdapter} used to populate the list.
     */
    public MarketFilterCategoryAdapter categoryAdapter;

    /**
     * Holds user selected MarketId.
     */
    public String marketId;

    /**
     * Holds user selected DomainId.
     */
    public String domainId;

    /**
     * Holds the CategoryContainer obtained from the server.
     */
    public CategoryContainer categoryContainer;

    /**
     * Holds every category loaded so far, in the order the adapter lists them.
     */
    private final List<CategoryDescriptor> loadedCategories = new ArrayList<>();

    /**
     * Holds a string of the user selected domain. This is used in the action bar.
     */
    public String domainName;

    /**
     * Base url for the Market downloader API.
     */
    public String marketsBaseUrl;

    /**
     * As in the domain list, a failed token request still fetches the page without a token and
     * logs only errors that are not a SignedOutException. currentPage is passed as an int, with
     * 10, the same number given to the scroll listener.
     */
    @Override
    public void didFailRefresh(Exception error) {
        new ApiClient(marketsBaseUrl)
                .createService(ContentcategorycontrollerApi.class)
                .getCategoriesByDomainAndMarket(marketId, domainId, currentPage, 10, this);

        if (error != null && !(error instanceof SignedOutException)) {
            logger.error("didFailRefresh: ", error);
        }
    }

    /**
     * The header joins the domain and category names: for domain "Sports" and category "Tennis" it
     * reads "Sports / Tennis". loadedCategories holds every page in order, so two pages of 10
     * cover indexes 0 to 19. Taps do nothing after failure has cleared categoryContainer.
     */
    @Override
    public void didSelectItem(final int index) {
        if (null != categoryContainer && !loadedCategories.isEmpty()) {
            final CategoryDescriptor categoryDescriptor = loadedCategories.get(index);

            final Intent intent = new Intent(MarketFilterCategoryActivity.this, MarketFilterResultActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketFilterResultActivity.EXTRA_HEADER_TEXT", domainName + " / " + categoryDescriptor.getName());
            intent.putExtra("com.galnonia.market.android.activity.MarketFilterResultActivity.EXTRA_MARKET_ID", marketId);
            intent.putExtra("com.galnonia.market.android.activity.MarketFilterResultActivity.EXTRA_CATEGORY_ID", categoryDescriptor.getId());
            startActivity(intent);
        }
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken token) {
        // This is the same request as the direct path in loadCategories, with the token added to
        // the client.
        new ApiClient(marketsBaseUrl, token.getAccessToken())
                .createService(ContentcategorycontrollerApi.class)
                .getCategoriesByDomainAndMarket(marketId, domainId, currentPage, 10, this);
    }

    /**
     * Sends the request for currentPage. When authorization is needed, it first asks the identity
     * instance for a token and lets the refresh callbacks send the request.
     */
    public final void loadCategories() {
        if (!getShouldAuthorize()) {
            new ApiClient(marketsBaseUrl).createService(ContentcategorycontrollerApi.class)
                    .getCategoriesByDomainAndMarket(marketId, domainId, currentPage, 10, this);
        } else {
            Identity.getInstance(context).setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret()).getAccessToken(this);
        }
    }

    @Override
    public void failure(retrofit.RetrofitError error) {

        setProgressVisibility(false);
        // An item count below 2 is treated as no categories listed, the same test success uses, so
        // the message never replaces listed categories.
        if (null != categoryAdapter && categoryAdapter.getItemCount() < 2) {
            setListEmpty(getResources().getString(R.string.no_items));
        }
        try {
            // Clearing this disables selection until a later success.
            categoryContainer = null;
            logger.error("Error retrieving CategoryContainer.", error);
        } catch (NullPointerException npe) {

            if (null == error) {
                logger.error("Error retrieving CategoryContainer.");
            } else {
                logger.error("Error retrieving CategoryContainer. ", error);
            }
        }
    }

    @Override
    public int getLayoutResourceId() {
        // Supplies this screen's layout, the recycler layout without padding.
        return R.layout.market_activity_recycler_no_padding;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        marketsBaseUrl = getString(R.string.markets_base_url);

        // Setup the views
        setProgressVisibility(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(getToolbarId());
        if (null != toolbar) {
            setSupportActionBar(toolbar);
            final ActionBar bar = getSupportActionBar();

            // Up navigation is enabled only when the toolbar view exists and has become the
            // support action bar.
            if (null != bar) {
                // Enable the back button.
                bar.setDisplayHomeAsUpEnabled(true);
            }
        }


        final Intent intent = getIntent();
        domainId = intent.getStringExtra(EXTRA_DOMAIN_ID);
        // A missing domain id is only logged; the request is still sent with it.
        if (null == domainId || domainId.isEmpty()) {
            logger.error("Error the passed in filtered DomainId is null/empty, must have a valid filtered DomainId in order to retrieve filter categories.");
        }

        domainName = intent.getStringExtra(EXTRA_HEADER_TEXT);

        marketId = intent.getStringExtra(EXTRA_MARKET_ID);
        if (null == marketId || marketId.isEmpty()) {
            logger.error("Error the passed in marketId is null/empty, must have a valid marketId in order to retrieve filter categories.");
        }
        // The title is the filter_by string formatted with the domain name and goes to the adapter
        // at creation. The adapter is created before loadCategories so the callbacks have
        // something to fill.
        String title = String.format(context.getResources().getString(R.string.filter_by), domainName);
        categoryAdapter = new MarketFilterCategoryAdapter(this, title, android.R.layout.simple_list_item_1);

        loadCategories();

        // Attach the adapter.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(categoryAdapter);
        recyclerView.setLayoutManager(layoutManager);

        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager, 10) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The page number is stored before loadCategories reads currentPage.
                MarketFilterCategoryActivity.this.currentPage = page;
                loadCategories();
            }

            @Override
            public void onLoadMore(String pagingToken, int totalItemsCount, RecyclerView view) {
                // Paging tokens are not used here.
            }

            @Override
            public void didReachTop() {
                if (null != appBarLayout) {
                    appBarLayout.setExpanded(true, true);
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Inflate menu resource file.
        getMenuInflater().inflate(R.menu.market_menu_filter_by, menu);

        // Return true to display menu
        return true;
    }

    /**
     * Tears down as the domain list does. Later responses find categoryAdapter null and skip it,
     * since success and failure both check it.
     */
    @Override
    public void onDestroy() {
        if (null != scrollListener) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }
        Identity.getInstance(this).unregisterAuthRefreshCallbacks(this);

        categoryAdapter.setCallbacks(null);
        categoryAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();
        if (id == R.id.action_close) {
            // With CLEAR_TOP and SINGLE_TOP, an existing default collections instance in the task
            // is kept. The activities above it, this one included, are finished, and it receives
            // the intent through onNewIntent rather than being recreated.
            final Intent intent = new Intent(MarketFilterCategoryActivity.this, MarketDefaultCollectionsActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void success(final CategoryContainer categoryContainer, final Response response) {

        setProgressVisibility(false);
        this.categoryContainer = categoryContainer;
        // A missing or empty page leaves any listed categories alone.
        if (null == categoryContainer || null == categoryContainer.getCategories() ||  categoryContainer.getCategories().isEmpty()) {
            //set no content
            if (null != categoryAdapter && categoryAdapter.getItemCount() < 2) {
                setListEmpty(getResources().getString(R.string.no_items));
            }
        } else {
            if (null == recyclerView) {
                logger.error("Null recyclerView. Unable to show content.",
                        new IllegalStateException("Null recyclerView. Unable to show content."));
                return;
            }

            if (null == categoryAdapter) {
                logger.error("Null adapter. Unable to show content.",
                        new IllegalStateException("Null adapter. Unable to show content."));
                return;
            }

            setListVisible();
            if (null != scrollListener) {
                // The total is set from the response before the page's rows are added.
                scrollListener.setTotalNumberOfMarkets(this.categoryContainer.getTotalCategoryCount());
            }
            // Fewer than 2 items means no categories are listed yet, so the first page replaces
            // both lists, and later pages are appended to both. For example, a first page of 10
            // gives loadedCategories 10 entries, and a second page of 10 brings it to 20, in the
            // adapter's order.
            if (categoryAdapter.getItemCount() < 2) {
                loadedCategories.clear();
                loadedCategories.addAll(this.categoryContainer.getCategories());
                categoryAdapter.setItemList(this.categoryContainer.getCategories());
            } else {
                loadedCategories.addAll(this.categoryContainer.getCategories());
                categoryAdapter.addToList(this.categoryContainer.getCategories());
            }
        }

    }
}
