/*
 * Reports a finished bundle extraction with the same four fields as DownloadCompletedEvent:
 * descriptor, update flag, notify flag and alert message. Fields are public, mutable and set once
 * by the constructor.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class MarketItemBundleExtractionFinishedEvent
{
    public boolean isUpdate;
    public ContentDescriptor contentDescriptor;
    public boolean willNotify;
    public String alertMessage;
    
    public MarketItemBundleExtractionFinishedEvent(ContentDescriptor contentDescriptor, boolean isUpdate, boolean willNotify, String alertMessage)
    {
        this.isUpdate = isUpdate;
        this.contentDescriptor = contentDescriptor;
        this.willNotify = willNotify;
        this.alertMessage = alertMessage;
    }
}
