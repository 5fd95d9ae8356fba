/*
 * Retrofit callback for the collection-shelves request. On success it logs the list and runs a
 * CollectionShelvesLoader, given this object and the list, on the service's disk-IO executor. On
 * failure it takes the user message from an ApiError body when that message is present and
 * non-empty, otherwise a fixed message, and reports the error and message to the caller's
 * callback.
 */
package com.galnonia.market.android.service;

import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.model.CollectionShelfList;
import com.galnonia.market.model.android.ApiError;

import app.collections.space.CollectionShelvesLoader;
import app.util.RetrofitErrors;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShelvesCallback implements Callback<CollectionShelfList> {

    /**
     * Public and final, so whatever code holds this object can reach the view, the caller's
     * callback and the service.
     */
    public final CollectionsSpaceContract.View view;
    public final CollectionsSpaceService.CollectionsSpaceShelvesCallback callback;
    public final CollectionsSpaceService service;

    public ShelvesCallback(CollectionsSpaceService service, CollectionsSpaceContract.View view, CollectionsSpaceService.CollectionsSpaceShelvesCallback callback) {
        this.service = service;
        this.view  = view;
        this.callback  = callback;
    }

    @Override
    public void success(CollectionShelfList shelfList, Response response) {
        CollectionsSpaceService.logger.debug("getCollectionsSpaceShelves success: {}", shelfList);

        //Handle Query On Background Thread
        this.service.executors.diskIO().execute(new CollectionShelvesLoader(this, shelfList));
    }

    @Override
    public void failure(RetrofitError error) {
        String message;
        // Falls back to the fixed message when no ApiError is obtained or its user message is null
        // or empty.
        ApiError apiErr = (ApiError) RetrofitErrors.bodyAs(error, ApiError.class);
        if (apiErr != null && apiErr.getUserMessage() != null
                && apiErr.getUserMessage().isEmpty() == false) {
            CollectionsSpaceService.logger.error("getCollectionsSpaceShelves ApiError: {}", apiErr);
            message = apiErr.getUserMessage();
        }
        else {
            CollectionsSpaceService.logger.error("getCollectionsSpaceShelves error: ", error);
            message = "An error occurred while loading the collections.";
        }

        // The raw RetrofitError goes along with the message, and the presenter's callback then
        // hides the loading indicator before showing the error.
        this.callback.onCollectionsSpaceShelvesFailure(error, message);
    }
}
