/*
 * Carries market content id, content type and revision for a layout update after a completed
 * download. Lombok's @Data generates getters, setters for these non-final fields, equals, hashCode
 * and toString.
 */
package com.galnonia.market.downloader.android.events;

import lombok.Data;

@Data
public class RequestDownloadCompletedLayoutUpdate {
    public String marketContentId;
    public String contentType;
    public int revision;

    public RequestDownloadCompletedLayoutUpdate(final String marketContentId,
                                                final String contentType,
                                                final int revision)
    {
        this.marketContentId = marketContentId;
        this.contentType = contentType;
        this.revision = revision;
    }
}
