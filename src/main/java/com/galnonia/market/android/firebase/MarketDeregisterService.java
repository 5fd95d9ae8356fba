/*
 * Background worker that unregisters this device from the push server. It reads a device id and an
 * auth token from the intent extras and calls removeDevice on a Retrofit RegisterApi built for the
 * push base URL. On success it clears the push id stored for the current tenant, and any missing
 * input ends the work after logging.
 */
package com.galnonia.market.android.firebase;

import android.app.IntentService;
import android.content.Intent;

import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.market.android.R;
import com.galnonia.market.downloader.android.api.RegisterApi;
import com.galnonia.market.downloader.android.client.ApiClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

public class MarketDeregisterService extends IntentService {

    public static final Logger LOGGER = LoggerFactory.getLogger(MarketDeregisterService.class);

    public static final String EXTRAS_DEVICE_ID_STRING = "com.galnonia.market.android.firebase.MarketDeregisterService" + ".EXTRAS_DEVICE_ID_STRING";
    public static final String EXTRAS_AUTH_TOKEN_STRING = "com.galnonia.market.android.firebase.MarketDeregisterService" + ".EXTRAS_AUTH_TOKEN_STRING";

    public String baseUrl;

    public MarketDeregisterService() {
        super(MarketDeregisterService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if (null == intent) {
            LOGGER.error("Received a null intent, stopping FireBase MarketDeregisterService.");
            return;
        }

        baseUrl = getString(R.string.push_base_url);

        String deviceId = intent.getStringExtra(EXTRAS_DEVICE_ID_STRING);
        // A null or empty id ends the work before any network call; the auth token below follows
        // the same rule.
        if (null == deviceId || deviceId.isEmpty()) {
            LOGGER.error("Received a null or empty deviceId, stopping FireBase MarketDeregisterService.");
            return;
        }

        String authToken = intent.getStringExtra(EXTRAS_AUTH_TOKEN_STRING);
        if (null == authToken || authToken.isEmpty()) {
            LOGGER.error("Received a null or empty authToken, stopping FireBase DeregisterService.");
            return;
        }

        RegisterApi registerApi =  new ApiClient(baseUrl).createService(RegisterApi.class);
        String tenantId = Identity.getInstance(this).getTenantBuilder().getTenantId();
        try {
            // A blocking call is acceptable here because IntentService runs onHandleIntent on its
            // own worker thread; the token is sent in the standard Bearer form.
            registerApi.removeDevice(deviceId, "Bearer " + authToken);
            // Runs only when removeDevice returned without a RetrofitError, so a failed request
            // leaves the stored push id in place.
            IdentityPrefManager.getInstance(this).putDevicePushId(null, tenantId);
        } catch (RetrofitError e) {
            try {
                LOGGER.error("Error trying to Deregister device with FireBase.", e);
                // If the error has no response, as with a network failure, or its body is not a
                // TypedByteArray, the inner catch logs that instead of letting it escape.
                TypedByteArray bodyArray = (TypedByteArray) e.getResponse().getBody();
                LOGGER.error(new String(bodyArray.getBytes()));
            } catch (Exception er) {
                LOGGER.error("Error parsing RetrofitError response", er);
            }
        }
    }
}
