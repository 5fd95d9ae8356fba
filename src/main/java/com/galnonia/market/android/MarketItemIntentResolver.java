/*
 * Builds Intents that open downloaded market content in the Activity matching the descriptor's
 * type string. buildIntent does the main work: it checks that the supplied Activity class fits the
 * type, loads the content through MarketServiceClient, adds the external content ID extra, and
 * confirms that the Intent resolves to an Activity. Each resolve*Intent method checks the
 * descriptor type, then calls buildIntent with its default Activity class. The three-argument
 * resolveIntent picks the right wrapper for the type. The longer resolveIntent overload wraps that
 * call with error handling, an "item opened" analytics event, and a saved update marking the
 * descriptor as opened.
 */
package com.galnonia.market.android;

import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.learning.android.book.BookMediaActivity;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.NativeBookActivity;
import com.galnonia.learning.android.book.activity.CourseOverviewActivity;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.market.android.activity.MarketWebViewActivity;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.zenvonia.android.activity.FormActivity;

import java.io.InvalidClassException;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to build Intents that display market content.
 *
 * It relies on having a correct ContentDescriptor and maps each supported
 * content type to the Activity that displays it.
 *
 * Use these methods to help display content in your app using provided library
 * resources, or replace it with your own methods to display content in a way
 * that you control.
 */
public class MarketItemIntentResolver {

    /**
     * Shared by every method here, but only the FragmentManager overload of resolveIntent writes
     * to it, when it catches a failure.
     */
    public static final Logger logger = LoggerFactory.getLogger(MarketItemIntentResolver.class);

    /**
     * Builds an intent which can be used to launch Activities to display
     * the content of a ContentDescriptor.
     *
     * Supported types are "course", "book", "pdf", "externalApp", "form",
     * "audio" and "video".
     *
     * If the descriptor's contentType doesn't match a supported
     * type, a null value will be returned.
     *
     * @throws MarketNoContentFoundException if the content file was not found for the resolving method.
     * @throws InvalidClassException if the Class does not map to the Activity class required for the content type.
     */
    @Nullable
    public static Intent buildIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor,
                                     @Nullable String courseInstanceId, @NonNull Class<?> activityClass)
            throws MarketNoContentFoundException, InvalidClassException {
        // TextUtils.isEmpty is true for both null and "". This check must stay before the switch,
        // because switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(descriptor.getType())) {
            throw new MarketNoContentFoundException("The ContentDescriptor has no contentType. " +
                    "Unable to resolve intent for displaying content.");
        }

        final String contentType = descriptor.getType();
        // Stays null only when no case matches, which makes the method return null further down.
        Intent intent = null;
        switch (contentType) {
            // Each class check passes when activityClass is NativeBookActivity itself or one of
            // its supertypes, because of the direction of isAssignableFrom.
            case "book":
                // The class must be assignable from NativeBookActivity.
                if (activityClass.isAssignableFrom(NativeBookActivity.class)) {
                    // The book structure is loaded by external content ID. A null result means the
                    // content isn't available locally.
                    final BookStructure bookStructure = MarketServiceClient.getBookContent(context, descriptor.getExternalContentId());
                    if (bookStructure == null) {
                        throw new MarketNoContentFoundException("Couldn't find BOOK with ExternalContentId: " +
                                descriptor.getExternalContentId());
                    }

                    // The book receives this strategy so that tapping linked content inside it can
                    // open other market items.
                    final MarketLinkedContentLauncher linkedContentStrategy = new MarketLinkedContentLauncher();
                    intent = NativeBookActivity.createIntent(context, bookStructure, descriptor,
                            descriptor.getName(), linkedContentStrategy);
                    // Replaces the target that createIntent chose with activityClass, and keeps
                    // the extras createIntent added.
                    intent.setComponent(new ComponentName(context, activityClass));
                } else {
                    throw new InvalidClassException(activityClass.getName(),
                            "The class used to display book content must be " +
                                    "assignable from 'NativeBookActivity'.");
                }
                break;
            case "course":
                // The class must be assignable from CourseOverviewActivity.
                if (activityClass.isAssignableFrom(CourseOverviewActivity.class)) {
                    final BookStructure bookStructure = MarketServiceClient.getBookContent(context, descriptor.getExternalContentId());
                    if (bookStructure == null) {
                        throw new MarketNoContentFoundException("Couldn't find Course with ExternalContentId: " +
                                descriptor.getExternalContentId());
                    }

                    // The course instance is looked up by courseInstanceId, not by the descriptor.
                    // buildIntent itself accepts a null ID, but resolveCourseIntent rejects one.
                    DatabaseManager db = DatabaseManager.getInstance(context);
                    LocalCourseInstance courseInstance = db.getCourseInstanceRepository()
                            .findCourseInstanceByInstanceId(courseInstanceId);
                    if (courseInstance == null) {
                        throw new MarketNoContentFoundException("Couldn't find LocalCourseInstance with MarketContentId: " +
                                descriptor.getMarketContentId());
                    }

                    // The same linked-content strategy as in the book case, passed along with the
                    // course's structure and instance.
                    final MarketLinkedContentLauncher linkedContentStrategy = new MarketLinkedContentLauncher();
                    intent = CourseOverviewActivity.createIntent(context, descriptor, bookStructure,
                            linkedContentStrategy, courseInstance);
                    intent.setComponent(new ComponentName(context, activityClass));
                } else {
                    throw new InvalidClassException(activityClass.getName(),
                            "The class used to display course content must be " +
                                    "assignable from 'CourseOverviewActivity'.");
                }
                break;
            case "pdf":
                // In this case the path is fetched before the class check, so a missing PDF throws
                // MarketNoContentFoundException even when the class is also wrong. The audio and
                // video cases check the class first.
                final String pdfPath = MarketServiceClient.getPdfContentTypePath(context, descriptor.getExternalContentId());
                if (pdfPath == null || pdfPath.isEmpty()) {
                    throw new MarketNoContentFoundException("Couldn't find PDF with ExternalContentId: " +
                            descriptor.getExternalContentId());
                }

                // The class must be assignable from BookPdfViewerActivity,
                // or its direct superclass must be.
                if (activityClass.isAssignableFrom(BookPdfViewerActivity.class) ||
                        activityClass.getSuperclass().isAssignableFrom(BookPdfViewerActivity.class)) {
                    // No setComponent follows, so the Intent targets whatever
                    // BookPdfViewerActivity.createIntent sets.
                    intent = BookPdfViewerActivity.createIntent(context, Uri.parse(pdfPath));
                } else {
                    throw new InvalidClassException(activityClass.getName(),
                            "The class that displays pdf-book content must use the " +
                                    "'BookPdfViewerActivity'\"" +
                                    " class that is supplied in market-android " +
                                    "via book-ui-android).");
                }
                break;
            case "externalApp":
                // This case checks nothing about activityClass and loads nothing, so it can't
                // throw MarketNoContentFoundException. The extras are keyed by plain string names
                // and carry the content URI plus three true flags.
                intent = new Intent(context, activityClass);
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL", descriptor.getContentUri());
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_UP_ENABLED", true);
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_USE_CUSTOM_WEBVIEWCLIENT", true);
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_IS_EXTERNAL_APP", true);
                break;
            case "form":
                if (activityClass.isAssignableFrom(FormActivity.class)) {
                    // Loads the form document as a string and pairs it with the current identity's
                    // ID.
                    String formDocument = MarketServiceClient.getFormContentString(context, descriptor.getExternalContentId());
                    String identityId = Identity.getInstance(context).getIdentityId();
                    intent = FormActivity.createIntent(context, formDocument, identityId);
                    intent.setComponent(new ComponentName(context, activityClass));
                } else {
                    throw new InvalidClassException(activityClass.getName(),
                            "The class used to display form content must be " +
                                    "assignable from 'FormActivity'.");
                }
                break;
            case "audio":
                if (activityClass.isAssignableFrom(BookMediaActivity.class) ||
                        activityClass.getSuperclass().isAssignableFrom(BookMediaActivity.class)) {
                    // Audio and video use the same class rule and the same extra key. They differ
                    // only in which MarketServiceClient path getter they call.
                    final String audioPath = MarketServiceClient.getAudioContentTypePath(context, descriptor.getExternalContentId());
                    if (audioPath == null || audioPath.isEmpty()) {
                        throw new MarketNoContentFoundException("Couldn't find PODCAST with ExternalContentId: " +
                                descriptor.getExternalContentId());
                    }

                    intent = new Intent(context, activityClass);
                    intent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH", String.format("file://%s", audioPath));
                } else {
                    throw new InvalidClassException(activityClass.getName(),
                            "The class that plays media must use the " +
                                    "'BookMediaActivity'\"" +
                                    " class that is supplied in the market-android library," +
                                    "or subclass it.");
                }
                break;
            case "video":
                if (activityClass.isAssignableFrom(BookMediaActivity.class) ||
                        activityClass.getSuperclass().isAssignableFrom(BookMediaActivity.class)) {
                    // Same flow as the audio case, but with the video path getter.
                    final String videoPath = MarketServiceClient.getVideoContentTypePath(context, descriptor.getExternalContentId());
                    if (videoPath == null || videoPath.isEmpty()) {
                        throw new MarketNoContentFoundException("Couldn't find VIDEO with ExternalContentId: " +
                                descriptor.getExternalContentId());
                    }

                    intent = new Intent(context, activityClass);
                    // Uses the same extra key as audio, so the media Activity reads both the same
                    // way.
                    intent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH", String.format("file://%s", videoPath));
                } else {
                    throw new InvalidClassException(activityClass.getName(),
                            "The class that plays media must use the " +
                                    "'BookMediaActivity'\"" +
                                    " class that is supplied in the market-android library," +
                                    "or subclass it.");
                }
                break;
            default:
                break;
        }

        // Every matched case either sets intent or throws, so null here means the type matched no
        // case.
        if (intent == null) {
            // Unsupported content type.
            return null;
        }

        // Pass the external content ID so the displaying Activity can use it.
        intent.putExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", descriptor.getExternalContentId());

        // ActivityNotFoundException is unchecked and is not in the throws clause. Callers that
        // catch only the two declared exceptions, including the overload below, let it pass
        // through.
        if (!Utility.isIntentAvailable(context, intent)) {
            throw new ActivityNotFoundException("Make sure the Activity Intent (" +
                    intent.getComponent() + ") has been merged by default into the Manifest successfully." +
                    " Or the Activity has been added to the Manifest if you are subclassing, or adding Activities manually.");
        }

        return intent;
    }

    /**
     * Rejects any other type with IllegalStateException, then calls buildIntent with no course
     * instance ID and NativeBookActivity as the class.
     */
    public static Intent resolveBookIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor)
            throws MarketNoContentFoundException, InvalidClassException {
        // Calling equals on the literal means a null type fails the check without a
        // NullPointerException.
        if (!"book".equals(descriptor.getType())) {
            throw new IllegalStateException("The ContentDescriptor must be of type 'book' in order" +
                    "to use resolveBookIntent().");
        }
        return buildIntent(context, descriptor, null, NativeBookActivity.class);
    }

    /**
     * The only wrapper that forwards a course instance ID, because the course case in buildIntent
     * needs it to find the LocalCourseInstance.
     */
    public static Intent resolveCourseIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor, String courseInstanceId)
            throws MarketNoContentFoundException, InvalidClassException {
        if (!"course".equals(descriptor.getType())) {
            throw new IllegalStateException("The ContentDescriptor must be of type 'course' in order" +
                    "to use resolveCourseIntent().");
        }
        // A null ID throws NullPointerException with this message before any content lookup
        // starts.
        Objects.requireNonNull(courseInstanceId, "The courseInstanceId field must not be null to use resolveCourseIntent().");
        return buildIntent(context, descriptor, courseInstanceId, CourseOverviewActivity.class);
    }

    /**
     * MarketWebViewActivity is passed only as the Intent target, since the externalApp case
     * doesn't check the class.
     */
    public static Intent resolveExternalAppIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor)
            throws MarketNoContentFoundException, InvalidClassException {
        if (!"externalApp".equals(descriptor.getType())) {
            throw new IllegalStateException("The ContentDescriptor must be of type 'externalApp' in order" +
                    "to use resolveExternalAppIntent().");
        }
        return buildIntent(context, descriptor, null, MarketWebViewActivity.class);
    }

    /**
     * Uses FormActivity, which passes the form case's class check.
     */
    public static Intent resolveFormIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor)
            throws MarketNoContentFoundException, InvalidClassException {
        if (!"form".equals(descriptor.getType())) {
            throw new IllegalStateException("The ContentDescriptor must be of type 'form' in order" +
                    "to use resolveFormIntent().");
        }
        return buildIntent(context, descriptor, null, FormActivity.class);
    }

    /**
     * Dispatches to the wrapper for the type. Since each wrapper is called only for its own type,
     * their IllegalStateException guards never fire from here.
     */
    @Nullable
    public static Intent resolveIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor,
                                       @Nullable String courseInstanceId)
            throws MarketNoContentFoundException, InvalidClassException {
        final String contentType = descriptor.getType();
        Intent intent = null;
        // A null type is mapped to "" so the switch can't throw. It then falls to default and the
        // method returns null.
        switch (contentType == null ? "" : contentType) {
            case "book":
                intent = resolveBookIntent(context, descriptor);
                break;
            case "course":
                intent = resolveCourseIntent(context, descriptor, courseInstanceId);
                break;
            case "pdf":
                intent = resolvePdfIntent(context, descriptor);
                break;
            case "externalApp":
                intent = resolveExternalAppIntent(context, descriptor);
                break;
            case "form":
                intent = resolveFormIntent(context, descriptor);
                break;
            case "audio":
            // Audio and video share one wrapper, and buildIntent then tells them apart by type.
            case "video":
                intent = resolveMediaIntent(context, descriptor);
                break;
            default:
                break;
        }
        return intent;
    }

    /**
     * Accepts both media types and uses BookMediaActivity for both.
     */
    @Nullable
    public static Intent resolveMediaIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor)
            throws MarketNoContentFoundException, InvalidClassException {
        if (!"video".equals(descriptor.getType()) &&
                !"audio".equals(descriptor.getType())) {
            throw new IllegalStateException("The ContentDescriptor must be of type 'video' or 'audio" +
                    " in order to use resolveMediaIntent().");
        }
        return buildIntent(context, descriptor, null, BookMediaActivity.class);
    }

    /**
     * Passes BookPdfViewerActivity as the class, which satisfies the pdf case's first
     * assignability test.
     */
    @Nullable
    public static Intent resolvePdfIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor)
            throws MarketNoContentFoundException, InvalidClassException {
        if (!"pdf".equals(descriptor.getType())) {
            throw new IllegalStateException("The ContentDescriptor must be of type 'pdf' in order" +
                    "to use resolvePdfIntent().");
        }
        return buildIntent(context, descriptor, null, BookPdfViewerActivity.class);
    }

    /**
     * Returns null when resolution fails. A missing-content failure also shows an error dialog; a
     * class mismatch is only logged. Any other exception, such as ActivityNotFoundException,
     * propagates.
     */
    @Nullable
    public static Intent resolveIntent(@NonNull Context context, @NonNull ContentDescriptor descriptor,
                                       @Nullable String courseInstanceId, @NonNull FragmentManager fragmentManager,
                                       @NonNull DatabaseManager databaseManager, @NonNull String openSource) {

        Intent intent = null;
        try {
            intent = resolveIntent(context, descriptor, courseInstanceId);
        } catch (MarketNoContentFoundException e) {
            // Falls back to "Content" when the descriptor's name is null or empty.
            String contentName = "Content";

            if (descriptor.getName() != null && !descriptor.getName().isEmpty()) {
                contentName = descriptor.getName();
            }
            logger.error("NoContentFoundException: ", e);
            // The content name is put into the localized download-failure message.
            String message = String.format(context.getResources().getString(R.string.market_library_item_failed_download), contentName);
            Utility.showDefaultErrorDialog(fragmentManager, message);
        } catch (InvalidClassException e) {
            logger.error("Can't display content: ", e);
        }

        if (intent != null) {
            // The previous last-activity time must be read before it is overwritten below, so the
            // event reports the old value, or null if there was none.
            String availableLastContentActivity = null;
            if (descriptor.getLastContentActivityDateTime() != null) {
                // basicDateTime gives the compact form yyyyMMdd'T'HHmmss.SSSZ.
                availableLastContentActivity = descriptor.getLastContentActivityDateTime().toString(ISODateTimeFormat.basicDateTime());
            }
            new IdentityAnalytics.EventItemOpened(descriptor.getName(), openSource)
                    .setItemPreviousLastActivity(availableLastContentActivity)
                    .setContentType(descriptor.getType())
                    .setContentExternalContentId(descriptor.getExternalContentId())
                    .setContentMarketId(descriptor.getMarketContentId())
                    .buildAndSendEvent();

            // Runs only after a successful resolve. It marks the item as opened, stamps the
            // current time, and saves both through the repository's background update.
            descriptor.setOpened(true);
            descriptor.setLastContentActivityDateTime(DateTime.now());
            databaseManager.getContentDescriptorRepository().updateContentDescriptorEntityBackground(descriptor);
        }
        return intent;
    }
}
