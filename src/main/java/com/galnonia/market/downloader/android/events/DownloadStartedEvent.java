/*
 * Announces that downloading has begun for the content described by the single public descriptor
 * field.
 */
package com.galnonia.market.downloader.android.events;

import com.galnonia.market.model.android.ContentDescriptor;

public class DownloadStartedEvent {
	public ContentDescriptor contentDescriptor;
	
	public DownloadStartedEvent(ContentDescriptor aContentDescriptor) {
		this.contentDescriptor = aContentDescriptor;
	}
	
}
