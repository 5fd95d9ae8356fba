/*
 * Shows a paged news feed in a swipe-to-refresh list and opens the content that a feed item points
 * at. A feed request first asks Identity for an access token through initiateNewsFeedRequest.
 * didSuccessfullyRefresh then calls the feed API with the current next token and a page size of
 * 10, and success or failure updates the list. newsFeed holds the shared paging state: its next
 * field carries the server's continuation token or the ENDLESS_STOP sentinel, and the scroll
 * listener's onLoadMore reads it to decide whether to fetch another page. A loader keeps
 * localContentIdList, which didSelectItem uses to choose between opening content directly and
 * showing its detail screen, while EventBus events about downloads, extraction, library changes
 * and sign-in reload that loader or reset the feed.
 */
package com.galnonia.market.android.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.events.IdentitySignInStatusChanged;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener;
import com.galnonia.market.android.adapter.MarketNewsAdapter;
import com.galnonia.market.android.background.MarketSavedContentLoader;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.NewsFeedApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFinishedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadCompletedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadFailedLayoutUpdate;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.FeedContent;
import com.galnonia.market.model.android.FeedItem;
import com.galnonia.market.model.android.Link;
import com.galnonia.market.model.android.NewsFeedContainer;
import com.bumptech.glide.Glide;

import java.io.InvalidClassException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * Fragment containing the feed UI for the market, retrieved from the server.
 */
public class MarketNewsFragment extends MarketBaseRecycleFragment implements AuthRefreshCallbacks,
        MarketNewsAdapter.MarketNewsListCallbacks, SwipeRefreshLayout.OnRefreshListener,
        Callback<NewsFeedContainer>, LoaderManager.LoaderCallbacks<MarketSavedContentLoader.ContentLoaderResult>{

    public static final Logger logger = LoggerFactory.getLogger(MarketNewsFragment.class);

    /**
     * Created in onCreateView, set to null in onDestroyView and rebuilt on demand by success or a
     * sign-in event; it reaches the RecyclerView only when one of those two attaches it.
     */
    public MarketNewsAdapter adapter;

    /**
     * Pages received so far, plus the token for the following page. Null means start over, because
     * didSuccessfullyRefresh then sends a null token; refresh, sign-out and view destruction all
     * reset it to null.
     */
    public NewsFeedContainer newsFeed;

    /**
     * Read from resources in onCreateView and handed to ApiClient on every feed request.
     */
    public String baseUrl;

    /**
     * Ids supplied by the saved-content loader. It is null when the loader has no result or an
     * empty list, or has been reset, and then didSelectItem treats every non-message item as not
     * stored locally.
     */
    public List<String> localContentIdList;

    /**
     * Every event handler looks up the single saved-content loader by this id.
     */
    private static final int MARKET_NEWS_LOADER_ID = 111;

    @Override
    public CharSequence getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.market_news);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        baseUrl = getString(R.string.markets_base_url);

        swipeContainer.setEnabled(true);
        swipeContainer.setOnRefreshListener(this);
        // The user must pull 220 pixels before onRefresh fires.
        swipeContainer.setDistanceToTriggerSync(220);
        setSwipeContainerColorScheme();

        // Vertical and not reversed; the scroll listener below casts it back to
        // LinearLayoutManager, so it must stay that type.
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);

        // Tells the RecyclerView that adapter changes don't alter its own size, so it can skip
        // re-measuring on item updates.
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        //Define scrolling through pages of content.
        scrollListener = new EndlessRecyclerViewScrollListener((LinearLayoutManager) layoutManager,
                10, swipeContainer, true) {
            // Called when the user nears the end of the list. The token passed in is the one
            // success last gave the listener through updateCurrentNextToken, so the ENDLESS_STOP
            // sentinel here means the server reported no further pages.
            @Override
            public void onLoadMore(String currentNextToken, int totalItemCount, RecyclerView view) {
                logger.debug("onLoadMore(): currentNextToken ({}), totalItemCount ({}).", currentNextToken,totalItemCount);
                //If we already got all items on an initial request
                if("com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP".equals(currentNextToken)){
                    logger.debug("Retrieved all items on initial request.");
                    //continue on because this may be a refresh
                    if(newsFeed == null){
                        newsFeed = new NewsFeedContainer();
                    }
                    newsFeed.next = "com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP";
                } else {
                    if(newsFeed == null){
                        newsFeed = new NewsFeedContainer();
                    }
                    // A page is requested only when neither the stored token nor the listener's
                    // token is the sentinel. Example: after a page answered next "abc", a call
                    // with "abc" stores it and fetches the following page; after the final page,
                    // newsFeed.next is the sentinel and nothing is fetched.
                    if(!"com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP".equals(newsFeed.next)
                            && !"com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP".equals(currentNextToken)) {
                        newsFeed.next = currentNextToken;
                        initiateNewsFeedRequest();
                    } else {
                        logger.debug("onLoadMore(): currentNextToken null, oldNextToken ({}).Not initiateNewsFeedRequest()", newsFeed.next);
                    }
                }
            }

            // Paging here works by token only, so the page-number variant does nothing.
            @Override
            public void onLoadMore(int current_page, int totalItemsCount, RecyclerView view) {

            }

            @Override
            public void didReachTop(){
                //Do nothing for now
            }
        };


        // Built now so onViewCreated and onActivityCreated can set its callbacks; success or a
        // sign-in event attaches it to recyclerView later.
        adapter = new MarketNewsAdapter(getActivity(), Glide.with(this), this);
        recyclerView.addOnScrollListener(scrollListener);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(adapter != null){
            adapter.setCallbacks(this);
        }
    }

    /*
        The activity has finished creating.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses a loader that already exists under this id; otherwise onCreateLoader
        // builds one. Its results arrive in onLoadFinished.
        getLoaderManager().initLoader(MARKET_NEWS_LOADER_ID, null, this);

        // EventBus throws on a second registration of the same subscriber, hence the check.
        // Registering also delivers stored sticky events to the @Subscribe methods below right
        // away.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if(adapter != null) {
            adapter.setCallbacks(this);
        }
        //Data Request.
        if(!hasViewShown){
            // hasViewShown is shared with setUserVisibleHint, so whichever of the two runs first
            // makes the initial request; onDestroyView clears it so that a recreated view fetches
            // again.
            hasViewShown = true;
            initiateNewsFeedRequest();
        }
    }

    @Override
    public void onDestroyView() {
        // Paging goes back to the start so the next view begins at the first page: currentPage,
        // newsFeed and the listener's own state are all reset.
        currentPage = 1;
        newsFeed = null;
        if(scrollListener != null){
            scrollListener.resetState(); //Reset page count.
            scrollListener.cleanUpForDestroy();
        }

        hasViewShown = false;
        Identity.getInstance(getActivity()).unregisterAuthRefreshCallbacks(this);

        if(adapter != null){
            // The adapter is dropped along with the view; success and a sign-in event rebuild it
            // when needed.
            adapter.setCallbacks(null);
            adapter = null;
        }

        // Paired with the registration in onActivityCreated, so events stop arriving once the view
        // is gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Called when the fragment's visibility to the user changes; requests the feed
     * the first time it becomes visible.
     * @param isVisibleToUser  true if this fragment's UI is currently visible
     *                         to the user (default), false if it is not.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the activity and view exist this does nothing. onActivityCreated makes the first
        // request instead.
        if(getActivity() != null && getView() != null && isVisibleToUser) {
            if (!hasViewShown) {
                hasViewShown = true;
                initiateNewsFeedRequest();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Triggered by the swipe gesture. Clearing newsFeed makes the request ask for the first
        // page, and because the swipe container is still refreshing, success then replaces the
        // list through refreshContentList instead of adding to it.
        if(scrollListener != null) {
            scrollListener.resetState(); //Reset page count.
        }
        currentPage = 1;
        //reset
        newsFeed = null;
        initiateNewsFeedRequest();
    }

    /**
     * Get the identity authentication token and execute the network request
     */
    public void initiateNewsFeedRequest(){
        // The spinner stays visible until success, failure or didFailRefresh hides it. The token
        // arrives asynchronously through didSuccessfullyRefresh or didFailRefresh, because this
        // fragment is passed as the callbacks.
        setProgressVisibility(true);
        Identity.getInstance(getActivity())
                .setClientIdAndSecret(getBaseApplication().getClientId(), getBaseApplication().getClientSecret())
                .getAccessToken(this);
    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLibraryUpdatedEvent(MarketLibraryUpdateEvent event){
        // This sticky event is read but not removed, so it stays stored and is delivered again
        // each time this fragment registers, which reloads the local ids for every new view.
        MarketLibraryUpdateEvent updateEvent = EventBus.getDefault().getStickyEvent(MarketLibraryUpdateEvent.class);
        if (updateEvent == null) {
            return;
        }

        // Restart the loader in a way that forces it to run the query again, so the latest data is displayed.
        Loader loader = getLoaderManager().getLoader(MARKET_NEWS_LOADER_ID);
        if(loader != null) {
            // onContentChanged makes a started loader load again, or marks it changed while
            // stopped, so onLoadFinished later refreshes localContentIdList.
            loader.onContentChanged();
        }

    }

    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFailedLayoutUpdate(RequestBundleExtractionFailedLayoutUpdate updateEvent){
        // Unlike the library event, this one is removed on receipt, so each failure triggers one
        // reload. removeStickyEvent returns null if the event was already consumed; an event with
        // an empty content id is ignored.
        RequestBundleExtractionFailedLayoutUpdate extractionFailedLayoutUpdate = EventBus.getDefault().removeStickyEvent(RequestBundleExtractionFailedLayoutUpdate.class);
        if (extractionFailedLayoutUpdate == null){ return; }
        if(TextUtils.isEmpty(extractionFailedLayoutUpdate.getMarketContentId())){ return; }

        // Restart the loader in a way that forces it to run the query again, so the latest data is displayed.
        Loader loader = getLoaderManager().getLoader(MARKET_NEWS_LOADER_ID);
        if(loader != null) {
            loader.onContentChanged();
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFinishedLayoutUpdate(RequestBundleExtractionFinishedLayoutUpdate updateEvent){
        // Same consume-once handling, but keyed on getMarketItemID instead of a content id.
        RequestBundleExtractionFinishedLayoutUpdate extractionFinishedLayoutUpdate = EventBus.getDefault().removeStickyEvent(RequestBundleExtractionFinishedLayoutUpdate.class);
        if (extractionFinishedLayoutUpdate == null){ return; }
        if(TextUtils.isEmpty(extractionFinishedLayoutUpdate.getMarketItemID())){ return; }

        // Restart the loader in a way that forces it to run the query again, so the latest data is displayed.
        Loader loader = getLoaderManager().getLoader(MARKET_NEWS_LOADER_ID);
        if(loader != null) {
            loader.onContentChanged();
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCompletedLayoutUpdate(RequestDownloadCompletedLayoutUpdate updateEvent){
        // Same consume-once handling as the extraction events; it reloads local ids after a
        // download finishes.
        RequestDownloadCompletedLayoutUpdate downloadCompletedLayoutUpdate = EventBus.getDefault().removeStickyEvent(RequestDownloadCompletedLayoutUpdate.class);
        if (downloadCompletedLayoutUpdate == null){ return; }
        if(TextUtils.isEmpty(downloadCompletedLayoutUpdate.getMarketContentId())){ return; }

        // Restart the loader in a way that forces it to run the query again, so the latest data is displayed.
        Loader loader = getLoaderManager().getLoader(MARKET_NEWS_LOADER_ID);
        if(loader != null) {
            loader.onContentChanged();
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadFailedLayoutUpdate(RequestDownloadFailedLayoutUpdate updateEvent){
        // Same consume-once handling; it reloads local ids after a download fails.
        RequestDownloadFailedLayoutUpdate downloadFailedLayoutUpdate = EventBus.getDefault().removeStickyEvent(RequestDownloadFailedLayoutUpdate.class);
        if (downloadFailedLayoutUpdate == null){ return; }
        if(TextUtils.isEmpty(downloadFailedLayoutUpdate.getMarketContentId())){ return; }

        // Restart the loader in a way that forces it to run the query again, so the latest data is displayed.
        Loader loader = getLoaderManager().getLoader(MARKET_NEWS_LOADER_ID);
        if(loader != null) {
            loader.onContentChanged();
        }
    }


    @SuppressWarnings("unused")
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onIdentitySignInChanged(IdentitySignInStatusChanged fragmentEvent) {
        // Consumed once, so each sign-in change is handled a single time even though it is
        // delivered as a sticky event.
        IdentitySignInStatusChanged event = EventBus.getDefault().removeStickyEvent(IdentitySignInStatusChanged.class);
        if (event == null) {
            return;
        }

        if(event.didSignIn){
            if(adapter != null){
                adapter.setCallbacks(this);
            } else {
                // Reuses the adapter when one exists, otherwise builds a new one.
                adapter = new MarketNewsAdapter(getActivity(), Glide.with(this), this);
            }

            //Ensure the adapter is attached to the recyclerview
            if(recyclerView != null && recyclerView.getAdapter() == null){
                adapter.setCallbacks(this);
                recyclerView.setAdapter(adapter);
            }

            // Fetches using the current newsFeed token. The loader is then restarted, or created
            // again if an earlier sign-out destroyed it.
            initiateNewsFeedRequest();

            Loader loader = getLoaderManager().getLoader(MARKET_NEWS_LOADER_ID);
            if(loader != null){
                loader.onContentChanged();
            } else {
                getLoaderManager().initLoader(MARKET_NEWS_LOADER_ID, null, this);
            }

        } else {
            // Items are cleared and the sign-in message shown only when an adapter exists; paging
            // state and the loader are reset either way, so the next sign-in starts fresh.
            if(adapter != null) {
                //clear list
                adapter.clearList();

                adapter.setCallbacks(null);
                setListEmpty(getResources().getString(R.string.error_must_be_signed_in), FragmentType.NEWS);
            }
            newsFeed = null;
            if(scrollListener != null) {
                scrollListener.resetState();
            }

            // For a loader that has delivered data, destroyLoader ends in onLoaderReset, which
            // clears localContentIdList.
            getLoaderManager().destroyLoader(MARKET_NEWS_LOADER_ID);
        }
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // A null newsFeed gives a null token, which asks for the first page; otherwise the stored
        // next token continues after the last page received.
        String nextToken = null;
        if(newsFeed != null){
            nextToken = newsFeed.next;
        }

        String identityId = Identity.getInstance(getActivity()).getIdentityId();
        // An identity id is generated using the access token the first time none is stored, and
        // the same id goes with every later feed request.
        if(identityId == null || identityId.isEmpty()){
            identityId = Identity.getInstance(getActivity()).generateAndSetIdentityId(accessToken.getAccessToken());
        }

        // Retrofit reports the result to this fragment through success or failure; the page size
        // is fixed at 10 items.
        new ApiClient(baseUrl)
                .createService(NewsFeedApi.class, accessToken.getAccessToken())
                .getFeedUsingGET(identityId, nextToken, 10, this);
    }

    @Override
    public void didFailRefresh(Exception e) {
        // The spinners stop and an empty-list message is chosen: signed-out and other identity
        // errors show the sign-in message, identity errors are also logged and shown in a dialog,
        // and any other error shows the no-items message.
        setProgressVisibility(false);

        if(swipeContainer != null && swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }


        // SignedOutException is checked first, so it shows the sign-in message without logging or
        // a dialog.
        if(e instanceof SignedOutException){
                setListEmpty(getResources().getString(R.string.error_must_be_signed_in), FragmentType.NEWS);
        } else {
            logger.error("didFailRefresh: ", e);
            if (e instanceof  IdentityException) {
                setListEmpty(getResources().getString(R.string.error_must_be_signed_in), FragmentType.NEWS);
                Identity.showIdentityErrorDialog(getFragmentManager(), e);

            } else {
                setListEmpty(getResources().getString(R.string.no_items), FragmentType.NEWS);

                if(e instanceof RetrofitError) {
                    // Logs the raw response body of a Retrofit error; a missing response or body
                    // throws NullPointerException, which is caught and logged instead.
                    try {
                        RetrofitError error = (RetrofitError) e;
                        TypedByteArray byteArray = (TypedByteArray) error.getResponse().getBody();
                        String body = new String(byteArray.getBytes());
                        logger.error("didFailRefresh: " + error + ". Body: " + body);
                    } catch (NullPointerException exCaught){
                        logger.error("Null Pointer in didFailRefresh: " + exCaught);
                    }
                }
            }


        }
    }

    @Override
    public void failure(RetrofitError error) {
        // The NullPointerException catch covers a null error, for example at getKind, and anything
        // else found null on this path; the error is logged either way.
        try {
            if (swipeContainer != null && swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }
            setProgressVisibility(false);
            setListEmpty(getResources().getString(R.string.no_items), FragmentType.NEWS);
            logger.error("Error retrieving NewsFeed", error);

            // Only network-kind errors get the dialog; HTTP and other kinds leave just the
            // empty-list message.
            if(error.getKind().equals(RetrofitError.Kind.NETWORK)){
                Utility.showDefaultErrorDialog(getFragmentManager(),
                        "No internet connection. Only Library content will be available at this time.");
            }
        }catch(NullPointerException e){
            if(error == null){
                logger.error("Error retrieving NewsFeedContainer.");
            } else {
                logger.error("Error retrieving NewsFeedContainer. " + error);
            }
        }

    }

    //Success method for initiateNewsFeedRequest
    @Override
    public void success(NewsFeedContainer newsFeedContainer, Response response) {
        setProgressVisibility(false);
        // An empty or null page stores the response as newsFeed, so its next token, possibly null,
        // drives the next request. The no-items message appears only if the list already holds
        // nothing.
        if(newsFeedContainer == null || newsFeedContainer.getFeed() == null || newsFeedContainer.getFeed().isEmpty()){
            newsFeed = newsFeedContainer;
            if (swipeContainer != null && swipeContainer.isRefreshing()) {
                swipeContainer.setRefreshing(false);
            }

            if (adapter != null && adapter.getItemCount() < 1) {
                setListEmpty(getResources().getString(R.string.no_items), FragmentType.NEWS);
            }
            return;
        }
        setListVisible();
        if(newsFeed == null) {
            newsFeed = new NewsFeedContainer();
        }

        //If current page has some items and the next isn't indicating it's the last one
        //Continue to keep track of the last page to retrieve
        if(newsFeedContainer.next == null
                || newsFeedContainer.next.equals("com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP")){
            // A null next token is turned into the sentinel, so the scroll listener stops asking
            // for pages after the last one.
            newsFeed.next = "com.galnonia.market.android.adapter.EndlessRecyclerViewScrollListener.ENDLESS_STOP";
        } else {
            newsFeed.next = newsFeedContainer.next;
        }

        // Example: a first page of 10 items becomes newsFeed.feed and a second page of 10 is
        // appended, giving 20. The adapter below still receives only this response's items.
        if(newsFeed.feed != null && !newsFeed.feed.isEmpty()){ //For updates to the previous page of next token, add on to the old feed
            newsFeed.feed.addAll(newsFeedContainer.feed);
        } else { //For the latest set of page retrieved, set the first feed
            newsFeed.feed = newsFeedContainer.feed;
        }

        //Update EndlessRecyclerViewScrollListener so it knows which next token was provided in the response
        if(scrollListener != null){
            scrollListener.updateCurrentNextToken(newsFeed.next);
        }


        logger.debug("Retrieved NewsFeedContainer, totalContentCount {} : {}",
                newsFeedContainer.getFeed().size(), newsFeedContainer.toString());

        // All the paging state above is updated even when the view is gone; only the adapter work
        // below needs recyclerView.
        if(recyclerView == null) {
            logger.error("Recyclerview is null");
            return;
        }

        if(adapter == null){
            adapter = new MarketNewsAdapter(getActivity(), Glide.with(this), this);
        }

        //Set the adapter callbacks if they were null for some reason
        if(adapter.getCallbacks() == null){
            adapter.setCallbacks(this);
        }

        // First successful page after view creation or sign-out: the adapter is attached here.
        if(recyclerView.getAdapter() == null){
            adapter.setCallbacks(this);
            recyclerView.setAdapter(adapter);
        }

        if(swipeContainer != null && swipeContainer.isRefreshing()){
            // A swipe refresh replaces the adapter's list; otherwise this page goes to
            // setFeedItemList, which also handles pages fetched by onLoadMore.
            adapter.refreshContentList(newsFeedContainer.getFeed());
            swipeContainer.setRefreshing(false);
        } else {
            adapter.setFeedItemList(newsFeedContainer.getFeed());
        }
    }

    @Override
    public void didSelectItem(FeedItem item) {
        // Message items of type "market:messageForMarket" point at content by link and are looked
        // up in the database directly; all other items carry content that is checked against
        // localContentIdList.
        if (item == null) {
            return;
        }

        if (item.getNotificationType().equals("market:messageForMarket")) {
            // Intent to listing view
            Link link = item.getLink();
            // Only links of type "content" are handled; any other message item does nothing when
            // selected.
            if (link != null && link.getType().equals("content")) {

                // Check that this particular item is in the local database
                ContentDescriptor contentDescriptorEntity = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(link.getValue());

                if (contentDescriptorEntity != null) {
                    displayContentIfCapable(contentDescriptorEntity);
                } else {
                    // If the content descriptor doesn't exist locally, request it from the server
                    Intent contentIntent = new Intent(getActivity(), MarketContentDetailActivity.class);
                    contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID", link.getValue());
                    contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "News Feed");
                    ContextCompat.startActivity(getActivity(), contentIntent, null);
                }
            }
            // Message items return here, so the opened-item analytics below is sent only for other
            // items, and only when they carry content.
            return;
        } else {
            FeedContent feedContent = item.getContent();

            // Check if the feedContent ID is in the local Library
            if (localContentIdList != null && localContentIdList.contains(feedContent.getId())) {
                // Membership in the loader's id list decides the branch; the descriptor is then
                // fetched from the repository by the same id.
                ContentDescriptor contentDescriptorEntity = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(feedContent.getId());
                displayContentIfCapable(contentDescriptorEntity);
            } else {
                // Start a detail activity because we don't have it
                Intent contentIntent = new Intent(getActivity(), MarketContentDetailActivity.class);
                contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID", feedContent.getId());
                contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "News Feed");
                ContextCompat.startActivity(getActivity(), contentIntent, null);
            }
        }

        if (item.getContent() != null) {
            new IdentityAnalytics.EventItemOpened(item.getContent().getName(), "News Feed")
                    .setContentType(item.getContent().getType())
                    .setContentMarketId(item.getContent().getId())
                    .buildAndSendEvent();
        }

    }

    /**
     * Try to show the content given its ContentDescriptor
     * @param contentDescriptorEntity the descriptor of the content to open
     */
    public void displayContentIfCapable(ContentDescriptor contentDescriptorEntity) {

        // The download state picks the action: states 6 and 3 open the detail screen, state 5
        // opens the content itself, and any other state shows the updating toast.
        switch (contentDescriptorEntity.getDownloadState()) {

            case 6:
            case 3:
                // Show the detail view for content that can't be opened directly
                Intent contentIntent = new Intent(getActivity(), MarketContentDetailActivity.class);
                contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID", contentDescriptorEntity.getMarketContentId());
                contentIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "News Feed");
                ContextCompat.startActivity(getActivity(), contentIntent, null);
                break;

            case 5:
                //Handle it the same as if its from the Library. Both an item open in both places should reset last used date
                Intent intent = null;
                try {

                    // Each type maps to its own intent resolver. A "form" item opens only when the
                    // application lists form among its supported types; otherwise it falls through
                    // to default and gets the unsupported toast, as any unknown type does.
                    switch (contentDescriptorEntity.getType()) {
                        case "book":
                            intent = MarketItemIntentResolver.resolveBookIntent(getActivity(), contentDescriptorEntity);
                            break;

                        case "pdf":
                            intent = MarketItemIntentResolver.resolvePdfIntent(getActivity(), contentDescriptorEntity);
                            break;

                        case "audio":
                        case "video":
                            //View content
                            intent = MarketItemIntentResolver.resolveMediaIntent(getActivity(), contentDescriptorEntity);
                            break;

                        case "form":
                            if (getBaseApplication() != null) {
                                List<String> supportedTypes = getBaseApplication().getSupportedContentTypes();
                                if (supportedTypes.contains("form")) {
                                    intent = MarketItemIntentResolver.resolveFormIntent(getActivity(), contentDescriptorEntity);
                                    break;
                                }
                            }
                        default:
                            logger.error("Invalid/Unsupported content type: {}", contentDescriptorEntity.getType(), new UnsupportedOperationException("Invalid/Unsupported content type: " + contentDescriptorEntity.getType()));
                            Utility.showToast(getActivity(), "This content is currently unsupported.", false);
                            return;
                    }

                } catch (MarketNoContentFoundException e) {
                    // The error dialog names the item, falling back to "Content" when the name is
                    // null or empty, formatted into the failed-download string.
                    String failedTitle = contentDescriptorEntity.getName() != null && !contentDescriptorEntity.getName().isEmpty() ? contentDescriptorEntity.getName() : "Content";
                    logger.error("NoContentFoundException: " + e);
                    String failedMessage = String.format(getResources().getString(R.string.market_library_item_failed_download), failedTitle);
                    Utility.showDefaultErrorDialog(getFragmentManager(), failedMessage);
                    return;
                } catch (InvalidClassException e) {
                    //Item isn't supported
                    logger.error("Can't display content: " + e);
                    return;
                }

                if (intent == null) {
                    //Issue parsing some data
                    Utility.showToast(getActivity(),
                            getResources().getString(R.string.market_content_parse_error), false);
                    return;
                }

                //set date opened and send to service
                contentDescriptorEntity.setOpened(true);
                // The opened flag and activity time are saved through the repository's background
                // update before the activity launches.
                contentDescriptorEntity.setLastContentActivityDateTime(DateTime.now());
                getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntityBackground(contentDescriptorEntity);
                //Start the activity that will open this content
                getActivity().startActivity(intent); //Don't open within the fragment
                return;

            // Any other download state only shows the updating toast and opens nothing.
            default:
                Utility.showToast(getActivity(),
                        getActivity().getResources().getString(R.string.market_content_updating), false);
                break;
        }
    }


    /**
     * The id and args are ignored; every loader this fragment starts is a
     * MarketSavedContentLoader.
     */
    @Override
    public Loader<MarketSavedContentLoader.ContentLoaderResult> onCreateLoader(int id, Bundle args) {
        //Our only loader for now.
        return new MarketSavedContentLoader(getActivity());
    }

    /*
        MarketSavedContentLoader is providing the requested data. It may be null.
     */
    @Override
    public void onLoadFinished(Loader<MarketSavedContentLoader.ContentLoaderResult> loader, MarketSavedContentLoader.ContentLoaderResult data) {
        // An empty id list is stored as null, the same as no result, so didSelectItem treats both
        // as nothing stored locally.
        if (data != null && data.getLocalContentIdList() != null && !data.getLocalContentIdList().isEmpty()) {
            localContentIdList = data.getLocalContentIdList();
        } else {
            localContentIdList = null;
        }
    }

    /*
        The loader has been reset, so the local content ids are no longer available.
     */
    @Override
    public void onLoaderReset(Loader<MarketSavedContentLoader.ContentLoaderResult> loader) {
        // Until the next load, didSelectItem sends every non-message item to the detail screen.
        localContentIdList = null;
    }
}
