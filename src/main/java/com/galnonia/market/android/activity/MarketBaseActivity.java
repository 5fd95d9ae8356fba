/*
 * Serves as the shared base for the app's activities. It wraps the base context with ViewPump and
 * caches the context, application and database manager in onCreate. It also records whether this
 * is a fresh creation, and drops those references in onDestroy. It answers the identity library's
 * callbacks: signing out from the error dialog marks the tenant signed out, and the app-needed
 * dialog either reports a declined install or opens the store link. A failed token refresh is
 * logged and shown in an error dialog. Memory callbacks free Glide and database caches.
 */
package com.galnonia.market.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.dialogs.AppNeededDialog;
import com.galnonia.identity.android.dialogs.IdentityErrorDialog;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.identity.android.util.IdentityUtil;
import com.galnonia.market.android.MarketApplication;
import com.galnonia.market.android.R;
import com.galnonia.market.android.exception.MarketNoPdfReaderException;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for Activities used in this application. Centralizes some functions that
 * need to be used by Activities.
 */
public abstract class MarketBaseActivity extends AppCompatActivity
        implements AuthRefreshCallbacks,
        IdentityErrorDialog.IdentityErrorCallbacks,
        AppNeededDialog.AppNeededCallbacks {

    public static final Logger logger = LoggerFactory.getLogger(MarketBaseActivity.class);

    /**
     * True when onCreate received no saved state, i.e. a new launch rather than a restore after a
     * configuration change or process death.
     */
    public boolean isInitialCreation;

    /**
     * Equal to this activity; valid only between onCreate and onDestroy, since onDestroy sets it
     * back to null.
     */
    public Context context;

    public Toolbar toolbar;

    public DatabaseManager databaseManager;

    public MarketApplication baseApplication;

    public AppBarLayout appBarLayout;


    /**
     * Overriding this method so we can configure ViewPump.
     */
    @Override
    public void attachBaseContext(Context newBase) {

        // Wrapping must happen here, before any view is inflated, so ViewPump can intercept layout
        // inflation.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * Subclasses supply the layout and toolbar ids; this class does not call setContentView
     * itself.
     */
    public abstract @LayoutRes int getLayoutResourceId();
    public abstract @IdRes int getToolbarId();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.context = this;

        baseApplication = (MarketApplication) getApplication();
        // Goes through the lazy getter, so any instance already cached is kept.
        databaseManager = getDatabaseManager();

        if (savedInstanceState == null) {

            isInitialCreation = true;

        } else {

            isInitialCreation = false;

        }

    }

    /**
     * Lazily fetches the singleton; after onDestroy clears the field, a later call fetches it
     * again.
     */
    public DatabaseManager getDatabaseManager() {

        if (databaseManager == null) {

            databaseManager = DatabaseManager.getInstance(this);

        }

        return databaseManager;

    }

    /**
     * Re-reads the application if onDestroy already cleared the cached reference.
     */
    public boolean getShouldAuthorize() {

        if (baseApplication == null) {

            baseApplication = (MarketApplication) getApplication();

        }

        return baseApplication.getShouldAuthorize();

    }

    public void hideKeyboard() {

        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // getCurrentFocus is null when no view has focus, and a detached view has no window token;
        // either case skips hiding.
        if (getCurrentFocus() != null &&
                getCurrentFocus().getWindowToken() != null && inputMethodManager != null) {

            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    @Override
    public void onDestroy() {

        // References are released before super.onDestroy so the destroyed activity does not keep
        // its toolbar, views or cached objects alive.
        toolbar = null;
        appBarLayout = null;
        context = null;
        databaseManager = null;
        baseApplication = null;

        super.onDestroy();

    }

    @Override
    public void onLowMemory() {

        super.onLowMemory();

        Glide.get(this).clearMemory();

        if (databaseManager != null) {

            databaseManager.clearDatabaseCaches();

        }

        logger.debug("onLowMemory() called from Activity.");

    }

    @Override
    public void onTrimMemory(int level) {

        super.onTrimMemory(level);

        Glide.get(this).trimMemory(level);

        // Only TRIM_MEMORY_COMPLETE also clears database caches; every other level just trims
        // Glide's cache.
        if(level == TRIM_MEMORY_COMPLETE && databaseManager != null) {

            logger.debug("Clearing DB caches.");
            databaseManager.clearDatabaseCaches();

        }

        logger.debug("onTrimMemory() called from Activity.");

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that no child view consumed hide the keyboard; returning true marks the event as
        // consumed.
        hideKeyboard();

        return true;

    }

    // IdentityErrorCallbacks
    @Override
    public void didSelectIdentityCancel() {}

    @Override
    public void didSelectIdentitySignIn() {}

    @Override
    public void didSelectIdentitySignOut() {

        // The tenant id is the key under which the signed-out flag is stored.
        String scope = Identity.getInstance(context).getTenantBuilder().getTenantId();
        IdentityPrefManager prefManager = IdentityPrefManager.getInstance(context);
        prefManager.putSignedOut(scope);
        Utility.showToast(context, "Signed out", false);

    }

    // AppNeededCallbacks
    @Override
    public void didMakeSelection(boolean appAvailable, String storeUri) {

        // On a declined install, the PDF case is recognised when storeUri equals the PDF-reader
        // message string; any other value is treated as the browser case. The method then returns
        // without opening anything.
        if (!appAvailable) {

            if (getResources().getString(R.string.market_error_pdf_reader_needed_message)
                    .equals(storeUri)) {

                Utility.showToast(context, getResources().getString(
                        R.string.market_error_pdf_reader_needed_message),
                        true);
                logger.error("User chose not to install a PDF Reader.",
                        new MarketNoPdfReaderException("User chose not to install a PDF reader (" +
                                storeUri + ") on their device, which is necessary to view PDFs" +
                                " on devices under API 19 (KitKat)."));

            } else {

                Utility.showToast(context, getResources().getString(
                        R.string.market_error_chrome_needed_message),
                        true);
                logger.error("User chose not to install Google Chrome.",
                        new Exception("User chose not to install Google Chrome on their device," +
                                " which is necessary for sign in."));

            }

            return;

        }

        Intent playStoreIntent = IdentityUtil.createGooglePlayIntent(context, storeUri);

        try {

            // ACTION_VIEW intents go through a chooser; any other action is launched directly.
            if (Intent.ACTION_VIEW.equals(playStoreIntent.getAction())) {

                // Let the user pick which browser opens the link.
                Intent chooser = Intent.createChooser(playStoreIntent,
                        getResources().getString(R.string.market_choose_browser_prompt));
                startActivity(chooser);

            } else {

                startActivity(playStoreIntent);

            }

        } catch (ActivityNotFoundException e) {

            // Thrown when nothing on the device can handle the intent; it is only logged, and the
            // user sees no message.
            logger.error("No GooglePlayStore OR Web Browser installed: ", e);

        }
    }

    // AuthRefreshCallbacks
    @Override
    public void didSuccessfullyRefresh(AccessToken token) {}

    @Override
    public void didFailRefresh(Exception error) {

        // SignedOutException is expected after a sign-out and is not logged; every other error is.
        // The error dialog is shown in all cases.
        if(error instanceof IdentityException) {

            if(!(error instanceof SignedOutException)) {

                logger.error("didFailRefresh: ", error);
            }

        } else {

            logger.error("didFailRefresh: ", error);

        }

        Identity.showIdentityErrorDialog(getFragmentManager(), error);

    }
}
