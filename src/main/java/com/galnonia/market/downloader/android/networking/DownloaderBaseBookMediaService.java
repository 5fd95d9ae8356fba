/*
 * Runs a foreground service whose one notification tracks a book-media download, driven by video
 * download events from the default EventBus. onStartCommand reads an optional chapter number,
 * builds the progress notification, goes foreground with it and registers on the bus. Progress
 * events move the bar. Completion or failure events leave the foreground state on a background
 * thread, post a final success or failure notice under the same ID and stop the service.
 * Subclasses supply the base notification builder, and onDestroy unregisters from the bus and
 * clears the context.
 */
package com.galnonia.market.downloader.android.networking;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.galnonia.market.downloader.android.R;
import com.galnonia.market.downloader.android.events.VideoDownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadFailedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadProgressEvent;
import com.galnonia.market.downloader.android.exception.EmptyBundleContentException;
import com.galnonia.market.downloader.android.exception.NoAvailableSpaceException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DownloaderBaseBookMediaService extends Service {

    public static final Logger logger = LoggerFactory.getLogger(DownloaderBaseBookMediaService.class);

    /** The extra to let this service know this download is for chapter media **/
    public static final String EXTRA_CHAPTER_NUM = "com.galnonia.market.downloader.android.networking.DownloaderBaseBookMediaService.EXTRA_CHAPTER_NUM";

    public static final int NOTIFY_ID = 253;
    /** The ID of the foreground service and its notification **/
    public static final int FOREGROUND_ID = 254;

    /** The builder for the download progress notification */
    public NotificationCompat.Builder builder;

    /** The notification manager responsible for the download progress notification. **/
    public NotificationManager notificationManager;

    /**
     * Body text of the progress notification; onStartCommand sets it before building the
     * notification, since the builder reads it at that point.
     */
    public String contentText;

    /**
     * -1 means the whole book; any other value is a chapter index shown to users as chapterNumber
     * + 1, so 0 displays as chapter 1.
     */
    public int chapterNumber = -1;

    /**
     * Set to the service in onStartCommand and cleared in onDestroy; the notification manager
     * lookup and the toasts read it, so they rely on onStartCommand having run.
     */
    public Context context;


    /** Produces the same notification to be used for the duration of the
     * download progress
     */
    public void createDownloadProgressNotification() {
        // Tapping the notification fires an empty Intent; FLAG_IMMUTABLE keeps other apps from
        // filling in its fields.
        PendingIntent contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);

        // Sound, vibration and defaults are cleared and only-alert-once is set, so repeated
        // progress updates stay silent; it auto-cancels on tap, times out after 10000 ms, and
        // starts with max 0, which shows no bar.
        builder = getNotificationBuilder()
                .setContentTitle( getResources().getString(R.string.book_notif_title_default) )
                .setTicker( getResources().getString(R.string.book_notif_ticker_default) )
                .setContentText(contentText)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setSound(null)
                .setVibrate(null)
                .setDefaults(0)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setTimeoutAfter(10000)
                .setProgress(0, 0, false);

        // Looked up through context, which must already be set; onStartCommand assigns it before
        // calling this method.
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Produces a failed download progress notification
     */
    public void failedDownloadProgressNotification() {

        String text;
        // -1 picks the generic failure text; otherwise the chapter format gets chapterNumber + 1,
        // so a stored 2 reads as chapter 3.
        if (chapterNumber == -1)
            text = getResources().getString(R.string.book_notif_text_fail_default);
        else
            text = String.format(getResources().getString(R.string.book_notif_text_fail_chapter_format), chapterNumber + 1);
        // Reuses the builder from createDownloadProgressNotification, so that must have run first;
        // setProgress(0, 0, false) removes the bar.
        builder.setContentTitle( getResources().getString(R.string.book_notif_ticker_default) )
                .setTicker( getResources().getString(R.string.book_notif_ticker_default) )
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setSound(null)
                .setVibrate(null)
                .setDefaults(0)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setAutoCancel(true)
                .setTimeoutAfter(10000)
                .setProgress(0, 0, false);
        // Posting under FOREGROUND_ID replaces the progress notification instead of adding a
        // second one.
        notificationManager.notify(FOREGROUND_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it runs only through start commands.
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering before nulling context stops bus events from reaching handlers that read
        // it.
        EventBus.getDefault().unregister(this);
        context = null;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;

        // A null intent, as on a sticky restart, and a missing extra both give -1, the whole-book
        // case.
        chapterNumber = intent != null ? intent.getIntExtra(EXTRA_CHAPTER_NUM, -1) : -1;

        contentText = getResources().getString(R.string.book_notif_text_default);

        createDownloadProgressNotification();
        // The foreground notification and every later notify call share FOREGROUND_ID, so updates
        // change the same notification in place.
        startForeground(FOREGROUND_ID, builder.build());

        // The check avoids registering twice on repeated start commands, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // If the process is killed, the system may recreate the service without guaranteeing
        // another onStartCommand call.
        return Service.START_STICKY_COMPATIBILITY;
    }

    /**
     * Responds to a completed video download by showing the success notification
     * and stopping the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadCompleted(VideoDownloadCompletedEvent event) {
        // stopForeground(true) removes the foreground notification first, so the success notice
        // posted next under the same ID stays after stopSelf.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                stopForeground(true);
                successfulDownloadProgressNotification();
                stopSelf();
            }
        });
    }

    /**
     * Responds to a failed video download by informing the user, showing the failure
     * notification and stopping the service.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadFailed(VideoDownloadFailedEvent event) {

        // The exception type picks the toast: no space, empty bundle, or a generic message for
        // anything else.
        if (event.exception instanceof NoAvailableSpaceException) {
            Toast.makeText(
                    context,
                    "Not enough space to download book's media.",
                    Toast.LENGTH_SHORT)
                    .show();

        } else if (event.exception instanceof EmptyBundleContentException) {
            Toast.makeText(
                    context,
                    "The book's media content has not been created yet.",
                    Toast.LENGTH_SHORT)
                    .show();

        } else {
            Toast.makeText(
                    context,
                    "Error downloading book media. Try again later.",
                    Toast.LENGTH_SHORT)
                    .show();
        }

        // Same order as the success path: leave the foreground state, post the failure notice,
        // then stop.
        AsyncTask.execute(new Runnable() {

            @Override
            public void run() {
                // Stop the media service
                stopForeground(true);
                failedDownloadProgressNotification();
                stopSelf();
            }
        });
    }

    /**
     * Updates the download progress notification with the progress of the video download.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadProgress(VideoDownloadProgressEvent event) {
        // Rebuilds the builder and manager if either is missing, so the update below has something
        // to post through.
        if (builder == null || notificationManager == null) {
            createDownloadProgressNotification();
        }
        updateDownloadProgressNotification(event.progress);
    }

    /**
     * Must not return null: createDownloadProgressNotification chains its setters directly onto
     * the returned builder.
     */
    @NonNull
    public abstract NotificationCompat.Builder getNotificationBuilder();

    /**
     * Produces a successful download progress notification
     */
    public void successfulDownloadProgressNotification() {
        String text;
        // -1 gives the generic completed text; otherwise chapterNumber + 1 fills the chapter
        // format.
        if (chapterNumber == -1)
            text = getResources().getString(R.string.book_notif_text_completed_default);
        else
            text = String.format(getResources().getString(R.string.book_notif_text_complete_chapter_format), chapterNumber + 1);
        builder.setContentTitle( getResources().getString(R.string.book_notif_ticker_default) )
                .setTicker( getResources().getString(R.string.book_notif_ticker_default) )
                .setContentText(text)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setSound(null)
                .setVibrate(null)
                .setDefaults(0)
                .setOnlyAlertOnce(true)
                .setOngoing(false)
                .setAutoCancel(true)
                .setTimeoutAfter(10000)
                .setProgress(0, 0, false);
        // The final notice takes FOREGROUND_ID, so it replaces the progress notification that
        // stopForeground just removed.
        notificationManager.notify(FOREGROUND_ID, builder.build());
    }

    /**
     * @param progress 0-100 Reflects the current state of the download
     *                 to a running operation.
     */
    public void updateDownloadProgressNotification(int progress) {
        // Sets the progress indicator to a max value, the current completion percentage and "determinate" state
        builder.setProgress(100, progress, false);

        // Displays the updated progress bar.
        notificationManager.notify(FOREGROUND_ID, builder.build());
    }

}
