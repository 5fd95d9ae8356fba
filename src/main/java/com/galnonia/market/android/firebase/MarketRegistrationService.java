/*
 * Background worker that registers this device with the push server. It takes an auth token from
 * the intent, reads the current Firebase instance token, and sends it as a DeviceRegistration with
 * platform "android" through a Retrofit RegisterApi. It then stores the returned registration id
 * for the current tenant, and a missing auth token or a failed token lookup ends the work after
 * logging.
 */
package com.galnonia.market.android.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.market.android.R;
import com.galnonia.market.downloader.android.api.RegisterApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.DeviceRegistration;
import com.google.firebase.iid.FirebaseInstanceId;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

public class MarketRegistrationService extends IntentService {

    public static final Logger LOGGER = LoggerFactory.getLogger(MarketRegistrationService.class);

    public static final String EXTRAS_AUTH_TOKEN_STRING = "com.galnonia.market.android.firebase.MarketRegistrationService" + ".EXTRAS_AUTH_TOKEN_STRING";

    public String baseUrl;

    public MarketRegistrationService() {
        super(MarketRegistrationService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (null == intent) {
            LOGGER.error("Received a null intent, stopping FireBase registration.");
            return;
        }

        baseUrl = getString(R.string.push_base_url);

        String authToken = intent.getStringExtra(EXTRAS_AUTH_TOKEN_STRING);
        if (null == authToken || authToken.isEmpty()) {
            LOGGER.error("Received a null or empty authToken, stopping FireBase registration.");
            return;
        }

        String token;
        try {
            // Any exception here, such as Firebase not yet being initialized, is logged and ends
            // the work, since there is nothing to register without a token.
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (Exception e) {
            LOGGER.error("Error retrieving FireBaseInstantId token. Make sure to call FireBaseApp.initializeApp(Context) first.", e);
            return;
        }

        DeviceRegistration registration = new DeviceRegistration();
        registration.setDeviceToken(token);
        registration.setPlatformType("android");

        RegisterApi registerApi =  new ApiClient(baseUrl).createService(RegisterApi.class);
        String tenantId = Identity.getInstance(this).getTenantBuilder().getTenantId();

        try {
            DeviceRegistration appDeviceRegistration =
                    registerApi.registerDevice(registration, "Bearer " + authToken);

            // The id returned by the server, not the Firebase token, is what gets stored; a null
            // response leaves the stored id unchanged.
            if (appDeviceRegistration != null) {
                IdentityPrefManager.getInstance(this).putDevicePushId(appDeviceRegistration.getId(), tenantId);
            }
        } catch (RetrofitError e) {
            // A RetrofitError is only logged; no retry is made and nothing is stored.
            LOGGER.error("Error trying to register device with FireBase.", e);
        }
    }
}
