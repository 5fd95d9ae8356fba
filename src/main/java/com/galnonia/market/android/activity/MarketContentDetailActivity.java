/*
 * Shows one market content item, lets the user preview it or download it, and opens it once it is
 * installed. The descriptor either comes in as a parcelable extra or is fetched by id from the
 * content API, with this activity acting as the Retrofit callback. bindContent fills the views,
 * refreshDownloadState checks the item against the local database, and refreshProgress with
 * updateButtonState turns an integer download state into button text, colours and a progress
 * panel. Download progress arrives as EventBus events, registered in onResume and unregistered in
 * onPause; each handler acts only when the event's market content id matches the shown item.
 * Downloads that need authorisation first refresh an access token and add the item to the user's
 * cloud library, then downloadAndRecord hands it to the downloader.
 */
package com.galnonia.market.android.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.transition.ChangeBounds;
import android.transition.Slide;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.NavUtils;
import androidx.core.app.ShareCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.util.RetrofitErrors;
import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.chrometabs.ChromeTabsFallback;
import com.galnonia.identity.android.chrometabs.CustomTabActivityHelper;
import com.galnonia.identity.android.util.IdentityUtil;
import com.galnonia.learning.android.book.BookMediaActivity;
import com.galnonia.learning.android.book.BookPdfViewerActivity;
import com.galnonia.learning.android.book.activity.CourseRegisterActivity;
import com.galnonia.learning.android.book.ui.RoundedCornersTarget;
import com.galnonia.market.android.MarketItemIntentResolver;
import com.galnonia.market.android.R;
import com.galnonia.market.android.dialog.MarketDialog;
import com.galnonia.market.android.exception.MarketNoContentFoundException;
import com.galnonia.market.android.service.ContentService;
import com.galnonia.market.android.service.LibraryContentService;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.api.ContentControllerApi;
import com.galnonia.market.downloader.android.api.ContentReviewControllerApi;
import com.galnonia.market.downloader.android.api.UserLibraryControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.DownloadFailedEvent;
import com.galnonia.market.downloader.android.events.DownloadProgressUpdateEvent;
import com.galnonia.market.downloader.android.events.MarketLibraryUpdateEvent;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFinishedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadCancelledEvent;
import com.galnonia.market.downloader.android.events.RequestDownloadCompletedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadStartLayoutUpdate;
import com.galnonia.market.downloader.android.exception.EmptyBundleContentException;
import com.galnonia.market.downloader.android.exception.NoAvailableSpaceException;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.IconRepresentation;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.Review;
import com.galnonia.market.model.android.ReviewContainer;
import com.galnonia.market.model.android.UserLibrary;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.InvalidClassException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.galnonia.android.html.HtmlTextView;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

/**
 * This class displays a single item of Market content to the user and encourages downloading the content.
 *
 * When the user has downloaded a resource successfully, data records have been created locally. The UI is
 * updated to include a button to OPEN or display the now downloaded content.
 */
public class MarketContentDetailActivity extends MarketBaseActivity
        implements Callback<ContentDescriptor>, MarketDialog.MarketDialogCallbacks {

    // BEGIN static fields
    public static final String EXTRA_CONTENT_ITEM = "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ITEM";
    /**
     * Market content id as a string. onNewIntent fetches the descriptor for it when the intent is
     * not a view intent with data. A missing or empty value makes onNewIntent bind whatever
     * content is already held instead of fetching.
     */
    public static final String EXTRA_CONTENT_ID = "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_ID";
    /**
     * Where the listing was opened from. It is read in onCreate, onNewIntent and bindContent, and
     * passed as the source of the listing-opened analytics event.
     */
    public static final String EXTRA_CONTENT_OPEN_SOURCE = "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_OPEN_SOURCE";
    /**
     * Position of the item in the calling list. It defaults to -1 when absent and is carried
     * unchanged into the MarketLibraryUpdateEvent that downloadAndRecord posts.
     */
    public static final String EXTRA_ITEM_POSITION = "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_ITEM_POSITION";
    /**
     * Optional list of names of content downloaded in this session. downloadAndRecord appends the
     * current item's name and hands the list to the analytics session.
     */
    public static final String EXTRA_CONTENT_DOWNLOADED_LIST =
            "com.galnonia.market.android.activity.MarketContentDetailActivity.EXTRA_CONTENT_DOWNLOADED_LIST";
    public static final int RESULT_CODE_RELOAD_DATA = 222;
    /**
     * Request code for course registration. onActivityResult answers a RESULT_OK with it by
     * loading course contents and then starting the download through downloadAndRecord.
     */
    public static final int RESULT_CODE_REGISTER_COURSE = 333;
    /**
     * Action for pushes. When onNewIntent sees this action it sets isAppEntryPoint, so Up rebuilds
     * a parent task stack instead of just finishing.
     */
    public static final String ACTION_FROM_PUSH =
            "com.galnonia.market.android.activity.MarketContentDetailActivity.ACTION_FROM_PUSH";
    public static final Logger LOGGER = LoggerFactory.getLogger(MarketContentDetailActivity.class);
    // END static fields

    public ContentDescriptor content;
    /**
     * Base URL for every ApiClient built in this activity. It is read from a string resource in
     * onCreate and is null before that.
     */
    public String marketsBaseUrl;
    /**
     * Tenant id from the Identity tenant builder. It is used in the OAuth sign-in URL and in the
     * review query.
     */
    public String tenantId;
    /**
     * Chooses what Up does. When true, a parent task stack is built and started; when false, the
     * activity finishes after its return transition. The view-intent and push paths set it true.
     */
    public boolean isAppEntryPoint = false;
    /**
     * Set by the download-completed and extraction-finished handlers when the state reaches 5, and
     * cleared when the button returns to get-now. displayContent uses it to label the open event
     * "Just downloaded" rather than "Already in library".
     */
    public boolean contentNewlyDownloaded = false;
    /**
     * Set when the item is opened without being downloaded (web, PDF or streamed media). Together
     * with didDownloadItem it decides whether back or Up sends a viewed-but-not-downloaded event.
     */
    public boolean didViewItem = false;
    /**
     * Set only by downloadAndRecord, before the download analytics event is built, so that event
     * reports the download.
     */
    public boolean didDownloadItem = false;
    public String openSource;
    public int itemPosition = -1;
    /**
     * Keeps bindContent from sending the listing-opened event more than once. bindContent runs on
     * every resume, and onNewIntent resets this flag so a new intent can send the event again.
     */
    public boolean listingOpenedSent = false;
    /**
     * Set when the write-review activity returns RESULT_OK. Back and Up then report RESULT_OK to
     * the caller instead of RESULT_CANCELED.
     */
    public boolean didCreateReview = false;

    /**
     * Recreated on every bindContent for the current icon view, and dropped in onDestroy.
     */
    public ImageLoadListener imageLoadListener;
    /**
     * Panel holding the progress bar and the state and percent text views. refreshProgress and
     * onDownloadProgressUpdate look up its children each time they run.
     */
    public View downloadProgressContainer;

    // instantiate views
    public TextView nameTextView;
    public TextView authorTextView;
    /**
     * Receives the description as HTML through setHtml, not as plain text.
     */
    public HtmlTextView descriptionTextView;
    public TextView metaTextView;
    public ImageView iconImageView;
    public Button getNowButton;

    // reviews
    public TextView seeAllTextView;
    /**
     * These review views are looked up only when the application uses reviews, and stay null
     * otherwise. ratingOne to ratingThree are assigned later by ReviewsCallback when reviews
     * arrive.
     */
    public RatingBar ratingBar;
    public LinearLayout ratingOne;
    public LinearLayout ratingTwo;
    public LinearLayout ratingThree;
    public LinearLayout reviewsLinLay;
    /**
     * Assigned only in onCreate when no content extra was passed. Until then setProgressVisible
     * does nothing.
     */
    public LinearLayout progressLinLay;
    public RelativeLayout writeReviewRelLay;

    /**
     * Store icons for external-app content. bindContent shows each one according to the
     * platformTypes list in the external metadata.
     */
    public ImageView googlePlayStoreIcon;
    public ImageView iosAppStoreIcon;
    public RelativeLayout externalAppIconContainer;

    /**
     * Course instance for course content. It comes from the launch extra, a database lookup by
     * market content id, or the course registration result. addLaunchExtras passes it on to the
     * activity that is launched.
     */
    public LocalCourseInstance localCourseInstance;
    public String chapterId;
    public String elementId;
    /**
     * Null when the launch extra is absent or 0, so 0 never reaches addLaunchExtras as a version.
     */
    public Integer bookVersion;
    public LibraryContentService libraryContentService;

    /**
     * configureActionButtons sets this to null when it hides the preview. updateButtonState looks
     * the view up again when the state returns to not downloaded.
     */
    public Button previewButton;
    public FrameLayout playOverlay;

    // Preview button's onClick listener
    public View.OnClickListener contentClickListener = new View.OnClickListener() {
        // Opens the item without downloading it, by content type. Books open the content URI in
        // the in-app web view. PDFs open in the PDF viewer. Audio and video stream in the media
        // activity unless the state is 5, in which case the local copy opens through
        // displayContent. Any other type does nothing. Each remote path sends an opened event
        // marked as not downloaded and sets didViewItem.
        @Override
        public void onClick(View view) {
            if (content.getType().equals("book")) {

                new IdentityAnalytics
                        .EventItemOpened(content.getName(), "Collections")
                        .setItemCollectionState("Not downloaded - viewed on web")
                        .setContentType(content.getType())
                        .setContentExternalContentId(content.getExternalContentId())
                        .setContentMarketId(content.getMarketContentId())
                        .buildAndSendEvent();

                didViewItem = true;

                String contentUri = content.getContentUri();
                // The custom web view client flag is passed so the web activity uses its own
                // client for the content page.
                Intent intent = new Intent(context, MarketWebViewActivity.class);
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_TITLE", content.getName());
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_URL", contentUri);
                intent.putExtra("com.galnonia.market.android.activity.MarketWebViewActivity.EXTRA_USE_CUSTOM_WEBVIEWCLIENT", true);
                context.startActivity(intent);
            } else if (content.getType().equals("pdf")) {
                new IdentityAnalytics
                        .EventItemOpened(content.getName(), "Collections")
                        .setItemCollectionState("Not downloaded - viewed on web")
                        .setContentType(content.getType())
                        .setContentExternalContentId(content.getExternalContentId())
                        .setContentMarketId(content.getMarketContentId())
                        .buildAndSendEvent();

                didViewItem = true;

                String contentUri = content.getContentUri();
                // The PDF viewer receives the parsed content URI. addLaunchExtras adds the
                // forward-result flag along with the course, chapter, element and version extras.
                Intent intent = BookPdfViewerActivity.createIntent(context, Uri.parse(contentUri));
                intent.putExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", content.getExternalContentId());
                addLaunchExtras(intent);
                context.startActivity(intent);
            } else if (content.getType().equals("audio")) {
                // State 5 is the state that updateButtonState labels "open", so the local copy is
                // shown instead of streaming.
                if (content.getDownloadState() != 5) {

                    new IdentityAnalytics
                            .EventItemOpened(content.getName(), "Collections")
                            .setItemCollectionState("Not downloaded - viewed on web")
                            .setContentType(content.getType())
                            .setContentExternalContentId(content.getExternalContentId())
                            .setContentMarketId(content.getMarketContentId())
                            .buildAndSendEvent();

                    didViewItem = true;

                    Intent intent = new Intent(context, BookMediaActivity.class);
                    intent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH", content.getContentUri());
                    intent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_ACCEPT_HEADER", "audio/*");
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", content.getExternalContentId());
                    addLaunchExtras(intent);
                    context.startActivity(intent);
                } else {
                    displayContent();
                }
            } else if (content.getType().equals("video")) {
                if (content.getDownloadState() != 5) {

                    new IdentityAnalytics
                            .EventItemOpened(content.getName(), "Collections")
                            .setItemCollectionState("Not downloaded - viewed on web")
                            .setContentType(content.getType())
                            .setContentExternalContentId(content.getExternalContentId())
                            .setContentMarketId(content.getMarketContentId())
                            .buildAndSendEvent();

                    didViewItem = true;

                    Intent intent = new Intent(context, BookMediaActivity.class);
                    intent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH", content.getContentUri());
                    intent.putExtra("com.galnonia.learning.android.book.BookMediaActivity.ARG_ACCEPT_HEADER", "video/*");
                    intent.putExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", content.getExternalContentId());
                    addLaunchExtras(intent);
                    context.startActivity(intent);
                } else {
                    displayContent();
                }
            }
        }
    };

    /**
     * Main button handler. External apps only ever get a dialog. For other content the stored
     * download state picks the action: 0, 3 and 6 start a download after the network, Wi-Fi size
     * and authorisation checks; 1, 2 and 4 show a toast; 5 opens the content. Any other value does
     * nothing.
     */
    public View.OnClickListener getNowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Client id and secret are set on the shared Identity before either authorisation path
            // asks it for an access token.
            final Identity identity = Identity.getInstance(context)
                    .setClientIdAndSecret(baseApplication.getClientId(),
                            baseApplication.getClientSecret());

            if (content.getType().equals("externalApp")) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                final Map<String, Object> metaData = content.getExternalMetadata();
                // platformTypes must hold a List. If it contains "android", a yes/no dialog opens
                // the item through displayContent on yes; otherwise an iOS-only notice is shown.
                // Missing metadata or a missing key gives an error dialog instead.
                if (metaData != null && metaData.containsKey("platformTypes")) {
                    if (((List) metaData.get("platformTypes")).contains("android")) {
                        alertDialog.setTitle(getString(R.string.app_store));
                        alertDialog.setMessage(String.format(
                                getString(R.string.market_external_app_play_store_message),
                                content.getName()));
                        alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> displayContent());
                        alertDialog.setNegativeButton(R.string.no, null);

                    } else {
                        alertDialog.setTitle(getString(R.string.ios_app));
                        alertDialog.setMessage(getString(R.string.market_external_app_ios_only));
                        alertDialog.setPositiveButton(android.R.string.ok, null);
                    }
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
                } else {
                    alertDialog.setTitle(getString(R.string.error));
                    alertDialog.setMessage(getString(R.string.market_external_app_error_message));
                    alertDialog.setPositiveButton(android.R.string.ok, null);
                    AlertDialog dialog = alertDialog.create();
                    dialog.show();
                }

            } else {
                // The state read here is the one on the in-memory descriptor. refreshProgress and
                // the EventBus handlers keep it in step with the database.
                switch (content.getDownloadState()) {
                    case 0:
                    case 3:
                    case 6:
                        // In order to download this content we MUST have network connections.
                        // The user will be presented with an error dialog if there is no network
                        // connectivity.
                        boolean hasConnection = UtilDownloader.isNetworkAvailable(context);
                        // Returns before any state change, so the item stays in its current state
                        // and the button can be pressed again later.
                        if (!hasConnection) {
                            LOGGER.debug("No network available, unable to download content.");
                            Utility.showDefaultErrorDialog(
                                    getFragmentManager(),
                                    "Please try again later. No network connection currently."
                            );
                            return;
                        }

                        // check if a user on wifi. If not if the content size is greater-equal to 100MB then warn them about the size of the download
                        if (!UtilDownloader.isConnectedToWifi(context)) {
                            // Off Wi-Fi with an unknown size, the dialog is shown and this handler
                            // returns without downloading. Any download then has to start from the
                            // dialog's callback, such as didSelectPositive, which requests an
                            // access token.
                            if (content.getExplodedSize() == null) {
                                // We don't know the size of this content
                                // Display dialog to notify user this item may have a large file.
                                String message = String.format(
                                        getResources().getString(R.string.not_on_wifi_message_unknown_size),
                                        content.getName());

                                Utility.showMarketDialog(
                                        getFragmentManager(),
                                        getResources().getString(R.string.not_on_wifi_title),
                                        message,
                                        getResources().getString(android.R.string.yes));

                                return;
                            }

                            // The rules for determining the size threshold for showing a dialog
                            // about downloading large content are as follows:
                            // If the exploded_size of the content is unknown, then display the dialog.
                            // If the exploded_size of the content is equal to or greater than 100MB,
                            // then display the dialog.
                            final long mExplodedSize = content.getExplodedSize() / 1048576;

                            // Integer division by 1048576 (1024 × 1024) gives whole MiB, rounded
                            // down. For example, 157286400 bytes gives 150, so the dialog appears;
                            // 104857599 bytes gives 99, so the download goes ahead without a
                            // warning.
                            if (mExplodedSize >= 100) {
                                // display dialog of any item of 100MB or more

                                String size = Formatter.formatShortFileSize(MarketContentDetailActivity.this, content.getExplodedSize());
                                String message = String
                                        .format(getResources()
                                                        .getString(R.string.not_on_wifi_message), size,
                                                content.getName());

                                Utility.showMarketDialog(getFragmentManager(),
                                        getResources()
                                                .getString(R.string.not_on_wifi_title),
                                        message,
                                        getResources()
                                                .getString(android.R.string.yes));

                                return;
                            }
                        }

                        // With authorisation required, course content first needs a token and then
                        // the course registration activity for a result. Other types request a
                        // token with this activity as the callback, which continues in
                        // didSuccessfullyRefresh.
                        if (getShouldAuthorize()) {
                            // authorize download
                            if (content.getType().equals("course")) {
                                // launch course registration first
                                identity.getAccessToken(new AuthRefreshCallbacks() {
                                    @Override
                                    public void didFailRefresh(Exception exception) {
                                        // A failed refresh for a course is handled the same way as
                                        // for any other content, by the base activity.
                                        MarketContentDetailActivity.super.didFailRefresh(exception);
                                    }

                                    @Override
                                    public void didSuccessfullyRefresh(AccessToken result) {
                                        Intent intent = CourseRegisterActivity.createIntent(context, content);
                                        startActivityForResult(intent, RESULT_CODE_REGISTER_COURSE);
                                    }
                                });
                            } else {
                                // This activity receives the token in didSuccessfullyRefresh,
                                // which adds the item to the cloud library before downloading.
                                identity.getAccessToken(MarketContentDetailActivity.this);
                            }
                        } else {
                            // Proceed with normal download
                            // In order to download this content here we have to set its state.
                            content.setDownloadState(1);

                            // Update this state now in the local database (non-blocking).
                            getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntityBackground(content);

                            // Hand the content over to the downloader.
                            Downloader.getInstance(MarketContentDetailActivity.this.context).startContentDownload(content);
                        }
                        // The direct path above passes only the descriptor to the downloader. It
                        // leaves didDownloadItem false and sends no download analytics, unlike
                        // downloadAndRecord.
                        break;

                    // The item is already queued; a toast is shown and no state changes.
                    case 1:
                        Utility.showToast(context, R.string.already_in_the_queue, false);
                        break;

                    case 2:
                        // Display a toast message indicating the download is in progress.
                        Utility.showToast(context, R.string.download_in_progress, false);
                        break;

                    case 4:
                        // Display a toast message indicating the extraction is in progress.
                        Utility.showToast(context, R.string.extraction_in_progress, false);
                        break;

                    // Installed content opens directly.
                    case 5:
                        displayContent();
                        break;

                    // State values not listed above are ignored.
                    default:
                        break;
                }
            }
        }
    };

    public View.OnClickListener writeReviewOnClick = new View.OnClickListener() {
        // Opens the write-review activity for a result with request code 111, provided the
        // manifest resolves it. onActivityResult then sets didCreateReview and re-fetches the
        // descriptor to pick up the new rating.
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, MarketCreateReviewActivity.class);

            // If the activity cannot be resolved, the error is logged with a constructed exception
            // for its stack trace, and nothing is launched.
            if (!Utility.isIntentAvailable(context, intent)) {
                LOGGER.error("Error MarketCreateReviewActivity has not been declared in the manifest make sure it is: ",
                        new ActivityNotFoundException("MarketCreateReviewActivity has not been declared in the manifest make sure it is"));
                return;
            }

            intent.putExtra("com.galnonia.market.android.activity.MarketCreateReviewActivity.EXTRA_CONTENT_ID", content.getMarketContentId());
            startActivityForResult(intent, 111);
        }
    };

    public View.OnClickListener seeAllOnClick = new View.OnClickListener() {
        // Opens the full review list for this market content id. It uses the same manifest check
        // as the write-review handler and expects no result.
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, MarketReviewsActivity.class);

            if (!Utility.isIntentAvailable(context, intent)) {
                LOGGER.error("Error MarketReviewsActivity has not been declared in the manifest make sure it is: ",
                        new ActivityNotFoundException("MarketReviewsActivity has not been declared in the manifest make sure it is"));
                return;
            }

            intent.putExtra("com.galnonia.market.android.activity.MarketReviewsActivity.EXTRA_CONTENT_ID", content.getMarketContentId());
            // The cast to String picks the putExtra(String, String) overload, so the revision
            // extra is present with a null value.
            intent.putExtra("com.galnonia.market.android.activity.MarketReviewsActivity.EXTRA_REVISION", (String) null);
            startActivity(intent);
        }
    };

    @Override
    public void didFailRefresh(Exception exception) {
        // Left to the base activity, which also handles failures from the course branch of the
        // get-now handler.
        super.didFailRefresh(exception);
    }

    @Override
    public void didSelectIdentitySignIn() {
        super.didSelectIdentitySignIn();
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary));
        builder.setShowTitle(false);
        CustomTabsIntent customTabsIntent = builder.build();
        Uri createOauth2Url = Uri.parse(IdentityUtil.createOauth2Url(MarketContentDetailActivity.this, baseApplication.getRedirectUri(), baseApplication.getClientId(), this.tenantId));
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        // Fall back if Chrome Custom Tabs are not available
        CustomTabActivityHelper.openCustomTab(MarketContentDetailActivity.this, customTabsIntent, createOauth2Url, new ChromeTabsFallback(getFragmentManager()));
    }

    /**
     * Positive answer from a MarketDialog. It requests an access token with this activity as the
     * callback, so the flow continues in didSuccessfullyRefresh.
     */
    @Override
    public void didSelectPositive() {
        Identity identity = Identity.getInstance(this);
        identity.getAccessToken(MarketContentDetailActivity.this);
    }

    /*
     use the access token to do the bits to add the item to the users cloud library
     before doing the downloading bits
      */
    @Override
    public void didSuccessfullyRefresh(AccessToken result) {
        // A new client is built for each refresh, with the fresh token attached. Two requests run
        // independently and their order is not fixed. The first adds the item to the cloud library
        // and, on success, starts the download through downloadAndRecord; on failure it posts a
        // download failure. The second fetches the whole user library and stores any entries not
        // yet held locally.
        ApiClient client = new ApiClient(this.marketsBaseUrl);
        UserLibraryControllerApi controller = client.createService(UserLibraryControllerApi.class, result.getAccessToken());
        final String contentId = content.getMarketContentId();
        LOGGER.debug("Perform request to add content to user's cloud library. contentId={}", contentId);
        controller.addContentToCloudLibrary(contentId, "", new Callback<Void>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                LOGGER.error("Failed to add content to user's cloud library. contentId={}, body={}", contentId, RetrofitErrors.bodyAs(retrofitError, String.class), retrofitError);
                // Posted sticky, so a subscriber that registers after this moment still receives
                // the failure.
                EventBus.getDefault().postSticky(new DownloadFailedEvent(content, retrofitError));
            }

            @Override
            public void success(Void aVoid, Response response) {
                LOGGER.debug("Completed request to add content to user's cloud library. contentId={}, status={} {}", contentId, response.getStatus(), response.getReason());
                MarketContentDetailActivity.downloadAndRecord(MarketContentDetailActivity.this);
            }
        });
        controller.getUserLibrary(new Callback<UserLibrary>() {
            @Override
            public void failure(RetrofitError retrofitError) {
                LOGGER.error("Error", retrofitError);
            }

            @Override
            public void success(UserLibrary userLibrary, Response response) {
                // Only descriptors missing from the local database are added, so items already
                // stored keep their local state.
                MarketContentDetailActivity.this.getDatabaseManager().getContentDescriptorRepository().addNonPresentContent(userLibrary.getContents());
                LOGGER.debug("Successfully returned the User Library with Cloud Contents. contentId={}, status={} {}", contentId, response.getStatus(), response.getReason());
                LOGGER.info("Number of items, {}", userLibrary.getContents().size());
            }
        });
    }

    /* take self through the bits to download and update installed
     * to do this, similar to how we did from the button click listener
      */
    public static void downloadAndRecord(MarketContentDetailActivity activity) {
        // Static helper taking the activity, used after the cloud-library call and after course
        // registration. The button shows state 1 first, then the descriptor is set to state 1 and
        // saved in the background, and the downloader receives it together with the client
        // credentials. didDownloadItem is set before the analytics event is built, so the event
        // reports the download.
        activity.updateButtonState(1);
        // In order to download this content here we have to set its state.
        activity.content.setDownloadState(1);

        // Update this state now in the local database (non-blocking).
        activity.getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntityBackground(activity.content);

        // Hand the content over to the downloader.
        Downloader.getInstance(activity.context)
                .startContentDownload(
                        activity.content,
                        activity.baseApplication.getClientId(),
                        activity.baseApplication.getClientSecret()
                );

        activity.didDownloadItem = true;

        boolean wasAddedToSaveForLater = false;
        // The item counts as saved for later whenever it has a saved-for-later time.
        if (activity.content.getSavedForLaterDateTime() != null) {
            wasAddedToSaveForLater = true;
        }

        new IdentityAnalytics
                .EventItemDownloaded(activity.content.getName(), activity.didDownloadItem, activity.didViewItem, wasAddedToSaveForLater)
                .setContentType(activity.content.getType())
                .setContentExternalContentId(activity.content.getExternalContentId())
                .setContentMarketId(activity.content.getMarketContentId())
                .buildAndSendEvent();

        // Make note of downloaded content list if one is passed in to update the analytics class
        if (activity.getIntent() != null) {
            // The list comes from the launching intent. If it is absent, a one-element list is
            // made. For example, extras [A, B] and content C give [A, B, C] for the analytics
            // session.
            List<String> downloadedContentList = activity.getIntent().getStringArrayListExtra(EXTRA_CONTENT_DOWNLOADED_LIST);
            if (downloadedContentList == null) {
                downloadedContentList = new ArrayList<>(1);
            }
            downloadedContentList.add(activity.content.getName());
            IdentityAnalytics.updateAnalyticsSessionContentDownloadedList(downloadedContentList);
        }
        // Sticky, so library screens that register later still see the change. itemPosition is -1
        // when the caller did not pass one.
        EventBus.getDefault().postSticky(new MarketLibraryUpdateEvent(activity.itemPosition));
    }


    /** Must Implement callback methods */
    @Override
    public void success(ContentDescriptor remote, Response response) {
        // Retrofit success for getContentDescriptor, with this activity as the callback. A null
        // body shows an error and keeps the old content. Otherwise the remote descriptor replaces
        // the field, the views are bound, the download state is compared with the database, and
        // the menu is rebuilt, because onCreateOptionsMenu only fills it once content exists.
        // Reviews are then fetched when the application uses them.
        setProgressVisible(false);
        if (remote == null) {
            LOGGER.error("Retrieved a null ContentDescriptor...");
            Utility.showDefaultErrorDialog(
                    getFragmentManager(),
                    "Please try again later."
            );
            return;
        }

        LOGGER.debug("Retrieved contentDescriptor: " + remote);
        content = remote;

        // bindContent runs first because it calls initViews when needed, and refreshDownloadState
        // needs getNowButton from there.
        bindContent();
        refreshDownloadState();
        supportInvalidateOptionsMenu();

        if (baseApplication.getIsUsingReviews()) {
            retrieveContentReviewsAndRatings(content.getMarketContentId());
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // Network failures get a connection message and all other kinds a generic one. The catch
        // shows the generic dialog if anything in the handling throws a NullPointerException, for
        // example a missing error kind.
        try {
            setProgressVisible(false);
            LOGGER.error("Error retrieving ContentDescriptor.", error);

            // Just present error message
            if (error.getKind().equals(RetrofitError.Kind.NETWORK)) {
                Utility.showDefaultErrorDialog(
                        getFragmentManager(),
                        "No internet connection. Please try again later.");
            } else {
                Utility.showDefaultErrorDialog(
                        getFragmentManager(),
                        "Please try again later."
                );
            }
        } catch (NullPointerException ne) {
            LOGGER.error(ne.getMessage());
            Utility.showDefaultErrorDialog(
                    getFragmentManager(),
                    "Please try again later."
            );
        }
    }

    /**
     * Launch content by selecting the appropriate data export view.
     */

    public void displayContent() {

        // The open event says whether the item was just downloaded. For older items it also
        // carries the previous last-activity time in ISO basic format, or null when none was
        // recorded.
        if (!contentNewlyDownloaded) {
            String lastActivity = null;
            if (content.getLastContentActivityDateTime() != null) {
                lastActivity = content.getLastContentActivityDateTime().toString(
                        ISODateTimeFormat.basicDateTime()
                );
            }
            new IdentityAnalytics
                    .EventItemOpened(content.getName(), "Collections")
                    .setItemCollectionState("Already in library")
                    .setItemPreviousLastActivity(lastActivity)
                    .setContentType(content.getType())
                    .setContentExternalContentId(content.getExternalContentId())
                    .setContentMarketId(content.getMarketContentId())
                    .buildAndSendEvent();
        } else {
            new IdentityAnalytics
                    .EventItemOpened(content.getName(), "Collections")
                    .setItemCollectionState("Just downloaded")
                    .setContentType(content.getType())
                    .setContentExternalContentId(content.getExternalContentId())
                    .setContentMarketId(content.getMarketContentId())
                    .buildAndSendEvent();
        }

        Intent contentIntent;
        try {
            // Each type is turned into a launch intent by MarketItemIntentResolver. Resolver
            // exceptions are caught at the bottom of this method.
            switch (content.getType()) {
                case "book": {
                    contentIntent = MarketItemIntentResolver.resolveBookIntent(context, content);

                    break;
                }
                case "course": {
                    // A course needs a local course instance: the one already held, or one looked
                    // up by market content id. With none found, the local descriptor is removed
                    // and a closed-course dialog is shown, whose OK resets the button to state 0.
                    if (localCourseInstance == null) {
                        localCourseInstance = getDatabaseManager()
                                .getCourseInstanceRepository()
                                .findCourseInstanceByContentId(content.getMarketContentId());
                    }
                    final LocalCourseInstance mCourseInstance = localCourseInstance;

                    if (mCourseInstance == null)  {
                        // Remove the content.
                        getDatabaseManager().getContentDescriptorRepository()
                                .removeContentDescriptor(content);

                        showClosedCourseDialog(content.getName());
                        return;
                    }

                    // The course instance id is preferred; when it is null, the local record id is
                    // used.
                    String guid = mCourseInstance.getCourseInstanceId() != null ? mCourseInstance.getCourseInstanceId() : mCourseInstance.getId();
                    contentIntent = MarketItemIntentResolver.resolveCourseIntent(context, content, guid);
                    break;

                }

                case "pdf": {
                    contentIntent = MarketItemIntentResolver.resolvePdfIntent(context, content);
                    break;
                }

                case "audio":
                case "video": {
                    contentIntent = MarketItemIntentResolver.resolveMediaIntent(context, content);
                    break;
                }
                case "externalApp": {
                    contentIntent = MarketItemIntentResolver.resolveExternalAppIntent(context, content);
                    break;
                }
                // Forms open only when the application lists "form" as supported. Otherwise there
                // is no break, so control falls into the default case and shows the unsupported
                // toast.
                case "form": {
                    if (baseApplication != null && baseApplication.getSupportedContentTypes().contains("form")) {
                        contentIntent = MarketItemIntentResolver.resolveFormIntent(context, content);
                        break;
                    }
                }
                default: {
                    // The exception is passed to the logger only to record a stack trace; nothing
                    // throws it.
                    LOGGER.error("Invalid/Unsupported content type: {}", content.getType(), new UnsupportedOperationException("Invalid/Unsupported content type: " + content.getType()));
                    Utility.showToast(context, "This content is currently unsupported.", false);
                    return;
                }
            }

            // A null intent from the resolver means the content could not be parsed; nothing is
            // marked as opened.
            if (contentIntent == null) {
                Utility.showToast(context, getResources().getString(R.string.market_content_parse_error), false);
                return;
            }

            // Update item when the content is opened
            content.setOpened(true);
            // The opened flag and the last-activity time are saved in the background before
            // launch, so the library sees them even if the launched activity takes over.
            content.setLastContentActivityDateTime(DateTime.now());
            getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntityBackground(content);
            // The resolved intent receives the forward-result flag and the course context before
            // it starts.
            addLaunchExtras(contentIntent);
            ContextCompat.startActivity(this, contentIntent, null);
        } catch (MarketNoContentFoundException e) {
            // The failure message uses the content name, or "Content" when the name is null or
            // empty.
            String marketDownloadName = null;
            if (content.getName() != null && !(content.getName().isEmpty())) {
                marketDownloadName = content.getName();
            } else {
                marketDownloadName = "Content";
            }
            LOGGER.error("NoContentFoundException: " + e);
            String failedMessage = String.format(getResources().getString(R.string.market_library_item_failed_download), marketDownloadName);
            Utility.showDefaultErrorDialog(
                       getFragmentManager(),
                       failedMessage
                 );
        } catch (InvalidClassException mShould) {
            // An InvalidClassException from the resolver is only logged; the user sees nothing.
            LOGGER.error("Can't display content: " + mShould);
        }
    }

    /**
     * FLAG_ACTIVITY_FORWARD_RESULT makes the launched activity return its result to whoever
     * started this one, not to this activity. The four extras are put even when null, so the
     * target reads the same keys this activity got from its own launch intent.
     */
    public final void addLaunchExtras(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        intent.putExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE", localCourseInstance);
        intent.putExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID", chapterId);
        intent.putExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID", elementId);
        intent.putExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", bookVersion);
    }

    @Override
    public int getLayoutResourceId() {
        // The rating layout has the review views that initViews looks up when reviews are in use.
        // onCreate and initViews both rely on this choice.
        if (baseApplication.getIsUsingReviews()) {
            return R.layout.market_activity_content_detail_rating;
        } else {
            return R.layout.market_activity_content_detail;
        }
    }

    @Override
    public int getToolbarId() {
        return R.id.toolbar;
    }

    @Nullable
    public final Intent createShareIntent() {
        // Returns null when there is no content, no sharable link, or no app that can handle a
        // plain-text share. onCreateOptionsMenu uses null to hide the share item. Otherwise it
        // returns a chooser whose title is the same share text.
        if (content == null) {
            return null;
        }
        String link = Utility.getSharableContentLink(this.context, content);
        if (link == null || link.isEmpty()) {
            return null;
        }
        String appName = Utility.getApplicationName(this);
        String stringShare = getResources().getString(R.string.market_share_content_string, appName, link);
        // ShareCompat is used only for a base intent; the action, text, subject and MIME type are
        // set directly on it.
        Intent shareIntent = ShareCompat.IntentBuilder.from(this).getIntent();
        shareIntent.setAction("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.TEXT", stringShare);
        shareIntent.putExtra("android.intent.extra.SUBJECT", content.getName());
        shareIntent.setType("text/plain");
        if (shareIntent.resolveActivity(getPackageManager()) == null) {
            return null;
        }
        return Intent.createChooser(shareIntent, stringShare);
    }

    public final void initViews() {
        // setContentView is called here only if the content frame lookup returns null; onCreate
        // has already set the layout before its call.
        if (findViewById(android.R.id.content) == null) {
            setContentView(getLayoutResourceId());
        }
        Toolbar toolbar = (Toolbar) findViewById(getToolbarId());
        // Stored in the base class field, which onCreate checks before excluding the toolbar from
        // the slide transition.
        this.toolbar = toolbar;
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            // Show the up-icon in the action bar.
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        // Instantiate views
        nameTextView = (TextView) findViewById(R.id.name_textView);
        authorTextView = (TextView) findViewById(R.id.author_textView);
        descriptionTextView = (HtmlTextView) findViewById(R.id.description_textView);
        metaTextView = (TextView) findViewById(R.id.meta_textView);
        iconImageView = (ImageView) findViewById(android.R.id.icon);
        playOverlay = (FrameLayout) findViewById(R.id.play_overlay);

        getNowButton = (Button) findViewById(R.id.get_now_button);
        previewButton = (Button) findViewById(R.id.preview_button);

        String previewButtonName = getResources().getString(R.string.preview_button_name);
        // An empty preview label resource falls back to the literal "Preview".
        if (!previewButtonName.isEmpty()) {
            previewButton.setText(previewButtonName);
        } else {
            previewButton.setText("Preview");
        }

        // Download progress views
        downloadProgressContainer = findViewById(R.id.downloadProgressContainer);

        // Grab view objects for external-app content
        externalAppIconContainer = (RelativeLayout) findViewById(R.id.external_app_icon_container);
        googlePlayStoreIcon = (ImageView) findViewById(R.id.google_play_store_icon);
        iosAppStoreIcon = (ImageView) findViewById(R.id.ios_app_store_icon);

        // Grab the view objects for review(s)
        if (baseApplication.getIsUsingReviews()) {
            ratingBar = (RatingBar) findViewById(R.id.rating_bar);
            if (ratingBar != null) {
                // The rating bar's progress drawable is cast to a LayerDrawable so Utility can
                // tint its star layers.
                Utility.setRatingStarColors(this.context, (LayerDrawable) ratingBar.getProgressDrawable());
            }

            // Write a review
            writeReviewRelLay = (RelativeLayout) findViewById(R.id.write_review_container);

            reviewsLinLay = (LinearLayout) findViewById(R.id.layout_ratings);

            seeAllTextView = (TextView) findViewById(R.id.see_all_textview);
        }

    }

    public final void refreshDownloadState() {
        // With no content yet, for example while a fetch is pending, the button is left as it is.
        if (content == null) {
            return;
        }

        ContentDescriptor local = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(content);
        // No local record means not owned. The button offers get-now, or register for courses, the
        // preview is configured for the not-downloaded case, and contentNewlyDownloaded is reset.
        if (local == null) {
            // Content is not stored locally yet, offer to get it.
            getNowButton.setEnabled(true);
            if (content.getType().equals("course")) {
                getNowButton.setText(getString(R.string.register));
            } else {
                getNowButton.setText(getString(R.string.get_now));
            }
            configureActionButtons(true);
            getNowButton.requestLayout();

            // Reset progress state
            contentNewlyDownloaded = false;
        } else {

            // Keep the remote rating value on the local descriptor.
            local.setAverageRatingValue(content.getAverageRatingValue());

            if (content.getType().equals("course")) {
                localCourseInstance = getDatabaseManager().getCourseInstanceRepository().findCourseInstanceByContentId(content.getMarketContentId());

                // A course record without a course instance is removed and the screen falls back
                // to state 0, the same as a closed course in displayContent.
                if (localCourseInstance == null) {
                    getDatabaseManager().getContentDescriptorRepository().removeContentDescriptor(content);
                    refreshProgress(0);
                } else {
                    refreshProgress(local.getDownloadState());
                }
            } else {
                // refreshProgress applies the local state to the shown descriptor, saves it, and
                // updates the button and progress panel.
                refreshProgress(local.getDownloadState());
            }
        }
    }

    public final void setProgressVisible(boolean visible) {
        // Without the container, which is only set when onCreate got no content extra, this does
        // nothing.
        if (progressLinLay != null) {
            if (visible) {
                progressLinLay.setVisibility(View.VISIBLE);
            } else {
                progressLinLay.setVisibility(View.GONE);
            }
        }
    }

    public final void setGetNowBottomMargin(boolean show) {
        if (getNowButton == null) {
            return;
        }

        // The existing params are copied into LinearLayout params so only the bottom margin
        // changes. The 8 dp margin is converted with the screen density; at density 2.0 it becomes
        // 16 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getNowButton.getLayoutParams());

        int margin = 0;
        if (show) {
            margin = (int)TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8,
                    getResources().getDisplayMetrics());
        } else {
            margin = 0;
        }

        layoutParams.setMargins(0, 0, 0, margin);

        getNowButton.setLayoutParams(layoutParams);
    }

    /**
     * Three groups of types. Course, external app and form lose the preview button and the icon
     * click, and contentClickListener is dropped for good. Video and audio lose the preview button
     * but show the play overlay and make the icon open the item. Other types show the preview only
     * while not downloaded.
     */
    public final void configureActionButtons(boolean isNotDownloaded) {
        if (content.getType().equals("course") || content.getType().equals("externalApp") || content.getType().equals("form")) {
            // Remove preview button
            if (previewButton != null) {
                previewButton.setOnClickListener(null);
                previewButton.setVisibility(View.GONE);
                // updateButtonState looks the button up again later, but contentClickListener is
                // not recreated, so these types get no preview handler again.
                previewButton = null;
                contentClickListener = null;

                setGetNowBottomMargin(false);
            }

            if (iconImageView != null) {
                iconImageView.setOnClickListener(null);
            }

            if (playOverlay != null) {
                playOverlay.setVisibility(View.GONE);
                playOverlay = null;
            }
        } else if (content.getType().equals("video") || content.getType().equals("audio")) {
            // Remove preview button
            if (previewButton != null) {
                previewButton.setOnClickListener(null);
                previewButton.setVisibility(View.GONE);
                previewButton = null;

                setGetNowBottomMargin(false);
            }

            if (playOverlay != null) {
                // For media the icon with its play overlay replaces the preview button; clicking
                // it streams or, at state 5, opens the local copy.
                playOverlay.setVisibility(View.VISIBLE);
            }

            if (iconImageView != null) {
                iconImageView.setOnClickListener(contentClickListener);
            }
        } else {
            if (isNotDownloaded) {
                // Show preview button
                if (previewButton != null) {
                    previewButton.setVisibility(View.VISIBLE);
                    previewButton.setOnClickListener(contentClickListener);
                    setGetNowBottomMargin(true);
                }
            } else {
                // Hide preview button
                if (previewButton != null) {
                    previewButton.setOnClickListener(null);
                    previewButton.setVisibility(View.GONE);
                    previewButton = null;
                    setGetNowBottomMargin(false);
                }
            }

            // Non-media types hide the overlay, and dropping the reference keeps later calls from
            // showing it again.
            if (playOverlay != null) {
                playOverlay.setVisibility(View.GONE);
                playOverlay = null;
            }

            if (iconImageView != null) {
                iconImageView.setOnClickListener(null);
            }
        }
    }

    /**
     * Glide listener for the icon that starts the enter transition postponed in onCreate, whether
     * the load succeeds or fails. It holds weak references, so a pending image request does not
     * keep a destroyed activity alive. Both callbacks return false, so Glide still delivers the
     * bitmap or error placeholder to the target.
     */
    public static class ImageLoadListener implements RequestListener {
        public final WeakReference<ImageView> imageViewRef;
        public final WeakReference<MarketContentDetailActivity> activityRef;

        public ImageLoadListener(ImageView view, MarketContentDetailActivity activity) {
            this.imageViewRef = new WeakReference<>(view);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                    Target target, boolean isFirstResource) {
            // A destroyed and collected activity has no transition to start, so the callback
            // returns at once.
            final MarketContentDetailActivity contentDetailActivity = activityRef.get();

            if (contentDetailActivity == null) {
                return false;
            }

            final ImageView imageView = imageViewRef.get();
            if (imageView != null) {
                // Start the postponed transition once the icon view is about to be drawn
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // The listener removes itself so the transition is started only once, and
                        // returning true lets this frame draw.
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        contentDetailActivity.supportStartPostponedEnterTransition();
                        return true;
                    }
                });
            } else {
                // Still want transition to work as it falls back gracefully
                contentDetailActivity.supportStartPostponedEnterTransition();
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model,
                                       Target target, DataSource dataSource, boolean isFirstResource) {
            final Bitmap loadedBitmap = (Bitmap) resource;
            final MarketContentDetailActivity contentDetailActivity = activityRef.get();

            if (contentDetailActivity == null) {
                return false;
            }

            final ImageView imageView = imageViewRef.get();

            // Same pre-draw handling as on failure, this time after the bitmap has arrived.
            if (imageView != null) {
                // Start the postponed transition once the icon view is about to be drawn
                imageView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this);
                        contentDetailActivity.supportStartPostponedEnterTransition();
                        return true;
                    }
                });
            } else {
                // Still want transition to work as it falls back gracefully
                contentDetailActivity.supportStartPostponedEnterTransition();
            }
            return false;
        }
    }

    /**
     * Fills every view from the current content. It calls initViews first if the views were not
     * looked up yet. It runs on each resume, after a fetch and from onNewIntent, so it also
     * attaches the button and review listeners and sends the listing-opened event at most once per
     * intent.
     */
    public final void bindContent() {
        if (nameTextView == null) {
            initViews();
        }

        if (content != null) {
            if (content.getType().equals("externalApp")) {
                if (content.getExternalMetadata() != null && content.getExternalMetadata().containsKey("platformTypes")) {
                    externalAppIconContainer.setVisibility(View.VISIBLE);
                    // platformTypes decides each store icon separately, so an app for both
                    // platforms shows both icons.
                    List supportedPlatforms = (List) content.getExternalMetadata().get("platformTypes");

                    if (supportedPlatforms.contains("ios")) {
                        iosAppStoreIcon.setVisibility(View.VISIBLE);
                    } else {
                        iosAppStoreIcon.setVisibility(View.GONE);
                    }

                    if (supportedPlatforms.contains("android")) {
                        googlePlayStoreIcon.setVisibility(View.VISIBLE);
                    } else {
                        googlePlayStoreIcon.setVisibility(View.GONE);
                    }
                } else {
                    externalAppIconContainer.setVisibility(View.GONE);
                }
            } else {
                // Ensure that the content does not have an external app icon container
                externalAppIconContainer.setVisibility(View.GONE);
            }
        }

        // Update to include the market content regardless of local content modification state.

        nameTextView.setText(content.getName());
        // An empty description leaves the view's previous text in place.
        if (!TextUtils.isEmpty(content.getDescription())) {
            descriptionTextView.setHtml(content.getDescription());
        }

        String author = content.getAuthor();
        if (author != null && author.length() > 0) {
            authorTextView.setText(author);
        }

        // The size shown depends on type: exploded size for books and courses, secondary download
        // size for video and audio, and none for other types.
        Long downloadSize = null;
        if (content.getType().equals("book") || content.getType().equals("course")) {
            downloadSize = content.getExplodedSize();
        } else if (content.getType().equals("video") || content.getType().equals("audio")) {
            downloadSize = content.getSecondaryDownloadSize();
        }
        String lastUpdated = content.getLastPublicationTimestamp();

        // Meta text cases: a positive size alone shows "12 MB"; a date alone, or with a size of 0
        // or less, shows the formatted update time; both show "updated, size". With neither, the
        // line is hidden.
        if ((downloadSize != null && downloadSize >= 1L) || !TextUtils.isEmpty(lastUpdated)) {
            String meta = null;
            if (downloadSize != null && downloadSize > 0 && TextUtils.isEmpty(lastUpdated)) {
                String size = Formatter.formatShortFileSize(this, downloadSize);
                meta = size;

                metaTextView.setVisibility(View.VISIBLE);
                metaTextView.setText(meta);
            } else if ((downloadSize == null || downloadSize < 1L) && !TextUtils.isEmpty(lastUpdated)) {
                String updated = Utility.formatContentUpdatedTimestamp(lastUpdated);
                meta = updated;

                metaTextView.setVisibility(View.VISIBLE);
                metaTextView.setText(meta);
            } else if (downloadSize != null && !TextUtils.isEmpty(lastUpdated)) {
                String updated = Utility.formatContentUpdatedTimestamp(lastUpdated);
                String size = Formatter.formatShortFileSize(this, downloadSize);
                meta = updated + ", " + size;

                metaTextView.setVisibility(View.VISIBLE);
                metaTextView.setText(meta);
            }
        } else {
            metaTextView.setVisibility(View.GONE);
        }

        imageLoadListener = new ImageLoadListener(iconImageView, this);

        // When there is no icon URI but there are representations, one is picked for a target
        // width of 160 dp in pixels. At density 3.0 that is 480. Its URI is stored on the content,
        // so later binds skip this step.
        if ((content.getIconUri() == null || content.getIconUri().isEmpty())
            && content.getIcon() != null && content.getIcon().getRepresentations() != null) {
            int width = (int) (context.getResources().getDisplayMetrics().density * 160);
            IconRepresentation representation = Utility
                    .getCorrectImage(content.getIcon().getRepresentations(), width);
            content.setIconUri(representation.getUri());
        }

        // Glide gets a higher memory budget while this screen is shown; onDestroy sets it back to
        // LOW.
        Glide.get(context).setMemoryCategory(MemoryCategory.HIGH);

        // Fall back to a default place holder resource for the content type.
        int resourceId = Utility.getPlaceHolderByContentType(context, content);
        // -1 means no placeholder for this type. A URI is then loaded without placeholder, and
        // without a URI the icon is cleared. Otherwise the placeholder is shown while loading and
        // on error.
        if (resourceId == -1) {
            if (content.getIconUri() != null && !content.getIconUri().isEmpty()) {
                // No placeholder returned/set based on content type, use Glide default
                Glide.with(this)
                        .asBitmap()
                        .load(content.getIconUri())
                        .listener(imageLoadListener)
                        .apply(
                                new RequestOptions()
                                        .priority(Priority.HIGH)
                                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                        .into(new RoundedCornersTarget(context, iconImageView, content));

            } else {
                // No icon to load, clear the drawable
                iconImageView.setImageDrawable(null);
            }
        } else {
            // Placeholder available for this content type, use it while loading and on error
            Glide.with(this)
                    .asBitmap()
                    .load(content.getIconUri())
                    .listener(imageLoadListener)
                    .apply(
                            new RequestOptions()
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                                    .placeholder(resourceId)
                                    .error(resourceId))
                    .into(new RoundedCornersTarget(context, iconImageView, content));
        }

        // Show the average rating if reviews are in use
        if (baseApplication.getIsUsingReviews()) {
            // The average rating is shown only when the descriptor has one.
            if (ratingBar != null && content.getAverageRatingValue() != null) {
                ratingBar.setRating(content.getAverageRatingValue().floatValue());
            }

            // Listeners are attached here and detached in onDestroy by passing null.
            setWriteReviewOnClick(writeReviewOnClick);
            setSeeAllOnClick(seeAllOnClick);
        }

        getNowButton.setOnClickListener(getNowClickListener);

        // Send the listing opened event once
        if (!listingOpenedSent && content != null) {
            // The open source is read from the current intent only if onCreate or onNewIntent did
            // not set it.
            if (this.openSource == null) {
                this.openSource = getIntent().getStringExtra(EXTRA_CONTENT_OPEN_SOURCE);
            }
            boolean wasItemOwned = false;
            // Any state other than 0 or 3 counts as owned for this event; 6 therefore counts as
            // owned.
            if (content.getDownloadState() != 0 &&
                    content.getDownloadState() != 3) {
                wasItemOwned = true;
            }

            boolean wasSavedForLater = false;
            if (content.getSavedForLaterDateTime() != null) {
                wasSavedForLater = true;
            }

            new IdentityAnalytics
                    .EventItemListingOpened(content.getName(), this.openSource, wasItemOwned, wasSavedForLater)
                    .setContentType(content.getType())
                    .setContentMarketId(content.getMarketContentId())
                    .setContentExternalContentId(content.getExternalContentId())
                    .buildAndSendEvent();
            listingOpenedSent = true;
        }

    }

    /**
     * Shown when a course has no local course instance. OK resets the button to state 0, which
     * shows register again.
     */
    public final void showClosedCourseDialog(String name) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(String.format(getString(R.string.closed_course_error_message), name));

        alertDialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateButtonState(0);
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 111 is the write-review activity: RESULT_OK marks a review as created and
        // re-fetches the descriptor for the new rating. Course registration with RESULT_OK loads
        // course contents and starts the download when they arrive. Afterwards, the course
        // instance from the result is stored if the result carries one.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 111) {
            if (resultCode == MarketContentDetailActivity.RESULT_OK) {
                // Indicate to Write a Review actionbar that we should update list upon exiting.
                didCreateReview = true;

                // Refresh the content to pick up the new rating.
                if (content != null) {
                    retrieveContentDescriptor(content.getMarketContentId());
                }
            }

        } else if (requestCode == RESULT_CODE_REGISTER_COURSE) {
            if (resultCode == MarketContentDetailActivity.RESULT_OK) {
                libraryContentService.getCourseContents(new ContentService.LoadCourseInstancesCallback() {

                    @Override
                    public void onCourseInstancesLoaded(@NonNull List<LocalCourseInstance> mLocalCourseInstances) {
                        MarketContentDetailActivity.downloadAndRecord(MarketContentDetailActivity.this);
                    }

                    @Override
                    public void onFailure(Throwable th) {
                        LOGGER.error("Error: " + th);
                    }
                });
                // Reads the course instance from the result data; without one the previously held
                // instance stays.
                Serializable localCourseContent = data.getSerializableExtra("courseInstance");
                if (localCourseContent == null) {
                    return;
                }

                localCourseInstance = (LocalCourseInstance) localCourseContent;
            }
        }
    }

    @Override
    public void onBackPressed() {

        // The result tells the caller whether a review was written, so it can reload its list.
        if (!didCreateReview) {
            this.setResult(RESULT_CANCELED);
        } else {
            this.setResult(RESULT_OK);
        }

        // Viewed but not downloaded: a download event with downloaded false and viewed true is
        // sent as the user leaves. The Up handler does the same.
        if (!didDownloadItem && didViewItem) {
            boolean wasAddedToSaveForLater = false;
            if (content.getSavedForLaterDateTime() != null) {
                wasAddedToSaveForLater = true;
            }

            new IdentityAnalytics
                    .EventItemDownloaded(content.getName(), false, true, wasAddedToSaveForLater)
                    .setContentType(content.getType())
                    .setContentExternalContentId(content.getExternalContentId())
                    .setContentMarketId(content.getMarketContentId())
                    .buildAndSendEvent();
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the layout, reads configuration and course extras, and looks up the views. Without
        // a content extra, the launching intent goes through onNewIntent to fetch or bind content.
        // With one, slide and shared-element transitions are set, reviews are requested, and the
        // enter transition is postponed until ImageLoadListener starts it.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResourceId());

        this.marketsBaseUrl = this.getString(R.string.markets_base_url);
        this.tenantId = Identity.getInstance(this).getTenantBuilder().getTenantId();
        this.libraryContentService = LibraryContentService.getInstance(getApplicationContext());

        Intent intent = getIntent();
        this.localCourseInstance = (LocalCourseInstance) intent.getSerializableExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE");
        this.chapterId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID");
        this.elementId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID");
        int version = intent.getIntExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", 0);
        // The version extra defaults to 0, which is stored as null. For example, 3 stays 3, and a
        // missing extra becomes null.
        this.bookVersion = version == 0 ? null : version;

        // Cache instance views
        initViews();

        content = getIntent().getParcelableExtra(EXTRA_CONTENT_ITEM);

        if (content == null) {
            // The progress container is only needed when content must be fetched, so only this
            // path looks it up.
            progressLinLay = (LinearLayout) findViewById(R.id.progressBarContainer);
            onNewIntent(getIntent());
        } else {

            isAppEntryPoint = false;
            this.openSource = getIntent().getStringExtra(EXTRA_CONTENT_OPEN_SOURCE);
            this.itemPosition = getIntent().getIntExtra(EXTRA_ITEM_POSITION, -1);

            // Configure the enter and return transitions
            Slide slideTransition = new Slide();
            // System bars, and the toolbar below, are excluded so only the content area slides.
            slideTransition.excludeTarget(android.R.id.statusBarBackground, true);
            slideTransition.excludeTarget(android.R.id.navigationBarBackground, true);

            if (toolbar != null) {
                slideTransition.excludeTarget(getToolbarId(), true);
            }

            getWindow().setEnterTransition(slideTransition);
            getWindow().setReturnTransition(slideTransition);
            getWindow().setSharedElementEnterTransition(new ChangeBounds());
            getWindow().setSharedElementReturnTransition(new ChangeBounds());

            if (baseApplication.getIsUsingReviews()) {
                retrieveContentReviewsAndRatings(content.getMarketContentId());
            }

            // Started again by ImageLoadListener once the icon loads or fails.
            supportPostponeEnterTransition();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before content exists no item menu is inflated; success and onResume invalidate the menu
        // once content is there.
        if (content == null) {
            return super.onCreateOptionsMenu(menu);
        }

        getMenuInflater().inflate(R.menu.market_menu_detail, menu);
        MenuItem itemToSaveForLater = menu.findItem(R.id.action_save_for_later);

        /**
         * Check if Save for Later is enabled or disabled from tenant settings.
         */

        if (baseApplication.getSaveForLaterEnabled()) {

            // The title and icon show whether the item is saved for later; tapping it toggles the
            // saved time in onOptionsItemSelected.
            int menuItemId;
            if (content.getSavedForLaterDateTime() == null) {
                itemToSaveForLater.setTitle(context.getResources().getString(R.string.save_for_later_add));
                menuItemId = R.drawable.ic_wishlist_add_white;
            } else {
                itemToSaveForLater.setTitle(context.getResources().getString(R.string.save_for_later_remove));
                menuItemId = R.drawable.ic_wishlist_remove_white;
            }
            itemToSaveForLater.setIcon(menuItemId);
        } else {
            itemToSaveForLater.setVisible(false);
        }


        MenuItem menuItemShare = menu.findItem(R.id.menu_item_share);
        if (baseApplication.getContentShareEnabled()) {
            if (menuItemShare != null) {
                // A share intent is built only to test whether sharing is possible;
                // onOptionsItemSelected builds a new one when tapped.
                Intent shareIntent = createShareIntent();
                boolean validShareIntentExists = shareIntent != null;
                menuItemShare.setVisible(validShareIntentExists);
            }
        } else {
            menuItemShare.setVisible(false);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Restores the normal Glide memory budget raised by bindContent.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);

        if (iconImageView != null) {
            iconImageView.setImageDrawable(null);
            iconImageView = null;
        }

        if (imageLoadListener != null) {
            imageLoadListener = null;
        }

        // Release callbacks and views.
        Identity.getInstance(this).unregisterAuthRefreshCallbacks(this);
        nameTextView = null;
        authorTextView = null;
        descriptionTextView = null;
        metaTextView = null;
        playOverlay = null;

        if (getNowButton != null) {
            getNowButton.setOnClickListener(null);
            getNowButton = null;
            // Listener fields are cleared along with the views; nothing recreates them during this
            // instance's life.
            getNowClickListener = null;
        }
        if (previewButton != null) {
            previewButton.setOnClickListener(null);
            previewButton = null;
            contentClickListener = null;
        }

        setWriteReviewOnClick(null);
        setSeeAllOnClick(null);
        writeReviewOnClick = null;
        seeAllOnClick = null;
        downloadProgressContainer = null;
        progressLinLay = null;
        content = null;

        // Unregister EventBus subscribers.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressUpdate(DownloadProgressUpdateEvent updateEvent) {
        String updatedItem = updateEvent.getMarketContentId();
        int progress = updateEvent.getProgress();

        if (content == null || TextUtils.isEmpty(updatedItem) || !(updatedItem.equals(content.getMarketContentId()))) {
            return;
        }

        ProgressBar progressBar = (ProgressBar) downloadProgressContainer.findViewById(R.id.progressBar);
        TextView progressTextView = (TextView) downloadProgressContainer.findViewById(R.id.progressTextView);

        progressBar.setIndeterminate(false);
        progressBar.setProgress(progress);
        progressTextView.setText(progress + "%");
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        // View intents with data, usually share links, fetch by the last path segment and record
        // an app-opened event. Other intents fetch by EXTRA_CONTENT_ID if present, or bind the
        // held content. onCreate also sends its launching intent here when no content extra was
        // given.
        super.onNewIntent(newIntent);

        // Check if received an intent from deep link. If yes, update the content displayed
        String action = newIntent.getAction();
        String payloadString = newIntent.getDataString();

        // Allow the listing opened event to be sent again
        listingOpenedSent = false;


        // For a view intent, the last path segment of the data URI is taken as the market content
        // id; a path ending in /12345 gives "12345". That id must parse as a long, or
        // retrieveContentDescriptor sends no request and shows an error.
        if (Intent.ACTION_VIEW.equals(action) && payloadString != null) {

            // Display to the user a progress indication while we seek out the right content.
            setProgressVisible(true);

            // Obtains the remote Market content Id
            String marketContentId = Uri.parse(payloadString).getLastPathSegment();

            // Create a new share link event
            IdentityAnalytics.EventAppOpened mEventAppOpened = new IdentityAnalytics.EventAppOpened("Share Link");
            // When the item is already stored locally, the event also carries whether it is owned
            // (state neither 0 nor 3), whether it is saved for later, and its name, external id
            // and type.
            mEventAppOpened.setContentMarketId(marketContentId);
            ContentDescriptor mContentDescriptor = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(marketContentId);

            if (mContentDescriptor != null) {
                if (mContentDescriptor.getDownloadState() != 0 &&
                        mContentDescriptor.getDownloadState() != 3) {
                    mEventAppOpened.setWasItemOwned(true);
                } else {
                    mEventAppOpened.setWasItemOwned(false);
                }

                if (mContentDescriptor.getSavedForLaterDateTime() != null) {
                    mEventAppOpened.setWasItemSavedForLater(true);
                } else {
                    mEventAppOpened.setWasItemSavedForLater(false);
                }

                mEventAppOpened
                        .setItemDisplayed(mContentDescriptor.getName())
                        .setContentExternalContentId(mContentDescriptor.getExternalContentId())
                        .setContentType(mContentDescriptor.getType());
            }

            // Set the app opened event in the application for the moment we receive a new intent
            baseApplication.marketLaunchType = "Share Link";
            // The event is stored on the application rather than sent here.
            baseApplication.eventAppOpened = mEventAppOpened;

            // Retrieve the remote content descriptor represented by the contentId
            isAppEntryPoint = true;
            // Reached from a link, so Up must build a parent stack instead of returning to a
            // caller.
            retrieveContentDescriptor(marketContentId);
        } else {

            String contentJsonId = newIntent.getStringExtra(EXTRA_CONTENT_ID);
            this.openSource = newIntent.getStringExtra(EXTRA_CONTENT_OPEN_SOURCE);
            // No id to fetch: the held content is bound, its local state applied, reviews
            // requested, and the postponed transition started directly.
            if ((contentJsonId == null) || contentJsonId.isEmpty()) {
                // Hide the progress indication
                setProgressVisible(false);
                isAppEntryPoint = false;

                bindContent();
                refreshDownloadState();

                if (baseApplication.getIsUsingReviews()) {
                    retrieveContentReviewsAndRatings(content.getMarketContentId());
                }

                supportStartPostponedEnterTransition();

            } else {
                // Display to the user a progress indication while we seek out the right content.
                setProgressVisible(true);


                // Only the push action marks this as an entry point on this path.
                isAppEntryPoint = ACTION_FROM_PUSH.equals(action);

                // Retrieve the remote content descriptor represented by the contentId
                retrieveContentDescriptor(contentJsonId);

                if (baseApplication.getIsUsingReviews()) {
                    // Reviews are requested in parallel with the descriptor, using the same id.
                    retrieveContentReviewsAndRatings(contentJsonId);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Until content exists, every item is left to the base class.
        if (content == null) {
            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == R.id.action_save_for_later) {
            // Adding saves the whole descriptor with a new time; removing uses the repository's
            // saved-for-later update with null. The menu is then rebuilt and the library is told
            // to refresh, without an item position.
            if (content.getSavedForLaterDateTime() == null) {
                content.setSavedForLaterDateTime(DateTime.now());
                getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntityBackground(content);
            } else {
                content.setSavedForLaterDateTime(null);
                getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorSavedLaterBackground(content, null);
            }

            supportInvalidateOptionsMenu();
            EventBus.getDefault().post(new MarketLibraryUpdateEvent());
            return true;
        } else if (item.getItemId() == R.id.menu_item_share) {
            Intent intent = createShareIntent();
            try {
                // A failure to start sharing is only logged and the item still counts as handled.
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LOGGER.error("Share intent not found error: ", e);
            }
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Matches the same behavior of a backpress
            if (!didCreateReview) {
                this.setResult(RESULT_CANCELED);
            } else {
                this.setResult(RESULT_OK);
            }

            if (!didDownloadItem && didViewItem) {
                boolean wasAddedToSaveForLater = false;
                if (content.getSavedForLaterDateTime() != null) {
                    wasAddedToSaveForLater = true;
                }

                new IdentityAnalytics
                        .EventItemDownloaded(content.getName(), false, true, wasAddedToSaveForLater)
                        .setContentType(content.getType())
                        .setContentExternalContentId(content.getExternalContentId())
                        .setContentMarketId(content.getMarketContentId())
                        .buildAndSendEvent();
            }

            if (isAppEntryPoint) {
                Intent upIntent = NavUtils.getParentActivityIntent(this);
                if (upIntent == null) {
                    upIntent = Utility.getApplicationMainActivity(this);
                    if (upIntent == null) {
                        finish();
                        return true;
                    }
                }

                TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(upIntent)
                        .startActivities();
            } else {
                supportFinishAfterTransition();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {

        // Unregister EventBus subscribers
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onPause();
    }

    // Auto wires our EventBus messages to our Activity's desired UI thread
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFailedLayoutUpdate(RequestBundleExtractionFailedLayoutUpdate updateEvent) {
        // Reads the latest sticky event of this class rather than the argument, then acts only if
        // its id matches. The item goes to state 3 with a toast.
        RequestBundleExtractionFailedLayoutUpdate updateStickyEvent = EventBus.getDefault().getStickyEvent(RequestBundleExtractionFailedLayoutUpdate.class);

        if (content == null || updateStickyEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(updateStickyEvent.getMarketContentId()) || !(updateStickyEvent.getMarketContentId().equals(content.getMarketContentId()))) {
            return;
        }

        content.setDownloadState(3);

        refreshProgress(3);

        Utility.showToast(this, R.string.bundle_extraction_failed, false);
    }

    // Auto wires our EventBus messages to our Activity's desired UI thread
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestBundleExtractionFinishedLayoutUpdate(RequestBundleExtractionFinishedLayoutUpdate updateEvent) {
        // The sticky copy is checked against the shown item; a match marks the item as just
        // downloaded and sets state 5, which makes the button open the content.
        RequestBundleExtractionFinishedLayoutUpdate updateStickyEvent = EventBus.getDefault().getStickyEvent(RequestBundleExtractionFinishedLayoutUpdate.class);

        if (content == null || updateStickyEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(updateStickyEvent.getMarketItemID()) || !(updateStickyEvent.getMarketItemID().equals(content.getMarketContentId()))) {
            return;
        }

        contentNewlyDownloaded = true;
        // mark item as downloaded
        content.setDownloadState(5);

        refreshProgress(5);
    }

    // Auto wires our EventBus messages to our Activity's desired UI thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCancelledEvent(RequestDownloadCancelledEvent updateEvent) {
        // The cancel event carries a whole descriptor, and its market content id must match. The
        // item returns to state 0 and the progress panel is hidden.
        ContentDescriptor descToUpdate = updateEvent.contentDescriptor;

        if (content == null || descToUpdate == null || TextUtils.isEmpty(descToUpdate.getMarketContentId()) || !(descToUpdate.getMarketContentId().equals(content.getMarketContentId()))) {
            return;
        }


        content.setDownloadState(0);

        refreshProgress(0);
    }

    // Auto wires our EventBus messages to our Activity's desired UI thread
    @Subscribe(priority = 2, sticky = false, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadCompletedLayoutUpdate(RequestDownloadCompletedLayoutUpdate updateEvent) {
        // Books and courses move to state 4 to wait for extraction; other types are ready at once
        // and move to state 5.
        RequestDownloadCompletedLayoutUpdate updateStickyEvent = EventBus.getDefault().getStickyEvent(RequestDownloadCompletedLayoutUpdate.class);

        if (content == null || updateStickyEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(updateStickyEvent.getMarketContentId()) || !(updateStickyEvent.getMarketContentId().equals(content.getMarketContentId()))) {
            return;
        }

        // books and courses still need to be extracted
        if (updateStickyEvent.getContentType().equals("book") ||
                updateStickyEvent.getContentType().equals("course")) {
            // mark as extracting
            content.setDownloadState(4);
            refreshProgress(4);
        } else {
            contentNewlyDownloaded = true;
            content.setDownloadState(5);
            refreshProgress(5);
        }
    }

    // Auto wires our EventBus messages to our Activity's desired UI thread
    @Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
    public void onRequestDownloadFailedLayoutUpdate(RequestDownloadFailedLayoutUpdate updateEvent) {
        // The error message depends on the failure type: empty bundle, no space left, or the
        // default message when there is no throwable or another type. The item goes to state 3,
        // which offers get-now again, and an error dialog is shown.
        RequestDownloadFailedLayoutUpdate updateStickyEvent = EventBus.getDefault().getStickyEvent(RequestDownloadFailedLayoutUpdate.class);

        if (content == null || updateStickyEvent == null) {
            return;
        }
        if (TextUtils.isEmpty(updateStickyEvent.getMarketContentId()) || !(updateStickyEvent.getMarketContentId().equals(content.getMarketContentId()))) {
            return;
        }

        String failedMessage = getResources().getString(R.string.error_default_message);
        Throwable type = updateStickyEvent.getThrowable();

        if (type != null) {
            if (type instanceof EmptyBundleContentException) {
                failedMessage = getResources().getString(R.string.empty_bundle_message);
            } else if (type instanceof NoAvailableSpaceException) {
                failedMessage = getResources().getString(R.string.no_available_space_message);
            }
        }

        // mark item as failed
        content.setDownloadState(3);

        refreshProgress(3);

        Utility.showDefaultErrorDialog(
               getFragmentManager(),
               failedMessage
        );
    }

    // Auto wires our EventBus messages to our Activity's desired UI thread
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRequestDownloadStartLayoutUpdate(RequestDownloadStartLayoutUpdate updateEvent) {
        // item is about to be marked as downloading
        if (content == null || TextUtils.isEmpty(updateEvent.getMarketItemID())|| !(updateEvent.getMarketItemID().equals(content.getMarketContentId()))) {
            return;
        }
        // mark item as downloading
        content.setDownloadState(2);
        // Moves the matching item to state 2; percent updates then come from
        // onDownloadProgressUpdate.
        refreshProgress(2);
    }

    // Activity Lifecycle method -- called after onCreate or onStart
    @Override
    public void onResume() {
        // Reloads the local descriptor so changes made elsewhere, such as saved for later, are
        // shown, while keeping the remote rating. Then it rebinds, refreshes the download state,
        // and registers for events; sticky subscribers receive pending sticky events on
        // registration.
        super.onResume();

        // Update Content
        if (content != null) {
            ContentDescriptor downloadedContent = getDatabaseManager().getContentDescriptorRepository().findContentDescriptor(content);

            // If item was returned from the database, then update a few things:
            // * Update and reflect the saved for later item
            // * Keep the remote rating value on the local descriptor
            if (downloadedContent != null) {

                downloadedContent.setAverageRatingValue(content.getAverageRatingValue());
                content = downloadedContent;
                supportInvalidateOptionsMenu();
            }

            bindContent();
            refreshDownloadState();
        }

        // Register EventBus subscribers
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Maps a state to the button. 0, 3 and 6 give get-now or register with the preview restored;
     * 1, 2 and 4 give waiting in purple or yellow; 5 gives open. The button stays enabled in every
     * state so a tap can show the matching toast. Other values change nothing.
     */
    public final void updateButtonState(int state) {
        if (getNowButton == null) {
            return;
        }

        switch (state) {
            case 0:
            case 3:
            case 6: {
                getNowButton.setEnabled(true);

                // Look up the preview button again if it was released
                if (previewButton == null) {
                    // Found again because configureActionButtons clears the field when it hides
                    // the preview.
                    previewButton = (Button) findViewById(R.id.preview_button);
                }

                if (content.getType().equals("course")) {
                    getNowButton.setText(getString(R.string.register));
                } else {
                    getNowButton.setText(getString(R.string.get_now));
                }
                configureActionButtons(true);
                getNowButton.requestLayout();
                getNowButton.setBackgroundResource(R.drawable.get_button_background);

                contentNewlyDownloaded = false;
                break;
            }
            case 1: {

                getNowButton.setEnabled(true);
                getNowButton.setText(getString(R.string.waiting));
                getNowButton.requestLayout();
                getNowButton.setBackgroundResource(R.drawable.purple_button_background);

                configureActionButtons(false);
                break;
            }
            case 2: {

                getNowButton.setEnabled(true);
                getNowButton.setText(getString(R.string.waiting));
                getNowButton.requestLayout();
                getNowButton.setBackgroundResource(R.drawable.yellow_button_background);

                configureActionButtons(false);
                break;
            }
            case 4: {
                getNowButton.setEnabled(true);
                getNowButton.setText(getString(R.string.waiting));
                getNowButton.requestLayout();
                getNowButton.setBackgroundResource(R.drawable.yellow_button_background);

                configureActionButtons(false);
                break;
            }
            case 5: {
                getNowButton.setEnabled(true);
                getNowButton.setText(getString(R.string.open));
                getNowButton.requestLayout();
                getNowButton.setBackgroundResource(R.drawable.open_button_background);

                configureActionButtons(false);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Writes the state to the shown descriptor and saves it synchronously, not in the background,
     * then updates the button. The panel shows an indeterminate bar for states 1 (waiting), 2
     * (downloading) and 4 (extracting, with the percent text cleared), and is hidden for 0, 3, 5
     * and 6. Other values leave the panel as it was.
     */
    public void refreshProgress(int state) {
        content.setDownloadState(state);
        getDatabaseManager().getContentDescriptorRepository().updateContentDescriptorEntity(content);

        updateButtonState(state);

        ProgressBar progressBar = (ProgressBar) downloadProgressContainer.findViewById(R.id.progressBar);
        TextView stateTextView = (TextView) downloadProgressContainer.findViewById(R.id.stateTextView);
        TextView progressTextView = (TextView) downloadProgressContainer.findViewById(R.id.progressTextView);

        switch (state) {
            case 2: {
                downloadProgressContainer.setVisibility(View.VISIBLE);
                stateTextView.setText(getString(R.string.downloading));
                progressBar.setIndeterminate(true);
                break;
            }
            case 1: {
                downloadProgressContainer.setVisibility(View.VISIBLE);
                stateTextView.setText(getString(R.string.waiting));
                progressBar.setIndeterminate(true);
                break;
            }
            case 4: {
                downloadProgressContainer.setVisibility(View.VISIBLE);
                stateTextView.setText(getString(R.string.extracting));
                progressTextView.setText("");
                progressBar.setIndeterminate(true);
                break;
            }
            case 0:
            case 3:
            case 6:
            case 5: {
                downloadProgressContainer.setVisibility(View.GONE);
                break;
            }
        }
    }

    public void retrieveContentDescriptor(String marketContentId) {
        // No token is attached. Long.valueOf accepts "12345" but rejects "abc" or "12a", which
        // goes to the catch below.
        ApiClient apiClient = new ApiClient(this.marketsBaseUrl);
        ContentControllerApi apiService = apiClient.createService(ContentControllerApi.class);
        // The id must be a decimal long, otherwise no request is sent and an error is shown.
        // This activity is the Retrofit callback, so results arrive in success and failure.
        try {
            apiService.getContentDescriptor(Long.valueOf(marketContentId), this);
        } catch (NumberFormatException e) {
            LOGGER.error("Invalid market content id: {}", marketContentId, e);
            setProgressVisible(false);
            Utility.showDefaultErrorDialog(
                    getFragmentManager(),
                    "Please try again later."
            );
        }
    }

    public void retrieveContentReviewsAndRatings(String contentId) {
        // Fetches reviews for this tenant and content id, with the revision passed as null. The
        // callback holds the activity weakly, so a late response does not keep it alive.
        ApiClient apiClient = new ApiClient(this.marketsBaseUrl);
        ContentReviewControllerApi apiService = apiClient.createService(ContentReviewControllerApi.class);
        apiService.getReviewsByTenantAndContentIdAndRevision(
                contentId,
                this.tenantId,
                null,
                "1",
                "3",
                new ReviewsCallback(this)
        );
    }

    public void setSeeAllOnClick(View.OnClickListener seeAllOnClickListener) {
        // Passing null detaches the listener, which is how onDestroy uses it.
        if (baseApplication.getIsUsingReviews()) {
            if (seeAllTextView != null) {
                seeAllTextView.setOnClickListener(seeAllOnClickListener);
            }
        }
    }

    public void setWriteReviewOnClick(View.OnClickListener writeReviewOnClickListener) {

        // Only the rating layout has this container; otherwise nothing is attached.
        if (baseApplication.getIsUsingReviews()) {
            if (writeReviewRelLay != null) {
                writeReviewRelLay.setOnClickListener(writeReviewOnClickListener);
            }
        }
    }


    /**
     * Shows up to three reviews. The section is hidden when the activity is gone, the body or its
     * list is null, or the count is below 1. A count of 1 or 2 shows that many reviews, and any
     * higher count shows three. The list must hold at least as many entries as are shown.
     */
    public static class ReviewsCallback implements Callback<ReviewContainer> {
        public final WeakReference<MarketContentDetailActivity> activityRef;

        public ReviewsCallback(MarketContentDetailActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void success(ReviewContainer reviewContainer, Response response) {
            MarketContentDetailActivity activity = this.activityRef.get();

            if ((activity == null) || (reviewContainer == null) ||
                    (reviewContainer.getReviews() == null) ||
                    (reviewContainer.getReviewCount() < 1)) {

                if (activity != null && activity.reviewsLinLay != null) {
                    // No reviews to display, hide views
                    activity.reviewsLinLay.setVisibility(View.GONE);
                }

                return;
            }

            // There are reviews to display show them
            activity.reviewsLinLay.setVisibility(View.VISIBLE);

            // The reported count picks the case; for example, a count of 5 goes to the default
            // case and shows the first three list entries.
            switch (reviewContainer.getReviewCount()) {

                case 1: {
                    activity.ratingOne = (LinearLayout) activity.findViewById(R.id.review_one);
                    activity.ratingOne.setVisibility(View.VISIBLE);

                    TextView ratingTitleTextView = (TextView) activity.ratingOne.findViewById(R.id.review_title_textview);
                    RatingBar adminRatingRaringBar = (RatingBar) activity.ratingOne.findViewById(R.id.rating_bar);
                    TextView ratingBodyTextView = (TextView) activity.ratingOne.findViewById(R.id.review_body_textview);
                    // Star colours are applied to each review's own rating bar, found inside that
                    // review's layout.
                    Utility.setRatingStarColors(adminRatingRaringBar.getContext(), (LayerDrawable) adminRatingRaringBar.getProgressDrawable());

                    // the first review
                    Review review = reviewContainer.getReviews().get(0);

                    //rating bar
                    adminRatingRaringBar.setRating(review.getRatingValue().floatValue());

                    //rating title
                    String reviewTitle = review.getTitle();
                    // An empty title or body hides its text view, so a review with only a rating
                    // shows just stars.
                    if (reviewTitle != null && !reviewTitle.isEmpty()) {
                        ratingTitleTextView.setVisibility(View.VISIBLE);
                        ratingTitleTextView.setText(reviewTitle);
                    } else {
                        ratingTitleTextView.setVisibility(View.GONE);
                    }

                    //rating body text
                    String reviewText = review.getReviewText();
                    if (reviewText != null && !reviewText.isEmpty()) {
                        ratingBodyTextView.setVisibility(View.VISIBLE);
                        ratingBodyTextView.setText(reviewText);
                    } else {
                        ratingBodyTextView.setVisibility(View.GONE);
                    }
                    break;
                }

                case 2: {
                    activity.ratingOne = (LinearLayout) activity.findViewById(R.id.review_one);
                    activity.ratingOne.setVisibility(View.VISIBLE);

                    TextView ratingTitleTextView = (TextView) activity.ratingOne.findViewById(R.id.review_title_textview);
                    RatingBar adminRatingRaringBar = (RatingBar) activity.ratingOne.findViewById(R.id.rating_bar);
                    TextView ratingBodyTextView = (TextView) activity.ratingOne.findViewById(R.id.review_body_textview);
                    Utility.setRatingStarColors(adminRatingRaringBar.getContext(), (LayerDrawable) adminRatingRaringBar.getProgressDrawable());

                    // the first review
                    Review review = reviewContainer.getReviews().get(0);

                    //rating bar
                    adminRatingRaringBar.setRating(review.getRatingValue().floatValue());

                    //rating title
                    String reviewTitle = review.getTitle();
                    if (reviewTitle != null && !reviewTitle.isEmpty()) {
                        ratingTitleTextView.setVisibility(View.VISIBLE);
                        ratingTitleTextView.setText(reviewTitle);
                    } else {
                        ratingTitleTextView.setVisibility(View.GONE);
                    }

                    //rating body text
                    String reviewText = review.getReviewText();
                    if (reviewText != null && !reviewText.isEmpty()) {
                        ratingBodyTextView.setVisibility(View.VISIBLE);
                        ratingBodyTextView.setText(reviewText);
                    } else {
                        ratingBodyTextView.setVisibility(View.GONE);
                    }

                    /** Setup the other reviews **/

                    // the second review
                    activity.ratingTwo = (LinearLayout) activity.findViewById(R.id.review_two);
                    // The second review reuses the same child ids inside its own container.
                    activity.ratingTwo.setVisibility(View.VISIBLE);

                    TextView ratingTitleTextView2 = (TextView) activity.ratingTwo.findViewById(R.id.review_title_textview);
                    RatingBar adminRatingRaringBar2 = (RatingBar) activity.ratingTwo.findViewById(R.id.rating_bar);
                    TextView ratingBodyTextView2 = (TextView) activity.ratingTwo.findViewById(R.id.review_body_textview);
                    Utility.setRatingStarColors(adminRatingRaringBar2.getContext(), (LayerDrawable) adminRatingRaringBar2.getProgressDrawable());

                    // the second review
                    Review review2 = reviewContainer.getReviews().get(1);

                    //rating bar
                    adminRatingRaringBar2.setRating(review2.getRatingValue().floatValue());

                    //rating title
                    String reviewTitle2 = review2.getTitle();
                    if (reviewTitle2 != null && !reviewTitle2.isEmpty()) {
                        ratingTitleTextView2.setVisibility(View.VISIBLE);
                        ratingTitleTextView2.setText(reviewTitle2);
                    } else {
                        ratingTitleTextView2.setVisibility(View.GONE);
                    }

                    //rating body text
                    String reviewText2 = review2.getReviewText();
                    if (reviewText2 != null && !reviewText2.isEmpty()) {
                        ratingBodyTextView2.setVisibility(View.VISIBLE);
                        ratingBodyTextView2.setText(reviewText2);
                    } else {
                        ratingBodyTextView2.setVisibility(View.GONE);
                    }
                    break;
                }

                default: {
                    activity.ratingOne = (LinearLayout) activity.findViewById(R.id.review_one);
                    activity.ratingOne.setVisibility(View.VISIBLE);

                    TextView ratingTitleTextView = (TextView) activity.ratingOne.findViewById(R.id.review_title_textview);
                    RatingBar adminRatingRaringBar = (RatingBar) activity.ratingOne.findViewById(R.id.rating_bar);
                    TextView ratingBodyTextView = (TextView) activity.ratingOne.findViewById(R.id.review_body_textview);
                    Utility.setRatingStarColors(adminRatingRaringBar.getContext(), (LayerDrawable) adminRatingRaringBar.getProgressDrawable());

                    // the first review
                    Review review = reviewContainer.getReviews().get(0);

                    //rating bar
                    adminRatingRaringBar.setRating(review.getRatingValue().floatValue());

                    //rating title
                    String reviewTitle = review.getTitle();
                    if (reviewTitle != null && !reviewTitle.isEmpty()) {
                        ratingTitleTextView.setVisibility(View.VISIBLE);
                        ratingTitleTextView.setText(reviewTitle);
                    } else {
                        ratingTitleTextView.setVisibility(View.GONE);
                    }

                    //rating body text
                    String reviewText = review.getReviewText();
                    if (reviewText != null && !reviewText.isEmpty()) {
                        ratingBodyTextView.setVisibility(View.VISIBLE);
                        ratingBodyTextView.setText(reviewText);
                    } else {
                        ratingBodyTextView.setVisibility(View.GONE);
                    }

                    /** Setup the other reviews **/

                    // the second review
                    activity.ratingTwo = (LinearLayout) activity.findViewById(R.id.review_two);
                    activity.ratingTwo.setVisibility(View.VISIBLE);

                    TextView ratingTitleTextView2 = (TextView) activity.ratingTwo.findViewById(R.id.review_title_textview);
                    RatingBar adminRatingRaringBar2 = (RatingBar) activity.ratingTwo.findViewById(R.id.rating_bar);
                    TextView ratingBodyTextView2 = (TextView) activity.ratingTwo.findViewById(R.id.review_body_textview);
                    Utility.setRatingStarColors(adminRatingRaringBar2.getContext(), (LayerDrawable) adminRatingRaringBar2.getProgressDrawable());

                    // the second review
                    Review review2 = reviewContainer.getReviews().get(1);

                    //rating bar
                    adminRatingRaringBar2.setRating(review2.getRatingValue().floatValue());

                    //rating title
                    String reviewTitle2 = review2.getTitle();
                    if (reviewTitle2 != null && !reviewTitle2.isEmpty()) {
                        ratingTitleTextView2.setVisibility(View.VISIBLE);
                        ratingTitleTextView2.setText(reviewTitle2);
                    } else {
                        ratingTitleTextView2.setVisibility(View.GONE);
                    }

                    //rating body text
                    String reviewText2 = review2.getReviewText();
                    if (reviewText2 != null && !reviewText2.isEmpty()) {
                        ratingBodyTextView2.setVisibility(View.VISIBLE);
                        ratingBodyTextView2.setText(reviewText2);
                    } else {
                        ratingBodyTextView2.setVisibility(View.GONE);
                    }

                    // the third review
                    activity.ratingThree = (LinearLayout) activity.findViewById(R.id.review_three);
                    // Only the default case fills the third container.
                    activity.ratingThree.setVisibility(View.VISIBLE);

                    TextView ratingTitleTextView3 = (TextView) activity.ratingThree.findViewById(R.id.review_title_textview);
                    RatingBar adminRatingRaringBar3 = (RatingBar) activity.ratingThree.findViewById(R.id.rating_bar);
                    TextView ratingBodyTextView3 = (TextView) activity.ratingThree.findViewById(R.id.review_body_textview);

                    // set the star colors
                    Utility.setRatingStarColors(adminRatingRaringBar3.getContext(),
                            (LayerDrawable) adminRatingRaringBar3.getProgressDrawable());

                    // the third review
                    Review review3 = reviewContainer.getReviews().get(2);

                    //rating bar
                    adminRatingRaringBar3.setRating(review3.getRatingValue().floatValue());

                    //rating title
                    String reviewTitle3 = review3.getTitle();
                    if (reviewTitle3 != null && !reviewTitle3.isEmpty()) {
                        ratingTitleTextView3.setVisibility(View.VISIBLE);
                        ratingTitleTextView3.setText(reviewTitle3);
                    } else {
                        ratingTitleTextView3.setVisibility(View.GONE);
                    }

                    //rating body text
                    String reviewText3 = review3.getReviewText();
                    if (reviewText3 != null && !reviewText3.isEmpty()) {
                        ratingBodyTextView3.setVisibility(View.VISIBLE);
                        ratingBodyTextView3.setText(reviewText3);
                    } else {
                        ratingBodyTextView3.setVisibility(View.GONE);
                    }
                    break;
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            try {
                LOGGER.error("Error retrieving reviews: " + retrofitError);
                // The error body is logged as raw bytes converted to a String. A missing response
                // or body throws a NullPointerException, which is caught and logged instead.
                LOGGER.error(new String(((TypedByteArray) retrofitError.getResponse().getBody()).getBytes()));
            } catch (NullPointerException ne) {
                LOGGER.error(ne.getMessage());
            }

            MarketContentDetailActivity activity = this.activityRef.get();

            // On failure the review section is hidden, the same as when there are no reviews.
            if (activity != null && activity.reviewsLinLay != null) {
                // There was an error, hide views
                activity.reviewsLinLay.setVisibility(View.GONE);
            }
        }
    }
}
