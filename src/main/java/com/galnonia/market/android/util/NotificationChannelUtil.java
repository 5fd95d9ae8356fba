/*
 * Creates and deletes Android notification channels, and builds notifications aimed at two
 * app-specific channels. Each channel id is a fixed suffix appended to the package name from
 * Utility, falling back to the context's own package name when that is empty. The static builders
 * and the instance create and delete methods use the same formula, so they refer to the same
 * channels. Every constructor first removes three fixed legacy channels, then optionally registers
 * the two default channels or a caller-supplied set. The NotificationManager is fetched lazily and
 * cached in a field shared by the instance methods.
 */
package com.galnonia.market.android.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.galnonia.market.android.R;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NotificationChannelUtil extends ContextWrapper {

    //--------------------------------------------------------------------------------------------------------------------
    // Nested Classes
    //--------------------------------------------------------------------------------------------------------------------
    @SuppressWarnings("unused")
    public interface NotificationChannelInterface {
        // Will be called when Android version is Oreo or greater
        @RequiresApi(api = Build.VERSION_CODES.O)
        void createNotificationChannels();
    }


    //--------------------------------------------------------------------------------------------------------------------
    // Constants
    //--------------------------------------------------------------------------------------------------------------------
    public final static String CHANNEL_ID_DEFAULT_SUFFIX = ".message_default";
    /**
     * Appended to the package name to form a channel id; for example, "com.example.app" becomes
     * "com.example.app.media_dl_progress". Changing a suffix leaves channels registered under the
     * old id on the device until they are deleted.
     */
    public final static String CHANNEL_ID_MEDIA_PROGRESS_SUFFIX = ".media_dl_progress";

    //--------------------------------------------------------------------------------------------------------------------
    // Instance Fields
    //--------------------------------------------------------------------------------------------------------------------
    public final static Logger logger = LoggerFactory.getLogger(NotificationChannelUtil.class);

    /**
     * Stays null until the first getNotificationManager call fills it, so read it through that
     * method.
     */
    public NotificationManager notificationManager;


    //--------------------------------------------------------------------------------------------------------------------
    // Static Methods
    //--------------------------------------------------------------------------------------------------------------------
    public static @NonNull
    NotificationCompat.Builder getDefaultMessageChannelNotification(Context context) {
        String appId = Utility.getApplicationPackageName(context);
        // If appId is "com.example.app", the id is "com.example.app.message_default". A null or
        // empty appId falls back to getPackageName(). createDefaultMessageChannel derives the same
        // id, so notifications built here land in that channel once it exists.
        String channelId = (TextUtils.isEmpty(appId) ? context.getPackageName() : appId) + CHANNEL_ID_DEFAULT_SUFFIX;

        // Priority and defaults on the builder apply only below Android 8.0; from 8.0 on, the
        // channel's importance and settings govern sound and vibration.
        return new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setOnlyAlertOnce(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
    }

    public static @NonNull
    NotificationCompat.Builder getMediaProgressChannelNotification(Context context) {
        String appId = Utility.getApplicationPackageName(context);
        // Same derivation with the media progress suffix, matching the id used by
        // createMediaProgressDownloadChannel.
        String channelId = (TextUtils.isEmpty(appId) ? context.getPackageName() : appId) + CHANNEL_ID_MEDIA_PROGRESS_SUFFIX;

        // Sound, vibration and defaults are all cleared so the notification stays silent.
        // setTimeoutAfter cancels it automatically 10000 ms (10 seconds) after it is posted if it
        // is still showing.
        return new NotificationCompat.Builder(context, channelId)
                .setAutoCancel(true)
                .setSound(null)
                .setVibrate(null)
                .setDefaults(0)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setTimeoutAfter(10000L);
    }

    /**
     * Returns a notification builder for the channel with the given id.
     */
    public static @NonNull
    NotificationCompat.Builder getNotificationChannel(@NonNull Context context, @NonNull String channelId) {
        // No options are set and no channel is created here. On Android 8.0 and above, the id must
        // match a channel that is already registered for the notification to be shown.
        return new NotificationCompat.Builder(context, channelId);
    }


    //--------------------------------------------------------------------------------------------------------------------
    // Public Methods
    //--------------------------------------------------------------------------------------------------------------------

    /**
     * For clean up of legacy notification channels
     * If device is on Android Oreo 8.0 or greater.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void deleteLegacyChannels() {
        // These three ids are deleted on every construction, whether or not they exist on the
        // device.
        getNotificationManager().deleteNotificationChannel(" com.galnonia.market.android.util.NotificationUtil.CHANNEL_ID_MESSAGE_FOR_MARKET");
        getNotificationManager().deleteNotificationChannel(" com.galnonia.market.android.util.NotificationUtil.CHANNEL_ID_CONTENT_UPDATED");
        getNotificationManager().deleteNotificationChannel(" com.galnonia.market.android.util.NotificationUtil.CHANNEL_ID_DOWNLOAD_PROGRESS");
    }


    //--------------------------------------------------------------------------------------------------------------------
    // Constructor
    //--------------------------------------------------------------------------------------------------------------------
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannelUtil(Context context) {
        // Delegates with createDefault false, so this constructor only removes the legacy channels
        // and creates nothing.
        this(context, false);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannelUtil(@NonNull Context context, @NonNull NotificationChannel... notificationChannels) {
        super(context);

        // Legacy cleanup runs before the length check, so a call with no channels still deletes
        // the three old ones before logging.
        deleteLegacyChannels();

        if (notificationChannels.length < 1) {
            logger.error("Must supply at least one notification channel to be created.");
            return;
        }

        // One channel goes through createNotificationChannel and several through the batch call.
        // Creating an id that already exists updates only its name and description, not its
        // importance.
        if (notificationChannels.length == 1) {
            getNotificationManager().createNotificationChannel(notificationChannels[0]);
        } else {
            getNotificationManager().createNotificationChannels(Arrays.asList(notificationChannels));
        }
    }

    /**
     * Determines whether to create notification channels for the Static Public APIs below.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public NotificationChannelUtil(Context context, boolean createDefault) {
        super(context);

        deleteLegacyChannels();

        // When true, both the message channel and the media progress channel are registered
        // through createDefaultChannels.
        if (createDefault) {
            createDefaultChannels();
        }
    }


    //--------------------------------------------------------------------------------------------------------------------
    // Instance Methods
    //--------------------------------------------------------------------------------------------------------------------
    public final NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            // Resolved through the wrapped base context; the first result is reused on later
            // calls.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createDefaultChannels() {
        // Each call builds and registers one channel. Re-running this on later launches is
        // allowed, because re-creating an existing id does not reset settings the user changed.
        createDefaultMessageChannel();
        createMediaProgressDownloadChannel();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createDefaultMessageChannel() {

        String appId = Utility.getApplicationPackageName(this);
        String channelId = (TextUtils.isEmpty(appId) ? getPackageName() : appId) + CHANNEL_ID_DEFAULT_SUFFIX;

        NotificationChannel notificationChannel;
        // IMPORTANCE_DEFAULT lets the notification make a sound without popping up on screen. The
        // user-visible name comes from the messages_string resource.
        notificationChannel = new NotificationChannel(
                channelId,
                getResources().getString(R.string.messages_string),
                NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(true);
        notificationChannel.setShowBadge(true);
        // VISIBILITY_PUBLIC shows the full notification content on the lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setDescription(getString(R.string.default_notification_messages_desc));

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createMediaProgressDownloadChannel() {

        String appId = Utility.getApplicationPackageName(this);
        String channelId = (TextUtils.isEmpty(appId) ? getPackageName() : appId) + CHANNEL_ID_MEDIA_PROGRESS_SUFFIX;

        NotificationChannel notificationChannel;
        // IMPORTANCE_LOW shows the notification without sound, and setSound(null, null) below
        // clears the channel sound explicitly as well.
        notificationChannel = new NotificationChannel(channelId,
                getResources().getString(R.string.media_download_progress_string),
                NotificationManager.IMPORTANCE_LOW);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationChannel.setShowBadge(false);
        notificationChannel.setSound(null, null);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        notificationChannel.setDescription(getResources().getString(R.string.notification_channel_media_download_desc));

        // Register the channel with the system. You can't change the importance
        // or other notification behaviors after this.
        getNotificationManager().createNotificationChannel(notificationChannel);
    }


    /**
     * Will delete all channels that are already created
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void deleteAllChannels() {
        // Removes every channel this app has registered, including both default channels. The
        // static builders' ids then have no channel until createDefaultChannels runs again.
        List<NotificationChannel> channels = getNotificationManager().getNotificationChannels();
        for (NotificationChannel channel : channels) {
            getNotificationManager().deleteNotificationChannel(channel.getId());
        }
    }


    /**
     * Allows deletion of Notification Channels and are already created and in the system.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void deleteChannel(@NonNull String channelId) {
        // If a deleted id is later created again, the system restores the old channel with its
        // previous settings instead of fresh ones.
        getNotificationManager().deleteNotificationChannel(channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void deleteDefaultMessageChannel() {

        String appId = Utility.getApplicationPackageName(this);
        // Same id formula as createDefaultMessageChannel, so exactly that channel is removed.
        String channelId = (TextUtils.isEmpty(appId) ? getPackageName() : appId) + CHANNEL_ID_DEFAULT_SUFFIX;

        getNotificationManager().deleteNotificationChannel(channelId);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void deleteMediaProgressDownloadChannel() {

        String appId = Utility.getApplicationPackageName(this);
        // Mirrors the id from createMediaProgressDownloadChannel, so the download progress channel
        // is the one removed.
        String channelId = (TextUtils.isEmpty(appId) ? getPackageName() : appId) + CHANNEL_ID_MEDIA_PROGRESS_SUFFIX;

        getNotificationManager().deleteNotificationChannel(channelId);
    }
}
