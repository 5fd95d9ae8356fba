/*
 * Shows the shelves of the tenant's collections space and opens the matching screen when a
 * collection, content item or featured banner is tapped. onCreateView binds the views, creates a
 * CollectionsSpacePresenter with the service singleton and this fragment as its view, asks it to
 * load shelves for the collections space id from the tenant builder, and installs an empty
 * adapter. The contract methods below are what the presenter is given this fragment for: they
 * toggle the progress indicators, replace the adapter with loaded shelves, or show the empty view
 * or an error toast. The loading flag is shared by those indicator methods and onRefresh, and
 * onDestroyView destroys the presenter and drops every view reference.
 */
package com.galnonia.market.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.data.TenantBuilder;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.activity.MarketShelvesActivity;
import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.android.presenter.CollectionsSpacePresenter;
import com.galnonia.market.android.service.CollectionsSpaceService;
import com.galnonia.market.model.MarketDescriptor;
import com.galnonia.market.model.android.ContentDescriptor;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CollectionsSpaceFragment extends MarketBaseFragment
        implements CollectionsSpaceContract.View,
        SwipeRefreshLayout.OnRefreshListener {

    public static final Logger logger = LoggerFactory.getLogger(CollectionsSpaceFragment.class);

    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public ContentLoadingProgressBar loadingBar;
    public LinearLayout emptyContainer;

    public CollectionsSpacePresenter presenter;
    public FlexibleAdapter<AbstractFlexibleItem<?>> adapter;

    /**
     * Set by showLoadingIndicator and onRefresh and cleared only by hideLoadingIndicator; while
     * true, onRefresh does nothing.
     */
    public boolean loading = false;

    /**
     * Builds a new adapter and layout manager on every call instead of updating the old one; after
     * the view is destroyed, recyclerView is null and results are dropped.
     */
    public final void setShelfItems(List<AbstractFlexibleItem<?>> shelves) {
        if (recyclerView == null) {
            return;
        }

        // The given list is wrapped as it is, not copied.
        adapter = new FlexibleAdapter<>(shelves, getActivity(), true);
        adapter.setDisplayHeadersAtStartUp(true)
                .setNotifyMoveOfFilteredItems(true)
                .setAnimationEntryStep(false);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_collections_space;
    }

    @Override
    public void collectionItemClicked(MarketDescriptor descriptor) {
        logger.debug("collectionIconClicked: {}", descriptor);

        Intent intent = new Intent(getActivity(), MarketShelvesActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_MARKET_DESCRIPTOR",
                com.galnonia.market.model.android.MarketDescriptor.from(descriptor));

        startActivity(intent);
    }

    @Override
    public void contentItemClicked(ContentDescriptor descriptor, int position, ImageView view) {
        Intent intent = new Intent(getActivity(), MarketContentDetailActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM",
                (Parcelable) descriptor);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_ITEM_POSITION",
                position);

        ActivityOptionsCompat options = ActivityOptionsCompat.
                makeSceneTransitionAnimation(getActivity(), view, "icon");

        ContextCompat.startActivity(getActivity(), intent, options.toBundle());
    }

    @Override
    public void featuredBannerClicked(MarketDescriptor descriptor) {
        logger.debug("featuredBannerClicked: {}", descriptor);

        Intent intent = new Intent(getActivity(), MarketShelvesActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_MARKET_DESCRIPTOR",
                com.galnonia.market.model.android.MarketDescriptor.from(descriptor));

        startActivity(intent);
    }

    @Override
    public CharSequence getFragmentTitle(Context context) {
        return context.getResources().getString(R.string.collections);
    }

    @Override
    public void hideLoadingIndicator() {
        loading = false;

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }

        if (loadingBar != null) {
            loadingBar.hide();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResourceId(), container, false);

        recyclerView = rootView.findViewById(R.id.collections_space_recycler_view);

        refreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // Resolves the two theme colour attributes for the refresh spinner, with black and dark
        // grey as fallbacks, then recycles the TypedArray.
        if (refreshLayout != null) {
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

        loadingBar = rootView.findViewById(R.id.loading_bar);
        emptyContainer = rootView.findViewById(R.id.empty_view_container);

        // One presenter per view, destroyed in onDestroyView.
        presenter = new CollectionsSpacePresenter(CollectionsSpaceService
                .getInstance(getActivity()), this);

        Identity identity = Identity.getInstance(getActivity());
        TenantBuilder builder = identity.getTenantBuilder();
        String collectionsSpaceId = builder.getCollectionsSpaceId();

        // The load is requested first and an empty adapter is installed right after, so the list
        // has an adapter until showCollectionsSpaceShelves replaces it.
        presenter.loadCollectionsSpaceShelves(collectionsSpaceId);
        setShelfItems(new ArrayList<>());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The presenter is destroyed before its reference is dropped.
        if (presenter != null) {
            presenter.destroy();
        }

        // set all null
        presenter = null;
        adapter = null;
        recyclerView = null;
        refreshLayout = null;
        loadingBar = null;
        emptyContainer = null;

        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        if (loading) {
            return;
        }

        loading = true;

        if (adapter != null) {
            adapter.clear();
        }

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }

        Identity identity = Identity.getInstance(getActivity());
        TenantBuilder builder = identity.getTenantBuilder();
        String collectionsSpaceId = builder.getCollectionsSpaceId();

        presenter.loadCollectionsSpaceShelves(collectionsSpaceId);
    }

    @Override
    public void showCollectionsSpaceShelves(List<AbstractFlexibleItem<?>> shelves) {
        // Hides the empty view before the loaded shelves are shown.
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }

        setShelfItems(shelves);
    }

    @Override
    public void showCollectionsSpaceShelvesEmpty() {
        // Shows the empty view without changing the adapter.
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showCollectionsSpaceShelvesFailure(Throwable throwable, String errorMessage) {
        logger.error("showCollectionsSpaceShelvesFailure error: ", throwable);

        if (getActivity() != null) {
            // The toast needs an activity, so nothing is shown once the fragment is detached.
            Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showLoadingIndicator() {
        loading = true;

        if (loadingBar != null) {
            // The bar is shown only if it is not already visible.
            if (!loadingBar.isShown()) {
                loadingBar.show();
            }
        }
    }
}
