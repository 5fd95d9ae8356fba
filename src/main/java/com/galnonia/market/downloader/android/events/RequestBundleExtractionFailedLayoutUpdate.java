/*
 * Asks for a layout update after a bundle extraction failure, naming the item by market content id
 * and revision; both fields are final, so the object cannot change after construction.
 */
package com.galnonia.market.downloader.android.events;

public class RequestBundleExtractionFailedLayoutUpdate {
    public final String marketContentId;
    public final int revision;

    public RequestBundleExtractionFailedLayoutUpdate(String marketContentId, int revision) {
        this.marketContentId = marketContentId;
        this.revision = revision;
    }

    public String getMarketContentId() {
        return marketContentId;
    }

    public int getRevision() {
        return revision;
    }
}
