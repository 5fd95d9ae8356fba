/*
 * Immutable event value of a market id, an item id and a revision. Since the fields are final,
 * Lombok's @Data adds getters, equals, hashCode and toString but no setters.
 */
package com.galnonia.market.downloader.android.events;

import lombok.Data;

@Data
public class RequestBundleExtractionFinishedLayoutUpdate {
    public final String marketID;
    public final String marketItemID;
    public final int revision;

    public RequestBundleExtractionFinishedLayoutUpdate(final String marketID,
                                                       final String marketItemID,
                                                       final int revision)
    {
        this.marketID = marketID;
        this.marketItemID = marketItemID;
        this.revision = revision;
    }
}
