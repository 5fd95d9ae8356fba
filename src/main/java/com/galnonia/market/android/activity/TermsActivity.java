/*
 * Shows a terms-and-conditions revision from the intent as HTML and enables the toolbar accept
 * button only once the user has seen the end of the text. termsScrolledToEnd is set by a one-shot
 * layout listener when the text fits without scrolling, or by the scroll listener when the bottom
 * is reached. Each time, invalidateOptionsMenu rebuilds the menu to restyle the button. Accept
 * hands off to the application's TermsStrategy with this activity as callback, and launchActivity
 * records the accepted revision, starts the next screen and closes this one.
 */
package com.galnonia.market.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.android.html.HtmlTextView;
import com.galnonia.market.android.R;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.android.util.TermsStrategy;
import com.galnonia.market.android.util.TermsStrategyProvider;
import com.galnonia.market.model.android.TermsAndConditions;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TermsActivity extends AppCompatActivity implements TermsStrategy.IntentCallback {
    public static final Logger LOG = LoggerFactory.getLogger(TermsActivity.class);

    /**
     * Extra keys are private to this class, so callers must build the intent through createIntent.
     */
    private static final String ARG_IDENTITY_ID = "com.galnonia.market.android.activity.TermsActivity.ARG_IDENTITY_ID";
    private static final String ARG_TERMS_AND_CONDITIONS = "com.galnonia.market.android.activity.TermsActivity.ARG_TERMS_AND_CONDITIONS";
    private static final String ARG_FIRST_OAUTH_TOKEN = "com.galnonia.market.android.activity.TermsActivity.ARG_FIRST_OAUTH_TOKEN";

    public String identityId;
    public TermsAndConditions terms;
    /**
     * Not used here beyond being passed to the terms strategy on accept.
     */
    public boolean firstOauthToken;
    /**
     * Only ever goes from false to true, and drives the accept button state in
     * onCreateOptionsMenu.
     */
    public boolean termsScrolledToEnd = false;

    public ScrollView scrollView;

    public static Intent createIntent(Context context, @Nullable String identityId, @NonNull TermsAndConditions termsAndConditions,
                                      boolean firstOauthToken) {
        Intent intent = new Intent(context, TermsActivity.class);
        intent.putExtra(ARG_IDENTITY_ID, identityId);
        // TermsAndConditions travels as a Serializable extra and is cast back in onCreate.
        intent.putExtra(ARG_TERMS_AND_CONDITIONS, termsAndConditions);
        intent.putExtra(ARG_FIRST_OAUTH_TOKEN, firstOauthToken);
        return intent;
    }

    @Override
    public void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump so that views inflated for this activity pass
        // through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    @Override
    public void launchActivity(Intent goal) {
        // Record acceptance of this terms revision
        if (identityId != null) {
            // With no identity, nothing is stored, but the activity still moves on.
            MarketSharedPrefs.getInstance(this).putTermsAndConditionsAccepted(identityId, terms.getRevision());
        }

        // send them off to another activity
        startActivity(goal);
        // Finishing removes the terms screen, so pressing back does not return to it.
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        Intent intent = getIntent();

        identityId = intent.getStringExtra(ARG_IDENTITY_ID);

        Serializable termsSerial = intent.getSerializableExtra(ARG_TERMS_AND_CONDITIONS);
        if (termsSerial != null) {
            terms = (TermsAndConditions) termsSerial;
        }

        firstOauthToken = intent.getBooleanExtra(ARG_FIRST_OAUTH_TOKEN, false);

        // Get the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {

            toolbar.setTitle(getResources().getString(R.string.app_name));

            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // No escape
                actionBar.setDisplayHomeAsUpEnabled(false);
                actionBar.setHomeButtonEnabled(false);
            }
        }

        // We wait for the scroll view to have all of it's content on the screen before locking the accept button
        scrollView = findViewById(R.id.terms_scroll_view);

        // Set the terms
        HtmlTextView htmlText = findViewById(R.id.terms_text_view);
        htmlText.setHtml(terms.getContent());

        // Runs once after the first layout. If the text can scroll neither up nor down, it all
        // fits on screen and the button is enabled without scrolling. The listener removes itself
        // in both cases, so later layouts do not re-check.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!scrollView.canScrollVertically(-1) && !scrollView.canScrollVertically(1)) {
                    termsScrolledToEnd = true;
                    invalidateOptionsMenu();
                }

                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                View view = scrollView.getChildAt(0);
                // diff is how far the content's bottom lies below the visible bottom edge. For
                // example, bottom 2000, height 800 and scrollY 1200 give 0, which means the end
                // has been reached. The flag check stops the menu being rebuilt on every later
                // scroll.
                int diff = (view.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()));
                if (diff <= 0 && !termsScrolledToEnd) {
                    termsScrolledToEnd = true;
                    invalidateOptionsMenu();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_terms, menu);

        MenuItem item = menu.findItem(R.id.action_accept_button);
        // The accept control is a custom action view, so its TextView is looked up inside it.
        TextView acceptButton = (TextView) item.getActionView().findViewById(R.id.accept_button);
        if (termsScrolledToEnd) {
            acceptButton.setBackgroundResource(R.drawable.blue_menu_button_background);
            acceptButton.setEnabled(true);
        } else {
            acceptButton.setBackgroundResource(R.drawable.gray_menu_button_background);
            acceptButton.setEnabled(false);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The application class must implement TermsStrategyProvider or this cast throws.
                // This activity is passed as the strategy's IntentCallback, whose launchActivity
                // records acceptance.
                TermsStrategyProvider strategyProvider = (TermsStrategyProvider) getApplication();
                TermsStrategy strategy = strategyProvider.getTermsStrategy();
                strategy.createTermsStrategy(TermsActivity.this, firstOauthToken, TermsActivity.this);
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
