/*
 * Saved items are loaded from the local database, not from the network, for the tenant read from
 * Identity. onCreate sets up the list, a divider, a left-swipe ItemTouchHelper with its background
 * decoration, and shows the progress indicator. onStart reloads the saved items each time the
 * activity starts, so the list reflects changes made while another screen was in front, and then
 * hides the progress. Selecting an item goes through the adapter callback didSelectItem, which
 * starts the detail activity. onDestroy detaches the swipe helper, clears the adapter's callbacks
 * and unregisters from EventBus before the base class tears down.
 */
package com.galnonia.market.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.Identity;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.MarketRegularListAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;
import com.galnonia.market.model.android.ContentDescriptor;
import com.bumptech.glide.Glide;

import app.ui.callbacks.SavedLaterSwipeCallback;
import app.ui.callbacks.SwipeBackgroundDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays an RecyclerView populated with ContentDescriptor items that have
 * been saved for later by the user, has the ability to select an item which will launch
 * MarketContentDetailActivity for that item.
 *
 */
public class MarketSavedLaterActivity extends MarketBaseRecycleActivity
        implements MarketRegularListAdapter.MarketRegularListCallbacks {

    /**
     * Logger shared by all instances of this activity.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketSavedLaterActivity.class);

    /**
     * Created in onCreate and set to null in onDestroy, so it is only valid between those two
     * calls.
     */
    public MarketRegularListAdapter adapter;
    /**
     * Replaced on every onStart with the latest database result, which may be null.
     */
    public List<ContentDescriptor> savedItems;
    /**
     * Kept so that onDestroy can detach it from the RecyclerView.
     */
    public ItemTouchHelper itemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toolbar = findViewById(getToolbarId());
        if(toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Passes null where the search screen passes the supported content types.
        adapter = new MarketRegularListAdapter(context, null, Glide.with(this));
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        recyclerView.setAdapter(adapter);

        // The indicator stays visible until onStart has queried the database.
        setProgressVisibility(true);

        // Passes 0 and ItemTouchHelper.LEFT to the swipe callback, so only the left direction is
        // given to it.
        SavedLaterSwipeCallback callback =
                new SavedLaterSwipeCallback(this, 0, (ItemTouchHelper.LEFT));
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // This second item decoration is added after the divider decoration, so both are applied
        // to the list.
        recyclerView.addItemDecoration(new SwipeBackgroundDecoration(this));


    }

    @Override
    public void onDestroy() {
        // Attaching to null detaches the helper from the RecyclerView before the reference is
        // dropped.
        itemTouchHelper.attachToRecyclerView(null);
        itemTouchHelper = null;
        savedItems = null;

        // The callbacks are cleared before the adapter reference is dropped.
        adapter.setCallbacks(null);
        adapter = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void didSelectItem(ContentDescriptor item) {
        Intent intent = new Intent(MarketSavedLaterActivity.this, MarketContentDetailActivity.class);
        // Uses the extra keys of MarketContentDetailActivity; the item is cast to Parcelable, and
        // "Saved for Later" is passed as the open source.
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM",
                (Parcelable) item);
        intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE",
                "Saved for Later");
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button is the Up arrow enabled in onCreate; it finishes this activity rather
        // than starting a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The query runs on every start, including a return from the detail screen, so items
        // changed there are reloaded.
        String tenantId = Identity.getInstance(this).getTenantBuilder().getTenantId();
        savedItems = getDatabaseManager().
                getContentDescriptorRepository().getSavedForLaterContentDescriptors(true, tenantId);

        setProgressVisibility(false);

        // A non-empty result replaces the adapter's contents in full rather than appending to
        // them.
        if(savedItems != null && !savedItems.isEmpty()) {
            setListVisible();
            adapter.setContentItemList(savedItems);
        } else {
            // An empty or null result clears the adapter if it still holds items, then
            // shows the no-saved-items text.
            if(adapter != null && adapter.getItemCount() > 0) {
                adapter.clearList();
            }
            setListEmpty(getResources().getString(R.string.error_no_saved_items));
        }
    }
}
