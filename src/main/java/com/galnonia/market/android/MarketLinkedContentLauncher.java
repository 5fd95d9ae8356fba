package com.galnonia.market.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.learning.android.book.LinkedContentStrategy;
import com.galnonia.market.android.activity.MarketContentDetailActivity;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.data.DatabaseManager;

import java.io.InvalidClassException;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Strategy that provides the Intent to start when a LinkedContentImage is clicked inside a book.
 */
public class MarketLinkedContentLauncher implements LinkedContentStrategy {

    public static final Logger logger = LoggerFactory.getLogger(MarketLinkedContentLauncher.class);

    /**
     * Provides an Intent for LinkedContentImages inside the book content to start other pieces
     * of content.
     *
     * If the content doesn't exist locally, then it will start a MarketContentDetailActivity
     * to display a description and download bar.
     *
     * If the content does exist locally, the intent for that content type is used.
     *
     * {@link MarketItemIntentResolver} gets the Intent to start the content. For each type,
     * it provides a mapping to a corresponding *Activity Intent appropriate for the content itself.
     *
     * For 'audio' and 'video' types, this uses the BookMediaActivity's intent.
     */
    @Override
    public Intent createLinkedContentIntent(Context context, String marketContentId) {
        // Look up the ContentDescriptor for the marketContentId in the DB.
        Intent intent;
        // The local-content check on this descriptor decides between opening the item directly and
        // showing its detail page.
        final ContentDescriptor descriptor = DatabaseManager.getInstance(context).getContentDescriptorRepository()
                .findContentDescriptor(marketContentId);
        if (DatabaseManager.getInstance(context).getContentDescriptorRepository().hasContentLocally(descriptor)) {
            // The content is already downloaded. Resolve the intent in the MarketItemIntentResolver
            intent = null;
            // context must be an Activity. The cast runs before resolution, so any other Context
            // fails here with ClassCastException even when no dialog would be shown.
            Activity activity = (Activity) context;
            try {
                // Uses the three-argument resolver, so the open event and the descriptor update
                // are done in this method instead.
                intent = MarketItemIntentResolver.resolveIntent(context, descriptor, null);
                // A null intent means an unsupported type; the user gets a toast and null is
                // returned.
                if (intent == null) {
                    Utility.showToast(context, context.getResources().getString(R.string.market_content_parse_error), false);
                } else {
                    String availableLastContentActivity = null;
                    if (descriptor.getLastContentActivityDateTime() != null) {
                        availableLastContentActivity = descriptor.getLastContentActivityDateTime().toString(ISODateTimeFormat.basicDateTime());
                    }
                    new IdentityAnalytics.EventItemOpened(descriptor.getName(), "Linked Content")
                            .setItemPreviousLastActivity(availableLastContentActivity)
                            .setContentType(descriptor.getType())
                            .setContentExternalContentId(descriptor.getExternalContentId())
                            .setContentMarketId(descriptor.getMarketContentId())
                            .buildAndSendEvent();

                    descriptor.setOpened(true);
                    descriptor.setLastContentActivityDateTime(DateTime.now());
                    DatabaseManager.getInstance(context).getContentDescriptorRepository().updateContentDescriptorEntityBackground(descriptor);
                }
            } catch (MarketNoContentFoundException e) {
                // Missing content shows the error dialog and null is returned.
                String contentName = "Content";

                if (descriptor.getName() != null && !descriptor.getName().isEmpty()) {
                    contentName = descriptor.getName();
                }

                logger.error("NoContentFoundException: ", e);
                String message = String.format(context.getResources().getString(R.string.market_library_item_failed_download), contentName);
                Utility.showDefaultErrorDialog(activity.getFragmentManager(), message);
            } catch (InvalidClassException e) {
                // An unsuitable activity class is only logged, and null is returned.
                logger.error("Can't display content: ", e);
            }
        } else {
            /* The content isn't downloaded. Take the user to the right detail page */
            intent = new Intent(context, MarketContentDetailActivity.class);
            // Not downloaded: the detail page receives the market id and the same "Linked Content"
            // source label used for the open event.
            intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID", marketContentId);
            intent.putExtra("com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE", "Linked Content");
        }
        return intent;
    }
}
