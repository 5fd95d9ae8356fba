/*
 * Lists the tenant's domains one page at a time and opens the category list for the domain the
 * user taps. Each page is requested from the downloader API either at once or, when authorization
 * is required, after a token request that ends in didSuccessfullyRefresh or didFailRefresh. Both
 * paths pass this activity as the Retrofit callback, so each request sent ends in success or
 * failure. The scroll listener raises currentPage and calls loadDomains again. The market id from
 * the intent is not sent to the server; it is only forwarded when a domain is chosen.
 */
package com.galnonia.market.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketFilterByAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.downloader.android.api.DomainControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.DomainCategoryContainer;
import com.galnonia.market.model.android.DomainCategoryContainerItem;
import com.google.android.material.appbar.AppBarLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * This Activity will handle listing of all the Domains for the filterBy
 */
public class MarketFilterByActivity extends MarketBaseRecycleActivity implements Callback<DomainCategoryContainer>, MarketFilterByAdapter.MarketFilterByListCallbacks {

    /*
     * Public Statics
     */
    public static final String EXTRA_MARKET_ID = "com.galnonia.market.android.activity.MarketFilterByActivity.EXTRA_MARKET_ID";

    /**
     * Logging instance.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketFilterByActivity.class);

    /**
     * Holder of the {@link MarketFilterByAdapter} used to populate the list.
     */
    public MarketFilterByAdapter domainAdapter;

    /**
     * Holds user selected MarketId.
     */
    public String marketId;

    /**
     * Holds the DomainCategoryContainer obtained from the server.
     */
    public DomainCategoryContainer domainCategoryContainer;

    /**
     * Base url for the markets downloader API.
     */
    public String marketsBaseUrl;

    /**
     * When the token request fails, the page is still requested, only without a token. The request
     * goes out before the error is logged, and a SignedOutException is not logged.
     */
    @Override
    public void didFailRefresh(Exception error) {
        // The arguments are the same in all three request sites; the "30" matches the number given
        // to the scroll listener in onCreate.
        new ApiClient(marketsBaseUrl)
                .createService(DomainControllerApi.class)
                .getDomainCategoriesByTenant(
                        Identity.getInstance(context).getTenantBuilder().getTenantId(),
                        "30",
                        "1",
                        String.valueOf(currentPage),
                        false,
                        this);

        if (error != null && !(error instanceof SignedOutException)) {
            logger.error("didFailRefresh: ", error);
        }
    }

    /**
     * The guard looks only at the most recent response, so after failure clears
     * domainCategoryContainer, taps do nothing even while earlier pages are still listed.
     */
    @Override
    public void didSelectItem(final int index) {
        if (null != domainCategoryContainer && null != domainCategoryContainer.getDomains() && !domainCategoryContainer.getDomains().isEmpty()) {
            // The index is read against the adapter's list, which holds every page loaded so far.
            final DomainCategoryContainerItem domainCategoryContainerItem = domainAdapter.getItemList().get(index);
            final String id = domainCategoryContainerItem.getId();
            final String name = domainCategoryContainerItem.getName();
            final Intent intent = new Intent(MarketFilterByActivity.this, MarketFilterCategoryActivity.class);
            intent.putExtra(MarketFilterCategoryActivity.EXTRA_DOMAIN_ID, id);
            intent.putExtra(MarketFilterCategoryActivity.EXTRA_HEADER_TEXT, name);
            intent.putExtra(MarketFilterCategoryActivity.EXTRA_MARKET_ID, marketId);
            startActivity(intent);
        }
    }

    /**
     * This is the same request as the direct path in loadDomains, except that the client carries
     * the new token.
     */
    @Override
    public void didSuccessfullyRefresh(AccessToken token) {
        new ApiClient(marketsBaseUrl, token.getAccessToken())
                .createService(DomainControllerApi.class)
                .getDomainCategoriesByTenant(
                        Identity.getInstance(context).getTenantBuilder().getTenantId(),
                        "30",
                        "1",
                        String.valueOf(currentPage),
                        false,
                        this);
    }

    /**
     * Requests the page held in currentPage, so callers set currentPage first, as the scroll
     * listener does. When authorization is needed, the client id and secret are set on the
     * identity instance, and the page is then fetched from the refresh callbacks.
     */
    public final void loadDomains() {
        if (!getShouldAuthorize()) {
            new ApiClient(marketsBaseUrl).createService(DomainControllerApi.class)
                    .getDomainCategoriesByTenant(Identity.getInstance(context).getTenantBuilder().getTenantId(), "30", "1", String.valueOf(currentPage), false, this);
        } else {
            Identity.getInstance(context).setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret()).getAccessToken(this);
        }
    }

    @Override
    public void failure(retrofit.RetrofitError error) {

        setProgressVisibility(false);
        // The message shows only when nothing is listed yet, so a failed later page leaves earlier
        // pages in place.
        if (null != domainAdapter && domainAdapter.getItemCount() < 1) {
            setListEmpty(getResources().getString(R.string.no_items));
        }
        try {
            // This is cleared before anything below can throw.
            domainCategoryContainer = null;
            logger.error(error.toString());
            // For a network error, getResponse returns null and the NullPointerException is caught
            // below. A null error fails earlier, at toString, and is also caught.
            logger.error(new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
        } catch (NullPointerException npe) {

            if (null == error) {
                logger.error("Error retrieving DomainCategoryContainer.");
            } else {
                logger.error("Error retrieving DomainCategoryContainer. {}", error.toString());
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before loadDomains, which builds every client from it.
        marketsBaseUrl = getString(R.string.markets_base_url);

        // Setup the views
        setProgressVisibility(true);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        toolbar = (Toolbar) findViewById(getToolbarId());
        if (null != toolbar) {
            setSupportActionBar(toolbar);
        }

        final Intent intent = getIntent();
        marketId = intent.getStringExtra(EXTRA_MARKET_ID);
        // A missing market id is only logged; loading still goes on, because the request does not
        // use it.
        if (null == marketId || marketId.isEmpty()) {
            logger.error("Error the passed in marketId is null/empty, must have a valid marketId in order to retrieve filter categories.");
        }

        // The adapter is created before the first request, because success and failure read it.
        domainAdapter = new MarketFilterByAdapter(this, android.R.layout.simple_list_item_1);

        loadDomains();

        // Attach the adapter
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(domainAdapter);
        recyclerView.setLayoutManager(layoutManager);

        // onLoadMore stores the page it is given in currentPage before loadDomains reads it.
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager, 30) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                MarketFilterByActivity.this.currentPage = page;
                loadDomains();
            }

            @Override
            public void onLoadMore(String pagingToken, int totalItemsCount, RecyclerView view) {
                // Paging tokens are not used here.
            }

            @Override
            public void didReachTop() {
                // findViewById returns null if the layout has no appbar view, hence the check.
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
     * Removes this activity from the identity instance's refresh listeners and drops the adapter.
     * A response that arrives later finds domainAdapter null, and success and failure skip it.
     */
    @Override
    public void onDestroy() {
        if (null != scrollListener) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }
        Identity.getInstance(this).unregisterAuthRefreshCallbacks(this);

        domainAdapter.setCallbacks(null);
        domainAdapter = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();
        // Close finishes only this activity, unlike the category screen, which clears back to the
        // default collections screen.
        if (id == R.id.action_close) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void success(final DomainCategoryContainer domainCategoryContainer, final Response response) {

        setProgressVisibility(false);
        this.domainCategoryContainer = domainCategoryContainer;
        // The empty test uses getCount, while rows come from getDomains. An empty page after
        // earlier ones leaves the list unchanged.
        if (null == domainCategoryContainer || domainCategoryContainer.getCount() < 1) {
            //set no content
            if (null != domainAdapter && domainAdapter.getItemCount() < 1) {
                setListEmpty(getResources().getString(R.string.no_items));
            }
        } else {
            // Each null check logs with an IllegalStateException for its stack trace and drops the
            // page.
            if (null == recyclerView) {
                logger.error("Null recyclerView. Unable to show content.",
                        new IllegalStateException("Null recyclerView. Unable to show content."));
                return;
            }

            if (null == domainAdapter) {
                logger.error("Null adapter. Unable to show content.",
                        new IllegalStateException("Null adapter. Unable to show content."));
                return;
            }

            setListVisible();
            if (null == recyclerView.getAdapter()) {
                recyclerView.setAdapter(domainAdapter);
            }

            // Each response's domains are added after those already listed, and the server total
            // goes to the scroll listener.
            if (null != scrollListener && null != domainAdapter) {
                scrollListener.setTotalNumberOfMarkets(domainCategoryContainer.getTotalCount());
                domainAdapter.setItemList(domainCategoryContainer.getDomains());
            }
        }
    }
}
