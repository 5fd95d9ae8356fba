/*
 * Completes browser-based OAuth authorization-code sign-in. onCreate reads the redirect URI
 * captured by onNewIntent and checks the returned state against the value saved in shared
 * preferences. It then exchanges the code for an access token through a Retrofit IdentityApi
 * service, with this activity as the callback. On success the token is stored for the current
 * tenant, an identity id is generated, and analytics session data is set before
 * authenticationSuccess. On failure the tenant is marked signed out and user and analytics data
 * are removed. The error is then mapped to a library exception before authenticationFailure, which
 * subclasses implement alongside authenticationSuccess.
 */
package com.galnonia.identity.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.galnonia.identity.R;
import com.galnonia.identity.android.api.IdentityApi;
import com.galnonia.identity.android.api.client.ApiClient;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.data.TenantBuilder;
import com.galnonia.identity.android.exceptions.IdentityRedirectException;
import com.galnonia.identity.android.exceptions.InvalidAuthStateException;
import com.galnonia.identity.android.exceptions.InvalidTokenException;
import com.galnonia.identity.android.exceptions.UnauthorizedException;
import com.galnonia.identity.android.util.IdentityUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

/**
 * Must be subclassed.
 * <p>
 * To be used as the Activity that handles the intent to get the data URL
 * (intent.getData()). If this app had to open the browser and gets the data, then it will
 * try to validate it and request an access token.
 */
public abstract class IdentityRedirectActivity extends AppCompatActivity
        implements Callback<AccessToken> {
    public static final Logger logger = LoggerFactory.getLogger(IdentityRedirectActivity.class);

    public static final String REQUEST_RESULT =
            "com.galnonia.identity.android.IdentityActivity.REQUEST_RESULT";

    public static final int REQUEST_CODE_SIGN_IN = 123;

    /**
     * Holds the redirect URI string set by onNewIntent; it is null when the launching intent
     * carries no data.
     */
    public String dataUrl;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses may supply another layout; it need not contain a progressBar view, hence the
        // null check.
        setContentView(getLayoutResourceId());
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
        }

        // Called directly so dataUrl is filled before it is inspected. A null data string makes
        // the contains call throw, which the catch below reports as an IdentityRedirectException.
        onNewIntent(getIntent());

        try {
            // A plain substring check on the whole URL; the actual code value is read later with
            // getQueryParameter.
            if (dataUrl.contains("code=")) {
                // Success code is part of the returned url.

                Identity identity = Identity.getInstance(this);

                TenantBuilder tenantDetails = identity.getTenantBuilder();
                // The returned state parameter must match the one that this app's last request sent,
                // which validates that the requester is the same as the original. It is used once.
                String tenantId = tenantDetails.getTenantId();

                // Thrown inside the try, so a misconfigured application ends in
                // authenticationFailure with a wrapped exception rather than a crash.
                if (!(getApplication() instanceof IdentityClientIds)) {
                    throw new IllegalStateException(
                            "Client app's Application class must implement IdentityClientIds.");
                }

                String clientId = ((IdentityClientIds) getApplication()).getClientId();
                String clientSecret = ((IdentityClientIds) getApplication()).getClientSecret();
                String clientRedirectUri = ((IdentityClientIds) getApplication()).getRedirectUri();

                Uri dataUri = Uri.parse(dataUrl);
                String stateParam = dataUri.getQueryParameter("state");
                SharedPreferences statePrefs = getSharedPreferences(IdentityUtil.OAUTH_STATE_PREFS, MODE_PRIVATE);
                String sentState = statePrefs.getString(IdentityUtil.OAUTH_STATE, null);
                // The saved state is removed before it is compared, so it can match only one
                // redirect; a repeated redirect finds no saved state and fails. commit writes
                // synchronously.
                statePrefs.edit().remove(IdentityUtil.OAUTH_STATE).commit();
                // Fails when the redirect has no state or nothing was saved, since equals(null) is
                // false.
                if (stateParam == null || !stateParam.equals(sentState)) {
                    authenticationFailure(new InvalidAuthStateException("Received invalid state: " + stateParam));
                    return;
                }
                String authCodeParam = dataUri.getQueryParameter("code");

                ApiClient apiClient = new ApiClient(tenantDetails.getIdentityBaseUrl());
                apiClient.configureAuthorizationFlow(clientId, clientSecret, clientRedirectUri);
                IdentityApi service = apiClient.createService(
                        IdentityApi.class, clientId, clientSecret);

                // The call is asynchronous: Retrofit reports the result through success or failure
                // on this activity, and errors there are not caught by this try block.
                service.getAccessToken(
                        clientRedirectUri,
                        "authorization_code",
                        tenantId,
                        authCodeParam,
                        this);
            } else {
                authenticationFailure(new IdentityRedirectException(
                        "Identity redirect did not contain an authorization code, unable to sign in.", null));
            }
        } catch (Exception e) {
            logger.error("Error when receiving Identity redirect, unable to sign in.", e);
            authenticationFailure(new IdentityRedirectException(
                    "Error when receiving Identity redirect, unable to sign in.", e));
        }
    }

    @Override
    public void onDestroy() {
        progressBar = null;
        super.onDestroy();
    }

    public int getLayoutResourceId() {
        return R.layout.activity_identity_redirect;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates the field; a later intent delivered to a running activity does not repeat
        // the token exchange done in onCreate.
        dataUrl = intent.getDataString();
    }

    @Override
    public void success(AccessToken accessToken, Response response) {
        // The date header is used only for the debug log; the name is matched case-sensitively
        // against "date".
        String dateHeader = null;
        if (response != null && response.getHeaders() != null) {
            for (Header header : response.getHeaders()) {
                if ("date".equals(header.getName())) {
                    dateHeader = header.getValue();
                    break;
                }
            }
        }
        logger.debug("onAuthenticationSuccess date: {} expires_in: {}", dateHeader,
                accessToken.getExpiration());

        Identity identity = Identity.getInstance(this);
        TenantBuilder tenantDetails = identity.getTenantBuilder();
        String tenantId = tenantDetails.getTenantId();

        // The token is stored and the identity id generated before analytics setup, which writes
        // session data only when Identity returns a valid token and an id.
        IdentityPrefManager.getInstance(this).putAccessTokenObjectSync(accessToken, tenantId);
        Identity.getInstance(this).generateAndSetIdentityId(accessToken.getAccessToken());
        IdentityAnalytics.setUpAnalyticsSessionIdAndUserData(this);
        authenticationSuccess(accessToken);
    }

    @Override
    public void failure(RetrofitError error) {
        Identity identityAuthInstance = Identity.getInstance(this);

        String tenantId = identityAuthInstance.getTenantBuilder().getTenantId();
        // Sign-out state, stored user data and analytics data are cleared before the error is
        // mapped, so every failure path leaves the user signed out.
        IdentityPrefManager.getInstance(this).putSignedOutSync(tenantId);
        IdentityPrefManager.getInstance(this).removeAllUserData();
        IdentityAnalytics.removeAllAnalyticsSessionData();

        if (error == null) {
            authenticationFailure(new InvalidTokenException("Error, user should sign in again."));
            return;
        }
        // Only HTTP 401 responses are mapped: reason "Unauthorized" gives UnauthorizedException
        // and "invalid_token" gives InvalidTokenException, both compared case-insensitively.
        // Anything else, such as a 500, is passed on as the RetrofitError itself.
        if (error.getKind() == RetrofitError.Kind.HTTP) {
            if ((error.getResponse() != null) && (error.getResponse().getStatus() == 401)) {
                if(error.getResponse().getReason() != null) {
                    if (error.getResponse().getReason().equalsIgnoreCase("unauthorized")) {
                        authenticationFailure(new UnauthorizedException("Unauthorized"));
                        return;
                    }
                    if (error.getResponse().getReason().equalsIgnoreCase("invalid_token")) {
                        authenticationFailure(new InvalidTokenException("Invalid Token, user should sign in again."));
                        return;
                    }
                }
            }
        }
        authenticationFailure(error);
    }

    public abstract void authenticationSuccess(AccessToken userIdentity);

    /**
     * Receives state mismatches, missing codes and onCreate exceptions as well as token-request
     * failures. Only token-request failures pass through failure and clear stored data first.
     */
    public abstract void authenticationFailure(Exception error);
}
