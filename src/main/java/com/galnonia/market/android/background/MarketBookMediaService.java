package com.galnonia.market.android.background;

import androidx.core.app.NotificationCompat;

import com.galnonia.market.android.util.NotificationChannelUtil;
import com.galnonia.market.downloader.android.networking.DownloaderBaseBookMediaService;

/**
 * The market's book-media download notification service: its notifications go to the media
 * download progress channel.
 */
public class MarketBookMediaService extends DownloaderBaseBookMediaService {

    @Override
    public NotificationCompat.Builder getNotificationBuilder() {
        return NotificationChannelUtil.getMediaProgressChannelNotification(this);
    }
}
