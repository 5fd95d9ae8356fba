package com.galnonia.market.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.galnonia.market.android.adapter.MarketRegularHeaderAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Display the list of content that matches the selected ContentContainer / Content Type
 */
public class MarketRegularListActivity extends MarketBaseRecycleActivity implements Callback<ContentContainer>, MarketRegularHeaderAdapter.MarketRegularHeaderAdapterCallbacks {

	public static final Logger LOGGER = LoggerFactory.getLogger(MarketRegularListActivity.class);

	public static final String EXTRA_CONTENT_CONTAINER_PARCELABLE = "com.galnonia.market.android.activity.MarketRegularListActivity.EXTRA_CONTENT_CONTAINER_PARCELABLE";

	public ContentContainer contentContainer = null;
	public String baseUrl = null;
	public String marketId = null;
	public String containerName = null;
	public MarketRegularHeaderAdapter adapter;

	@Override
	public void didFailRefresh (Exception exception) {
		//log this exception unless the user is simply signed out
		if (exception != null && !(exception instanceof SignedOutException)) {
			LOGGER.error("didFailRefresh: ", exception);
		}

		//since this failed to get the access token, we will try to retrieve the market listing without authentication
		ApiClient apiClient = new ApiClient(this.baseUrl);
		MarketcontentcontrollerApi api = apiClient.createService(MarketcontentcontrollerApi.class);

		// Every getMarketContents call here asks for pages of 10 and sends results to success or
		// failure on this activity.
		api.getMarketContents(this.marketId, null, this.currentPage, 10, null, null, this);
	}

	@Override
	public void didSelectItem (ContentDescriptor item) {
		Intent intent = new Intent(context, MarketContentDetailActivity.class);
		// The extra is put as a Parcelable, so the item must implement Parcelable or this cast
		// throws.
		intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM", (Parcelable) item);
		startActivity(intent);
	}

	@Override
	public void didSuccessfullyRefresh(AccessToken accessToken) {
		//instantiate the api
		ApiClient apiClient = new ApiClient(this.baseUrl, accessToken.getAccessToken());
		MarketcontentcontrollerApi api = apiClient.createService(MarketcontentcontrollerApi.class);

		//now that we have a fresh access token, lets make another call to the server to get the markets
		api.getMarketContents(this.marketId, null, this.currentPage, 10, null, null, this);
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.market_activity_recycler_no_padding;
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.baseUrl = getString(R.string.markets_base_url);
		this.toolbar = (Toolbar) findViewById(getToolbarId());
		if (this.toolbar != null) {
			setSupportActionBar(this.toolbar);
			ActionBar ab = getSupportActionBar();
			if (ab != null) {
				ab.setDisplayHomeAsUpEnabled(true);
			}
		}

		Intent intent = getIntent();

		if (this.contentContainer == null) {
			// The field is null on a new instance, so the container always comes from the
			// launching intent here.
			this.contentContainer = intent.getParcelableExtra(EXTRA_CONTENT_CONTAINER_PARCELABLE);
		}

		//if we didn't find the ContentContainer parceled into the Activity, then log an error
		if (this.contentContainer == null) {
			LOGGER.error("Error Null ContentContainer.");
			// Without a container no adapter or scroll listener is created and no request is made.
			return;
		}
		this.containerName = this.contentContainer.getName();

		this.marketId = this.contentContainer.getMarketId();

		if (this.marketId == null || this.marketId.isEmpty()) {
			// This is only logged. The request below still goes out with this marketId.
			LOGGER.error("marketId is null/empty, must have a valid marketId in order to retrieve content.");
		}

		adapter = new MarketRegularHeaderAdapter(context, null, this.containerName, this.baseApplication.getSupportedContentTypes(), Glide.with(this), this.baseApplication.getIsUsingReviews());
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
		this.recyclerView.setAdapter(adapter);
		this.recyclerView.setLayoutManager(this.layoutManager);

		scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager)layoutManager, 10) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				// currentPage must be set before the request, because retrieveMarketRequest reads
				// it for the page to fetch.
				MarketRegularListActivity.this.currentPage = page;
				retrieveMarketRequest();
			}

			@Override
			public void onLoadMore(String pageToken, int totalItemsCount, RecyclerView view) {

			}

			@Override
			public void didReachTop() {
			}
		};

		this.recyclerView.addOnScrollListener(scrollListener);
		retrieveMarketRequest();
		setProgressVisibility(true);
	}

	@Override
	public void onDestroy () {
		// Resets the listener and clears the adapter's callbacks before dropping it.
		if (scrollListener != null) {
			scrollListener.resetState();
			scrollListener.cleanUpForDestroy();
		}
		if (adapter != null) {
			adapter.setCallbacks(null);
		}
		adapter = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Shows progress and loads the current page. When authorization is required, the answer first
	 * arrives in didSuccessfullyRefresh or didFailRefresh, which then make the call.
	 */
	public void retrieveMarketRequest() {
		setProgressVisibility(true);

		//if Identity is not enable, then just use that API call which does not require a fresh access token
		if (! getShouldAuthorize()) {
			ApiClient apiClient = new ApiClient(this.baseUrl);
			MarketcontentcontrollerApi api = apiClient.createService(MarketcontentcontrollerApi.class);
			api.getMarketContents(this.marketId, null, this.currentPage, 10, null, null, this);
		} else {
			//Since enabling identity has altered the call flow, we should allow the calls to come back to this activity but
			// we should instantiate the api within the callback once we have an access token that is fresh.
			Identity.getInstance(context).setClientIdAndSecret(baseApplication.getClientId(), baseApplication.getClientSecret()).getAccessToken(this);
		}
	}

	@Override
	public void failure (RetrofitError error) {
		//a null error must not crash the activity, so NullPointerExceptions are caught and logged
		try {
			setProgressVisibility(false);
			//if nothing is listed yet then set the adapter to be empty
			if (this.adapter != null && this.adapter.getItemCount() < 2) {
				setListEmpty(getResources().getString(R.string.no_items));
			}
			LOGGER.error("Error retrieving ContentContainer.", error);

			// Only network failures show the dialog. All other failures are just logged.
			if (error.getKind().equals(retrofit.RetrofitError.Kind.NETWORK)) {
				Utility.showDefaultErrorDialog(getFragmentManager(), "No internet connection. Only Library content will be available at this time.");
			}
		} catch (NullPointerException e) {
			if (error == null) {
				LOGGER.error("Error retrieving ContentContainer.");
			} else {
				LOGGER.error("Error retrieving ContentContainer. ", error);
			}
		}
	}

	@Override
	public void success (ContentContainer contentContainer, Response response) {
		setProgressVisibility(false);

		// A null container, or null or empty content, counts as no results.
		if ((contentContainer != null) && (contentContainer.getContent() != null) && !contentContainer.getContent().isEmpty()) {
			setListVisible();
			if (this.adapter == null) {
				return;
			}

			if (this.scrollListener != null) {
				// Hands the server's total count to the scroll listener.
				this.scrollListener.setTotalNumberOfMarkets(contentContainer.getTotalContentCount());
			}

			// Fewer than 2 adapter items is treated as nothing loaded yet. The page then replaces
			// the list; otherwise it is appended.
			if (this.adapter.getItemCount() < 2) {
				this.adapter.setContentItemList(contentContainer.getContent());
			} else {
				this.adapter.addToList(contentContainer.getContent());
			}
		} else {
			//only set the list to be empty if the adapter is empty
			if (this.adapter != null && this.adapter.getItemCount() < 2) {
				setListEmpty(getResources().getString(R.string.no_items));
			}
		}
	}
}
