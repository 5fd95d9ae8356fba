/*
 * Pairs a content descriptor with the exception raised while extracting its bundle, with the same
 * shape as DownloadFailedEvent but for the extraction step.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class MarketItemBundleExtractionFailedEvent
{
    public Exception exception;
    public ContentDescriptor contentDescriptor;

    public MarketItemBundleExtractionFailedEvent(ContentDescriptor contentDescriptor, Exception exception)
    {
        this.contentDescriptor = contentDescriptor;
        this.exception = exception;
    }
}
