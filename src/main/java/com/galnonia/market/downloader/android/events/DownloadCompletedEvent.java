/*
 * Reports a finished download with its content descriptor, whether it was an update, whether a
 * notification will follow, and the alert message text, all in public mutable fields.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class DownloadCompletedEvent {
    public boolean isUpdate;
    public ContentDescriptor contentDescriptor;
    public boolean willNotify;
    public String alertMessage;

    public DownloadCompletedEvent(ContentDescriptor contentDescriptor, boolean isUpdate, boolean willNotify, String alertMessage){
        this.contentDescriptor = contentDescriptor;
        this.isUpdate = isUpdate;
        this.willNotify = willNotify;
        // The message is stored as given, so receivers get whatever the sender passed, including
        // null.
        this.alertMessage = alertMessage;
    }
}
