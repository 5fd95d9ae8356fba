/*
 * Fetches a fresh copy of a caller-held descriptor before download. Once an access token is
 * available, it asks the market server for the descriptor with the same market content id and lets
 * GetDescriptorResponseCallback download that copy. Here the descriptor field is used only for its
 * id, and token failures are forwarded to the save listener.
 */
package com.galnonia.market.android.service;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.model.android.ContentDescriptor;

public class GetDescriptorTokenCallback implements AuthRefreshCallbacks {

    public final LibraryContentService service;
    public final ContentDescriptor descriptor;
    public final String clientId;
    public final String clientSecret;
    public final ContentService.SaveMarketContentCallback callback;

    public GetDescriptorTokenCallback(LibraryContentService service, ContentDescriptor descriptor, String clientId, String clientSecret, ContentService.SaveMarketContentCallback callback) {
        this.service = service;
        this.descriptor = descriptor;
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
        // Each call builds a new ApiClient with the token, so no client state is kept between
        // requests.
        new ApiClient(service.marketsBaseUrl)
                .createService(ContentControllerApi.class, accessToken.getAccessToken())
                .getContentDescriptor(Long.valueOf(descriptor.getMarketContentId()), new GetDescriptorResponseCallback(this));
    }
}
