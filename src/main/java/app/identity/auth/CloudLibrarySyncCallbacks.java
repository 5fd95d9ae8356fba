/*
 * Syncs the user's cloud library into the local database after an access token refresh. A
 * successful refresh builds a library service with the new token and fetches the library
 * asynchronously; the returned content descriptors go to the content descriptor repository, while
 * a request error is only logged.
 */
package app.identity.auth;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.market.android.MarketApplication;
import com.galnonia.market.downloader.android.api.UserLibraryControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.UserLibrary;
import com.galnonia.market.model.android.data.DatabaseManager;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CloudLibrarySyncCallbacks implements AuthRefreshCallbacks {
    public final ApiClient apiClient;
    public final DatabaseManager databaseManager;

    public CloudLibrarySyncCallbacks(MarketApplication application, ApiClient apiClient, DatabaseManager databaseManager) {
        this.apiClient = apiClient;
        this.databaseManager = databaseManager;
    }


    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // The service is built on each refresh so the request carries the token that was just
        // issued.
        apiClient.createService(UserLibraryControllerApi.class, accessToken.getAccessToken())
                .getUserLibrary(new Callback<UserLibrary>() {
                    @Override
                    public void success(UserLibrary userLibrary, Response response) {
                        List<ContentDescriptor> contentDescriptors = userLibrary.getContents();
                        MarketApplication.logger.debug("Downloaded Cloud Library. count={}", userLibrary.getCount());
                        // The whole list goes to the repository; which entries get stored is
                        // decided there, not here.
                        databaseManager.getContentDescriptorRepository().addNonPresentContent(contentDescriptors);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        MarketApplication.logger.error("Error getting Cloud Library", retrofitError);
                    }
                });

    }

    /**
     * A failed refresh leaves the database untouched and is not logged.
     */
    @Override
    public void didFailRefresh(Exception e) {
    }
}
