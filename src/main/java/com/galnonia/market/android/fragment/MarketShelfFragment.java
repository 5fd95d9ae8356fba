/*
 * Abstract fragment that shows a vertical list of store-front rows, fills a collection row and a
 * featured-content row from network requests, and marks which items are saved on the device. A
 * retrieval starts from onActivityCreated, setUserVisibleHint or onRefresh through
 * initiateTopStoreFrontRetrieval. That either builds an anonymous ApiClient at once or asks
 * Identity for a token, whose callbacks lead to retrieveTopStoreContent. Responses reach
 * CollectionsCallback and FeaturedContentCallback, which replace the row at their index in the
 * shared adapter. Separately, loader 111 supplies saved content IDs and is reloaded when a sticky
 * MarketLibraryUpdateEvent arrives.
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
 * Subclasses supply the row list and the reviews flag. The fragment itself receives token results,
 * adapter callbacks, swipe refreshes and saved-content loader results.
 */
public abstract class MarketShelfFragment extends MarketBaseRecycleFragment
        implements AuthRefreshCallbacks, MarketBaseStoreAdapter.MarketBaseAdapterCallbacks,
        SwipeRefreshLayout.OnRefreshListener,
        LoaderManager.LoaderCallbacks<MarketSavedContentLoader.ContentLoaderResult> {

    public static final Logger logger = LoggerFactory.getLogger(MarketShelfFragment.class);

    /**
     * Rows shown by the adapter; filled lazily from getTopStoreFrontItemList when null (and, in
     * getMarketTopStoreAdapter, also when empty).
     */
    public List<ClientStoreFrontItem<?>> topStoreFrontItemList;
    /**
     * Built once per view in getMarketTopStoreAdapter and set to null in onDestroyView; both
     * network callbacks check it for null before updating rows.
     */
    public MarketTopStoreAdapter adapter;
    /**
     * Names from the last loader result that had saved IDs; null when there were none or the
     * loader was reset.
     */
    public List<String> savedContentNames;

    /**
     * Read from resources in onCreateView, so every ApiClient built here depends on the view
     * having been created first.
     */
    public String baseUrl;

    /**
     * Adapter position of the collections row; -1, the default, skips the collections request
     * entirely.
     */
    public int collectionItemIndex = -1;
    public int featuredItemIndex = -1;

    /**
     * Position from the latest library update event, held until the next onLoadFinished passes it
     * to the adapter; -11 is the "no position" value used throughout.
     */
    public int libraryUpdatePosition = -11;

    /**
     * Logs the failure according to its type, then still loads the rows without a token.
     */
    @Override
    public void didFailRefresh(Exception e) {

        if (e instanceof IdentityException) {
            // A signed-out user is an expected case, so only other identity failures are logged.
            if (!(e instanceof SignedOutException)) {
                logger.error("didFailRefresh: " + e);
            }
        } else if (e instanceof RetrofitError) {
            RetrofitError error = (RetrofitError) e;
            try {
                logger.error("didFailRefresh: " + error);
                // getResponse or getBody is null when no HTTP response arrived, for example on a
                // network error. The resulting NullPointerException is caught below, so only the
                // first log line appears.
                String responseBody = new String(((TypedByteArray) error.getResponse()
                        .getBody()).getBytes());
                logger.error("didFailRefresh: " + error + ". Body: " + responseBody);
            } catch (NullPointerException npe) {
                logger.error("Error while trying to log " +
                                "RetrofitError response in didFailRefresh: " +
                                npe);
            }
        } else {
            logger.error("didFailRefresh: " + e);
        }

        // A null token makes retrieveTopStoreContent use an anonymous client, so the rows still
        // load after a failed token refresh.
        retrieveTopStoreContent(null);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken newToken) {
        retrieveTopStoreContent(newToken);
    }

    /**
     * Item selection callback.
     *
     * @param v     The view on which the item was selected.
     * @param item  The ContentDescriptor of the selected item
     * @param index The index of the item
     */
    @Override
    public void didSelectItem(View v, ContentDescriptor item, int index) {

    }

    public int getCollectionItemIndex() {
        return collectionItemIndex;
    }

    public Callback<MarketContainer> getCollectionsCallback(int itemIndex) {
        return new CollectionsCallback(this, itemIndex);
    }

    public Callback<ContentContainer> getFeaturedContentCallback(int itemIndex) {
        return new FeaturedContentCallback(this, itemIndex);
    }

    public int getFeaturedItemIndex() {
        return featuredItemIndex;
    }

    public MarketTopStoreAdapter getMarketTopStoreAdapter() {

        // The adapter is created at most once per view; onDestroyView clears it so the next view
        // gets a fresh one.
        if (adapter == null) {

            // An empty list is fetched again from the subclass, not only a null one.
            if (topStoreFrontItemList == null || topStoreFrontItemList.isEmpty()) {

                topStoreFrontItemList = getTopStoreFrontItemList();
            }

            // The saved IDs read here from the database are the starting state; later loader
            // results replace them through setSavedContentIdList.
            adapter = new MarketTopStoreAdapter(getActivity(),
                    topStoreFrontItemList,
                    this,
                    Glide.with(this),
                    getBaseApplication().getSupportedContentTypes(),
                    getDatabaseManager().getContentDescriptorRepository()
                            .getSavedContentMarketIds(null),
                    getIsUsingReviews());
        }

        return adapter;
    }

    public List<String> getSavedContentNamesList() {
        return savedContentNames;
    }

    public abstract boolean getIsUsingReviews();

    public abstract List<ClientStoreFrontItem<?>> getTopStoreFrontItemList();

    /**
     * Requests page 1 with up to 100 containers for the application's container ID; the result
     * goes to CollectionsCallback with the given row index.
     */
    public void initiateCollectionsRetrieval(@NonNull ApiClient apiClient, int itemIndex) {
        ContainerMarketControllerApi marketControllerApi = apiClient
                .createService(ContainerMarketControllerApi.class);

        int limit = 100;

        marketControllerApi.getContainerMarkets(getBaseApplication()
                        .getContainerId(), 1, limit,
                getCollectionsCallback(itemIndex));
    }

    @Nullable
    public String getFeaturedContentMarketId() {
        return null;
    }

    public void initiateFeaturedContentRetrieval(@NonNull ApiClient apiClient, int itemIndex) {
        String marketId = getFeaturedContentMarketId();
        // Both a null and an empty market ID skip the request, leaving the featured row unchanged.
        if (marketId != null && !marketId.isEmpty()) {

            MarketcontentcontrollerApi contentApi = apiClient.createService
                    (MarketcontentcontrollerApi.class);
            // Asks for page 1 with up to 100 contents of that market; the result goes to
            // FeaturedContentCallback.
            contentApi.getMarketContents(marketId, null, 1, 100, null, null,
                    getFeaturedContentCallback(itemIndex));
        }
    }

    public void initiateTopStoreFrontRetrieval() {

        // Without authorization, the requests start at once with an anonymous client. Otherwise
        // Identity is asked for a token, and the result comes back through didSuccessfullyRefresh
        // or didFailRefresh, which both call retrieveTopStoreContent.
        if (!getShouldAuthorize()) {

            ApiClient apiClient = new ApiClient(baseUrl);

            // Same index checks as retrieveTopStoreContent: a row index of -1 means that row is
            // never requested.
            if (collectionItemIndex > -1) {
                initiateCollectionsRetrieval(apiClient, collectionItemIndex);
            }

            if (featuredItemIndex > -1) {
                initiateFeaturedContentRetrieval(apiClient, featuredItemIndex);
            }

        } else {

            Identity.getInstance(getActivity())
                    .setClientIdAndSecret(getBaseApplication().getClientId(),
                            getBaseApplication().getClientSecret()).getAccessToken(this);
        }
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader ID 111 is the same ID looked up in onLibraryUpdatedEvent to force a reload.
        getLoaderManager().initLoader(111, null, this);

        // onActivityCreated can run again for a recreated view, so registering twice is avoided.
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // hasViewShown is shared with setUserVisibleHint, so only the first of the two to run
        // starts the retrieval for this view. onDestroyView resets it.
        if (!hasViewShown) {
            hasViewShown = true;
            initiateTopStoreFrontRetrieval();

            ComponentName componentName = new ComponentName(getActivity().getPackageName(),
                    MarketRevisionService.class.getName());
            // startService returns null when the service component cannot be found, which is the
            // only case logged here.
            ComponentName startedService = getActivity().startService(new Intent()
                    .setComponent(componentName));

            if (startedService == null) {
                logger.error(new StringBuilder("Could not start service ")
                        .append(componentName.toString()).toString());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result for request code 222 triggers a full reload of the rows.
        if (requestCode == 222 &&
                resultCode == Activity.RESULT_OK) {

            onRefresh();
        }
    }

    @Override
    public Loader<MarketSavedContentLoader.ContentLoaderResult> onCreateLoader(int id, Bundle args) {
        return new MarketSavedContentLoader(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        baseUrl = getString(R.string.markets_base_url);
        // The swipe gesture is disabled, so onRefresh runs here only from onActivityResult.
        swipeContainer.setEnabled(false);

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerView.addItemDecoration(new MarginDecorator(getActivity()));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // Creates the adapter here if none exists yet, so the callbacks have something to update
        // once responses arrive.
        recyclerView.setAdapter(getMarketTopStoreAdapter());
        // The progress indicator stays visible until one of the callbacks hides it.
        setProgressVisibility(true);

        return rootView;
    }

    @Override
    public void onDestroyView() {

        // Paging, scroll state and hasViewShown are reset so that the next view starts from page 1
        // and fetches again.
        currentPage = 1;
        if (scrollListener != null) {
            scrollListener.resetState();
            scrollListener.cleanUpForDestroy();
        }

        hasViewShown = false;

        // Removes this fragment from Identity's refresh callbacks, since it registered itself when
        // asking for a token.
        Identity.getInstance(getActivity()).unregisterAuthRefreshCallbacks(this);

        if (adapter != null) {
            adapter.onFragmentViewDestroyed();
        }

        // Clearing the adapter makes any request still in flight skip its row update instead of
        // touching the destroyed view.
        adapter = null;
        savedContentNames = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLibraryUpdatedEvent(MarketLibraryUpdateEvent event) {

        // Acts only while a sticky library event is still posted; the event is not removed here,
        // so later registrations receive it again.
        MarketLibraryUpdateEvent stickyEvent =
                EventBus.getDefault().getStickyEvent(MarketLibraryUpdateEvent.class);
        if (stickyEvent == null) {
            return;
        }
        libraryUpdatePosition = event.itemPosition;
        Loader<MarketSavedContentLoader.ContentLoaderResult> loader = getLoaderManager()
                .getLoader(111);

        if (loader != null) {
            // onContentChanged makes the loader deliver a fresh result to onLoadFinished, which
            // forwards libraryUpdatePosition.
            loader.onContentChanged();
        }
    }

    /**
     * Callback for when a banner item is clicked.
     *
     * @param event details of the MarketBannerClickEvent event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketBannerClickEvent(MarketBannerClickEvent event) {

    }

    /**
     * Callback for when a row recycler item is clicked.
     *
     * @param event details of the MarketRowRecyclerClickEvent event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMarketRowRecyclerClickEvent(MarketRowRecyclerClickEvent event) {

    }

    @Override
    public void onLoaderReset(Loader<MarketSavedContentLoader.ContentLoaderResult> loader) {
        if (adapter != null) {
            // Clears saved markings with the -11 "no position" value.
            adapter.setSavedContentIdList(null, -11);
        }
        savedContentNames = null;
    }

    @Override
    public void onLoadFinished(Loader<MarketSavedContentLoader.ContentLoaderResult> loader,
                               MarketSavedContentLoader.ContentLoaderResult result) {

        // A null result, a null ID list and an empty ID list all clear the saved markings in the
        // else branch.
        if (result != null &&
                result.savedContentIdList != null && !result.savedContentIdList.isEmpty()) {
            savedContentNames = result.savedContentNamesList;
            if (adapter != null) {
                adapter.setSavedContentIdList(result.savedContentIdList, libraryUpdatePosition);
            }
        } else {
            logger.debug("No saved item IDs.");
            if (adapter != null) {
                adapter.setSavedContentIdList(null, libraryUpdatePosition);
            }
            savedContentNames = null;
        }
        // Reset so that a later load not caused by a library event does not reuse the old
        // position.
        libraryUpdatePosition = -11;
    }

    @Override
    public void onRefresh() {
        // Resets scrolling and paging before fetching the rows again from page 1.
        if (scrollListener != null) {
            scrollListener.resetState();
        }
        currentPage = 1;
        initiateTopStoreFrontRetrieval();
    }

    public void retrieveTopStoreContent(@Nullable AccessToken accessToken) {

        ApiClient apiClient;

        // A null token means an anonymous client; otherwise the token string is attached to every
        // request made with it.
        if (accessToken == null) {

            apiClient = new ApiClient(baseUrl);

        } else {

            apiClient = new ApiClient(baseUrl, accessToken.getAccessToken());
        }

        if (collectionItemIndex > -1) {
            initiateCollectionsRetrieval(apiClient, collectionItemIndex);
        }

        if (featuredItemIndex > -1) {
            initiateFeaturedContentRetrieval(apiClient, featuredItemIndex);
        }
    }

    public void setCollectionItemIndex(int collectionItemIndex) {
        this.collectionItemIndex = collectionItemIndex;
    }

    public void setFeaturedItemIndex(int featuredItemIndex) {
        this.featuredItemIndex = featuredItemIndex;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before the fragment is attached. Without an activity or view, nothing
        // is fetched.
        if (getActivity() != null && getView() != null && isVisibleToUser) {
            // Starts retrieval on the first visible hint after the view exists, unless
            // onActivityCreated has already done so for this view.
            if (!hasViewShown) {
                if (topStoreFrontItemList == null) {
                    topStoreFrontItemList = getTopStoreFrontItemList();
                }
                hasViewShown = true;
                initiateTopStoreFrontRetrieval();
            }
        }

    }

    /**
     * Holds the fragment only weakly, so a pending request does not keep a destroyed fragment in
     * memory.
     */
    public static class CollectionsCallback implements Callback<MarketContainer> {

        public static final Logger logger = LoggerFactory.getLogger(CollectionsCallback.class);
        public final WeakReference<MarketShelfFragment> fragmentRef;
        public final int itemIndex;

        public CollectionsCallback(MarketShelfFragment fragment, int itemIndex) {

            this.fragmentRef = new WeakReference<>(fragment);
            this.itemIndex = itemIndex;
        }

        @Override
        public void failure(RetrofitError error) {
            try {
                MarketShelfFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // A detached fragment ends the failure handling silently. A fragment that has
                    // already been collected still gets the error logged.
                    if (fragment.getActivity() == null || !fragment.isAdded()) {
                        return;
                    }
                    fragment.setProgressVisibility(false);
                }
                logger.error(error.getMessage());
                // Throws NullPointerException when there is no response or body; it is caught and
                // its message is logged instead.
                String errorString =
                        new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                logger.error(errorString);
            } catch (NullPointerException e) {
                logger.error(e.getMessage());
            }
        }

        @Override
        public void success(MarketContainer container, Response response) {

            // Three early exits: the fragment has been collected, the fragment is detached, or the
            // container has no markets.
            final MarketShelfFragment fragment = fragmentRef.get();
            if (fragment == null) {
                logger.error("Fragment is null unable to retrieve MarketContainer.");
                return;
            } else if (fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            // An empty or null container only hides the progress indicator; the row at itemIndex
            // keeps its previous content.
            if (container == null || container.getMarkets() == null
                    || container.getMarkets().isEmpty()) {
                logger.error("MarketContainer is empty/null. Nothing to show");
                fragment.setProgressVisibility(false);
                return;
            }
            fragment.setProgressVisibility(false);
            // The adapter is cleared when the fragment's view is destroyed
            if (fragment.adapter != null) {
                // Replaces the row at itemIndex with a container-type item wrapping the whole
                // MarketContainer.
                fragment.adapter.updateStoreFrontListItem(
                        new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_CONTAINER, container), itemIndex);
            }
        }
    }

    /**
     * Mirrors CollectionsCallback for featured content, except that a successful response also
     * updates the adapter's header item.
     */
    public static class FeaturedContentCallback implements Callback<ContentContainer> {

        public static final Logger logger = LoggerFactory.getLogger(FeaturedContentCallback.class);
        public final WeakReference<MarketShelfFragment> fragmentRef;
        public final int itemIndex;

        public FeaturedContentCallback(MarketShelfFragment fragment, int itemIndex) {

            this.fragmentRef = new WeakReference<>(fragment);
            this.itemIndex = itemIndex;
        }

        @Override
        public void failure(RetrofitError error) {
            try {
                MarketShelfFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.getActivity() == null || !fragment.isAdded()) {
                        return;
                    }
                    fragment.setProgressVisibility(false);
                }
                logger.error(error.getMessage());
                String errorString =
                        new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
                logger.error(errorString);
            } catch (NullPointerException e) {
                logger.error(e.getMessage());
            }
        }

        @Override
        public void success(ContentContainer container, Response response) {

            final MarketShelfFragment fragment = fragmentRef.get();
            if (fragment == null) {
                logger.error("Fragment is null unable to retrieve ContentContainer.");
                return;
            } else if (fragment.getActivity() == null || !fragment.isAdded()) {
                return;
            }
            // Same empty checks as CollectionsCallback, applied to the content list of the
            // ContentContainer.
            if (container == null || container.getContent() == null
                    || container.getContent().isEmpty()) {
                logger.error("ContentContainer is empty/null. Nothing to show");
                fragment.setProgressVisibility(false);
                return;
            }
            fragment.setProgressVisibility(false);
            // The adapter is cleared when the fragment's view is destroyed
            if (fragment.adapter != null) {
                // Unlike the collections row, this update also changes the header item along with
                // the row at itemIndex.
                fragment.adapter.updateStoreFrontListItemAndHeaderItem(
                        new ClientStoreFrontItem<>(ClientStoreFrontItem.TYPE_CONTAINER, container), itemIndex);
            }
        }
    }

}
