/*
 * Lists container markets page by page from the market API and shows them, with an optional banner
 * on top, in a RecyclerView; the class is abstract, so subclasses supply the header text and
 * banner. onCreateView builds the banner and header items, attaches the scroll listener and asks
 * Identity for an access token with this fragment as the callback, whose token methods start
 * loadContainers with or without the token. Each successful response appends to the shared items
 * and descriptors lists, creates or updates the adapter, advances page and recomputes lastPage.
 * Pull-to-refresh resets paging and reloads without a token, while onDestroyView clears all state
 * and bumps viewGeneration so late callbacks are dropped. Banner taps arrive as EventBus events
 * and open content, a collection, a web page or an activity depending on the item's payload type.
 */
package com.galnonia.market.android.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.market.fragment.handlers.CollectionScrollListener;
import app.market.fragment.handlers.ContentOpenCallback;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketDefaultCollectionsActivity;
import com.galnonia.market.android.activity.MarketWebViewActivity;
import com.galnonia.market.android.eventbus.MarketBannerClickEvent;
import com.galnonia.market.android.ui.model.BannerContainerItem;
import com.galnonia.market.android.ui.model.ContainerMarketItem;
import com.galnonia.market.android.ui.model.StoreFrontHeaderItem;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.api.ContainerMarketControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.MarketContainer;
import com.galnonia.market.model.MarketDescriptor;
import com.galnonia.market.model.android.ClientStoreFrontItem;
import com.galnonia.market.model.android.ContentDescriptor;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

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

public abstract class CollectionContainersFragment extends MarketBaseFragment
        implements ContainerMarketItem.StoreFrontClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static final Logger logger = LoggerFactory.getLogger(CollectionContainersFragment.class);

    /**
     * Created for each view in onCreateView and dropped in onDestroyView.
     */
    public RecyclerView.OnScrollListener scrollListener;
    /**
     * One-based page number sent with each request; incremented only after a successful response
     * and reset to 1 by onRefresh and onDestroyView.
     */
    public int page = 1;
    public String baseUrl;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first successful response of a view, when a RecyclerView exists; later
     * responses replace its data set instead of creating a new one.
     */
    public FlexibleAdapter<AbstractFlexibleItem<?>> adapter;
    /**
     * Built once per view from getBanners() and kept at index 0 of items.
     */
    public BannerContainerItem bannerItem;
    public StoreFrontHeaderItem headerItem;

    /**
     * Set when a request starts and cleared when it ends for the current view; while set,
     * onRefresh does nothing.
     */
    public boolean loading = false;
    /**
     * Becomes true once the number of descriptors loaded so far equals the server's total market
     * count.
     */
    public boolean lastPage = false;

    /**
     * Counts destroyed views, so a response to a request made for an earlier view is ignored.
     */
    private int viewGeneration = 0;

    /**
     * Running contents across all loaded pages: the banner, if any, at index 0, then one
     * ContainerMarketItem per descriptor; the adapter is only ever given copies of this list.
     */
    public final List<AbstractFlexibleItem<?>> items = new ArrayList<>();
    /**
     * Holds every descriptor loaded so far in arrival order; its size is the count compared with
     * the server total.
     */
    public final List<MarketDescriptor> descriptors = new ArrayList<>();

    /**
     * Requests page `page` with a page size of 10 for the application's container id,
     * authenticating only when a token is given; both callbacks mutate this fragment's shared
     * state.
     */
    public final void loadContainers(AccessToken accessToken) {
        loading = true;
        // Captured so each callback can tell whether the view it was made for still exists, e.g.
        // generation 0 is captured, onDestroyView raises viewGeneration to 1, and the callback
        // then sees 0 != 1 and returns without touching the nulled views or the cleared lists.
        final int generation = viewGeneration;

        (accessToken != null ? new ApiClient(baseUrl, accessToken.getAccessToken()) : new ApiClient(baseUrl))
                .createService(ContainerMarketControllerApi.class)
                .getContainerMarkets2(getBaseApplication().getContainerId(), 10, page, new Callback<MarketContainer>() {

                    @Override
                    public void failure(RetrofitError error) {
                        logger.error("getContainerMarkets error: ", error);

                        if (generation != viewGeneration) {
                            return;
                        }

                        // Cleared so that a pull-to-refresh can start a new attempt.
                        loading = false;

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }

                        // Logs the raw error body when the server sent a response with one.
                        if (error.getResponse() != null && error.getResponse().getBody() != null) {
                            TypedByteArray body = (TypedByteArray) error.getResponse().getBody();

                            if (body != null) {
                                logger.error(new String(body.getBytes()));
                            }
                        }

                        // NETWORK means no response was received, so the message names the
                        // connection; any other kind gets a generic retry message.
                        if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                            Utility.showDefaultErrorDialog(getFragmentManager(),
                                    "No internet connection. Only Library content will be available at this time.");
                        } else {
                            Utility.showDefaultErrorDialog(getFragmentManager(),
                                    "Please try again later. Only Library content will be available at this time.");
                        }
                    }

                    @Override
                    public void success(MarketContainer marketContainer, Response response) {
                        logger.debug("getContainerMarkets success: {}", marketContainer);

                        if (generation != viewGeneration) {
                            return;
                        }

                        // Items need an activity context; a detached fragment gets nothing added.
                        if (getActivity() == null) {
                            return;
                        }

                        // Puts the banner back at the top after onRefresh cleared items; the
                        // contains check keeps later pages from adding it again.
                        if (bannerItem != null && !items.contains(bannerItem)) {
                            // only add banner item at top
                            items.add(0, bannerItem);
                        }

                        // Each page is appended, e.g. after two pages of 10 markets with a banner,
                        // items holds 21 entries and descriptors 20.
                        for (MarketDescriptor descriptor : marketContainer.getMarkets()) {
                            final ContainerMarketItem item = new ContainerMarketItem(getActivity(), headerItem,
                                    CollectionContainersFragment.this, descriptor);

                            items.add(item);
                            descriptors.add(descriptor);
                        }

                        // Count across all pages loaded so far, boxed so it can be compared with
                        // equals below.
                        Long totalDescriptors = Long.valueOf(descriptors.size());

                        // The adapter is null for the first response of each view; if the
                        // RecyclerView is gone, no adapter is built.
                        if (adapter == null) {
                            // init adapter
                            if (recyclerView != null) {
                                // Given a copy, so later changes to items reach the adapter only
                                // through updateDataSet.
                                adapter = new FlexibleAdapter<>(new ArrayList<>(items), getActivity(), true);
                                adapter.setDisplayHeadersAtStartUp(true)
                                        .setNotifyMoveOfFilteredItems(true)
                                        .setAnimationEntryStep(false);

                                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

                                // No item animator, so pages appended through updateDataSet are
                                // not animated by the RecyclerView.
                                recyclerView.setItemAnimator(null);
                                recyclerView.setHasFixedSize(true);
                                recyclerView.setLayoutManager(layoutManager);
                                recyclerView.setAdapter(adapter);
                            }
                        } else {
                            // already inited, just update
                            adapter.updateDataSet(new ArrayList<>(items), true);
                        }

                        // E.g. with a total of 25 and pages of 10, the counts after pages 1, 2 and
                        // 3 are 10, 20 and 25, so only the third response sets lastPage.
                        lastPage = totalDescriptors.equals(marketContainer.getTotalMarketCount());
                        loading = false;

                        // Advanced only here, so a failed page is requested again with the same
                        // number.
                        page++;

                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Token refresh failed, so markets are loaded without authentication.
     */
    @Override
    public void didFailRefresh(Exception exception) {
        // proceed to load with no access token
        loadContainers(null);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        loadContainers(accessToken);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_collection_containers;
    }

    @Nullable
    public abstract String getHeader();

    @Nullable
    public abstract ClientStoreFrontItem<?> getBanners();

    /**
     * Delivered on the main thread while the fragment is registered, from onCreateView until
     * onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBannerClicked(MarketBannerClickEvent event) {
        if (event == null) {
            return;
        }

        ClientStoreFrontItem<?> clientStoreFrontItem = event.clientStoreFrontItem;

        // The event carries the whole banner, whose payload must be a list; event.position picks
        // the tapped entry from it.
        if (!(clientStoreFrontItem.getStoreFrontItem() instanceof java.util.List)) {
            logger.debug("onBannerClicked no list supplied: {}", clientStoreFrontItem.getStoreFrontItem());

            return;
        }

        List<?> list = (List<?>) clientStoreFrontItem.getStoreFrontItem();

        ClientStoreFrontItem<?> item = (ClientStoreFrontItem<?>) list.get(event.position);

        // The entry's payload type decides the action: a content descriptor is looked up locally
        // by market content id and handed to ContentOpenCallback, a market descriptor opens its
        // collection with shelves, a string opens a web view, a class is started as an activity,
        // and anything else is only logged.
        if (item.getStoreFrontItem() instanceof ContentDescriptor) {
            ContentDescriptor descriptor = (ContentDescriptor) item.getStoreFrontItem();

            if (descriptor == null) {
                logger.error("onBannerClicked null/empty ContentDescriptor in ClientStoreFrontItem from a Banner.");

                return;
            }

            getDatabaseManager()
                    .getContentDescriptorRepository()
                    .findContentDescriptor(descriptor.getMarketContentId(), new ContentOpenCallback(this, descriptor));
        } else if (item.getStoreFrontItem() instanceof MarketDescriptor) {
            MarketDescriptor descriptor = (MarketDescriptor) item.getStoreFrontItem();

            if (descriptor == null) {
                logger.error("onBannerClicked null/empty marketDescriptor in ClientStoreFrontItem from a Banner.");

                return;
            }

            Intent intent = new Intent(getActivity(), MarketDefaultCollectionsActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_USING_SHELVES",
                    true);
            intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_DESCRIPTOR",
                    com.galnonia.market.model.android.MarketDescriptor.from(descriptor));

            getActivity().startActivity(intent);
        } else if (item.getStoreFrontItem() instanceof String) {
            String url = (String) item.getStoreFrontItem();

            // An empty URL opens nothing.
            if (url.isEmpty()) {
                return;
            }

            Intent intent = new Intent(getActivity(), MarketWebViewActivity.class);
            intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL", url);

            getActivity().startActivity(intent);
        }

        else if (item.getStoreFrontItem() instanceof Class) {
            Class<?> activityToStart = (Class<?>) item.getStoreFrontItem();

            Intent intent = new Intent(getActivity(), activityToStart);

            getActivity().startActivity(intent);
        } else {
            logger.error("onBannerClicked unknown type: {}", item.getStoreFrontItem());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResourceId(), container, false);

        // Guarded because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        baseUrl = getString(R.string.markets_base_url);

        recyclerView = rootView.findViewById(R.id.collection_containers_recycler_view);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        if (refreshLayout != null) {
            // Resolves the two theme colour attributes for the refresh spinner, falling back to
            // black and dark grey when the theme does not define them; the TypedArray is recycled
            // after use.
            final int[] attrs = {R.attr.colorAccent, R.attr.marketColorAccentSecondary};

            final TypedArray ta = getActivity().obtainStyledAttributes(attrs);
            // get primary theme color from attrs
            @ColorInt
            final int primaryColor = ContextCompat.getColor(getActivity(), ta.getResourceId(0, android.R.color.black));
            // get secondary theme color from attrs
            @ColorInt
            final int secondaryColor = ContextCompat.getColor(getActivity(), ta.getResourceId(1, android.R.color.darker_gray));

            refreshLayout.setColorSchemeColors(primaryColor, secondaryColor);

            ta.recycle();
        }

        final ClientStoreFrontItem<?> bannersItem = getBanners();

        // Builds the banner only if the subclass provides one and none exists for this view;
        // onDestroyView resets it so the next view builds a fresh one.
        if (bannersItem != null && bannerItem == null) {
            bannerItem = new BannerContainerItem(getActivity(), bannersItem);

            if (!items.contains(bannerItem)) {
                items.add(bannerItem);
            }
        }

        // Passed into every ContainerMarketItem created for this view.
        headerItem = new StoreFrontHeaderItem(getHeader());

        scrollListener = new CollectionScrollListener(this);
        recyclerView.addOnScrollListener(scrollListener);

        // Starts the first load: this fragment is the token callback, and both of its token
        // methods call loadContainers.
        Identity.getInstance(getActivity()).getAccessToken(this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);

        // reset state to base values
        page = 1;
        // Invalidates requests still in flight for the view being destroyed.
        viewGeneration++;
        scrollListener = null;
        adapter = null;
        bannerItem = null;
        recyclerView = null;
        layoutManager = null;
        refreshLayout = null;

        // Emptied so the next view starts from page 1 with no stale entries.
        descriptors.clear();
        items.clear();

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // A refresh is ignored while a request is outstanding; otherwise all paging state and
        // contents are cleared and page 1 is loaded without a token, and the banner is restored
        // when the response arrives.
        if (loading) {
            return;
        }

        page = 1;
        lastPage = false;
        loading = true;

        descriptors.clear();
        items.clear();

        if (adapter != null) {
            adapter.clear();
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        loadContainers(null);
    }

    /**
     * Opens the tapped market's collection screen, passing its id, the converted descriptor and
     * the shelves flag.
     */
    @Override
    public void onStoreFrontClicked(MarketDescriptor descriptor) {
        Intent intent = new Intent(getActivity(), MarketDefaultCollectionsActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_ID",
                descriptor.getId());
        intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_DESCRIPTOR",
                com.galnonia.market.model.android.MarketDescriptor.from(descriptor));
        intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_USING_SHELVES",
                true);

        getActivity().startActivity(intent);
    }
}
