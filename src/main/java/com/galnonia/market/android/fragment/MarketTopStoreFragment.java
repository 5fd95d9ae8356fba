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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.MarketBaseStoreAdapter;
import com.galnonia.market.android.adapter.MarketTopStoreAdapter;
import com.galnonia.market.android.background.MarketRevisionService;
import com.galnonia.market.android.background.MarketSavedContentLoader;
import com.galnonia.market.android.eventbus.MarketBannerClickEvent;
import com.galnonia.market.android.eventbus.MarketRowRecyclerClickEvent;
import com.galnonia.market.android.ui.MarginDecorator;
import com.galnonia.market.downloader.android.api.ContainerMarketControllerApi;
import com.galnonia.market.downloader.android.api.MarketcontentcontrollerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.MarketContainer;
import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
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
 * Inherit from me if you create a new store view showing a top store front.
 */
public abstract class MarketTopStoreFragment extends MarketBaseRecycleFragment implements AuthRefreshCallbacks,
    MarketBaseStoreAdapter.MarketBaseAdapterCallbacks,
    SwipeRefreshLayout.OnRefreshListener,
    LoaderManager.LoaderCallbacks<MarketSavedContentLoader.ContentLoaderResult> {
    public static final Logger LOG = LoggerFactory.getLogger(MarketTopStoreFragment.class);
    // init this variable to any negative number so the adapter can know when an actual position was set.
    public int libraryUpdatePosition = -11; // library broadcast update is used via eventBus when user uses a content in the library

    // position value for the different set ups
    public int collectionItemIndex = -1;
    public int featuredItemIndex = -1;

    public String baseUrl;
    public List<ClientStoreFrontItem<?>> topStoreFrontItemList;

    // adapter for market top store
    public MarketTopStoreAdapter adapter;

    /**
     * Names of the saved content, as delivered by the saved content loader.
     */
    public List<String> savedContentNamesList;

    /**
     * when an authorized fragment request fails this object will be notified for processing
     *
     * @param error Exception that caused a failed auth refresh.
     */
    @Override public void didFailRefresh(Exception error) {
        // SignedOutException is a kind of IdentityException, so it is tested inside this branch
        // and skipped from logging. Every branch still falls through to the anonymous retrieval at
        // the end.
        if (error instanceof IdentityException) {
            if (error instanceof SignedOutException) {
                // signed out, nothing to log
            } else {
                LOG.error("didFailRefresh: " + error);
            }
        } else if (error instanceof RetrofitError) {
            try {
                LOG.error("didFailRefresh: " + error);
                // A RetrofitError with no response, or a response with no body, throws
                // NullPointerException here. The catch keeps the logging from stopping the
                // anonymous fallback retrieval below.
                String body = new String(((TypedByteArray) ((RetrofitError) error).getResponse().getBody()).getBytes());
                LOG.error("didFailRefresh: " + error + ". Body: " + body);
            }
            catch(NullPointerException innerError)  {
                LOG.error("Error while trying to log RetrofitError response in didFailRefresh: " + innerError);
            }
        }
        else {
            // some other exception happened
            LOG.error("didFailRefresh: " + error);
        }

        // unable to refresh then let view repaint itself and use anonymous fetch market endpoint
        retrieveTopStoreContent(null);
    }

    /**
     * Retrieves the top store content using the refreshed token.
     *
     * @param accessToken token to use for authentication
     */
    @Override public void didSuccessfullyRefresh(AccessToken accessToken) {
        retrieveTopStoreContent(accessToken);
    }

    public int getCollectionItemIndex() {
        return collectionItemIndex;
    }

    public Callback<MarketContainer> getCollectionsCallback(int itemPosition) {
        return new CollectionsCallback(this, itemPosition);
    }

    public Callback<ContentContainer> getFeaturedContentCallback(int itemPosition) {
        return new FeaturedContentCallback(this, itemPosition);
    }

    public int getFeaturedItemIndex() {
        return featuredItemIndex;
    }

    /**
     * get the market top store adapter for the fragment
     *
     * @return Market top store adapter
     */
    public MarketTopStoreAdapter getMarketTopStoreAdapter() {
        if (adapter == null) {
            // configure and initialize your model here
            if ((topStoreFrontItemList == null) || topStoreFrontItemList.isEmpty()) {
                topStoreFrontItemList = getTopStoreFrontItemList();
            }
            adapter = new MarketTopStoreAdapter(getActivity(),
                topStoreFrontItemList,
                this,
                Glide.with(this),
                getBaseApplication().getSupportedContentTypes(),
                getDatabaseManager().getContentDescriptorRepository().getSavedContentMarketIds(null),
                getIsUsingReviews());
        }

        return adapter;
    }

    public List<String> getSavedContentNamesList() {
        return savedContentNamesList;
    }

    public void initiateCollectionsRetrieval(@NonNull ApiClient apiClient, int itemIndex) {
        // initiate collections service call
        ContainerMarketControllerApi service = apiClient.createService(ContainerMarketControllerApi.class);
        // Only the first page of at most 100 container markets is requested. Anything beyond that
        // is not fetched.
        service.getContainerMarkets(getBaseApplication().getContainerId(),  // container ID, this is the container whose configuration we are retrieving
            1, // current page. TODO: handle pagination.
            100, // page size. TODO: handle pagination.
            getCollectionsCallback(itemIndex));
    }

    public void initiateFeaturedContentRetrieval(@NonNull ApiClient apiClient, int itemIndex) {
        String containerFeaturedMarketId = getFeaturedContentMarketId();
        // The default getFeaturedContentMarketId returns null, so featured content is fetched only
        // when a subclass supplies a non-empty market id.
        if ((containerFeaturedMarketId != null) && !containerFeaturedMarketId.isEmpty()) {
            // initiate featured content service call
            MarketcontentcontrollerApi mService = apiClient.
                createService(MarketcontentcontrollerApi.class);
            mService.getMarketContents(containerFeaturedMarketId,
                null, // version of market, not needed
                1, // page
                100, // page size TODO: handle pagination.
                null, // order. Not sent, so the default one is used
                null, // query. not needed
                getFeaturedContentCallback(itemIndex));
        }
    }

    public void initiateTopStoreFrontRetrieval() {
        if (!getShouldAuthorize()) {
            // not authorizing, so use an anonymous client
            ApiClient apiClient = new ApiClient(baseUrl);
            // initiate collections retrieval
            if (collectionItemIndex > -1) {
                initiateCollectionsRetrieval(apiClient, collectionItemIndex);
            }
            // initiate featured content retrieval
            if (featuredItemIndex > -1) {
                initiateFeaturedContentRetrieval(apiClient, featuredItemIndex);
            }
            return;
        }
        // request an access token; the result arrives in didFailRefresh() or didSuccessfullyRefresh()
        Identity.
            getInstance(getActivity()).
            setClientIdAndSecret(getBaseApplication().getClientId(), getBaseApplication().getClientSecret()).
            getAccessToken(this);
    }

    /**
     * Starts the saved content loader, registers for event bus updates and, on first display, retrieves the top
     * store front and starts the revision service.
     *
     * @param savedInstanceState Bundle containing basic variables to reconstruct your object (fragment) if need be.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // activate loader to retrieve all downloaded markets
        getLoaderManager().initLoader(111, null, this);

        // start listening for market save status updates
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // setUserVisibleHint also starts retrieval when the fragment becomes visible. This flag
        // makes sure only one of the two does it for each view. onDestroyView clears it, so a new
        // view fetches again.
        if (!hasViewShown) {
            hasViewShown = true;
            // the goal of this method is to get the top store content and other initializations
            initiateTopStoreFrontRetrieval();
            // now start the revision service
            ComponentName cn = new ComponentName(getActivity().getPackageName(), MarketRevisionService.class.getName());
            Intent service = new Intent().setComponent(cn);
            // startService returns null when no matching service component exists. This is logged
            // and the fragment continues without it.
            if (getActivity().startService(service) == null) {
                LOG.error("Could not start service " + cn.toString());
            }
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 222 with RESULT_OK triggers a refresh. Every other result is ignored.
        if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            onRefresh();
        }
    }

    // callback method of the Loader Interface
    @Override public Loader<MarketSavedContentLoader.ContentLoaderResult> onCreateLoader(int id, Bundle args) {
        return new MarketSavedContentLoader(getActivity());
    }

    // Creating the Fragment.
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Set before any retrieval can start, because every ApiClient built in this class takes
        // baseUrl.
        baseUrl = getString(R.string.markets_base_url);

        // Disabled from the start, so pull-to-refresh cannot call onRefresh unless a subclass
        // enables the container.
        swipeContainer.setEnabled(false);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        recyclerView.addItemDecoration(new MarginDecorator(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Creates the adapter lazily. onDestroyView sets it to null, so each new view gets a fresh
        // adapter bound to the current item list.
        recyclerView.setAdapter(getMarketTopStoreAdapter());
        setProgressVisibility(true);
        return view;
    }

    // all references setup by this fragment MUST be removed so they can be freed.
    @Override public void onDestroyView() {
        // reset page counter
        currentPage = 1;
        // clean any loading issues
        if(scrollListener != null) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }
        //clear fragment exclusive objects
        hasViewShown = false;
        // Stops auth refresh results from arriving for a view that no longer exists.
        Identity.getInstance(getActivity()).unregisterAuthRefreshCallbacks(this);

        if(adapter != null) {
            adapter.onFragmentViewDestroyed();
        }
        // Cleared so the next onCreateView builds a new adapter, and so callbacks find no adapter
        // from the old view.
        adapter = null;

        // clear saved content names
        savedContentNamesList = null;
        // end listening for market save status updates
        EventBus.getDefault().unregister(this);
        // invoke parent to perform last clean up
        super.onDestroyView();
    }

    // Subscribe to the library updated broadcast event.
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLibraryUpdatedEvent(MarketLibraryUpdateEvent marketLibraryUpdateEvent) {
        // ignore if no sticky event is present
        MarketLibraryUpdateEvent savedMarketLibraryUpdateEvent = EventBus.getDefault().getStickyEvent(
            MarketLibraryUpdateEvent.class);
        if (savedMarketLibraryUpdateEvent == null) {
            return;
        }
        // Sticky events are delivered again on every register. The null check above drops a
        // delivery once the sticky event has been removed.
        libraryUpdatePosition = marketLibraryUpdateEvent.itemPosition;
        // let the loader know that the data has changed so it can reload
        Loader<MarketSavedContentLoader.ContentLoaderResult> loader = getLoaderManager().getLoader(111);
        // 111 must match the id passed to initLoader in onActivityCreated. getLoader returns null
        // until that loader exists. onContentChanged makes the loader reload, and onLoadFinished
        // then passes libraryUpdatePosition to the adapter.
        if (loader != null) {
            loader.onContentChanged();
        }
    }

    @Override public void onLoaderReset(Loader<MarketSavedContentLoader.ContentLoaderResult> loader) {
        // bind null saved content list so UI will not show downloaded overlay.
        if (adapter != null) {
            // -11 matches the initial libraryUpdatePosition, the marker for "no real position
            // set", so a reset never points the adapter at an actual row.
            adapter.setSavedContentIdList(null, -11);
        }

        savedContentNamesList = null;
    }

    @Override public void onRefresh() {
        // reset scroll listener
        if (scrollListener != null) {
            scrollListener.resetState();
        }
        // current page for pagination
        currentPage = 1;
        initiateTopStoreFrontRetrieval();
    }

    public void retrieveTopStoreContent(@Nullable AccessToken accessToken) {
        ApiClient apiClient = null;
        // if not authorized, then go with anonymous
        if (accessToken == null) {
            // No token means the request is made anonymously. This covers both a failed refresh
            // and a non-authorizing fragment.
            apiClient = new ApiClient(baseUrl);
        } else {
            // since been authorized then use OAuth credentials
            apiClient = new ApiClient(baseUrl, accessToken.getAccessToken());
        }

        // initiate collections retrieval
        if (collectionItemIndex > -1) {
            initiateCollectionsRetrieval(apiClient, collectionItemIndex);
        }
        // initiate featured content retrieval
        if (featuredItemIndex > -1) {
            initiateFeaturedContentRetrieval(apiClient, featuredItemIndex);
        }

    }

    /**
     * Description: setting the position of the item to handle market collection json data or MarketContainer in the
     * adapter
     *
     * @param collectionItemIndex position
     */
    public void setCollectionItemIndex(int collectionItemIndex) {
        this.collectionItemIndex = collectionItemIndex;
    }

    /**
     * Description: setting the position of the item to handle market Items json data or ContentContainer in the adapter
     *
     * @param featuredItemIndex position
     */
    public void setFeaturedItemIndex(int featuredItemIndex) {
        this.featuredItemIndex = featuredItemIndex;
    }

    /**
     * Determine whether this Fragment's visibility to the user has changed. If it has and it is now visible, start
     * downloading market data from the API.
     *
     * @param isVisibleToUser true if the fragment is visible to the user, otherwise false
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Do not try anything if parent activity is null. This ensures that the activity has been created and is now
        // visible
        if (getActivity() == null) {
            return;
        }

        // If this fragment just became visible
        if (isVisibleToUser && !hasViewShown) {
            // Only a null list is filled here. An empty list is left for getMarketTopStoreAdapter
            // to request again.
            if (topStoreFrontItemList == null) {
                topStoreFrontItemList = getTopStoreFrontItemList();
            }
            hasViewShown = true;
            initiateTopStoreFrontRetrieval();
        }
    }

    /**
     * Callback method from the LoaderManager.LoaderCallbacks interface when the Loader has finished loading its saved
     * markets and gives us access to them. This set the saved market ids to the adapter which then displays the
     * downloaded overlay on every item whose id matches any in the saved collection.
     *
     * @param loader     this fragment's loader
     * @param savedMarketLoaderResult result of saved markets set query
     */
    @Override public void onLoadFinished(Loader<MarketSavedContentLoader.ContentLoaderResult> loader,
                                         MarketSavedContentLoader.ContentLoaderResult savedMarketLoaderResult) {
        // quick and dirty verification
        if (savedMarketLoaderResult == null) {
            LOG.debug("No saved item IDs.");
            if (adapter != null) {
                adapter.setSavedContentIdList(null, libraryUpdatePosition);
            }
            savedContentNamesList = null;
            return;
        }
        // have some data therefore process it as is done normally for both Loader and updating LibraryUpdate stuff
        if (savedMarketLoaderResult.savedContentIdList != null && !savedMarketLoaderResult.savedContentIdList.isEmpty()) {
            // Names are kept only when there is at least one saved id. An empty id list clears
            // them, the same as a null result.
            savedContentNamesList = savedMarketLoaderResult.savedContentNamesList;
            if (adapter != null) {
                adapter.setSavedContentIdList(savedMarketLoaderResult.savedContentIdList, libraryUpdatePosition);
            }
        } else { // no saved data
            LOG.debug("No saved item IDs.");
            if (adapter != null) {
                adapter.setSavedContentIdList(null, libraryUpdatePosition);
            }
            savedContentNamesList = null;
        }
    }

    public abstract boolean getIsUsingReviews();

    /**
     * Event handler for MarketBannerClickEvent. Override in subclasses to respond to banner clicks.
     *
     * @param marketBannerClickEvent the posted banner click event
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMarketBannerClickEvent(
            MarketBannerClickEvent marketBannerClickEvent) {
    }

    /**
     * Event handler for MarketRowRecyclerClickEvent. Override in subclasses to respond to clicks in the horizontal
     * recyclers.
     *
     * @param marketRowRecyclerClickEvent the posted row click event
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onMarketRowRecyclerClickEvent(
            MarketRowRecyclerClickEvent marketRowRecyclerClickEvent) {
    }

    /**
     * abstract method that needs all classes to give the store front items that need to be displayed
     *
     * @return list of store front items to display
     */
    public abstract List<ClientStoreFrontItem<?>> getTopStoreFrontItemList();

    /**
     * Returns null by default, which turns featured retrieval off.
     */
    public @Nullable String getFeaturedContentMarketId() {
        // let subclasses override me and implement featured logic
        return null;
    }

    @Override public void didSelectItem(View v, ContentDescriptor dataObject, int position) {
        // override as necessary to respond to clicks
    }


    /**
     * Description: callback class used as callback to handle Collections Retrieval for top store, put separate for
     * clean and easy to read debug, also to avoid memory leak in fragments.
     */
    public static class CollectionsCallback implements Callback {
        public static final Logger LOG = LoggerFactory.getLogger(CollectionsCallback.class);

        public final int position;

        /**
         * Held weakly so a pending request does not keep a destroyed fragment alive. When the
         * fragment is gone or detached, the result is dropped and no view is touched.
         */
        public final WeakReference<MarketTopStoreFragment> fragmentRef;

        public CollectionsCallback(MarketTopStoreFragment fragment, int itemPosition) {
            fragmentRef = new WeakReference<>(fragment);
            this.position = itemPosition;
        }

        @Override public void failure(RetrofitError error) {
            try {
                MarketTopStoreFragment marketTopStoreFragment = fragmentRef.get();

                if (marketTopStoreFragment != null) {
                    // The fragment can still be reachable after it is detached. Without an
                    // activity, setProgressVisibility must not run, so the method returns before
                    // logging anything.
                    if (marketTopStoreFragment.getActivity() == null || !marketTopStoreFragment.isAdded()) {
                        return;
                    }
                    marketTopStoreFragment.setProgressVisibility(false);
                }
                LOG.error(error.getMessage());
                // Same pattern as didFailRefresh: a network error with no response throws
                // NullPointerException here, and the catch below turns that into a log line.
                String errorBody = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                LOG.error(errorBody);
            }
            catch(NullPointerException innerError) {
                LOG.error(innerError.getMessage());
            }
        }

        @Override public void success(Object object, Response response) {
            MarketContainer actualCollection = (MarketContainer) object;
            MarketTopStoreFragment marketTopStoreFragment = fragmentRef.get();
            if (marketTopStoreFragment == null) {
                LOG.error("Fragment is null unable to retrieve MarketContainer.");
                return;
            }
            if (marketTopStoreFragment.getActivity() == null || !marketTopStoreFragment.isAdded()) {
                return;
            }
            // A null container, a null market list and an empty market list are all treated the
            // same. The spinner is hidden and the placeholder item at position stays as it was.
            if ((actualCollection == null) || (actualCollection.getMarkets() == null) || actualCollection.getMarkets()
                .isEmpty()) {
                LOG.error("MarketContainer is empty/null. Nothing to show");
                // set not showing progress
                marketTopStoreFragment.setProgressVisibility(false);
                return;
            } else {
                // set not showing progress at this point
                marketTopStoreFragment.setProgressVisibility(false);
                // attach stuff so position is aligned if using categories
                marketTopStoreFragment.adapter.updateStoreFrontListItem(new ClientStoreFrontItem(
                        ClientStoreFrontItem.TYPE_CONTAINER,
                        actualCollection),
                    position);
            }
        }
    }

    /**
     * Same lifecycle rules as CollectionsCallback, but it places a ContentContainer, and that also
     * updates the item's header in the adapter.
     */
    public static class FeaturedContentCallback implements Callback {
        public static final Logger LOG = LoggerFactory.getLogger(FeaturedContentCallback.class);

        public final int position;

        public final WeakReference<MarketTopStoreFragment> fragmentRef;

        public FeaturedContentCallback(MarketTopStoreFragment fragment, int itemPosition) {
            fragmentRef = new WeakReference<>(fragment);
            this.position = itemPosition;
        }

        @Override public void failure(RetrofitError error) {
            try {
                MarketTopStoreFragment marketTopStoreFragment = fragmentRef.get();

                if (marketTopStoreFragment != null) {
                    if (marketTopStoreFragment.getActivity() == null || !marketTopStoreFragment.isAdded()) {
                        return;
                    }
                    marketTopStoreFragment.setProgressVisibility(false);
                }
                LOG.error(error.getMessage());
                String errorBody = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                LOG.error(errorBody);
            }
            catch(NullPointerException innerError) {
                LOG.error(innerError.getMessage());
            }
        }

        @Override public void success(Object object, Response response) {
            ContentContainer contentContainer = (ContentContainer) object;
            MarketTopStoreFragment marketTopStoreFragment = fragmentRef.get();
            if (marketTopStoreFragment == null) {
                LOG.error("Fragment is null unable to retrieve ContentContainer.");
                return;
            }
            if (marketTopStoreFragment.getActivity() == null || !marketTopStoreFragment.isAdded()) {
                return;
            }
            if ((contentContainer == null) || (contentContainer.getContent() == null) || contentContainer.getContent()
                .isEmpty()) {
                LOG.error("ContentContainer is empty/null. Nothing to show");
                // set not showing progress
                marketTopStoreFragment.setProgressVisibility(false);
                return;
            } else {
                // set not showing progress at this point
                marketTopStoreFragment.setProgressVisibility(false);
                // attach stuff so position is aligned if using categories
                marketTopStoreFragment.adapter.updateStoreFrontListItemAndHeaderItem(new ClientStoreFrontItem<>(
                    ClientStoreFrontItem.TYPE_CONTAINER,
                    contentContainer), position);
            }
        }
    }
}
