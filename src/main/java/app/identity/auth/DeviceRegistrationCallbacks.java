/*
 * Registers this device for push messages each time an access token refresh succeeds. The refresh
 * callback asks Firebase Messaging for the device token, then, in that task's completion listener,
 * posts a registration with the token and the platform name to the push service using the
 * refreshed bearer token. The server's answer supplies an id that is stored with the token scope,
 * and each failure along the way is only logged.
 */
package app.identity.auth;

import androidx.annotation.NonNull;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.market.android.MarketApplication;
import com.galnonia.market.downloader.android.api.RegisterApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.DeviceRegistration;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceRegistrationCallbacks implements AuthRefreshCallbacks {

    public final MarketApplication application;

    public DeviceRegistrationCallbacks(MarketApplication application) {
        this.application = application;
    }

    @Override
    public void didSuccessfullyRefresh(final AccessToken accessToken) {
        // Declared final outside the listener so the completion callback can fill it in later.
        final DeviceRegistration deviceRegistration = new DeviceRegistration();

        try {
            // The catch covers only errors thrown while starting the token request; failures
            // inside the asynchronous listener do not reach it.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed token task stops here, so no registration is sent.
                            if(!task.isSuccessful()) {
                                MarketApplication.logger.error("registerPushListenerService error: task failed.");
                                return;
                            }
                            String token = task.getResult();

                            deviceRegistration.setDeviceToken(token);
                            deviceRegistration.setPlatformType("android");
                            String authHeader = "Bearer " + accessToken.getAccessToken();

                            // A fresh client is built for each registration, pointed at the
                            // application's push base URL.
                            ApiClient pushApiClient = new ApiClient(application.pushBaseUrl);
                            pushApiClient.createService(RegisterApi.class)
                                    .registerDevice(deviceRegistration, authHeader, new Callback<DeviceRegistration>() {
                                        @Override
                                        public void success(DeviceRegistration deviceRegitration, Response response) {
                                            // The id comes from the server's response object, not
                                            // from the one that was sent, and is stored under the
                                            // token's scope.
                                            IdentityPrefManager.getInstance(application).putDevicePushId(deviceRegitration.getId(), accessToken.getScope());
                                        }

                                        @Override
                                        public void failure(RetrofitError retrofitError) {
                                            MarketApplication.logger.error("registerDevice error: ", retrofitError);
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {
            MarketApplication.logger.error("getToken error: ", e);
        }
    }

    @Override
    public void didFailRefresh(Exception e) {
        MarketApplication.logger.error("didFailRefresh error: ", e);
    }
}
