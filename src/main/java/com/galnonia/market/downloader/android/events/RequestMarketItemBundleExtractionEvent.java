/*
 * Asks for extraction of one market item's bundle, naming it by market id and market item id;
 * fields are public and mutable, exposed also through read-only getters.
 */
package com.galnonia.market.downloader.android.events;

public class RequestMarketItemBundleExtractionEvent {
    public String marketID;
    public String marketItemID;

    public RequestMarketItemBundleExtractionEvent(String marketID, String marketItemID) {
        this.marketID = marketID;
        this.marketItemID = marketItemID;
    }

    public String getMarketID() {
        return marketID;
    }

    public String getMarketItemID() {
        return marketItemID;
    }
}
