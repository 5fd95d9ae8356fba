/*
 * Receives the descriptor fetched by id from the market server, starts its download with the
 * credentials kept in the token callback, then reports saved. A request error goes to the save
 * listener instead.
 */
package com.galnonia.market.android.service;

import com.galnonia.market.model.android.ContentDescriptor;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GetDescriptorByIdResponseCallback implements Callback<ContentDescriptor> {


    public final GetDescriptorByIdTokenCallback tokenCallback;

    public GetDescriptorByIdResponseCallback(GetDescriptorByIdTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void success(ContentDescriptor contentDescriptor, Response response) {
        LibraryContentService.downloadContent(tokenCallback.service, contentDescriptor, tokenCallback.clientId, tokenCallback.clientSecret);
        // Reported once downloadContent returns, not when the download ends.
        tokenCallback.callback.onSaved();
    }

    @Override
    public void failure(RetrofitError error) {
        tokenCallback.callback.onFailure(error.fillInStackTrace());
    }
}
