/*
 * Event object that carries a banner click: the clicked view, its store-front item and its
 * position. Its public mutable fields are set once by the constructor.
 */
package com.galnonia.market.android.eventbus;

import android.view.View;

import com.galnonia.market.model.android.ClientStoreFrontItem;

public class MarketBannerClickEvent {

    public int position;
    public View view;
    public ClientStoreFrontItem<?> clientStoreFrontItem;

    public MarketBannerClickEvent(View view,
                                  ClientStoreFrontItem<?> clientStoreFrontItem,
                                  int position) {
        this.view = view;
        this.clientStoreFrontItem = clientStoreFrontItem;
        this.position = position;
    }
}
