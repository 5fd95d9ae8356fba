/*
 * Handles the server's reply to a descriptor lookup. The descriptor returned by the server, not
 * the one the caller held, is persisted and downloaded, and the save listener is told the content
 * was saved. Request errors go to the listener's onFailure.
 */
package com.galnonia.market.android.service;

import com.galnonia.market.model.android.ContentDescriptor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetDescriptorResponseCallback implements Callback<ContentDescriptor> {


    public final GetDescriptorTokenCallback tokenCallback;

    public GetDescriptorResponseCallback(GetDescriptorTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void success(ContentDescriptor contentDescriptor, Response response) {
        LibraryContentService.downloadContent(
                tokenCallback.service,
                contentDescriptor,
                tokenCallback.clientId,
                tokenCallback.clientSecret
        );

        tokenCallback.callback.onSaved();
    }

    @Override
    public void failure(RetrofitError error) {
        tokenCallback.callback.onFailure(error.fillInStackTrace());
    }
}
