/*
 * Carries the failed item's market content id, the throwable and a revision for a layout update;
 * with all fields final, @Data yields getters, equals, hashCode and toString but no setters.
 */
package com.galnonia.market.downloader.android.events;

import lombok.Data;

@Data
public class RequestDownloadFailedLayoutUpdate {
    public final String marketContentId;
    /**
     * Throwable does not override equals, so generated equality holds only for the same throwable
     * instance.
     */
    public final Throwable throwable;
    public final int revision;

    public RequestDownloadFailedLayoutUpdate(final String marketContentId,
                                             final Throwable throwable,
                                             final int revision)
    {
        this.marketContentId = marketContentId;
        this.throwable = throwable;
        this.revision = revision;
    }
}
