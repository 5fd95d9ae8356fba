package com.galnonia.market.android.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.market.android.MarketApplication;
import com.galnonia.market.android.R;
import com.galnonia.market.android.TenantConfigurationProvider;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.activity.MarketDefaultCollectionsActivity;
import com.galnonia.market.android.util.NotificationChannelUtil;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.DownloaderInterface;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.IconRepresentation;
import com.galnonia.market.model.android.Link;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link FirebaseMessagingService} which receives Market push notifications, raises the
 * matching system notifications and starts updates of downloaded content.
 */
public class PushListenerService extends FirebaseMessagingService {

    @SuppressWarnings("unused")
    @NonNull
    public static final Logger LOGGER = LoggerFactory.getLogger(PushListenerService.class);

    /**
     * Intent extra key holding the push type that opened an activity.
     */
    public static final String EXTRA_PUSH_TYPE = PushListenerService.class.getName() + ".EXTRA_PUSH_TYPE";

    /**
     * String representing the push type for Market updates.
     */
    @SuppressWarnings("WeakerAccess")
    public static final String PUSH_CONTENT_UPDATED = "market:contentUpdated";

    /**
     * String representing the push type for 'market:contentAddedToMarket' message.
     */
    public static final String PUSH_MARKET_CONTENT_ADDED = "market:contentAddedToMarket";

    /**
     * String representing the push type for 'market:contentUpdatedForMarket' message.
     */
    public static final String PUSH_MARKET_CONTENT_UPDATED = "market:contentUpdatedForMarket";

    /**
     * String representing the push type for 'market:messageForMarket' message.
     */
    public static final String PUSH_MARKET_MESSAGE = "market:messageForMarket";

    /**
     * String representing the push type for test messages.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final String PUSH_TEST_TYPE = "push:test";

    /**
     * String representing the push id for the message.
     */
    public static final String PUSH_MESSAGE_ID = "messageId";

    /**
     * Lazily created database manager.
     */
    public DatabaseManager databaseManager;

    /**
     * The instance is fetched on first use and cached in the field.
     */
    public DatabaseManager getDatabaseManager() {
        if (this.databaseManager == null) {
            this.databaseManager = DatabaseManager.getInstance(this);
        }
        return this.databaseManager;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // This operation must be done on the application's main thread.
        Glide.get(this).clearMemory();
    }

    /**
     * Method called by the Firebase libraries to notify the app that a new push notification has
     * arrived. If that push notification relates to downloaded content, attempts to update the
     * related content.
     *
     * @param remoteMessage Notification data and information
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Map<String, String> pushPayloadMap = remoteMessage.getData();
            // getData() maps every key to a string, so nested objects such as "market", "content"
            // and "link" arrive as JSON text. They must be parsed a second time before use.
            JSONObject pushPayload = new JSONObject(pushPayloadMap);
            // If type not found, exit immediately.
            String type = pushPayload.getString("type");
            if (null == type) {
                String errorMsg = "Received a NULL message 'type' from notification payload, " +
                        "cannot proceed.";
                LOGGER.error(errorMsg, new Exception(errorMsg));
                return;
            }

            // Get the message ID of the push notification, and use it to track
            // that the notification has been received.
            String messageId = pushPayload.getString("messageId");

            // Send event that the notification was received to the API
            new IdentityAnalytics.EventReceivedNotification(
                    messageId,
                    type
            ).buildAndSendEvent();

            // Handle test push notification messages independently of the rest
            if (type.equals(PUSH_TEST_TYPE)) {
                String testMessageId = pushPayload.getString("testMessageId");
                LOGGER.debug("Message of type 'push:test' received, testMessageId: " + testMessageId);
                return;
            }

            // the link to be used, if present
            Link link = null;

            ContentDescriptor contentDescriptor;
            ContentDescriptor existingContentDescriptor;
            String lastRevisionComment;
            // In the message branch this holds the market "id" and is passed on as marketId. In
            // the content branch it holds the market "name".
            String contentMarketName = null;
            String message = null;

            if (type.equals(PUSH_MARKET_MESSAGE)) {
                // set the app label by default. Overwrite this value if a market name is provided in the payload
                String marketName = getApplicationInfo().loadLabel(getPackageManager()).toString();
                try {
                    // A missing "message" is only logged. The notification is still raised, with
                    // null text.
                    if (pushPayload.has("message")) {
                        message = pushPayload.getString("message");
                    } else {
                        LOGGER.error("Received null 'message' from market:messageForMarket payload.", new Exception("Received null 'message' from market:messageForMarket payload."));

                    }
                } catch (Exception e) {
                    LOGGER.error("Received null 'message' from market:messageForMarket payload.", e);
                }
                // try to get the market
                try {
                    // "market" is read as a string and parsed again. If it is missing or invalid,
                    // the app label stays the title and no market id is set.
                    String marketJson = pushPayload.getString("market");
                    JSONObject marketObject = new JSONObject(marketJson);
                    if (marketObject.has("name")) {
                        marketName = marketObject.getString("name");
                    }
                    if (marketObject.has("id")) {
                       contentMarketName = marketObject.getString("id");
                    }
                } catch (Exception e) {
                    LOGGER.error("Error retrieving market object from market:messageForMarket payload: ", e);
                }
                try {
                    // isNull also skips a JSON null "link". If parsing fails, link stays null, and
                    // the tap then opens the collections or main activity.
                    if (pushPayload.has("link") && !pushPayload.isNull("link")) {
                        String linkJson = pushPayload.getString("link");
                        LOGGER.debug("Retrieved Link object from notification: " + linkJson);
                        Gson gson = new GsonBuilder().create();
                        link = gson.fromJson(linkJson, Link.class);
                    }
                } catch (Exception e) {
                    LOGGER.error("Error getting Link object from market:messageForMarket payload.", e);
                }
                // we don't need to worry about the content, just show the message:
                raiseMarketMessageNotification(messageId, type, marketName, message, contentMarketName, link);
                return;
            } else {
                if (pushPayload.has("content")) {
                    String content = pushPayload.getString("content");
                    // Gson returns null for an empty string, and the null check below catches that
                    // case.
                    if (null != content) {
                        Gson gson = new GsonBuilder().create();
                        contentDescriptor = gson.fromJson(content, ContentDescriptor.class);
                    } else {
                        String errorMsg = "Received null 'content' field from notification payload, " +
                                "cannot proceed.";
                        LOGGER.error(errorMsg, new Exception(errorMsg));
                        return;
                    }
                } else {
                    String errorMsg = "Notification payload has no 'content' mapping, " +
                            "cannot proceed.";
                    LOGGER.error(errorMsg, new Exception(errorMsg));
                    return;
                }
                if (null == contentDescriptor) {
                    String errorMsg = "Error parsing ContentDescriptor from notification payload's " +
                            "'content' mapping, cannot proceed.";
                    LOGGER.error(errorMsg, new Exception(errorMsg));
                    return;
                }
                // This is read from the payload before the stored fields are copied, so the
                // payload's comment is the one kept.
                lastRevisionComment = contentDescriptor.getLastRevisionComment();

                // If the content is saved to device
                existingContentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(contentDescriptor.getMarketContentId());

                // This is true only for added content that is already on the device. Tapping then
                // opens the main activity instead of the detail screen.
                boolean shouldDisplayMainActivity = false;
                try {
                    JSONObject jsonObject = pushPayload.getJSONObject("market");
                    if (jsonObject.has("name")) {
                        contentMarketName = jsonObject.getString("name");
                    }
                } catch (Exception e) {
                    LOGGER.error("Error retrieving market object from payload: ", e);
                }
                try {
                    if (pushPayload.has("message")) {
                        message = pushPayload.getString("message");
                    }
                } catch (Exception e) {
                    LOGGER.error("Error retrieving the message for market:contentAddedToMarket: ", e);
                }
                // The order of these branches matters. The two market types are checked against a
                // missing local copy first, so they raise a notification even when the content is
                // not installed. Only then does the generic "not installed" case stop everything
                // else. An update-for-market push for content that is already installed matches
                // none of the branches and ends in the error log below.
                if ((null == existingContentDescriptor) && type.equals(PUSH_MARKET_CONTENT_UPDATED)) {
                    // Updated content shows its revision comment as the text, while added content
                    // shows the payload's "message". When either is null, a default text is built.
                    raiseMarketContentNotification(messageId, type, contentDescriptor, contentMarketName, lastRevisionComment, shouldDisplayMainActivity);
                } else if ((null == existingContentDescriptor) && type.equals(PUSH_MARKET_CONTENT_ADDED)) {
                    raiseMarketContentNotification(messageId, type, contentDescriptor, contentMarketName, message, shouldDisplayMainActivity);
                } else if ((null != existingContentDescriptor) && type.equals(PUSH_MARKET_CONTENT_ADDED))  {
                    shouldDisplayMainActivity = true;
                    raiseMarketContentNotification(messageId, type, contentDescriptor, contentMarketName, message, shouldDisplayMainActivity);
                } else if (null == existingContentDescriptor) {
                    LOGGER.debug("Content not installed on device so will not update. Push notification type: " + type);
                } else if (type.equals(PUSH_CONTENT_UPDATED)) {
                    boolean shouldNotifyUser = false;

                    // If "notifyUser" is absent or not a boolean, the update starts without
                    // notifying the user.
                    try {
                        /**
                         * flag used to indicate whether or not a user should be notified
                         * about the content update or not
                         */
                        shouldNotifyUser = pushPayload.getBoolean("notifyUser");
                    } catch (Exception ignored){}

                    final String clientId;
                    final String clientSecret;
                    if (getApplication() instanceof IdentityClientIds) {
                        clientId = ((IdentityClientIds) getApplication()).getClientId();
                        clientSecret = ((IdentityClientIds) getApplication()).getClientSecret();
                    } else {
                        clientId = null;
                        clientSecret = null;
                        LOGGER.error("Application class does not implement IdentityClientIds. Unable to refreshToken and update downloaded content");
                    }
                    Identity identity = Identity.getInstance(this);
                    AccessToken accessToken = identity.setClientIdAndSecret(clientId, clientSecret).getAccessToken();
                    // A null token is treated as signed out. The content is not updated and the
                    // push is dropped with only a debug log.
                    if (null == accessToken) {
                        String message2 = "Signed out - Unable to update content from push notification.";
                        LOGGER.debug(message2, new SignedOutException(message2));
                    } else {
                        // The descriptor from the payload is about to replace the stored one, so
                        // these four fields are taken from the stored copy and keep their local
                        // values through the update. The revision comment is then put back from
                        // the payload value read before this copying.
                        contentDescriptor.setSavedForLaterDateTime(existingContentDescriptor.getSavedForLaterDateTime());
                        contentDescriptor.setLastContentActivityDateTime(existingContentDescriptor.getLastContentActivityDateTime());
                        contentDescriptor.setDescription(existingContentDescriptor.getDescription());
                        contentDescriptor.setIconUri(existingContentDescriptor.getIconUri());
                        contentDescriptor.setLastRevisionComment(lastRevisionComment);

                        updateDownloadedContent(contentDescriptor, accessToken, shouldNotifyUser, lastRevisionComment);
                    }
                } else {
                    LOGGER.error("Received invalid push notification type ({}) for downloaded content. No action to take.", type);
                }
            }
        } catch (NullPointerException e) {
            // Every failure caught here ends handling with a log entry only; no notification or
            // update follows.
            LOGGER.error("Null pointer exception when receiving push message: ", e);
        } catch (JSONException e) {
            LOGGER.error("Unable to update content, error when parsing Json: ", e);
        }
    }


    @Override
    public void onTrimMemory(int i) {
        super.onTrimMemory(i);

        // This operation must be done on the application's main thread.
        Glide.get(this).trimMemory(i);
    }

    /**
     * This is a marker type with no methods. Its holder is recovered by a cast in the image
     * callback.
     */
    public interface NotificationIconCallback {
    }

    /**
     * Holds the notification to raise once its large icon has been loaded.
     */
    private static final class NotificationLargeIconTarget implements NotificationIconCallback {
        private final int notificationId;
        private final NotificationCompat.Builder notificationBuilder;

        NotificationLargeIconTarget(int notificationId, NotificationCompat.Builder notificationBuilder) {
            this.notificationId = notificationId;
            this.notificationBuilder = notificationBuilder;
        }
    }

    /**
     * Starts an update of downloaded content through the {@link Downloader}, falling back to the
     * client ids of the application class when the convenience method cannot be used.
     */
    public final void updateDownloadedContent(@NonNull ContentDescriptor contentDescriptor, @NonNull AccessToken accessToken,
                                         final boolean shouldNotifyUser, @Nullable String lastRevisionComment) {
        // The convenience method is tried first. Only IllegalStateException and ClassCastException
        // fall back to passing client ids explicitly; any other exception propagates.
        // MarketApplication is preferred over the DownloaderInterface plus IdentityClientIds pair.
        try {
            Downloader.getInstance(PushListenerService.this)
                    .startContentUpdateWithClientIdsSet(contentDescriptor, shouldNotifyUser, lastRevisionComment);
        } catch (IllegalStateException | ClassCastException e) {
            LOGGER.warn("Couldn't use convenience method to start content update", e);

            if (getApplication() instanceof MarketApplication) {
                // The flag picks between a silent update and one that raises its own notification.
                if (!shouldNotifyUser) {
                    Downloader.getInstance(PushListenerService.this)
                            .startContentUpdate(contentDescriptor,
                                    ((MarketApplication) getApplication()).getClientId(),
                                    ((MarketApplication) getApplication()).getClientSecret(),
                                    lastRevisionComment);
                } else {
                    Downloader.getInstance(PushListenerService.this)
                            .startContentUpdateWithNotification(contentDescriptor,
                                    ((MarketApplication) getApplication()).getClientId(),
                                    ((MarketApplication) getApplication()).getClientSecret(),
                                    lastRevisionComment);
                }
            } else if (getApplication() instanceof DownloaderInterface &&
                    getApplication() instanceof IdentityClientIds) {
                if (!shouldNotifyUser) {
                    Downloader.getInstance(PushListenerService.this)
                            .startContentUpdate(contentDescriptor,
                                    ((IdentityClientIds) getApplication()).getClientId(),
                                    ((IdentityClientIds) getApplication()).getClientSecret(),
                                    lastRevisionComment);
                } else {
                    Downloader.getInstance(PushListenerService.this)
                            .startContentUpdateWithNotification(contentDescriptor,
                                    ((IdentityClientIds) getApplication()).getClientId(),
                                    ((IdentityClientIds) getApplication()).getClientSecret(),
                                    lastRevisionComment);
                }
            } else {
                LOGGER.error("Client Application class does not inherit from 'MarketApplication' " +
                        "nor alternatively implement 'DownloaderInterface' or 'IdentityClientIds'. " +
                        "Unable to update downloaded content.");
            }
        }
    }

    /**
     * Raise a notification for content that was added or content that was updated and has a message.
     * @param messageId The messageId used to derive the notification id
     * @param type The type of message received (PUSH_MARKET_CONTENT_ADDED or PUSH_MARKET_CONTENT_UPDATED)
     * @param contentDescriptor The {@link ContentDescriptor}
     * @param marketName The name of the market, optionally provided by the server. Used in the default message if provided
     * @param message The {@link String} to display in the message
     * @param showMainActivity Whether or not to start the main activity when the message is clicked
     */
    public void raiseMarketContentNotification(@Nullable String messageId, @NonNull String type, @NonNull ContentDescriptor contentDescriptor, @Nullable String marketName, @Nullable String message, boolean showMainActivity) {
        // 291 is the notification id used when no message id is given
        int notificationId = (null == messageId ? 291 : messageId.hashCode());
        // the message the user will see in the notification:
        String messageToShow = message;
        // A default text is built only for the two market content types. Any other type with no
        // message returns without a notification.
        if (null == messageToShow) {
            // in the absence of a proper message, construct one
            if (type.equals(PUSH_MARKET_CONTENT_UPDATED)) {
                if (null == marketName) {
                    messageToShow = getResources().getString(R.string.notification_msg_updated_market);
                } else {
                    messageToShow = String.format(getResources().getString(R.string.notification_msg_updated_market_with_market_name), marketName);
                }
            } else if (type.equals(PUSH_MARKET_CONTENT_ADDED)) {
                if (null == marketName) {
                    messageToShow = getResources().getString(R.string.notification_msg_content_added_market);
                } else {
                    messageToShow = String.format(getResources().getString(R.string.notification_msg_content_added_market_with_market_name), marketName);
                }
            } else {
                LOGGER.error("Attempted to show notification of type ({}), when expected {} or {}. Not showing notification.",
                        type, PUSH_MARKET_CONTENT_UPDATED, PUSH_MARKET_CONTENT_ADDED);
                return;
            }
        }
        final PendingIntent contentActivityIntent;

        if (showMainActivity) {
            final Intent mainActivityIntent = Utility.getApplicationMainActivity(this);
            if (null == mainActivityIntent) {
                String errorMsg = "Failed to find an Activity registered as CATEGORY_LAUNCHER (main).";
                LOGGER.error(errorMsg, new Exception(errorMsg));
                // This keeps the notification buildable when no launcher activity exists. The
                // empty intent carries no push type.
                contentActivityIntent = PendingIntent.getActivity(PushListenerService.this,
                        0,
                        new Intent(),
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                mainActivityIntent.setAction("com.galnonia.market.android.activity.MarketHomeActivity.ACTION_NEWS");
                mainActivityIntent.putExtra(EXTRA_PUSH_TYPE, type);
                // Each PendingIntent gets its own request code taken from the clock. PendingIntent
                // matching ignores extras, so without this an older pending intent could be reused
                // with stale extras. The int cast keeps only the low 32 bits and may be negative.
                contentActivityIntent = PendingIntent.getActivity(
                        PushListenerService.this,
                        (int) System.currentTimeMillis(),
                        mainActivityIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }
        } else {
            final Intent contentDetailActivityIntent = new Intent(this, MarketContentDetailActivity.class);
            contentDetailActivityIntent.setAction("com.galnonia.market.android.activity.MarketContentDetailActivity.ACTION_FROM_PUSH");
            contentDetailActivityIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID",
                    contentDescriptor.getMarketContentId());
            contentDetailActivityIntent.putExtra(EXTRA_PUSH_TYPE, type);
            contentActivityIntent = PendingIntent.getActivity(
                    PushListenerService.this,
                    (int) System.currentTimeMillis(),
                    contentDetailActivityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        }
        // Content notifications use default priority, while market messages below use high
        // priority.
        NotificationCompat.Builder notificationBuilder =
                NotificationChannelUtil.getDefaultMessageChannelNotification(this)
                        .setContentTitle( contentDescriptor.getName())
                        .setContentText(messageToShow)
                        .setAutoCancel(true)
                        .setDefaults(
                                NotificationCompat.DEFAULT_VIBRATE |
                                        NotificationCompat.DEFAULT_SOUND)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setOnlyAlertOnce(true)
                        .setContentIntent(contentActivityIntent);
        // A small icon is required before the notification can be posted.
        notificationBuilder.setSmallIcon(R.drawable.ic_news_white);
        // Nothing is posted yet. The notification appears only once the icon has loaded, under
        // notificationId. Because that id is messageId.hashCode(), a second push with the same
        // messageId replaces the earlier notification instead of adding one. For example, "ab"
        // gives 97 * 31 + 98 = 3105. Different ids may hash alike and replace each other.
        retrieveAndSetNotificationLargeIcon(contentDescriptor, new NotificationLargeIconTarget(notificationId, notificationBuilder));
    }

    /**
     * Raise a notification for a market message that was created.
     * @param messageId The messageId used to derive the notification id
     * @param type The type of message received ('PUSH_MARKET_MESSAGE')
     * @param marketName The name of the market, optionally provided by the server. The name of the application will be used by default
     * @param message The {@link String} message to display
     * @param marketId The id of the market used to link to the specific market - if specified, else will launch the main view
     * @param link An optional link attached to the message.
     */
    public void raiseMarketMessageNotification(@Nullable String messageId, @NonNull String type, @NonNull String marketName, @Nullable String message, @Nullable String marketId, @Nullable Link link) {
        LOGGER.debug("raiseMarketMessageNotification: msg: {} link: {}", message, link);
        // the message the user will see in the notification:
        String messageToShow = message;
        final PendingIntent messageActivityIntent;
        // the notification id, derived from the message id (291 when there is none):
        final int notificationId = (null == messageId ? 291 : messageId.hashCode());

        if (null == link || !link.getType().equals("content")) {
            final Intent marketCollectionsActivityIntent;
            // Here the application must implement TenantConfigurationProvider, since the cast
            // below is not guarded.
            if (null != marketId) {
                marketCollectionsActivityIntent = new Intent(PushListenerService.this, MarketDefaultCollectionsActivity.class);
                marketCollectionsActivityIntent.putExtra(
                        "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_ID",
                        marketId);
                // a Default Collections presenter will need to know whether to show a "shelves" sort collection or not:
                marketCollectionsActivityIntent.putExtra(
                        "com.galnonia.market.android.activity.MarketCollectionsActivity.EXTRA_MARKET_USING_SHELVES",
                        ((TenantConfigurationProvider) getApplication()).isUsingShelves());
            }
            else {
                marketCollectionsActivityIntent = Utility.getApplicationMainActivity(this);
            }
            if (null == marketCollectionsActivityIntent) {
                String errorMsg = "Failed to find an Activity registered as CATEGORY_LAUNCHER (main).";
                LOGGER.error(errorMsg, new Exception(errorMsg));
                messageActivityIntent = PendingIntent.getActivity(PushListenerService.this,
                        0,
                        new Intent(),
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                // Only a real target intent is tagged with the push type.
                marketCollectionsActivityIntent.putExtra(EXTRA_PUSH_TYPE, PUSH_MARKET_MESSAGE);
                messageActivityIntent = PendingIntent.getActivity(
                        PushListenerService.this,
                        (int) System.currentTimeMillis(),
                        marketCollectionsActivityIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            }

        } else {
            // the link points to content: look the linked content up in the database
            ContentDescriptor contentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(link.getValue());
            // Content missing locally is opened in its detail screen by id. Content found locally
            // is handed to the main activity as a Parcelable, so ContentDescriptor must implement
            // Parcelable.
            if (contentDescriptor == null) {
                // content is not on the device: open its detail activity
                final Intent contentActivityIntent = new Intent(this, MarketContentDetailActivity.class);
                contentActivityIntent.setAction("com.galnonia.market.android.activity.MarketContentDetailActivity.ACTION_FROM_PUSH");
                contentActivityIntent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID", link.getValue());
                messageActivityIntent = PendingIntent.getActivity(
                        PushListenerService.this,
                        (int) System.currentTimeMillis(),
                        contentActivityIntent,
                        PendingIntent.FLAG_IMMUTABLE);
            } else {
                // content is on the device: hand it to the main activity
                final Intent contentActivityIntent = Utility.getApplicationMainActivity(this);
                if (null == contentActivityIntent) {
                    String errorMsg = "Failed to find an Activity registered as CATEGORY_LAUNCHER (main).";
                    LOGGER.error(errorMsg, new Exception(errorMsg));
                    messageActivityIntent = PendingIntent.getActivity(PushListenerService.this,
                            0,
                            new Intent(),
                            PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentActivityIntent.setAction("com.galnonia.market.android.activity.MarketHomeActivity.ACTION_DISPLAY_CONTENT");
                    contentActivityIntent.putExtra("com.galnonia.market.android.activityMarketHomeActivity.EXTRA_CONTENT_DESCRIPTOR", (Parcelable) contentDescriptor);
                    messageActivityIntent = PendingIntent.getActivity(
                            PushListenerService.this,
                            (int) System.currentTimeMillis(),
                            contentActivityIntent,
                            PendingIntent.FLAG_IMMUTABLE);
                }
            }
        }
        // build the notification:
        NotificationCompat.Builder notificationBuilder =
                NotificationChannelUtil.getDefaultMessageChannelNotification(this)
                        .setContentTitle(marketName)
                        .setContentText(messageToShow)
                        .setAutoCancel(true)
                        .setOnlyAlertOnce(true)
                        .setDefaults(
                                NotificationCompat.DEFAULT_VIBRATE |
                                        NotificationCompat.DEFAULT_SOUND)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(messageActivityIntent);

        notificationBuilder.setSmallIcon(R.drawable.ic_news_white);

        // With this style the whole message is visible when the notification is expanded, not just
        // the first line.
        NotificationCompat.BigTextStyle textStyle = new NotificationCompat.BigTextStyle(notificationBuilder);
        textStyle.setBigContentTitle(marketName)
                .bigText(messageToShow);
        notificationBuilder.setStyle(textStyle);

        // Setup icon
        int iconResId;
        // A result of -1 means no icon attribute was found, so the application icon is used.
        iconResId = Utility.getAppIconAttrReferenceId(this);
        if (iconResId == -1) {
            iconResId = UtilDownloader.getApplicationIcon(this);
        }

        Drawable icon = ContextCompat.getDrawable(getApplicationContext(), iconResId);
        if (icon == null) {
            // This fallback is used when the chosen resource yields no drawable.
            icon = ContextCompat.getDrawable(getApplicationContext(), com.galnonia.market.downloader.android.R.drawable.ic_downloader_notif_fallback_icon);
        }

        Bitmap bitmap = null;
        if (null != icon) {
            bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A drawable draws nothing with its default empty bounds, so the bounds are stretched
            // to fill the bitmap.
            icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            icon.draw(canvas);
        }

        if (null != bitmap) {
            notificationBuilder.setLargeIcon(bitmap);
        }
        LOGGER.debug("About to raise big text style notification type ({}), message: {}, link: {}", type, message, link);
        // Unlike content notifications, this one is posted right away, without waiting for an
        // image load.
        NotificationManagerCompat.from(PushListenerService.this).notify(notificationId, notificationBuilder.build());
    }

    /**
     * Retrieve and set the image for the notification, then raise the notification.
     *
     * @param contentDescriptor The {@link ContentDescriptor} to create the notification for
     * @param callback  A {@link NotificationIconCallback} holding the notification to raise once the icon loads.
     */
    public void retrieveAndSetNotificationLargeIcon(@NonNull ContentDescriptor contentDescriptor, @NonNull final NotificationIconCallback callback) {
        // Collections.min uses IconRepresentation's natural order to pick one representation. The
        // representation list must not be empty, or it throws NoSuchElementException.
        final IconRepresentation notificationIconRepresentation = Collections.min(contentDescriptor.getIcon().getRepresentations());
        Glide
                .with(this)
                .asBitmap()
                .load(notificationIconRepresentation.getUri())
                .error(UtilDownloader.getApplicationIcon(this))
                .into(new SimpleTarget<Bitmap>() {
                    // The content notification is posted here once the icon has loaded. The
                    // error drawable set above goes to onLoadFailed, which posts it without one.
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // NotificationIconCallback declares no members, so the builder and id are
                        // reached through this cast. Callers must pass a
                        // NotificationLargeIconTarget.
                        NotificationLargeIconTarget target = (NotificationLargeIconTarget) callback;
                        target.notificationBuilder.setLargeIcon(bitmap);
                        NotificationManagerCompat.from(PushListenerService.this).notify(target.notificationId, target.notificationBuilder.build());
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        NotificationLargeIconTarget target = (NotificationLargeIconTarget) callback;
                        NotificationManagerCompat.from(PushListenerService.this).notify(target.notificationId, target.notificationBuilder.build());
                    }
                });
    }

}
