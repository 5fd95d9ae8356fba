/*
 * Declares one method through which an implementer returns a DownloaderBaseBookMediaService
 * subclass as a Class object.
 */
package com.galnonia.market.downloader.android;

import com.galnonia.market.downloader.android.networking.DownloaderBaseBookMediaService;

public interface DownloaderInterface {


    Class<? extends DownloaderBaseBookMediaService> getBookMediaNotificationService();
}
