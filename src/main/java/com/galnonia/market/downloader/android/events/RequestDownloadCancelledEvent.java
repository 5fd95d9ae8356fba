/*
 * Same shape as DownloadCancelledEvent, a descriptor plus update flag in public mutable fields,
 * but a distinct class, so receivers that dispatch by type can tell the two apart.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class RequestDownloadCancelledEvent {
    public boolean isUpdate;
    public ContentDescriptor contentDescriptor;

    public RequestDownloadCancelledEvent(ContentDescriptor contentDescriptor, boolean isUpdate) {
        this.contentDescriptor = contentDescriptor;
        this.isUpdate = isUpdate;
    }
}
