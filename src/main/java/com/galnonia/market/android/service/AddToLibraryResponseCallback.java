/*
 * Finishes the add-to-library request. On server success it starts the download of the descriptor
 * held by the token callback and reports saved. On failure it forwards the error to the same save
 * listener.
 */
package com.galnonia.market.android.service;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddToLibraryResponseCallback implements Callback<Void> {

    public final AddToLibraryTokenCallback tokenCallback;


    public AddToLibraryResponseCallback(AddToLibraryTokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void success(Void aVoid, Response response) {
        LibraryContentService.downloadContent(
                tokenCallback.service, tokenCallback.descriptor, tokenCallback.clientId, tokenCallback.clientSecret
        );
        // Called as soon as downloadContent returns, without waiting for any later download
        // result.
        tokenCallback.callback.onSaved();
    }

    @Override
    public void failure(RetrofitError error) {
        tokenCallback.callback.onFailure(error.fillInStackTrace());
    }
}
