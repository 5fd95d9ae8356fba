/*
 * Loads paged store content from the remote service, shows it in a grid and marks items already
 * saved on the device. loadMarkets picks one of two requests: a category listing when the
 * application supplies a single market id, or a market listing keyed by container id or tenant id.
 * When authorization is required, it first asks Identity for a token, and the refresh callbacks
 * then send that same request, with the token on success or without it on failure. Responses reach
 * success/failure here or the subclass's category callback. Pull-to-refresh replaces the list and
 * scroll paging appends to it. A loader (id 111) supplies saved content ids to the adapter and
 * reloads when a sticky library update event arrives. hasViewShown makes onActivityCreated and
 * setUserVisibleHint trigger the first load only once per view.
 */
package com.galnonia.market.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketBaseStoreAdapter;
import com.galnonia.market.android.adapter.MarketDefaultStoreAdapter;
import com.galnonia.market.android.background.MarketRevisionService;
import com.galnonia.market.android.background.MarketSavedContentLoader;
import com.galnonia.market.android.ui.MarginDecorator;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.ContentcategorycontrollerApi;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.ContentGroupedByCategoryContainer;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.StoreFront;
import com.bumptech.glide.Glide;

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
 * Market base fragment represents the data that Market owns and all the
 * behaviors that Market dictates. For code that can be shared between the
 * library fragment and this this class, it is preferred to leave that code in
 * Market base recycle fragment.
 */
@Deprecated
public abstract class MarketStoreFragment extends MarketBaseRecycleFragment
		implements AuthRefreshCallbacks, MarketBaseStoreAdapter.MarketBaseAdapterCallbacks, Callback<StoreFront>,
		SwipeRefreshLayout.OnRefreshListener,
		LoaderManager.LoaderCallbacks<MarketSavedContentLoader.ContentLoaderResult> {

	public static final Logger logger = LoggerFactory.getLogger(MarketStoreFragment.class);

	public String marketsBaseUrl;
	/**
	 * Item position carried by the last library update event, handed to the adapter with each
	 * saved-id list; -11 is the starting value and also the value onLoaderReset passes.
	 */
	public int updatedItemPosition = -11;
	/**
	 * Created lazily by getStoreFrontAdapter and nulled in onDestroyView, so a recreated view gets
	 * a fresh adapter.
	 */
	public MarketBaseStoreAdapter adapter;

	/**
	 * Set only in onCreate when no single market id is configured; used for the market request
	 * when the application has no container id.
	 */
	public String tenantId;
	public String domainId;
	public String clientMarketId;
	/**
	 * Chooses between the category request (true) and the market request (false) in every load
	 * path.
	 */
	public boolean usingClientMarketId = false;

	/**
	 * Names from the latest loader result; null when nothing is saved or after a loader reset.
	 */
	public List<String> localContentNamesList;

	/**
	 * Receives responses for the category request; the market request reports to this fragment
	 * instead.
	 */
	public abstract Callback<ContentGroupedByCategoryContainer> getContentCategoryCallback();
	/**
	 * Sent as the fourth string argument of every request and given to the adapter when it is
	 * built.
	 */
	public abstract int getMarketContentSize();
	public abstract boolean getDisplayGreenCheckMarks();

	/**
	 * Uses an explicit component in this package. A null return from startService means the
	 * service could not be found, which is only logged; loading continues either way.
	 */
	public final void startRevisionService() {
		final ComponentName cn = new ComponentName(getActivity().getPackageName(),
				MarketRevisionService.class.getName());
		final Intent i = new Intent().setComponent(cn);
		if(getActivity().startService(i) == null) {
			logger.error(new StringBuilder().append("Could not start service ").append(cn.toString()).toString());
		}
	}

	public final void loadMarkets() {
		// In this branch no request is sent here; Identity answers through didSuccessfullyRefresh
		// or didFailRefresh, which send the request.
		if (getShouldAuthorize()) {
			final Identity identity = Identity.getInstance(getActivity());
			identity.setClientIdAndSecret(getBaseApplication().getClientId(), getBaseApplication().getClientSecret()).getAccessToken(this);
		} else {
			final ApiClient apiClient = new ApiClient(marketsBaseUrl);
			if (usingClientMarketId) {
				final ContentcategorycontrollerApi api = apiClient
						.createService(ContentcategorycontrollerApi.class);
                // A null or empty domain is sent as null, so an empty string is never passed as
                // the domain.
                if(domainId != null && !domainId.isEmpty()) {
                    api.getCategoriesWithTopContentsWithinMarketAndDomain2(domainId, clientMarketId, String.valueOf(10), String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                            getContentCategoryCallback());
                }
                else {
                    api.getCategoriesWithTopContentsWithinMarketAndDomain2(null, clientMarketId, String.valueOf(10), String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                            getContentCategoryCallback());
                }
			} else {
                final MarketcontentcontrollerApi api = apiClient
                        .createService(MarketcontentcontrollerApi.class);
                // A non-empty container id takes precedence, and the tenant id is then sent as
                // null; exactly one of the two is non-null in each call.
                if (getBaseApplication().getContainerId() != null && !getBaseApplication().getContainerId().isEmpty()){
                api.getMarketsWithTopContents1(getBaseApplication().getContainerId(), null, String.valueOf(10),
                        String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        this);
                }
                else {
                    api.getMarketsWithTopContents1(null, tenantId, String.valueOf(10),
                            String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                            this);
                }
			}
		}
	}

	/**
	 * A failed token refresh still sends the same request without a token, so content that needs
	 * no authorization can load.
	 */
	@Override
	public void didFailRefresh(final Exception e) {
		final ApiClient apiClient = new ApiClient(marketsBaseUrl);
		if (usingClientMarketId) {
			final ContentcategorycontrollerApi api = apiClient
					.createService(ContentcategorycontrollerApi.class);
            if(domainId != null && !domainId.isEmpty()) {
                api.getCategoriesWithTopContentsWithinMarketAndDomain2(domainId, clientMarketId, String.valueOf(10), String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        getContentCategoryCallback());
            }
            else {
                api.getCategoriesWithTopContentsWithinMarketAndDomain2(null, clientMarketId, String.valueOf(10), String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        getContentCategoryCallback());
            }
		} else {
			final MarketcontentcontrollerApi api = apiClient
					.createService(MarketcontentcontrollerApi.class);
            if (getBaseApplication().getContainerId() != null && !getBaseApplication().getContainerId().isEmpty()){
                api.getMarketsWithTopContents1(getBaseApplication().getContainerId(), null, String.valueOf(10),
                        String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        this);
            }
            else {
                api.getMarketsWithTopContents1(null, tenantId, String.valueOf(10),
                        String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        this);
            }
		}
	}

	/**
	 * Same request choice as loadMarkets, but the client carries the refreshed access token.
	 */
	@Override
	public void didSuccessfullyRefresh(final AccessToken accessToken) {
		final ApiClient apiClient = new ApiClient(marketsBaseUrl,
				accessToken.getAccessToken());
		if (usingClientMarketId) {
			final ContentcategorycontrollerApi api = apiClient
					.createService(ContentcategorycontrollerApi.class);
            if(domainId != null && !domainId.isEmpty()) {
                api.getCategoriesWithTopContentsWithinMarketAndDomain2(domainId, clientMarketId, String.valueOf(10), String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        getContentCategoryCallback());
            }
            else {
                api.getCategoriesWithTopContentsWithinMarketAndDomain2(null, clientMarketId, String.valueOf(10), String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        getContentCategoryCallback());
            }
		} else {
			final MarketcontentcontrollerApi api = apiClient
					.createService(MarketcontentcontrollerApi.class);
            if (getBaseApplication().getContainerId() != null && !getBaseApplication().getContainerId().isEmpty()){
                api.getMarketsWithTopContents1(getBaseApplication().getContainerId(), null, String.valueOf(10),
                        String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        this);
            }
            else {
                api.getMarketsWithTopContents1(null, tenantId, String.valueOf(10),
                        String.valueOf(getMarketContentSize()), String.valueOf(currentPage),
                        this);
            }

		}

	}

	@Override
	public void failure(RetrofitError retrofitError) {
		// Late responses can arrive after the fragment is detached, so the outer check skips all
		// UI work then. Any NullPointerException in this block lands in the catch. The catch shows
		// the generic message, not the network one.
		try {
            if (getActivity() != null && isAdded()) {
                setProgressVisibility(false);
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                logger.error(retrofitError.getMessage());
                // The body is cast to TypedByteArray so its raw bytes can be logged as text.
                if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
                    logger.error(new String(
                            ((TypedByteArray) retrofitError.getResponse()
                                    .getBody()).getBytes()));
                }
                // Only the NETWORK kind gets the offline message; HTTP and other kinds get the
                // generic one.
                if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {
                    Utility.showDefaultErrorDialog(getFragmentManager(),
                            "No internet connection. Only Library content will be available at this time.");
                } else {
                    Utility.showDefaultErrorDialog(getFragmentManager(),
                            "Please try again later. Only Library content will be available at this time.");
                }
            }
		} catch (NullPointerException e) {
			logger.error(e.getMessage());
			Utility.showDefaultErrorDialog(getFragmentManager(),
					"Please try again later. Only Library content will be available at this time.");
		}
	}

	/**
	 * On first use, collects the market content ids of every locally saved descriptor for the
	 * tenant from Identity (a local that shadows the field, which stays null in single-market
	 * mode). For example, three saved descriptors yield a three-id list. The adapter uses that
	 * list to mark those items.
	 */
	public MarketBaseStoreAdapter getStoreFrontAdapter() {
        if (adapter == null) {
			String tenantId = Identity.getInstance(getActivity()).getTenantBuilder().getTenantId();
			final List<ContentDescriptor> descs = getDatabaseManager().getContentDescriptorRepository().getLocallySavedContentDescriptors(tenantId);
			final List<String> descIds = new ArrayList<>(descs.size());
			for (ContentDescriptor desc : descs) {
				descIds.add(desc.getMarketContentId());
			}
			adapter = new MarketDefaultStoreAdapter(getActivity(),
					getMarketContentSize(), tenantId, this,
					Glide.with(getActivity()), getBaseApplication()
							.getSupportedContentTypes(), descIds, getBaseApplication().getIsUsingReviews(), (MarketDescriptor) null, getDisplayGreenCheckMarks());
		}

		return adapter;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Loader 111 delivers saved-content results to onLoadFinished; the same id is used when
		// the library update event forces a reload.
		getLoaderManager().initLoader(111, null, this);

		// EventBus rejects a second registration of the same subscriber, and this method can run
		// again for the same instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The span lookup set in onCreateView reads the adapter field, so the adapter must exist
		// before the grid lays out items.
		recyclerView.setAdapter(getStoreFrontAdapter());

		// hasViewShown is shared with setUserVisibleHint, so whichever runs first starts the load
		// and the revision service, and the other skips.
		if (!hasViewShown) {
			hasViewShown = true;
			loadMarkets();
			startRevisionService();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 222 with RESULT_OK clears the list and reloads from page 1.
		if (requestCode == 222
				&& resultCode == Activity.RESULT_OK) {
			getStoreFrontAdapter().clearList();
			onRefresh();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		marketsBaseUrl = (getString(R.string.markets_base_url));
        clientMarketId = getBaseApplication().getSingleMarketId();
		// A non-empty single market id selects the category request, and the tenant id is not
		// read.
		if (clientMarketId != null && !clientMarketId.isEmpty()){
            usingClientMarketId = true;
        }
        else {
            usingClientMarketId = false;
            tenantId = Identity.getInstance(getActivity()).getTenantBuilder().getTenantId();
            // Without a tenant id, the market request would send null for both container and
            // tenant.
            if (tenantId == null || tenantId.isEmpty()){
                logger.error("Client's Application class needs supply a tenantId or marketId! Unable to retrieve StoreMarket content.");
            }
        }
        // The domain id is read in both modes, though only the category request uses it.
        domainId = Identity.getInstance(getActivity()).getTenantBuilder().getDomainId();
	}

	@Override
	public Loader<MarketSavedContentLoader.ContentLoaderResult> onCreateLoader(int id, Bundle args) {
		return new MarketSavedContentLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent creates recyclerView and swipeContainer; everything below depends on them.
		View root = super.onCreateView(inflater, container, savedInstanceState);
		swipeContainer.setEnabled(true);
		swipeContainer.setOnRefreshListener(this);
		swipeContainer.setDistanceToTriggerSync(220);
		
		setSwipeContainerColorScheme();
		
		final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
		recyclerView.addItemDecoration(new MarginDecorator(getActivity()));
		// Full-span positions take all columns, and others take one; with a span count of 3, a
		// header fills the row while items sit three per row.
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// StoreAdapter can easily calculate when view types are full span.
				return adapter.isFullSpan(position) ? layoutManager.getSpanCount() : 1;
			}
		});
		recyclerView.setHasFixedSize(true);

		// When scrolling nears the end, onLoadMore stores the new page number and reloads. success
		// appends that page because the swipe is not refreshing then.
		scrollListener = new EndlessRecyclerViewScrollListener(
				layoutManager, 4, swipeContainer) {

			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView rv) {
				currentPage = page;
				loadMarkets();
			}

            @Override
            public void didReachTop() {

            }

            @Override
            public void onLoadMore(String token, int totalItemsCount, RecyclerView rv) {

            }
        };
		recyclerView.addOnScrollListener(scrollListener);
		
		// Progress stays visible until success or failure hides it.
		setProgressVisibility(true);
		
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Resetting the page and hasViewShown makes a recreated view start again at page 1 and
		// reload.
		currentPage = 1;
		if (scrollListener != null) {
			scrollListener.resetState();
			scrollListener.cleanUpForDestroy();
		}
		hasViewShown = false;
		// Stops pending token refreshes from calling back into a fragment whose view is gone.
		Identity.getInstance(
				getActivity())
				.unregisterAuthRefreshCallbacks(this);

		if (adapter != null) {
			// Clears the adapter's callbacks so the adapter no longer calls back into this
			// fragment.
			adapter.setCallbacks(null);
		}
		// recycler view has no way to remove an adapter.
		adapter = null;

		// Paired with the guarded register in onActivityCreated.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Being sticky, the last posted update is also delivered at registration, so a recreated view
	 * picks it up.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onLibraryUpdatedEvent(final MarketLibraryUpdateEvent event) {
		// Ignore event -- if not sticking around.
		if (EventBus.getDefault().getStickyEvent(MarketLibraryUpdateEvent.class) == null) {
			return;
		}

		// Stored before the reload so onLoadFinished can pass this position to the adapter.
		updatedItemPosition = event.itemPosition;
		// This forces new loaded data
		if (getLoaderManager().getLoader(111) != null) {
			// onContentChanged makes the loader reload, which leads to another onLoadFinished with
			// fresh saved ids.
			getLoaderManager().getLoader(111).onContentChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<MarketSavedContentLoader.ContentLoaderResult> loader) {
		// Clears the saved-id marks with the starting position, since the previous data is no
		// longer valid.
		if (adapter != null && adapter instanceof MarketDefaultStoreAdapter) {
            ((MarketDefaultStoreAdapter) adapter).setLocalContentIdList(null, -11);
		}
		localContentNamesList = null;
	}

	@Override
	public void onRefresh() {
		// Resetting the scroll listener before setting page 1 keeps paging from continuing with
		// the old page count.
		if (scrollListener != null) {
			scrollListener.resetState();
		}
		currentPage = 1;
		// success sees the swipe refreshing and replaces the list; when called from
		// onActivityResult without a swipe, the cleared list is appended to instead.
		loadMarkets();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// getActivity() is checked because the hint can be set before the fragment is attached;
		// loading then waits for onActivityCreated.
		if (getActivity() != null && isVisibleToUser && !hasViewShown) {
			hasViewShown = true;
			loadMarkets();
			startRevisionService();
		}
	}

	@Override
	public void onLoadFinished(Loader<MarketSavedContentLoader.ContentLoaderResult> loader, MarketSavedContentLoader.ContentLoaderResult data) {
		// A null result or an empty id list is treated as nothing saved, and the adapter gets null
		// ids.
		if (data != null && data.getLocalContentIdList() != null && !data.getLocalContentIdList().isEmpty()) {
			localContentNamesList = data.getLocalContentNameList();
			// Saved-id marking only applies to the default adapter type; other adapters just keep
			// the names list.
			if (adapter != null && adapter instanceof MarketDefaultStoreAdapter) {
                final List<String> localContentIds = data.getLocalContentIdList();
                ((MarketDefaultStoreAdapter) adapter).setLocalContentIdList(localContentIds, updatedItemPosition);
			}
		} else {
			logger.debug("No saved item IDs.");
			if (adapter != null && adapter instanceof MarketDefaultStoreAdapter) {
                ((MarketDefaultStoreAdapter) adapter).setLocalContentIdList(null, updatedItemPosition);
            }
			localContentNamesList = null;
		}
	}

	@Override
	public void success(StoreFront storeFront, Response response) {
		if (getActivity() != null && isAdded()) {
			setProgressVisibility(false);
			// A null or empty market list is not applied to the adapter, so shown items remain.
			if (storeFront != null && storeFront.getMarkets() != null && !storeFront.getMarkets().isEmpty()){
				setListVisible();
				// The view can be gone by the time a response arrives.
				if (recyclerView == null) {
					return;
				}
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(getStoreFrontAdapter());
				}
				if (adapter != null){
					// A pull-to-refresh in progress means page 1 was requested, so the list is
					// replaced and the spinner stopped; otherwise the page is appended.
					if (swipeContainer != null && swipeContainer.isRefreshing()){
                        if (scrollListener != null) {
                            // The total count goes to the scroll listener before the adapter
                            // changes.
                            scrollListener.setTotalNumberOfMarkets(storeFront
                                    .getTotalMarketCount());
                        }
						adapter.refreshMarketList((List) storeFront.getMarkets());
						swipeContainer.setRefreshing(false);
					}else{
                        if (scrollListener != null) {
                            scrollListener.setTotalNumberOfMarkets(storeFront
                                    .getTotalMarketCount());
                        }
						adapter.updateMarketList((List) storeFront.getMarkets());
					}
				}
			} else {
				if (swipeContainer != null && swipeContainer.isRefreshing()) {
					swipeContainer.setRefreshing(false);
				}
				// The empty state shows only when nothing is displayed, so an empty later page
				// keeps earlier pages visible.
				if (adapter != null && adapter.getItemCount() < 1){
					setListEmpty(getResources().getString(R.string.no_items), FragmentType.STORE);
				}
				else if(adapter == null){
					setListEmpty(getResources().getString(R.string.no_items), FragmentType.STORE);
				}
			}
		}
	}
	
	/**
	 * Handles category responses the same way the outer methods handle market responses, passing
	 * category lists to the same adapter calls. Subclasses can return it from
	 * getContentCategoryCallback.
	 */
	public class MarketDefaultContentCategoryCallback implements
			Callback<ContentGroupedByCategoryContainer> {
		@Override
		public void failure(RetrofitError retrofitError) {
			try {
			if (getActivity() != null && isAdded()) {
				setProgressVisibility(false);
				// Unlike the market failure, this path also switches to the empty-list state
				// before showing the dialog.
				setListEmpty(getResources()
						.getString(R.string.no_items), FragmentType.STORE);
				if (swipeContainer.isRefreshing()) {
					swipeContainer.setRefreshing(false);
				}
				logger.error(retrofitError.getMessage());
				if (retrofitError.getResponse() != null && retrofitError.getResponse().getBody() != null) {
					logger.error(new String(
							((TypedByteArray) retrofitError.getResponse()
									.getBody()).getBytes()));
				}
				if (retrofitError.getKind().equals(RetrofitError.Kind.NETWORK)) {
					Utility.showDefaultErrorDialog(getFragmentManager(),
							"No internet connection. Only Library content will be available at this time.");
				} else {
					Utility.showDefaultErrorDialog(getFragmentManager(),
							"Please try again later. Only Library content will be available at this time.");
				}
			}
			} catch (NullPointerException e) {
					logger.error(e.getMessage());
					Utility.showDefaultErrorDialog(getFragmentManager(),
							"Please try again later. Only Library content will be available at this time.");
			}
		}

		@Override
		public void success(ContentGroupedByCategoryContainer contentContainer,
				Response response) {
			if (getActivity() != null && isAdded()) {
				setProgressVisibility(false);
				// A null or empty category list leaves the adapter unchanged.
				if (contentContainer != null && contentContainer.getCategories() != null && !contentContainer.getCategories().isEmpty()){
					setListVisible();
					if (recyclerView == null) {
						return;
					}
					if (recyclerView.getAdapter() == null) {
						recyclerView.setAdapter(getStoreFrontAdapter());
					}
					if (swipeContainer != null && swipeContainer.isRefreshing()){
                        if (scrollListener != null) {
                            // The total category count goes to the scroll listener, which takes
                            // the place of the total market count here.
                            scrollListener.setTotalNumberOfMarkets(contentContainer
                                    .getTotalCategoryCount());
                        }
						if (adapter != null){
							adapter.refreshMarketList((List) contentContainer.getCategories());
						}
						swipeContainer.setRefreshing(false);
					}else{
                        if (scrollListener != null) {
                            scrollListener.setTotalNumberOfMarkets(contentContainer
                                    .getTotalCategoryCount());
                        }
						if (adapter != null){
							adapter.updateMarketList((List) contentContainer.getCategories());
						}
					}
				} else {
					// Stops a pending pull-to-refresh spinner even when no categories came back.
					if (swipeContainer != null && swipeContainer.isRefreshing()) {
						swipeContainer.setRefreshing(false);
					}
					// The empty state shows only when the adapter has no items or does not exist,
					// so an empty later page keeps earlier items.
					if (adapter != null && adapter.getItemCount() < 1){
						setListEmpty(getResources().getString(R.string.no_items), FragmentType.STORE);
					} else if (adapter == null) {
                        setListEmpty(getResources().getString(R.string.no_items), FragmentType.STORE);
                    }
				}
					
			}
		}
	}
	
}
