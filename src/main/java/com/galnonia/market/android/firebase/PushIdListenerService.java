/*
 * Reacts to a Firebase token refresh by getting an access token for the app's client credentials.
 * It then starts MarketRegistrationService with that token, so the device is registered again with
 * the new Firebase token.
 */
package com.galnonia.market.android.firebase;

import android.content.Intent;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityClientIds;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Service for listening for FireBase push tokens and ID. This service gets called occasionally
 * when FireBase updates it's new token.
 */
public class PushIdListenerService extends FirebaseInstanceIdService {

    /** Logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger(PushIdListenerService.class);

    public PushIdListenerService() { }

    @Override
    public void onTokenRefresh() {
        // Nothing happens unless the Application implements IdentityClientIds, since the client id
        // and secret come from it and must be set before the access token is read.
        if (getApplication() instanceof IdentityClientIds) {
            AccessToken accessToken = Identity.getInstance(this)
                    .setClientIdAndSecret(
                            ((IdentityClientIds)getApplication()).getClientId(),
                            ((IdentityClientIds)getApplication()).getClientSecret()).getAccessToken();

            // A null token, as when signed out, means no registration until a later refresh.
            if (accessToken != null) {
                Intent serviceIntent = new Intent(this, MarketRegistrationService.class);
                serviceIntent.putExtra(MarketRegistrationService.EXTRAS_AUTH_TOKEN_STRING, accessToken.getAccessToken());
                startService(serviceIntent);
            } else {
                LOGGER.debug("Signed out or IdentityException - Unable to register with FireBase.");
            }
        }
    }
}
