/*
 * Holds everything a save-to-library request needs while an access token is obtained, then uses
 * the token to ask the market server to add the content to the user's cloud library. The download
 * itself is started later by AddToLibraryResponseCallback, which reads this object's public final
 * fields.
 */
package com.galnonia.market.android.service;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.market.downloader.android.api.UserLibraryControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentDescriptor;

public class AddToLibraryTokenCallback implements AuthRefreshCallbacks {

    public final LibraryContentService service;
    public final ContentDescriptor descriptor;
    public final String clientId;
    public final String clientSecret;
    public final ContentService.SaveMarketContentCallback callback;

    public AddToLibraryTokenCallback(LibraryContentService service, ContentDescriptor descriptor, String clientId, String clientSecret, ContentService.SaveMarketContentCallback callback) {
        this.service = service;
        this.descriptor = descriptor;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.callback = callback;
    }

    @Override
    public void didFailRefresh(Exception e) {
        // fillInStackTrace records the current stack in e and returns e itself, so the listener
        // gets the same exception object.
        callback.onFailure(e.fillInStackTrace());
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // A new ApiClient is built for each request with the fresh token and the service's markets
        // base URL.
        new ApiClient(service.marketsBaseUrl)
                .createService(UserLibraryControllerApi.class, accessToken.getAccessToken())
                .addContentToCloudLibrary(descriptor.getMarketContentId(), "", new AddToLibraryResponseCallback(this));
    }
}
