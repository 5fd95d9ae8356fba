/*
 * Shows one shelf of a market. It reads a shelf id and a parcelable MarketDescriptor from the
 * launching intent, then uses the descriptor to fill in the banner image, the banner border colour
 * and the header name. A MarketShelvesFragment is then hosted in fragment_container. If the
 * fragment manager already holds one it is reused; otherwise a new one is created from the shelf
 * id and descriptor. Either way, every onCreate builds a new MarketShelvesPresenter that joins the
 * service from MarketShelvesService.getInstance to that fragment. The descriptor extra must be
 * present, because its getters are called without a null check.
 */
package com.galnonia.market.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.galnonia.market.android.R;
import com.galnonia.market.android.fragment.MarketShelvesFragment;
import com.galnonia.market.android.presenter.MarketShelvesPresenter;
import com.galnonia.market.android.service.MarketShelvesService;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.MarketDescriptor;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.Target;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class MarketShelvesActivity extends AppCompatActivity {

    /**
     * Intent extra keys: callers put the shelf id as a String under EXTRA_SHELF_ID and the market
     * as a Parcelable MarketDescriptor under EXTRA_MARKET_DESCRIPTOR.
     */
    public static final String EXTRA_SHELF_ID = "com.galnonia.market.android.activity.MarketShelvesActivity.EXTRA_SHELF_ID";
    public static final String EXTRA_MARKET_DESCRIPTOR = "com.galnonia.market.android.activity.MarketShelvesActivity" +
            ".EXTRA_MARKET_DESCRIPTOR";
    public MarketDescriptor marketDescriptor;
    public String shelfId;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_shelf);

        Intent intent = getIntent();
        this.shelfId = intent.getStringExtra(EXTRA_SHELF_ID);
        this.marketDescriptor = intent.getParcelableExtra(EXTRA_MARKET_DESCRIPTOR);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // The lookup comes before any setup so that a fragment the manager restored after
        // recreation is found and reused, rather than a second one being added further down.
        MarketShelvesFragment fragment = (MarketShelvesFragment) fragmentManager.findFragmentById(R.id.fragment_container);

        Toolbar toolbar = findViewById(R.id.market_shelves_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        final ImageView bannerIcon = findViewById(R.id.shelf_banner_icon);
        final View bannerBorder = findViewById(R.id.shelf_banner_border);
        final TextView headerText = findViewById(R.id.header_text);
        final RequestManager glide = Glide.with(MarketShelvesActivity.this);
        if(marketDescriptor.getBanner() != null) {
            bannerIcon.setVisibility(View.VISIBLE);
            // This runs before getBannerUri is read, so any change it makes to the descriptor's
            // banner URI is picked up by the load below.
            Utility.setCorrectBannerImageSizeUrl(this, marketDescriptor);

            // The banner loads at its original pixel size with immediate priority and cross-fades
            // in; the loading placeholder is shown both while loading and if the load fails.
            glide.load(marketDescriptor.getBannerUri())
                    .priority(Priority.IMMEDIATE)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .placeholder(R.drawable.loading_placeholder)
                    .error(R.drawable.loading_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(bannerIcon);
        } else {
            bannerIcon.setVisibility(View.GONE);
        }
        // A configured colour is used only when it is non-null and non-empty; Color.parseColor
        // accepts strings such as "#FF8800" and throws IllegalArgumentException on text it cannot
        // parse.
        if (marketDescriptor.getConfiguration() != null
                && marketDescriptor.getConfiguration().getColor() != null
                && !marketDescriptor.getConfiguration().getColor().isEmpty()) {
            bannerBorder.setBackgroundColor(Color.parseColor(marketDescriptor.getConfiguration().getColor()));
        } else {
            // Without a configured colour, the border falls back to the theme's colorAccent
            // attribute.
            bannerBorder.setBackgroundColor(Utility.getMarketAttributeColor(this, R.attr.colorAccent));
        }
        headerText.setText(marketDescriptor.getName());

        if (fragment == null) {
            fragment = MarketShelvesFragment.newInstance(shelfId, marketDescriptor);
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
        // The presenter is not kept in a field and is rebuilt even when the fragment was reused,
        // so a recreated activity always pairs its fragment with a fresh presenter.
        new MarketShelvesPresenter(MarketShelvesService.getInstance(this), fragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
