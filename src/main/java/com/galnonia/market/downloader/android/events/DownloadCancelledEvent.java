/*
 * Holds a cancelled download's content descriptor and an update flag in public mutable fields,
 * both set once by the constructor.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class DownloadCancelledEvent {
    public boolean isUpdate;
    public ContentDescriptor contentDescriptor;

    public DownloadCancelledEvent(ContentDescriptor contentDescriptor, boolean isUpdate){
        this.contentDescriptor = contentDescriptor;
        this.isUpdate = isUpdate;
    }
}
