/*
 * Immutable layout-update request for a download start, keyed by market id, market item id and
 * revision; with all fields final, @Data yields getters, equals, hashCode and toString but no
 * setters.
 */
package com.galnonia.market.downloader.android.events;

import lombok.Data;

@Data
public class RequestDownloadStartLayoutUpdate {
    public final String marketID;
    public final String marketItemID;
    public final int revision;

    public RequestDownloadStartLayoutUpdate(final String marketID,
                                            final String marketItemID,
                                            final int revision)
    {
        this.marketID = marketID;
        this.marketItemID = marketItemID;
        this.revision = revision;
    }
}
