/*
 * Builds and posts the notification shown when the market library reports new or updated content.
 * It starts from the default channel builder and points the tap action at the app's launcher
 * activity, adding a news action and a push type extra. It then posts the notification under the
 * caller's notification id.
 */
package com.galnonia.market.android.firebase;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galnonia.market.android.R;
import com.galnonia.market.android.util.NotificationChannelUtil;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.DownloaderBaseUpdateReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receiver to capture market library "new/updated" broadcasts and display notifications.
 */
public class MarketUpdateReceiver extends DownloaderBaseUpdateReceiver {

    /** Logger. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MarketUpdateReceiver.class);

    /**
     * Displays a "standard" notification.
     * @param context       ctx
     * @param thumbnail     Bitmap thumbnail of first included corpus item (can be null)
     * @param contentName   Notification text (can be null; falls back to the default library update message)
     * @param contentDesc   Notification title
     * @param notificationId unique number id for notification
     */
    @Override
    public void createAndDisplayNotification(@NonNull Context context,
                                                @Nullable Bitmap thumbnail,
                                                @Nullable String contentName,
                                                @NonNull String contentDesc,
                                                int notificationId) {

        NotificationCompat.Builder builder = NotificationChannelUtil.getDefaultMessageChannelNotification(context);
        Intent targetIntent = Utility.getApplicationMainActivity(context.getApplicationContext());

        PendingIntent contentIntent;
        // With no launcher activity, tapping the notification fires an empty intent under request
        // code 0 instead of failing, after the error is logged.
        if (null == targetIntent) {
            String message = "Failed to find an Activity registered as CATEGORY_LAUNCHER (main).";
            Exception exception = new Exception(message);
            LOGGER.error(message, exception);
            contentIntent = PendingIntent.getActivity(context, 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE);
        } else {
            targetIntent.setAction("com.galnonia.market.android.activity.MarketHomeActivity.ACTION_NEWS");
            targetIntent.putExtra("com.galnonia.market.android.firebase.PushListenerService.EXTRA_PUSH_TYPE", "market:contentUpdated");
            // Using notificationId as the request code keeps each notification's PendingIntent
            // separate, and FLAG_CANCEL_CURRENT replaces an earlier one with that code so the new
            // extras take effect.
            contentIntent = PendingIntent.getActivity(context, notificationId,
                    targetIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        if (thumbnail != null) {
            builder.setLargeIcon(thumbnail);
        }

        // TextUtils.isEmpty covers both null and "", so either case falls back to the default
        // update message.
        String contentText = TextUtils.isEmpty(contentName)
                ? context.getResources().getString(R.string.notification_msg_updated_library)
                : contentName;

        // Auto cancel removes the notification when it is tapped; only-alert-once keeps a repost
        // under the same id from sounding or vibrating again.
        builder.setContentTitle(contentDesc)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        builder.setSmallIcon(R.drawable.ic_news_white);

        // Posting with an id already shown replaces that notification rather than adding a second
        // one.
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }


}
