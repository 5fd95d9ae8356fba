/*
 * Shows a market's shelves in a paged, pull-to-refresh vertical list, with a search box in the
 * options menu that offers live suggestions. onCreateView reads the market descriptor from the
 * arguments built by newInstance and, if setPresenter has already supplied a presenter, asks it
 * for page 1. The presenter answers through showShelves or showShelvesFailure, which append items,
 * advance the page and clear the loading flag. Each non-empty query change sends a suggestion
 * request whose reply, in success or failure, fills the cursor the suggestion adapter shows;
 * submitting or choosing a suggestion attaches market and tenant ids for the search activity.
 */
package com.galnonia.market.android.fragment;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.cursoradapter.widget.CursorAdapter;
import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.activity.MarketContentsGridActivity;
import com.galnonia.market.android.activity.MarketFilterByActivity;
import com.galnonia.market.android.activity.MarketSearchActivity;
import com.galnonia.market.android.contract.MarketShelvesContract;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.PageInfo;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.MarketDescriptor;
import com.galnonia.market.model.android.SuggestionContainer;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import app.market.fragment.handlers.ShelvesScrollListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class MarketShelvesFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener,
        SearchView.OnSuggestionListener,
        View.OnFocusChangeListener,
        MarketShelvesContract.View,
        Callback<SuggestionContainer> {

    /**
     * Static, so every instance of the fragment logs through the same logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketShelvesFragment.class);

    /**
     * Held weakly so the fragment does not keep the presenter alive, which is why each use checks
     * get() for null.
     */
    public WeakReference<MarketShelvesContract.Presenter> presenterRef;

    /**
     * Backing list for the adapter: showShelves appends each page to it and onRefresh and
     * onDestroyView clear it; final, so the adapter and this field always share one list instance.
     */
    public final List<AbstractFlexibleItem<?>> items = new ArrayList<>();
    public FlexibleAdapter<AbstractFlexibleItem<?>> adapter;
    public CursorAdapter suggestionAdapter;
    /**
     * Last suggestion reply; its list positions equal the cursor row ids built in success, which
     * lets onSuggestionClick map a clicked position back to the suggestion text.
     */
    public SuggestionContainer suggestionContainer;

    public SearchView searchView;
    public MenuItem searchMenuItem;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LinearLayoutManager layoutManager;
    public ContentLoadingProgressBar progressBar;

    /**
     * Read in onCreateView and used to build a new ApiClient on every query change.
     */
    public String baseUrl;

    public MarketDescriptor marketDescriptor;
    /**
     * The next page to request, starting at 1; showShelves adds one after each page arrives.
     */
    public int page = 1;
    /**
     * Set before each load request and cleared by showShelves or showShelvesFailure, so onRefresh
     * can skip a refresh while a request is in flight.
     */
    public boolean loading;
    /**
     * Public like page and loading, so other code handed this fragment, such as the scroll
     * listener, can read it.
     */
    public boolean lastPage;

    /**
     * The shelf id may be null; both values go under the argument keys that onCreateView reads
     * back.
     */
    public static MarketShelvesFragment newInstance(@Nullable String shelfId,
                                                    @NonNull MarketDescriptor descriptor) {
        MarketShelvesFragment fragment = new MarketShelvesFragment();

        Bundle args = new Bundle();
        args.putString("com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_SHELF_ID", shelfId);
        args.putParcelable("com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_MARKET_DESCRIPTOR",
                descriptor);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Retrofit failure callback for the suggestion request; when the fragment is detached there is
     * no activity to show a dialog, so the error is only logged.
     */
    @Override
    public void failure(RetrofitError error) {
        if (getActivity() == null) {
            logger.error("suggestContentsFilteredByApplicationAndMarketUsingGET error: ", error);
            return;
        }
        Utility.showDefaultErrorDialog(getActivity().getFragmentManager(),
                                 getActivity().getResources().getString(R.string.error_search_suggestions_fail));

        // The raw response body, when present, is read as a TypedByteArray and logged to help
        // diagnose server errors.
        if (error.getResponse() != null && error.getResponse().getBody() != null) {
            String body = new String(((TypedByteArray) error.getResponse().getBody()).getBytes());
            logger.error(body);
        }
    }

    @Override
    public void hideLoadingIndicator() {
        if (progressBar != null) {
            progressBar.hide();
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean onClose() {
        if (searchView != null) {
            searchView.clearFocus();
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // setHasOptionsMenu in onCreateView is what causes this method to be called.
        inflater.inflate(R.menu.market_menu_collections, menu);

        searchMenuItem = menu.findItem(R.id.action_search);

        if (searchMenuItem != null && getActivity() != null) {
            SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            searchView = (SearchView) searchMenuItem.getActionView();
            // Pointing the searchable info at MarketSearchActivity makes a submitted query launch
            // that activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(new ComponentName(getActivity(), MarketSearchActivity.class)));

            // Starts with no cursor; success later swaps one in, and SUGGEST_COLUMN_TEXT_1 is
            // shown in text1 of each row.
            suggestionAdapter = new SimpleCursorAdapter(getActivity(),
                    R.layout.market_suggestion_item,
                    null,
                    new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1},
                    new int[]{android.R.id.text1},
                    0);

            searchView.setSuggestionsAdapter(suggestionAdapter);
            searchView.setOnSuggestionListener(this);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextFocusChangeListener(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_market_shelf, container, false);

        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        // Without arguments this is only logged and marketDescriptor stays null.
        if (bundle == null) {
            logger.error("Null getArguments() bundle in MarketShelvesFragment.");
        } else {
            bundle.getString("com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_SHELF_ID");
            marketDescriptor = bundle.getParcelable("com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_MARKET_DESCRIPTOR");
        }
        baseUrl = getString(R.string.markets_base_url);

        recyclerView = view.findViewById(R.id.market_shelves_recycler_view);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        progressBar = view.findViewById(R.id.progress_bar);

        swipeRefreshLayout.setOnRefreshListener(this);
        Utility.setSwipeContainerColorScheme(swipeRefreshLayout, getActivity());
        recyclerView.addOnScrollListener(new ShelvesScrollListener(this));

        // The first load happens only if setPresenter ran before the view was created; loading is
        // set first so a swipe refresh during this request is ignored.
        if (presenterRef != null) {
            MarketShelvesContract.Presenter presenter = presenterRef.get();
            if (presenter != null) {
                loading = true;
                presenter.loadShelves(requireActivity(), marketDescriptor, page);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        page = 1;
        items.clear();
        if (presenterRef != null && presenterRef.get() != null) {
            presenterRef.get().destroy();
        }
        adapter = null;
        recyclerView = null;
        layoutManager = null;

        suggestionAdapter = null;
        searchView = null;
        searchMenuItem = null;

        progressBar = null;
        loading = false;
        lastPage = false;

        super.onDestroyView();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus && searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (getActivity() == null) {
            return super.onOptionsItemSelected(item);
        }

        // Home finishes the host activity.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
            return true;
        } else if (item.getItemId() == R.id.action_filter) {
            // Clearing focus hides the expanded search field before the filter screen opens;
            // onFocusChange then collapses it.
            if (searchView != null && !searchView.isIconified()) {
                searchView.clearFocus();
            }
            Intent intentFilterBy = new Intent(requireActivity(), MarketFilterByActivity.class);
            intentFilterBy.putExtra("com.galnonia.market.android.activity.MarketFilterByActivity.EXTRA_MARKET_ID",
                    marketDescriptor.getId());
            startActivity(intentFilterBy);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // An empty query returns true (handled) and sends no request.
        if (newText == null || newText.isEmpty()) {
            // Do nothing (normal behavior)
            return true;
        }

        // Request suggestions; the result is delivered to success/failure
        ApiClient mApiClient = new ApiClient(baseUrl);
        ContentControllerApi contentControllerApi = mApiClient.createService(ContentControllerApi.class);
        String appId = Identity.getInstance(getActivity()).getTenantBuilder().getApplicationId();
        contentControllerApi.suggestContentsFilteredByApplicationAndMarketUsingGET(newText,
                                                                                   appId,
                                                                                   marketDescriptor.getId(),
                                                                                   this);

        // False lets SearchView take its default action of showing any available suggestions.
        return false;
    }

    /**
     * RestrictedApi is suppressed because setAppSearchData is marked restricted in the androidx
     * SearchView.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onQueryTextSubmit(String query) {
        String tenantId = Identity.getInstance(getActivity()).getTenantBuilder().getTenantId();
        Bundle args = new Bundle();
        args.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_MARKET_ID",
                marketDescriptor.getId());
        args.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID", tenantId);
        // The ids travel with the search intent as app data; returning false lets SearchView carry
        // out its default submit, which launches the searchable activity.
        searchView.setAppSearchData(args);
        return false;
    }

    @Override
    public void onRefresh() {
        if (getActivity() == null) {
            return;
        }

        if (presenterRef != null) {
            MarketShelvesContract.Presenter presenter = presenterRef.get();
            // With no presenter, or a load already running, the spinner is stopped at once and no
            // request is sent.
            if (presenter == null || loading) {
                swipeRefreshLayout.setRefreshing(false);
                return;
            }
            page = 1;
            items.clear();
            loading = true;
            presenter.loadShelves(getActivity(), marketDescriptor, page);
        }
    }

    @Override
    public boolean onSuggestionSelect(int position) {
        return false;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onSuggestionClick(int position) {
        if (getActivity() != null) {
            // The position must fall inside the stored suggestions: with three suggestions,
            // positions 0 to 2 pass and position 3 falls through to return true, which suppresses
            // the default action.
            if (suggestionContainer != null && suggestionContainer.suggestions != null && position >= 0 && position < suggestionContainer.suggestions.size()) {
                String tenantId = Identity.getInstance(getActivity()).getTenantBuilder().getTenantId();
                Bundle args = new Bundle();
                args.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_MARKET_ID",
                        marketDescriptor.getId());
                args.putString("com.galnonia.market.android.activity.MarketSearchActivity.EXTRA_TENANT_ID",
                        tenantId);

                searchView.setAppSearchData(args);
                // The suggestion is written into the query without submitting; returning false
                // then lets SearchView run its default suggestion click with the app data set
                // above.
                searchView.setQuery(suggestionContainer.suggestions.get(position), false);
                return false;
            }
        }

        return true;
    }

    @Override
    public void seeAllButtonClicked(MarketShelf shelf) {
        Intent intent = new Intent(getActivity(), MarketContentsGridActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_SHELF_ID",
                shelf.getId());
        intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_NAME",
                shelf.getLabel());
        intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_ID",
                marketDescriptor.getId());
        intent.putExtra("com.galnonia.market.android.activity.MarketContentsGridActivity.EXTRA_MARKET_DESCRIPTOR",
                marketDescriptor);
        startActivity(intent);
    }

    @Override
    public void shelfItemClicked(ContentDescriptor contentItem, int position, ImageView sharedImageView) {
        if (getActivity() == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), MarketContentDetailActivity.class);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM",
                (Parcelable) contentItem);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_ITEM_POSITION",
                position);

        // The clicked image is the shared element, under the transition name "icon", animating
        // into the detail screen.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                sharedImageView, "icon");

        ContextCompat.startActivity(getActivity(), intent, options.toBundle());
    }

    @Override
    public void showLoadingIndicator() {
        // The isShown check avoids calling show again while the bar is already visible.
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.show();
        }
    }

    @Override
    public void showShelves(List<AbstractFlexibleItem<?>> items, PageInfo pageInfo) {
        // First page, initialize Shelves List
        if (page == 1) {
            this.items.addAll(items);
            // The adapter and layout manager are built only on page 1; later pages reuse them
            // through updateDataSet with animation on.
            if (recyclerView != null) {
                adapter = new FlexibleAdapter<>(this.items, getActivity(), true);
                adapter.setDisplayHeadersAtStartUp(true)
                       .setNotifyMoveOfFilteredItems(true)
                       .setAnimationEntryStep(false);

                layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
            }
        } else {
            this.items.addAll(items);
            adapter.updateDataSet(this.items, true);
        }

        // Compares accumulated items to the server total: after pages of 20 and 20 with a total of
        // 45, 40 is below 45 and lastPage stays false; once 45 are held it becomes true.
        lastPage = this.items.size() >= pageInfo.getTotalElements();

        // Advanced only on success, so page always names the next page to request.
        page += 1;
        loading = false;
    }

    @Override
    public void showShelvesFailure(Throwable error) {
        logger.error("showShelvesFailure error: ", error);
        loading = false;
    }

    @Override
    public void setPresenter(MarketShelvesContract.Presenter presenter) {
        // Must be called before onCreateView for the first load to start.
        presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void success(SuggestionContainer suggestionContainer, Response response) {
        // Convert suggestions into a cursor for the suggestion adapter
        if (getActivity() == null || suggestionAdapter == null) {
            logger.debug("MarketShelvesActivity/suggestionAdapter was destroyed before suggestions query returned.");
            return;
        }

        // _ID is required by CursorAdapter; the text column feeds the visible row and the
        // intent-data column carries the same text for SearchView's default click handling.
        String[] columns = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA
        };
        MatrixCursor cursor = new MatrixCursor(columns);

        this.suggestionContainer = suggestionContainer;
        if (this.suggestionContainer != null && this.suggestionContainer.suggestions != null && !this.suggestionContainer.suggestions.isEmpty()) {
            for (int i = 0; i < this.suggestionContainer.suggestions.size(); i++) {
                // The row id is the list index, so suggestions "a" and "b" become rows (0, a, a)
                // and (1, b, b).
                String[] tmp = new String[]{Integer.toString(i), this.suggestionContainer.suggestions.get(i), this.suggestionContainer.suggestions.get(i)};
                cursor.addRow(tmp);
            }
            suggestionAdapter.changeCursor(cursor);
        } else {
            // No suggestions retrieved
            logger.debug("Retrieved null/empty SuggestionContainer");
            // An empty cursor still replaces the previous one, so stale suggestions disappear;
            // changeCursor also closes the old cursor.
            suggestionAdapter.changeCursor(cursor);
        }
    }
}
