/*
 * Lets the user pick one value for a user field. createIntent packs the field and its domain items
 * as Serializable extras, and onCreate unpacks them through restoreFromIntent. The field's label
 * becomes the toolbar title, and the items are shown in an index fast-scroll list. Tapping a row
 * returns that DomainItem with RESULT_OK, using the field's key as the extra name, and closes the
 * screen, so a caller that started it for a result reads the choice under that key.
 */
package com.galnonia.market.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.identity.android.DomainItem;
import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponseItem;
import com.galnonia.market.android.R;
import com.galnonia.market.android.adapter.MarketUserDataAdapter;
import com.galnonia.market.android.recycler.SimpleDividerItemDecoration;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarketUserDataActivity extends MarketBaseActivity implements MarketUserDataAdapter.ItemClickListener {
    public static final Logger logger = LoggerFactory.getLogger(MarketUserDataActivity.class);

    public GetUserFieldsResponseItem userFieldItem;
    /**
     * Starts empty, so an intent with no extras at all shows an empty list.
     */
    public List<DomainItem> domainItems = new ArrayList<>();

    @Override
    public int getLayoutResourceId() {
        return R.layout.market_activity_user_data;
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());
        // Restoring must come before the toolbar setup, because the title is read from
        // userFieldItem.
        restoreFromIntent(getIntent());

        //Set up Tool Bar
        Toolbar toolbar = (Toolbar) findViewById(getToolbarId());
        if (toolbar != null) {
            // The title is set on the toolbar before it becomes the support action bar.
            toolbar.setTitle(userFieldItem.getLabel());
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        //Recycler View
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        IndexFastScrollRecyclerView domainItemList = (IndexFastScrollRecyclerView) findViewById(R.id.domainItemList);
        // The alphabet index bar appears only for 20 or more items: 19 items hide it and 20 show
        // it.
        domainItemList.setIndexBarVisibility(domainItems.size() >= 20);
        // The activity passes itself as the click listener, so taps arrive at onItemClicked.
        MarketUserDataAdapter domainItemAdapter = new MarketUserDataAdapter(this, domainItems, this);
        domainItemList.setHasFixedSize(true);
        domainItemList.setLayoutManager(layoutManager);
        domainItemList.addItemDecoration(new SimpleDividerItemDecoration(this));
        domainItemList.setAdapter(domainItemAdapter);
    }

    /**
     * The list is cast to Serializable, so callers must pass a serializable List such as
     * ArrayList. The extra keys must match those read in restoreFromIntent.
     */
    public static Intent createIntent(Context context, GetUserFieldsResponseItem userFieldLabel, List<DomainItem> domainItem) {
        Intent intent = new Intent(context, MarketUserDataActivity.class);

        intent.putExtra("com.galnonia.market.android.activity.MarketUserDataActivity.ARG_USER_FIELD_LABEL", userFieldLabel);
        intent.putExtra("com.galnonia.market.android.activity.MarketUserDataActivity.ARG_DOMAIN_ITEMS", (Serializable) domainItem);

        return intent;
    }

    public void restoreFromIntent(@NonNull Intent intent) {
        // When there are no extras, both fields keep their defaults, and userFieldItem stays null.
        if (intent.getExtras() == null) {
            return;
        }
        userFieldItem = (GetUserFieldsResponseItem) intent.getExtras().getSerializable("com.galnonia.market.android.activity.MarketUserDataActivity.ARG_USER_FIELD_LABEL");
        // This cast is unchecked; the list elements are not verified to be DomainItem.
        domainItems = (List<DomainItem>) intent.getExtras().getSerializable("com.galnonia.market.android.activity.MarketUserDataActivity.ARG_DOMAIN_ITEMS");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Leaving by Up sets no result, so a caller waiting for a result receives RESULT_CANCELED.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClicked(DomainItem domainItem) {
        Intent intent = new Intent();
        // The extra name is the field's key, so the caller can tell which field the chosen item
        // belongs to.
        intent.putExtra(userFieldItem.getKey(), domainItem);

        // The result is set before finish, so it is the one delivered to the caller.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
