/*
 * Pairs the content descriptor of a failed download with the exception that caused it; both fields
 * are public and mutable after construction.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class DownloadFailedEvent {

    public ContentDescriptor contentDescriptor;
    public Exception exception;

    public DownloadFailedEvent(ContentDescriptor contentDescriptor, Exception exception){
        this.contentDescriptor = contentDescriptor;
        this.exception = exception;
    }

}
