/*
 * Lists the market subscriptions for the app's container and lets the user switch each one on or
 * off. onCreate sets up the toolbar and recycler, then starts the fetch: a progress indicator is
 * shown and Identity is asked for an access token, with this activity as the callback. On a fresh
 * token, a Retrofit service requests the list, and success or failure either fills the adapter or
 * shows an empty message. Each toggle from the adapter first changes the row locally, then gets a
 * new token and calls create or delete, reverting the row through putSwitchBack if that fails.
 * subscriptionList and adapter are shared by all these callbacks and are cleared in onDestroy.
 */
package com.galnonia.market.android.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.MarketSubscriptionAdapter;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.MarketSubscriptionControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.CreateMarketSubscriptionRequest;
import com.galnonia.market.model.android.MarketSubscriptionList;
import com.galnonia.market.model.android.MarketSubscriptionListItem;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MarketSubscriptionActivity extends MarketBaseRecycleActivity implements MarketSubscriptionAdapter.MarketSubscriptionAdapterCallbacks, Callback<MarketSubscriptionList> {
    public static final Logger logger = LoggerFactory.getLogger(MarketSubscriptionActivity.class);
    /**
     * Read from the markets_base_url string resource in onCreate; every ApiClient built here
     * points at it.
     */
    public String baseUrl;
    /**
     * Taken from the application in onCreate and sent as the container whose subscriptions are
     * listed.
     */
    public String containerId;

    /**
     * The switch callbacks index into this list's markets using the adapter row index, and the
     * adapter is given this same markets list, so rows and indexes line up.
     */
    public MarketSubscriptionList subscriptionList;
    public MarketSubscriptionAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        baseUrl = getString(R.string.markets_base_url);
        toolbar = (Toolbar) findViewById(getToolbarId());
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getResources().getString(R.string.market_subscriptions));
            }
        }

        containerId = baseApplication.getContainerId();
        // A null or empty container id is only logged; the request below still goes out with it.
        if (containerId == null || containerId.isEmpty()) {
            logger.error("Received a null/empty containerId. Unable to retrieve MarketSubscriptionListItem");
        }
        // The adapter is created now but is only attached to the recycler on the first non-empty
        // reply.
        adapter = new MarketSubscriptionAdapter(context);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        //Set up Recycler View
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        //begin fetching the market subscriptions list
        initiateMarketSubscriptionRequest();

    }

    @Override
    public void onDestroy() {
        // The list, the adapter's callbacks and the adapter are dropped here, so token or network
        // replies that arrive later must tolerate a null adapter, as putSwitchBack does.
        subscriptionList = null;
        adapter.setCallbacks(null);
        adapter = null;

        super.onDestroy();
    }

    public void initiateMarketSubscriptionRequest() {
        setProgressVisibility(true);
        // The client id and secret from the application are set before the token is requested; the
        // result comes back to this activity's didSuccessfullyRefresh or didFailRefresh.
        Identity.getInstance(this).setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret())
                .getAccessToken(this);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // A new client is built for each token, and the list reply is delivered to this activity's
        // success or failure.
        ApiClient apiClient = new ApiClient(baseUrl);
        MarketSubscriptionControllerApi service = apiClient.createService(MarketSubscriptionControllerApi.class, accessToken.getAccessToken());
        service.getMarketSubscriptions1(this.containerId, this);
    }

    @Override
    public void didFailRefresh(Exception e) {
        // When no token can be had, progress is hidden and the list shows the sign-in message
        // before the inherited handling runs.
        setProgressVisibility(false);
        setListEmpty(getResources().getString(R.string.error_must_be_signed_in));
        super.didFailRefresh(e);
    }

    @Override
    public void success(MarketSubscriptionList marketSubscriptionList, Response response) {
        setProgressVisibility(false);
        this.subscriptionList = marketSubscriptionList;

        // An empty reply shows the empty message only when the adapter has no rows yet. For
        // example, if the adapter already shows 3 markets and the reply has 0, those 3 stay on
        // screen.
        if (this.subscriptionList == null || this.subscriptionList.getMarkets() == null || this.subscriptionList.getMarkets().isEmpty()) {
            if (adapter != null && adapter.getItemCount() < 1) { //was the list is already populated with a previous search?
                setListEmpty(getResources().getString(R.string.no_items));
            }
            return;
        }

        // Without a recycler view, nothing is drawn for a non-empty reply, although the list is
        // still stored.
        if (recyclerView == null) {
            return;
        }

        setListVisible();

        // The adapter is attached only once, on the first non-empty reply; later replies only
        // replace its data.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

        //populate list
        adapter.setMarketSubList(this.subscriptionList.getMarkets());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button just closes this screen.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void failure(RetrofitError error) {
        // The handler sits in a try block catching NullPointerException. If error itself is null,
        // the first call on it throws and the catch logs a message without a throwable.
        try {
            setProgressVisibility(false);
            setListEmpty(getResources().getString(R.string.no_items));
            logger.error("Failed to get MarketSubscriptionList: ", error);
            // Network errors carry no response body
            if (error.getResponse() != null && error.getResponse().getBody() != null) {
                // The body is read as a TypedByteArray, and its bytes are decoded with the
                // platform default charset so the server's error text reaches the log.
                logger.error(new String(((TypedByteArray) error.getResponse().getBody()).getBytes()));
            }
            // Only network failures open the dialog; HTTP errors leave just the empty message and
            // the log entries.
            if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                Utility.showDefaultErrorDialog(getFragmentManager(), "No internet connection. Try again once connected to the internet.");
            }
        } catch (NullPointerException e) {
            if (error == null) {
                logger.error("Error retrieving MarketSubscriptionList.");
            } else {
                logger.error("Error retrieving MarketSubscriptionList. ", error);
            }
        }
    }

    @Override
    public void didCheckSwitch(final String marketId, int subscriptionListIndex) {
        // Indexes outside 0 to size minus 1 are ignored; with 4 markets, index 4 or -1 does
        // nothing.
        if (subscriptionListIndex > -1 && subscriptionListIndex < subscriptionList.getMarkets().size()) {
            final int rowIndex = subscriptionListIndex;
            // The item and row index are captured as finals so the asynchronous callbacks below
            // can revert exactly this row.
            final MarketSubscriptionListItem item = subscriptionList.getMarkets().get(rowIndex);
            // The row is marked subscribed before the server answers. A failed token refresh or
            // create call is logged and the switch is turned back off.
            item.setSubscribed(true);
            //Immediately update the UI
            adapter.notifyItemChanged(rowIndex);

            //Begin REST Call
            Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {
                @Override
                public void didSuccessfullyRefresh(AccessToken accessToken) {
                    // Each toggle fetches its own token. Here the token goes to the ApiClient
                    // constructor, not to createService.
                    ApiClient apiClient = new ApiClient(baseUrl, accessToken.getAccessToken());
                    MarketSubscriptionControllerApi service = apiClient.createService(MarketSubscriptionControllerApi.class);
                    // The create request carries only the market id; on success it only logs,
                    // since the row already shows subscribed.
                    service.createMarketSubscription1(new CreateMarketSubscriptionRequest(marketId), new Callback<Void>() {
                        @Override
                        public void success(Void aVoid, Response response) {
                            logger.debug("createMarketSubscription success: {}", marketId);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            logger.error("createMarketSubscription error: ", error);
                            // On a failed create, the row goes back to unsubscribed.
                            putSwitchBack(item, rowIndex, false);
                        }
                    });
                }

                @Override
                public void didFailRefresh(Exception exception) {
                    logger.error("didFailRefresh error: ", exception);
                    putSwitchBack(item, rowIndex, false);
                }
            });

        }
    }

    @Override
    public void didUnCheckSwitch(final String marketId, final int subscriptionListIndex) {
        // The same range check applies as for subscribing; an index outside the markets list is
        // ignored.
        if (subscriptionListIndex > -1 && subscriptionListIndex < subscriptionList.getMarkets().size()) {
            final int rowIndex = subscriptionListIndex;
            final MarketSubscriptionListItem item = subscriptionList.getMarkets().get(rowIndex);
            // The row is marked unsubscribed before the server answers. A failed token refresh or
            // delete is logged and the switch is turned back on.
            item.setSubscribed(false);
            //Immediately update the UI
            adapter.notifyItemChanged(rowIndex);

            //Begin REST Call
            Identity.getInstance(this).getAccessToken(new AuthRefreshCallbacks() {
                @Override
                public void didSuccessfullyRefresh(AccessToken accessToken) {
                    ApiClient apiClient = new ApiClient(baseUrl, accessToken.getAccessToken());
                    MarketSubscriptionControllerApi service = apiClient.createService(MarketSubscriptionControllerApi.class);
                    // The delete is addressed by market id alone, and on success it only logs,
                    // because the row already shows unsubscribed.
                    service.deleteMarketSubscription1(marketId, new Callback<Void>() {
                        @Override
                        public void success(Void aVoid, Response response) {
                            logger.debug("deleteMarketSubscription success: {}", marketId);
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            logger.error("deleteMarketSubscription error: ", error);
                            // On a failed delete, the row goes back to subscribed.
                            putSwitchBack(item, rowIndex, true);
                        }
                    });
                }

                @Override
                public void didFailRefresh(Exception exception) {
                    logger.error("didFailRefresh error: ", exception);
                    putSwitchBack(item, rowIndex, true);
                }
            });
        }
    }

    /**
     * Sets a row's switch back after a failed request. The list may be gone by the time the
     * request fails.
     */
    private void putSwitchBack(MarketSubscriptionListItem item, int rowIndex, boolean subscribed) {
        item.setSubscribed(subscribed);
        // The item is always reset, but it is redrawn only while the adapter still exists.
        if (adapter != null) {
            adapter.notifyItemChanged(rowIndex);
        }
    }
}
