/*
 * Handles the result of the identity sign-in redirect. On failure it logs the exception and
 * relaunches a fallback activity in a fresh task, with the exception attached as an extra. On
 * success it starts the registration service with the raw token string, hides the inherited
 * progressBar and posts a sticky signed-in event. It then requests the user's cloud library.
 * Finally it either fetches terms and conditions (when the application supplies a terms strategy),
 * opens the profile screen on a first token, or simply finishes.
 */
package com.galnonia.market.android.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.core.app.NavUtils;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityRedirectActivity;
import com.galnonia.identity.android.events.IdentitySignInStatusChanged;
import com.galnonia.market.android.R;
import com.galnonia.market.android.data.MarketSharedPrefs;
import com.galnonia.market.android.firebase.MarketRegistrationService;
import com.galnonia.market.android.util.TermsStrategyProvider;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.api.TermsAndConditionsControllerApi;
import com.galnonia.market.downloader.android.api.UserLibraryControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.data.DatabaseManager;

import app.ui.callbacks.CloudLibraryCallback;
import app.ui.callbacks.TermsCallback;

import org.greenrobot.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IdentityTokenReceiverActivity is a class extending {@link IdentityRedirectActivity}. The
 * purpose of this class is to override the methods necessary to handle the success and failure
 * of the authentication process.
 */
public class IdentityTokenReceiverActivity extends IdentityRedirectActivity {

    public static final Logger logger = LoggerFactory.getLogger(IdentityTokenReceiverActivity.class);

    @Override
    public void authenticationFailure(Exception e) {

        // Logged before any navigation so the cause is recorded even if launching the fallback
        // activity fails.
        logger.error("Failed to authenticate: ",e);

        // Fallback order is declared parent, then the launcher activity, then this package's
        // activity.MainActivity, so upIntent is never null by the time extras are added.
        Intent upIntent = NavUtils.getParentActivityIntent(this);

        if (upIntent == null) {

            upIntent = Utility.getApplicationMainActivity(this);

            if (upIntent == null) {

                logger.error("Failed to find an Activity registered as CATEGORY_LAUNCHER (main).",
                        new Exception("Failed to find an Activity registered as CATEGORY_LAUNCHER (main)."));

                ComponentName componentName = new ComponentName(this, getPackageName() + ".activity.MainActivity");
                upIntent = new Intent().setComponent(componentName);

            }

        }

        // The exception travels to the relaunched activity under this key; an Exception is
        // Serializable, so the Serializable overload of putExtra is used.
        upIntent.putExtra("com.galnonia.identity.android.IdentityActivity.REQUEST_RESULT", e);
        // CLEAR_TASK (which needs NEW_TASK) clears the task before the target starts, so the
        // target becomes its root.
        upIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // progressBar is inherited and may be null when the layout has none, so it is guarded in
        // both outcomes.
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);

        }
        startActivity(upIntent);

    }

    @Override
    public void authenticationSuccess(AccessToken accessToken) {

        ComponentName componentName = new ComponentName(getPackageName(),
                MarketRegistrationService.class.getName());
        Intent serviceIntent = new Intent().setComponent(componentName);
        serviceIntent.putExtra("com.galnonia.market.android.firebase.MarketRegistrationService.EXTRAS_AUTH_TOKEN_STRING",
                accessToken.getAccessToken());
        // startService returns null when no matching service can be found. The failure is logged
        // with a ClassNotFoundException to get a stack trace, but sign-in handling continues
        // regardless.
        ComponentName success = startService(serviceIntent);
        if (success == null) {

            logger.error("Could not start service " + componentName.toString() + ". " +
                            "Make sure you've declared it in the Manifest.",
                    new ClassNotFoundException("Could not start service " +
                            componentName.toString() + ". Make sure you've declared " +
                            "it in the Manifest."));

        }

        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);

        }
        // Posted sticky so subscribers that register after this point still receive the latest
        // signed-in status.
        EventBus.getDefault().postSticky(new IdentitySignInStatusChanged(true));

        String baseUrl = getString(R.string.markets_base_url);
        // The library client uses markets_base_url and the bearer token; the response is handled
        // asynchronously by CloudLibraryCallback, which receives the database manager.
        ApiClient client = new ApiClient(baseUrl);
        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        client.createService(UserLibraryControllerApi.class, accessToken.getAccessToken())
                .getUserLibrary(new CloudLibraryCallback(this, databaseManager));

        // The cast requires the Application to implement TermsStrategyProvider, otherwise a
        // ClassCastException is thrown; a non-null strategy means terms must be checked.
        boolean isTermsAndConditionsNeeded = ((TermsStrategyProvider)getApplication()).getTermsStrategy() != null;
        if (isTermsAndConditionsNeeded) {

            Identity identity = Identity.getInstance(this);
            String serverName = identity.getIdentityId();
            // The token's scope is passed as the client id to the terms endpoint.
            String clientId = accessToken.getScope();
            boolean isFirstLogin = accessToken.getFirstOauth2Token();
            MarketSharedPrefs prefs = MarketSharedPrefs.getInstance(this);
            // The terms client is built from the gateway URL rather than markets_base_url, and
            // without a token.
            String tenantId = getString(R.string.mobile_client_gateway_base_url);
            ApiClient marketsApiClient = new ApiClient(tenantId);
            TermsAndConditionsControllerApi controller = marketsApiClient.createService(TermsAndConditionsControllerApi.class);
            // This branch does not finish the activity; TermsCallback receives the first-login
            // flag along with the preferences and identity id.
            controller.getTermsAndConditions(clientId, new TermsCallback(this, serverName, prefs, isFirstLogin));

        } else if (accessToken.getFirstOauth2Token()) {

            // First sign-in: route the user to the MarketProfileActivity.
            Intent profileIntent = new Intent(this, MarketProfileActivity.class);
            startActivity(profileIntent);
            finish();

        } else {

            // Returning user with no terms to check: nothing more to show, so the activity closes.
            finish();
        }

    }
}
