package com.galnonia.market.downloader.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.CallSuper;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives content-updated broadcasts and lets the subclass build and display a Notification.
 */
public abstract class DownloaderBaseUpdateReceiver extends BroadcastReceiver {

    public static final Logger logger = LoggerFactory.getLogger(DownloaderBaseUpdateReceiver.class);


    // Receiver Extras
    public static final String EXTRA_LARGE_ICON = "galnonia.receiver.EXTRA_LARGE_ICON";
    public static final String EXTRA_ALERT_MESSAGE = "galnonia.receiver.EXTRA_ALERT_MESSAGE";
    public static final String EXTRA_TITLE = "galnonia.receiver.EXTRA_TITLE";
    public static final String EXTRA_CONTENT_ID_INT = "galnonia.receiver.EXTRA_CONTENT_ID_INT";

    /**
     * The expected action is the app's package name plus this suffix, e.g.
     * "com.example.app.action.UPDATE_NOTIFICATION".
     */
    public static final String DOWNLOADER_ACTION_CONTENT_UPDATED_SUFFIX = ".action.UPDATE_NOTIFICATION";

    /**
     * Subclasses that override onReceive must call super, since the checks and the notification
     * call happen here.
     */
    @CallSuper
    @Override
    public void onReceive(Context context, Intent thisIntent) {
        // Null input is logged and dropped without throwing.
        if (thisIntent == null || context == null) {
            logger.error("Null intent or context received.");
            return;
        }

        String action = thisIntent.getAction();

        if(action == null) {
            String msg = "Received null action, unable to show content updated notification";
            logger.error(msg, new IllegalStateException(msg));
            return;
        }

        // Do not process this action if it doesn't match what we expect.
        if(!action.equals(context.getApplicationContext().getPackageName() + DOWNLOADER_ACTION_CONTENT_UPDATED_SUFFIX)) {
            String msg = "Received Invalid action, unable to show content updated notification";
            logger.error(msg, new IllegalStateException(msg));
            return;
        }


        Bitmap largeIcon = null;
        // Not mandatory to include a largeIcon but if it is available use it.
        byte[] bitmapBytes = thisIntent.getByteArrayExtra(EXTRA_LARGE_ICON);
        // An empty array is treated as no icon; decodeByteArray returns null for bytes it cannot
        // decode, so largeIcon may still be null.
        if(bitmapBytes != null && bitmapBytes.length >= 1){
            largeIcon = BitmapFactory.decodeByteArray(bitmapBytes, 0 , bitmapBytes.length);
        }



        String alertMessage, title;
        int contentIdInt;

        // When the extra is absent the id defaults to 1.
        contentIdInt = thisIntent.getIntExtra(EXTRA_CONTENT_ID_INT, 1);
        alertMessage = thisIntent.getStringExtra(EXTRA_ALERT_MESSAGE);
        // getStringExtra returns null when the extra is absent; the alert message may stay null,
        // while a missing title is replaced with an empty string.
        title = thisIntent.getStringExtra(EXTRA_TITLE);
        if (title == null) {
            title = "";
        }




        // CREATE THE NOTIFICATION, THEN DISPLAY IT
        createAndDisplayNotification(context, largeIcon, alertMessage, title, contentIdInt);


    }

    /**
     * Implement to change how a Content was downloaded notification looks like.
     *
     * @param context the context
     * @param largeIcon the large icon of the notification, if one was sent
     * @param alertMessage the message to show in the notification
     * @param title The title of the notification
     * @param contentIdInt The ID of the notification.
     */
    @MainThread
    public abstract void createAndDisplayNotification(@NonNull Context context, @Nullable Bitmap largeIcon, @Nullable String alertMessage, @NonNull String title, int contentIdInt);
}
