/*
 * Waits for an access token, then fetches a content descriptor from the market server by its
 * market content id. It passes itself to GetDescriptorByIdResponseCallback so the response handler
 * can reach the service, the credentials and the save listener.
 */
package com.galnonia.market.android.service;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;

public class GetDescriptorByIdTokenCallback implements AuthRefreshCallbacks {

    public final LibraryContentService service;
    public final String contentId;
    public final String clientId;
    public final String clientSecret;
    public final ContentService.SaveMarketContentCallback callback;

    public GetDescriptorByIdTokenCallback(LibraryContentService service, String marketContentId, String clientId, String clientSecret, ContentService.SaveMarketContentCallback callback) {
        this.service = service;
        this.contentId = marketContentId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.callback = callback;
    }


    @Override
    public void didFailRefresh(Exception e) {
        callback.onFailure(e.fillInStackTrace());
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // Long.valueOf parses the id here, so a non-numeric id throws NumberFormatException inside
        // this callback instead of reaching the listener's onFailure.
        new ApiClient(service.marketsBaseUrl)
                .createService(ContentControllerApi.class, accessToken.getAccessToken())
                .getContentDescriptor(Long.valueOf(contentId), new GetDescriptorByIdResponseCallback(this));
    }
}
