/*
 * Drives a market-shelves screen. loadShelves shows the loading indicator and asks
 * MarketShelvesService for one page of shelves for a descriptor. The anonymous callback hides the
 * indicator, then shows the shelves with their page info or shows the failure. The constructor
 * hands this presenter to the view, and destroy only clears the view reference.
 */
package com.galnonia.market.android.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.market.android.contract.MarketShelvesContract;
import com.galnonia.market.android.service.MarketShelvesService;
import com.galnonia.market.model.PageInfo;
import com.galnonia.market.model.android.MarketDescriptor;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class MarketShelvesPresenter implements MarketShelvesContract.Presenter {

    private final MarketShelvesService service;

    @Nullable private MarketShelvesContract.View view;

    public MarketShelvesPresenter(@NonNull MarketShelvesService service, @Nullable MarketShelvesContract.View view) {
        this.service = service;
        this.view = view;
        // The view gets its presenter here, during construction, so the presenter is linked before
        // any load is requested.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {
        this.view = null;
    }

    /**
     * The page number goes to the service unchanged, and the PageInfo returned with the shelves
     * lets the view handle paging.
     */
    @Override
    public void loadShelves(@NonNull Context context, @NonNull MarketDescriptor descriptor, int page) {
        //Show Loader
        this.view.showLoadingIndicator();

        //Load Shelves
        this.service.loadMarketShelves(context, descriptor, page, this.view, new MarketShelvesService.MarketShelvesCallback() {
            @Override
            public void onMarketShelves(List<AbstractFlexibleItem<?>> shelves, PageInfo pageInfo) {
                // Results that arrive after destroy find a null view and are dropped.
                if(view != null) {
                    //Hide Loader
                    view.hideLoadingIndicator();

                    //Show Shelves in UI
                    view.showShelves(shelves, pageInfo);
                }
            }

            @Override
            public void onMarketShelvesFailure(Throwable t) {
                if(view != null) {
                    //Hide Loader
                    view.hideLoadingIndicator();

                    //Show Error Message in UI
                    view.showShelvesFailure(t);
                }
            }
        });
    }
}
