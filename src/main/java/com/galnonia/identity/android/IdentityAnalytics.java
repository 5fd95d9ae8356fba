/*
 * Maintains user attributes on the shared analytics session and builds typed analytics events for
 * the identity library. setUpAnalyticsSessionId writes a user identifier only when Identity yields
 * a valid access token and an identity id. updateAnalyticsSessionUserData copies name and email
 * from IdentityPrefManager, and removeAllAnalyticsSessionData deletes those keys plus the
 * downloaded-content list. Each event class extends StandardEventBuilder, which owns one
 * StandardEvent created with a fixed type string. Constructors and chained setters add attributes
 * to that event, and buildAndSendEvent records it on the shared session.
 */
package com.galnonia.identity.android;

import android.content.Context;

import androidx.annotation.Nullable;

import com.galnonia.android.analytics.SharedAppAnalytics;
import com.galnonia.android.analytics.event.StandardEvent;
import com.galnonia.identity.android.data.IdentityPrefManager;

import java.util.List;

// Contains all the AnciSession analytics events logic for Identity library
public class IdentityAnalytics
{
    //region Constants - AnciEvent Attribute Values
    // (General)
    public static final String EVENT_VALUE_YES = "Yes";
    /**
     * EVENT_VALUE_YES and EVENT_VALUE_NO are the only values the boolean setters in the builders
     * below write, so a true argument always becomes "Yes" and false becomes "No".
     */
    public static final String EVENT_VALUE_NO = "No";
    public static final String EVENT_VALUE_NEWS = "News Feed";
    public static final String EVENT_VALUE_LINK = "Share Link";
    public static final String EVENT_VALUE_PUSH = "Push Notification";
    public static final String EVENT_VALUE_SEARCH = "Search";
    public static final String EVENT_VALUE_LINKED_CONTENT = "Linked Content";
    public static final String EVENT_VALUE_FILTER = "Category Filter";
    public static final String EVENT_VALUE_STORE_FRONT = "Market Navigation - Store Front Screen";
    public static final String EVENT_VALUE_SEE_ALL = "Market Navigation - See All for channel";

    // (Content Opened)
    public static final String EVENT_VALUE_SAVED_LATER = "Saved for Later";
    public static final String EVENT_VALUE_NORMAL = "Normal Open";
    public static final String EVENT_VALUE_OPENED_LOCATION_LIB = "User Library";
    public static final String EVENT_VALUE_OPENED_LOCATION_LINKED_CONTENT = "Linked Content";
    public static final String EVENT_VALUE_OPENED_LOCATION_NEWS = "News Feed";
    public static final String EVENT_VALUE_OPENED_LOCATION_STORE = "Collections";
    public static final String EVENT_VALUE_OPENED_STATE_NEW = "Just downloaded";
    public static final String EVENT_VALUE_OPENED_STATE_NOT_NEW = "Already in library";
    public static final String EVENT_VALUE_OPENED_STATE_VIEWED_ONLY = "Not downloaded - viewed on web";

    // (User Content Actions)
    public static final String EVENT_VALUE_COMPLETED_ENROLLMENT = "Completed enrollment";
    public static final String EVENT_VALUE_REMOVED_ENROLLMENT = "Removed enrollment";
    public static final String EVENT_VALUE_OPENED_CLASS = "Opened a class";

    // (Performance Assessment)
    public static final String EVENT_VALUE_OPENED_NEW_PERFORMANCE_ASSESSMENT = "Opened new performance assessment";
    public static final String EVENT_VALUE_REOPENED_PERFORMANCE_ASSESSMENT = "Re-opened existing performance assessment";
    public static final String EVENT_VALUE_CLOSED_PERFORMANCE_ASSESSMENT = "Closed performance assessment via button";
    public static final String EVENT_VALUE_SUBMITTED_PERFORMANCE_ASSESSMENT = "Submitted performance assessment";
    // endregion

    // region Public methods - Identity and AnciSession Analytics tracking
    public static boolean setUpAnalyticsSessionId(Context context)
    {
        // prep analytics session id, and also make sure its set
        String identityId = null;
        // returnStatus starts true and each failing branch below clears it, while identityId stays
        // null unless the token passes validation.
        boolean returnStatus = true;
        // The application context is used, so the Identity instance obtained here does not depend
        // on the caller's activity context.
        Identity identityAuthInstance = Identity.getInstance(context.getApplicationContext());
        AccessToken accessToken = identityAuthInstance.getAccessTokenNoVerify();
        // Three outcomes: no token or an invalid token fails at once; a valid token with a stored
        // identity id reuses it; a valid token without one tries to generate an id from the token
        // string.
        if (accessToken != null)
        {
            if (identityAuthInstance.isAccessTokenValid(accessToken)) {
                identityId = identityAuthInstance.getIdentityId();
                if (identityId == null) {
                    // no stored identity id yet, so generate one from the access token
                    identityId = identityAuthInstance.generateAndSetIdentityId(accessToken.getAccessToken());
                    if (identityId == null) {
                        // no identity id could be generated, return false.
                        returnStatus = false;
                    }
                }
            }
            else
            {
                // invalid access token, SO should not continue (shouldn't register with analytics until user is logged in/auth returns)
                returnStatus = false;
            }
        }
        else
        {
            // no access token, SO should not continue (shoudn't register with analytics until there is a user session)
            returnStatus = false;
        }

        // Only the success path writes userIdentifier; on failure the session keeps whatever
        // identifier it already held, because nothing is removed here.
        if (returnStatus)
        {
            SharedAppAnalytics.getSharedAppAnalyticsSession().put("userIdentifier", identityId);
            return true;
        }
        return false;
    }

    /**
     * Writes the given id straight to userIdentifier with none of the token checks done by
     * setUpAnalyticsSessionId, so the caller is responsible for passing a meaningful value.
     */
    public static void setAnalyticsIdentityId(String identityId)
    {
        SharedAppAnalytics.getSharedAppAnalyticsSession().put("userIdentifier", identityId);
    }

    /**
     * Order matters: user data is written only after the identifier step succeeds, so this path
     * never attaches name or email to a session lacking a valid-token user identifier.
     */
    public static void setUpAnalyticsSessionIdAndUserData(Context context)
    {
        boolean success = IdentityAnalytics.setUpAnalyticsSessionId(context.getApplicationContext());
        if(success)
        {
            updateAnalyticsSessionUserData(context.getApplicationContext());
        }
    }

    /**
     * Removes exactly the keys this class writes (userIdentifier, givenName, familyName,
     * userEmail, content_downloaded), leaving the session free of user data; the redirect activity
     * calls this when the token request fails.
     */
    public static void removeAllAnalyticsSessionData()
    {
        SharedAppAnalytics.getSharedAppAnalyticsSession().remove("userIdentifier");
        // User Data
        SharedAppAnalytics.getSharedAppAnalyticsSession().remove("givenName");
        SharedAppAnalytics.getSharedAppAnalyticsSession().remove("familyName");
        SharedAppAnalytics.getSharedAppAnalyticsSession().remove("userEmail");
        // User Content
        SharedAppAnalytics.getSharedAppAnalyticsSession().remove("content_downloaded");
    }

    /**
     * Reads name and email from the IdentityPrefManager singleton without checking sign-in state,
     * so whatever is stored there, including values from a previous user, is copied into the
     * session.
     */
    public static void updateAnalyticsSessionUserData(Context context)
    {
        IdentityPrefManager identityPrefManager = IdentityPrefManager.getInstance(context.getApplicationContext());
        // User Data
        SharedAppAnalytics.getSharedAppAnalyticsSession().put("givenName", identityPrefManager.getUserGivenName());
        SharedAppAnalytics.getSharedAppAnalyticsSession().put("familyName", identityPrefManager.getUserFamilyName());
        SharedAppAnalytics.getSharedAppAnalyticsSession().put("userEmail", identityPrefManager.getUserEmail());
    }

    public static void updateAnalyticsSessionContentDownloadedList(List<String> contentDownloadedList)
    {
        // A null or empty list removes the key instead of writing an empty string.
        if (contentDownloadedList == null || contentDownloadedList.isEmpty() )
        {
            // no items, so clear the value
            SharedAppAnalytics.getSharedAppAnalyticsSession().remove("content_downloaded");
        }
        else
        {
            // join the item ids into a comma separated value
            String finalizedValue = null;
            // Builds a comma-separated string: ["a1", "b2", "c3"] gives "a1,b2,c3", and a single
            // item gives that item with no comma. A null first element leaves finalizedValue null,
            // so the next element starts the string; a later null is appended as the text "null"
            // by string concatenation.
            for (String itemId : contentDownloadedList)
            {
                if(finalizedValue == null)
                {
                    finalizedValue = itemId;
                }
                else
                {
                    finalizedValue = finalizedValue + "," + itemId;
                }
            }
            SharedAppAnalytics.getSharedAppAnalyticsSession().put("content_downloaded", finalizedValue);
        }
    }
    // endregion

    // region Analytics session events

    public abstract static class StandardEventBuilder
    {
        /**
         * Public and final so subclass constructors and setters add attributes to the same event
         * instance; the reference never changes after construction.
         */
        public final StandardEvent event;

        /**
         * The type string names the event; each subclass passes its own fixed value, such as
         * "opened_item" or "item_download".
         */
        public StandardEventBuilder(String type)
        {
            event = new StandardEvent(type);
        }

        /**
         * Records the current event object; calling it again records the same instance, with any
         * attributes added in between, since nothing is reset.
         */
        public void buildAndSendEvent()
        {
            SharedAppAnalytics.getSharedAppAnalyticsSession().recordEvent(event);
        }

        /**
         * The common setters return StandardEventBuilder, so after a chained call to one of them
         * the subclass-specific setters are no longer reachable without a cast.
         */
        public StandardEventBuilder setContentMarketId(String value)
        {
            event.withAttribute("id", value);
            return this;
        }

        public StandardEventBuilder setContentExternalContentId(String value)
        {
            event.withAttribute("externalContentId", value);
            return this;
        }

        /**
         * Writes the same "title" key that several subclass constructors already set from their
         * title argument.
         */
        public StandardEventBuilder setContentTitle(String value)
        {
            event.withAttribute("title", value);
            return this;
        }

        public StandardEventBuilder setContentType(String value)
        {
            event.withAttribute("type", value);
            return this;
        }

        /**
         * "source" is also set by the EventItemListingOpened and EventAppOpened constructors.
         */
        public StandardEventBuilder setSource(String value)
        {
            event.withAttribute("source", value);
            return this;
        }

        /**
         * Converts the flag into the "Yes"/"No" text that the analytics attribute carries, rather
         * than storing a boolean.
         */
        public StandardEventBuilder setWasItemOwned(boolean yesNo)
        {
            if (yesNo)
            {
                event.withAttribute("owned", IdentityAnalytics.EVENT_VALUE_YES);
            }
            else
            {
                event.withAttribute("owned", IdentityAnalytics.EVENT_VALUE_NO);
            }
            return this;
        }

        /**
         * Used by the EventItemDownloaded and EventItemListingOpened constructors, so those events
         * always carry a saved_for_later attribute.
         */
        public StandardEventBuilder setWasItemSavedForLater(boolean yesNo)
        {
            if (yesNo)
            {
                event.withAttribute("saved_for_later", IdentityAnalytics.EVENT_VALUE_YES);
            }
            else
            {
                event.withAttribute("saved_for_later", IdentityAnalytics.EVENT_VALUE_NO);
            }
            return this;
        }
    }

    /**
     * "opened_item" event; the constructor fills title and location, and the setters below can
     * write those same keys again or add item_state and last_content_activity.
     */
    public static class EventItemOpened  extends StandardEventBuilder
    {
        public EventItemOpened(String title, String whereItemOpenedFrom)
        {
            super("opened_item");
            event.withAttribute("title", title);
            event.withAttribute("location", whereItemOpenedFrom);
        }

        public EventItemOpened setItemCollectionState(String value)
        {
            event.withAttribute("item_state", value);
            return this;
        }

        public EventItemOpened setItemOpenedLocation(String value)
        {
            event.withAttribute("location", value);
            return this;
        }

        public EventItemOpened setItemTitle(String value)
        {
            event.withAttribute("title", value);
            return this;
        }

        public EventItemOpened setItemPreviousLastActivity(String value)
        {
            event.withAttribute("last_content_activity", value);
            return this;
        }

    }

    /**
     * "viewed_chapter" event carrying the book and chapter titles, both set at construction and
     * writable again through the setters.
     */
    public static class EventChapterViewed extends StandardEventBuilder
    {
        public EventChapterViewed(String bookTitle, String chapterTitle)
        {
            super("viewed_chapter");
            event.withAttribute("book_title", bookTitle);
            event.withAttribute("chapter_title", chapterTitle);
        }

        public EventChapterViewed setBookTitle(String value)
        {
            event.withAttribute("book_title", value);
            return this;
        }

        public EventChapterViewed setChapterTitle(String value)
        {
            event.withAttribute("chapter_title", value);
            return this;
        }
    }

    public static class EventItemDownloaded extends StandardEventBuilder
    {
        /**
         * The three flags are routed through the Yes/No setters, so every download event carries
         * the downloaded, viewed_first and saved_for_later attributes.
         */
        public EventItemDownloaded(String title, boolean wasItemDownloadedNew, boolean wasItemViewedFirst, boolean wasItemFromSaveForLater)
        {
            super("item_download");
            event.withAttribute("title", title);
            setWasItemDownloaded(wasItemDownloadedNew);
            setWasItemViewedFirst(wasItemViewedFirst);
            setWasItemSavedForLater(wasItemFromSaveForLater);
        }

        public EventItemDownloaded(String title)
        {
            // Defaults describe a fresh download: downloaded = "Yes", viewed_first = "No",
            // saved_for_later = "No".
            this(title, true, false, false);
        }

        public EventItemDownloaded setItemTitle(String value)
        {
            event.withAttribute("title", value);
            return this;
        }

        public EventItemDownloaded setWasItemDownloaded(boolean yesNo)
        {
            if (yesNo)
            {
                event.withAttribute("downloaded", IdentityAnalytics.EVENT_VALUE_YES);
            }
            else
            {
                event.withAttribute("downloaded", IdentityAnalytics.EVENT_VALUE_NO);
            }
            return this;
        }

        public EventItemDownloaded setWasItemViewedFirst(boolean yesNo)
        {
            if (yesNo)
            {
                event.withAttribute("viewed_first", IdentityAnalytics.EVENT_VALUE_YES);
            }
            else
            {
                event.withAttribute("viewed_first", IdentityAnalytics.EVENT_VALUE_NO);
            }
            return this;
        }
    }

    public static class EventItemDeleted extends StandardEventBuilder
    {
        public EventItemDeleted(String title)
        {
            super("item_deleted");
            event.withAttribute("title", title);
        }

        /**
         * Chains to the single-argument constructor, so the type and title are set before
         * last_content_activity is added.
         */
        public EventItemDeleted(String title, String previousLastActivity)
        {
            this(title);
            event.withAttribute("last_content_activity", previousLastActivity);
        }

        public EventItemDeleted setItemPreviousLastActivity(String value)
        {
            event.withAttribute("last_content_activity", value);
            return this;
        }
    }

    public static class EventItemListingOpened extends StandardEventBuilder
    {
        /**
         * The origin argument is stored under "source", and both flags always produce owned and
         * saved_for_later attributes.
         */
        public EventItemListingOpened(String title, String wherePrevOpenedEvenFrom, boolean wasItemOwned, boolean wasItemSavedForLater)
        {
            super("item_listing_opened");
            event.withAttribute("title", title);
            event.withAttribute("source", wherePrevOpenedEvenFrom);
            setWasItemOwned(wasItemOwned);
            setWasItemSavedForLater(wasItemSavedForLater);
        }
    }

    public static class EventReceivedNotification extends StandardEventBuilder
    {
        public EventReceivedNotification(String messageId, String notificationType)
        {
            super("received_notification");
            // Null arguments are skipped, so the attribute is left out rather than written with a
            // null value.
            if (messageId != null)
            {
                event.withAttribute("push_notification_message_id", messageId);
            }
            if (notificationType != null)
            {
                event.withAttribute("push_notification_type", notificationType);
            }
        }
    }

    public static class EventAppOpened extends StandardEventBuilder
    {
        public EventAppOpened(String howAppOpened)
        {
            super("app_opened");
            // How the app was opened goes under "source"; item_displayed and
            // push_notification_type are optional extras added through the setters.
            event.withAttribute("source", howAppOpened);
        }

        public EventAppOpened setItemDisplayed(String value)
        {
            event.withAttribute("item_displayed", value);
            return this;
        }

        public EventAppOpened setPushNotificationType(String value)
        {
            event.withAttribute("push_notification_type", value);
            return this;
        }
    }

    public static class EventFilteredLibrary extends StandardEventBuilder
    {
        public EventFilteredLibrary(@Nullable String query)
        {
            super("filtered_library");
            // The query may be null and is passed through unchecked, unlike
            // EventReceivedNotification, which skips null values.
            event.withAttribute("filter_text", query);
        }

        public EventFilteredLibrary setSelectedItemTitle(String value)
        {
            event.withAttribute("selected_title", value);
            return this;
        }

        /**
         * Records whether the user picked an item from the filtered results, as "Yes" or "No"
         * under library_filter_selected.
         */
        public EventFilteredLibrary setWasFilteredItemSelected(boolean yesNo)
        {
            if (yesNo)
            {
                event.withAttribute("library_filter_selected", IdentityAnalytics.EVENT_VALUE_YES);
            }
            else
            {
                event.withAttribute("library_filter_selected", IdentityAnalytics.EVENT_VALUE_NO);
            }
            return this;
        }

        public EventFilteredLibrary setLibraryFilteredPercentage(String value)
        {
            event.withAttribute("library_filtered_percentage", value);
            return this;
        }
    }

    /**
     * Shares the user_action, class and enrollment attribute keys with EventPerformanceAssessment;
     * only the event type distinguishes the two.
     */
    public static class EventInstructorTools extends StandardEventBuilder
    {
        public EventInstructorTools()
        {
            super("instructor_tools");
        }

        public EventInstructorTools setUserAction(String value)
        {
            event.withAttribute("user_action", value);
            return this;
        }

        public EventInstructorTools setClassId(String value)
        {
            event.withAttribute("class", value);
            return this;
        }

        public EventInstructorTools setEnrollmentId(String value)
        {
            event.withAttribute("enrollment", value);
            return this;
        }
    }

    /**
     * Same attribute keys as EventInstructorTools, recorded under the "performance_assessment"
     * type.
     */
    public static class EventPerformanceAssessment extends StandardEventBuilder
    {
        public EventPerformanceAssessment()
        {
            super("performance_assessment");
        }

        public EventPerformanceAssessment setUserAction(String value)
        {
            event.withAttribute("user_action", value);
            return this;
        }

        public EventPerformanceAssessment setClassId(String value)
        {
            event.withAttribute("class", value);
            return this;
        }

        public EventPerformanceAssessment setEnrollmentId(String value)
        {
            event.withAttribute("enrollment", value);
            return this;
        }
    }
    // endregion
}
