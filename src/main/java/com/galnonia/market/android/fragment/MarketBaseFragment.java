package com.galnonia.market.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.MarketApplication;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.bumptech.glide.Glide;

import app.util.StringHelpers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <h1>MarketBaseFragment</h1>
 * Abstract base Fragment class.
 */
public abstract class MarketBaseFragment extends Fragment implements AuthRefreshCallbacks {

    public static final Logger logger = LoggerFactory.getLogger(MarketBaseFragment.class);

    public boolean hasViewShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is returned unattached because the framework adds it to the container itself.
        // Passing true here would add it twice.
        return inflater.inflate(getLayoutResourceId(),container,false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Retrieve the layout file used to inflate the view
     * @return a layout resource id
     */
    public abstract int getLayoutResourceId();

    /**
     * Retrieve the Fragment's title that should appear in a ActionBar or Tab
     * @param context A context
     * @return A CharSequence
     */
    public abstract CharSequence getFragmentTitle(Context context);

    public DatabaseManager getDatabaseManager() {
        // Needs an attached fragment, since getActivity() is null before attach and after detach.
        return DatabaseManager.getInstance(getActivity());
    }

    public MarketApplication getBaseApplication(){
        // The cast throws ClassCastException unless the app's Application class is a
        // MarketApplication.
        return (MarketApplication) getActivity().getApplication();
    }

    public boolean getShouldAuthorize() {
        return getBaseApplication().getShouldAuthorize();
    }


    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {

    }

    @Override
    public void didFailRefresh(Exception exception) {
        // A SignedOutException is an expected state and is not logged. Other identity errors are
        // logged as errors, and anything else goes through StringHelpers. The dialog is shown in
        // every case.
        if (exception instanceof IdentityException) {
            if (!(exception instanceof SignedOutException)) {
                logger.error("didFailRefresh: ", exception);
            }
        }
        else {
            StringHelpers.logErrorException("didFailRefresh: ", exception, logger);
        }
        Identity.showIdentityErrorDialog(getFragmentManager(), exception);
    }


    /**
     * Handler method called if the system is running low on memory.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // Clear Glide's memory cache.
        Glide.get(getActivity()).clearMemory();

        // Clear the DB memory cache.
        getDatabaseManager().clearDatabaseCaches();

        logger.debug("onLowMemory() called from Fragment.");
    }

    /**
     * Handler method called when the system asks to trim memory.
     * @param level The desired memory trimming level
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Trim Glide's memory cache.
        Glide.get(getActivity()).trimMemory(level);

        // Glide is trimmed at every level, but the DB caches are dropped only at
        // TRIM_MEMORY_COMPLETE.
        if (level == TRIM_MEMORY_COMPLETE) {
            logger.debug("Clearing DB caches.");
            // Clear the DB memory cache.
            getDatabaseManager().clearDatabaseCaches();
        }

        logger.debug("onTrimMemory() called from Fragment.");
    }
}
