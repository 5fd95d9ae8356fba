/*
 * Connects a collections-space screen to CollectionsSpaceService. A load shows the view's loading
 * indicator, then passes the id, the view and an anonymous callback to the service. Each outcome
 * hides the indicator before showing shelves, an empty message or an error. destroy asks the
 * service to release its banners and drops the view, and start does nothing.
 */
package com.galnonia.market.android.presenter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.market.android.contract.CollectionsSpaceContract;
import com.galnonia.market.android.service.CollectionsSpaceService;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class CollectionsSpacePresenter implements CollectionsSpaceContract.Presenter {

    private final CollectionsSpaceService service;

    @Nullable private CollectionsSpaceContract.View view;

    public CollectionsSpacePresenter(@NonNull CollectionsSpaceService service, @Nullable CollectionsSpaceContract.View view) {
        this.service = service;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        service.destroy();
        this.view = null;
    }

    @Override
    public void loadCollectionsSpaceShelves(String collectionsSpaceId) {
        // With no view (none given, or cleared by destroy) the load is a no-op: no indicator is
        // shown and no request is sent.
        if(this.view == null) {
            return;
        }

        this.view.showLoadingIndicator();
        this.service.getCollectionsSpaceShelves(collectionsSpaceId, this.view, new CollectionsSpaceService.CollectionsSpaceShelvesCallback() {
            @Override
            public void onCollectionsSpaceShelves(List<AbstractFlexibleItem<?>> shelves) {
                // The view field is read when the result arrives, not when the request starts, so
                // a destroy in between suppresses all UI updates.
                if(view != null) {
                    //Hide Loader
                    view.hideLoadingIndicator();

                    //Show Shelves
                    view.showCollectionsSpaceShelves(shelves);
                }
            }

            @Override
            public void onCollectionsSpaceShelvesEmpty() {
                if(view != null) {
                    //Hide Loader
                    view.hideLoadingIndicator();

                    //Show Empty Shelves Message
                    view.showCollectionsSpaceShelvesEmpty();
                }
            }

            @Override
            public void onCollectionsSpaceShelvesFailure(Throwable t, String message) {
                if(view != null) {
                    //Hide Loader
                    view.hideLoadingIndicator();

                    //Show Error
                    view.showCollectionsSpaceShelvesFailure(t, message);
                }
            }
        });
    }
}
