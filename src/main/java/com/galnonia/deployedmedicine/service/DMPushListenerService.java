/*
 * Handles incoming Firebase data messages and intercepts one type, "validator:emailValidated". For
 * that type it shows a system notification naming the validated address. It then posts two sticky
 * EventBus events: one clearing the tab alert, one marking the validation CURRENT. Every other
 * message, and any payload that cannot be read as the expected JSON, is passed on to the
 * superclass handler unchanged.
 */
package com.galnonia.deployedmedicine.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.galnonia.deployedmedicine.R;
import com.galnonia.deployedmedicine.event.MilitaryValidationEvent;
import com.galnonia.lstt.military.model.ValidationStatusResponse;
import com.galnonia.market.android.eventbus.MarketMoreTabAlertEvent;
import com.galnonia.market.android.firebase.PushListenerService;
import com.galnonia.market.android.util.NotificationChannelUtil;
import com.google.firebase.messaging.RemoteMessage;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This service listens for any email validation updates from Firebase and accordingly
 * displays a notification.
 */
public class DMPushListenerService extends PushListenerService {

    /**
     * A simple static logger.
     */
    public static final Logger logger =
            LoggerFactory.getLogger(DMPushListenerService.class);

    /**
     * The Constructor
     */
    public DMPushListenerService() {
    }

    /**
     * A helper that shows a current military validation notification in the Notification Bar.
     */
    public final void showCurrentValidationNotification(String emailAddress) {
        // The string resource is expected to hold one format placeholder, which is filled with the
        // validated address.
        String bigContent = String.format(getString(R.string.current_validation_message_view), emailAddress);
        Bitmap iconIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Inflate Notification.
        NotificationCompat.Builder notificationBuilder =
                NotificationChannelUtil.getDefaultMessageChannelNotification(this)
                        .setSmallIcon(R.drawable.ic_news_white)
                        .setLargeIcon(iconIcon)
                        .setContentTitle(getString(R.string.current_military_validation))
                        .setContentText(bigContent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(bigContent))
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setOnlyAlertOnce(true);

        //noinspection MagicNumber
        NotificationManagerCompat.from(this).notify(291, notificationBuilder.build());
    }

    /**
     * A fixed notification id (291) means a later validation notice replaces an earlier one
     * instead of stacking.
     */
    @Override
    public void onMessageReceived(final RemoteMessage message) {
        try {
            // getString throws JSONException when a key is missing, so a message without "type"
            // goes to the catch block and then to the superclass.
            JSONObject payload = new JSONObject(message.getData());
            String action = payload.getString("type");

            // The match is exact and case-sensitive; any other type value falls through to the
            // superclass handler.
            if ((action != null) && (action.equals("validator:emailValidated"))) {
                // If "emailAddress" is absent, the exception fires here, before any notification
                // or event, and the message is handed to the superclass instead.
                showCurrentValidationNotification(payload.getString("emailAddress"));
                // Sticky posts are kept by EventBus, so subscribers that register later still
                // receive the latest alert and validation state.
                EventBus.getDefault().postSticky(new MarketMoreTabAlertEvent(false));
                EventBus.getDefault().postSticky(
                        new MilitaryValidationEvent(ValidationStatusResponse.ValidationStateEnum.CURRENT));
            } else {
                super.onMessageReceived(message);
            }
        } catch (JSONException e) {
            logger.error("JSONException: " + e);

            // A malformed payload is still delivered to the superclass, so messages meant for
            // other handlers are not lost.
            super.onMessageReceived(message);
        }
    }
}
