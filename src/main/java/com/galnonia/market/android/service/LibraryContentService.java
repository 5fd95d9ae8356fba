/*
 * Manages the user's market library on the device: it loads course enrollments and other content
 * descriptors, adds content to the cloud library and downloads it, and removes content locally or
 * from the cloud. Network operations first ask Identity for an access token and continue in
 * AuthRefreshCallbacks implementations, which build an ApiClient or Apollo client, update the
 * database through DatabaseManager and report to the caller's callback. When no network is
 * available, the load methods answer from the database instead. Course loading is paged, and the
 * gathered enrollments and the page number are kept in public fields that the callbacks update.
 */
package com.galnonia.market.android.service;

import android.content.Context;

import androidx.annotation.NonNull;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.market.android.R;
import com.galnonia.market.android.util.MarketExecutors;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.api.UserLibraryControllerApi;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.RequestDownloadStartLayoutUpdate;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.galnonia.market.model.android.UserLibrary;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;

import app.util.StringHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LibraryContentService implements ContentService {

    /**
     * Lazily created singleton; the Context passed on the first getInstance call is the one all
     * later callers share.
     */
    public static LibraryContentService instance = null;
    public final Identity identity;
    public final DatabaseManager databaseManager;
    public final Downloader downloader;
    public final MarketExecutors executors;
    public final String marketsBaseUrl;
    public final String learnerGraphqlBaseUrl;
    public static final Logger logger = LoggerFactory.getLogger(LibraryContentService.class);
    public final Context context;
    /**
     * Enrollments gathered across pages by EnrollmentsPageCallback; getCourseContents replaces it
     * with an empty list before each full load.
     */
    public List<EnrollmentsForSelfPagingQuery.Enrollment> enrollments = new ArrayList<>();
    /**
     * Page requested most recently in a paged load; starts at 1 and is pre-incremented by
     * EnrollmentsPageCallback for each further page.
     */
    public int currentPage = 1;

    /**
     * Both base URLs are read from string resources once, here; the Identity, database and
     * downloader instances are obtained with the same context.
     */
    public LibraryContentService(Context context) {
        this.context = context;
        identity = Identity.getInstance(context);
        databaseManager = DatabaseManager.getInstance(context);
        downloader = Downloader.getInstance(context);
        executors = new MarketExecutors();
        marketsBaseUrl = context.getString(R.string.markets_base_url);
        learnerGraphqlBaseUrl = context.getString(R.string.learner_graphql_base_url);
    }

    /**
     * Synchronized so that two threads calling at once cannot create two instances; later calls
     * ignore their context argument.
     */
    public static synchronized LibraryContentService getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new LibraryContentService(context);
        }
        return instance;
    }

    /**
     * Loads one page of enrollments. Offline, it skips paging and reports the locally saved course
     * instances directly to the callback on the calling thread. Online, it obtains a token and
     * TokenCourseInstancesCallback queries the given page. A full load starts through
     * getCourseContents, which resets the paging state first.
     */
    public final void loadCourseInstances(int page, @NonNull final LoadCourseInstancesCallback loadCourseInstancesCallback) {
        if (!UtilDownloader.isNetworkAvailable(context)) {
            logger.debug("No network available, unable to query content.");
            List<LocalCourseInstance> localCourseInstances = databaseManager.getCourseInstanceRepository().getSavedCourseInstances();

            if (localCourseInstances == null) {
                loadCourseInstancesCallback.onFailure(new Exception("Error: getCourseContents null localCourseInstances list."));
            } else {
                loadCourseInstancesCallback.onCourseInstancesLoaded(localCourseInstances);
            }

            return;
        }

        identity.getAccessToken(new TokenCourseInstancesCallback(this, page, loadCourseInstancesCallback));
    }

    /**
     * Deletes a descriptor's local files on the disk IO executor and sends an item-deleted
     * analytics event at once, without waiting for the deletion to finish.
     */
    public final void deleteLocalContent(@NonNull final ContentDescriptor contentDescriptor) {
        if (context == null) {
            logger.error("removeItem null context");
            return;
        }

        final Runnable diskIo = new Runnable() {
            @Override
            public void run() {
                boolean removed = false;

                // Each content type has its own delete helper; an unknown type only logs an error,
                // leaving removed false.
                switch (contentDescriptor.getType()) {
                    // Course and book share one path: the selected-chapter preference is cleared,
                    // and each video stored under the same external content id is deleted from
                    // disk and from the video repository before the stored content itself is
                    // deleted.
                    case "course":
                    case "book":
                        // Clear selected chapters
                        BookUiSharedPrefs.getInstance(context).removeBooksSelectedChapter(contentDescriptor.getExternalContentId());

                        // delete the videos for the book
                        List<Video> videos = databaseManager.getVideoItemRepository().getVideoItemsForExternalContentId(contentDescriptor.getExternalContentId());
                        // A null video list means there is nothing to delete, and the loop is
                        // skipped.
                        if (videos != null) {
                            for(Video video : videos) {
                                MarketServiceClient.deleteVideoContent(context, video.getContentId(), video.getLocalPath());
                                databaseManager.getVideoItemRepository().removeVideo(video);
                            }
                        }

                        removed = MarketServiceClient.deleteStoredContent(context, contentDescriptor.getExternalContentId());
                        break;
                    case "form":
                        removed = MarketServiceClient.deleteFormContent(context, contentDescriptor.getExternalContentId());
                        break;
                    case "audio":
                        removed = MarketServiceClient.deleteAudioContentType(context, contentDescriptor.getExternalContentId());
                        break;
                    case "video":
                        removed = MarketServiceClient.deleteVideoContentType(context, contentDescriptor.getExternalContentId());
                        break;
                    case "pdf":
                        removed = MarketServiceClient.deletePdfContentType(context, contentDescriptor.getExternalContentId());
                        break;
                    default:
                        logger.error("removeItem error contentType unknown");
                        break;
                }

                logger.debug(StringHelpers.newBuilderFrom("Content ").append(contentDescriptor.getMarketContentId()).append(" removed: ").append(removed).toString());
            }
        };

        this.executors.diskIO().execute(diskIo);

        // A missing last-activity time is sent as null; otherwise it is formatted in Joda's ISO
        // basic date-time form.
        String lastActiveDate = contentDescriptor.getLastContentActivityDateTime() != null
                ? contentDescriptor.getLastContentActivityDateTime().toString(ISODateTimeFormat.basicDateTime())
                : null;

        StringHelpers.sendContentEvent(
                contentDescriptor,
                new IdentityAnalytics.EventItemDeleted(contentDescriptor.getName(), lastActiveDate)
                        .setContentType(contentDescriptor.getType())
                        .setContentExternalContentId(contentDescriptor.getExternalContentId())
        );
    }

    @Override
    public void getCourseContents(@NonNull LoadCourseInstancesCallback loadCourseInstancesCallback) {
        // The page number and the gathered enrollments must be reset here. Otherwise enrollments
        // from an earlier load would count again against the new total, and paging would stop
        // early.
        this.currentPage = 1;
        this.enrollments = new ArrayList<>();
        this.loadCourseInstances(1, loadCourseInstancesCallback);
    }

    /**
     * Loads non-course content for the app's tenant. Online, the user's cloud library is fetched,
     * descriptors not yet in the database are added, and the returned list is read back from the
     * database. Offline, a separate repository query for locally saved descriptors is used.
     */
    @Override
    public void getMarketContents(@NonNull final LoadMarketContentsCallback loadMarketContentsCallback) {
        // The tenant id is read before the network check because both branches filter by it.
        final String appTenantId = identity.getTenantBuilder().getTenantId();

        if (!UtilDownloader.isNetworkAvailable(context)) {
            logger.debug("No network available, unable to query content.");
            List<ContentDescriptor> localContentDescriptors = databaseManager.getContentDescriptorRepository().getLocallySavedContentDescriptorsExcludingType("course", appTenantId);

            if (localContentDescriptors == null) {
                loadMarketContentsCallback.onFailure(new Exception("Error: getMarketContents null contentDescriptors list."));
            } else {
                loadMarketContentsCallback.onContentsLoaded(localContentDescriptors);
            }

            return;
        }

        identity.getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didFailRefresh(Exception e) {
                loadMarketContentsCallback.onFailure(e.fillInStackTrace());
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {
                new ApiClient(marketsBaseUrl)
                        .createService(UserLibraryControllerApi.class, accessToken.getAccessToken())
                        .getUserLibrary(new Callback<UserLibrary>() {
                            @Override
                            public void success(UserLibrary userLibrary, Response response) {
                                List<ContentDescriptor> contentDescriptors = userLibrary.getContents();

                                // Add cloud contents not yet present in db
                                databaseManager.getContentDescriptorRepository().addNonPresentContent(contentDescriptors);

                                // Load local copies of content descriptors
                                List<ContentDescriptor> localContentDescriptors =
                                        databaseManager
                                                .getContentDescriptorRepository()
                                                .getContentDescriptorsExcludingType(
                                                        "course",
                                                        appTenantId
                                                );

                                // A null list from the repository is reported as a failure, as in
                                // the offline branch.
                                if (localContentDescriptors == null) {
                                    loadMarketContentsCallback.onFailure(new Exception("Error: getMarketContents null contentDescriptors list."));
                                } else {
                                    loadMarketContentsCallback.onContentsLoaded(localContentDescriptors);
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                loadMarketContentsCallback.onFailure(error.fillInStackTrace());
                            }
                        });
            }
        });
    }

    /**
     * Removes only the device copy. The download job is cancelled, local files are deleted, and
     * the descriptor is updated through updateContentToCloudOnlyState rather than removed.
     * onRemoved is called without waiting for the background deletion.
     */
    public void removeLocalMarketContent(@NonNull final ContentDescriptor contentDescriptor, @NonNull final RemoveMarketContentCallback removeMarketContentCallback) {
        downloader.cancelJob(contentDescriptor.getExternalContentId());
        deleteLocalContent(contentDescriptor);

        this.databaseManager.getContentDescriptorRepository().updateContentToCloudOnlyState(contentDescriptor);
        removeMarketContentCallback.onRemoved();
    }

    @Override
    public void removeMarketContent(@NonNull final ContentDescriptor contentDescriptor, @NonNull final RemoveMarketContentCallback removeMarketContentCallback) {
        downloader.cancelJob(contentDescriptor.getExternalContentId());
        deleteLocalContent(contentDescriptor);
        this.databaseManager.getContentDescriptorRepository().removeContentDescriptorByExternalId(contentDescriptor.getExternalContentId());

        identity.getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {

                new ApiClient(marketsBaseUrl)
                        .createService(UserLibraryControllerApi.class, accessToken.getAccessToken())
                        .deleteContentFromCloudLibrary(contentDescriptor.getMarketContentId(), new Callback<Void>() {
                            @Override
                            public void success(Void aVoid, Response response) {
                                removeMarketContentCallback.onRemoved();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                removeMarketContentCallback.onFailure(error.fillInStackTrace());
                            }
                        });
            }

            @Override
            public void didFailRefresh(Exception e) {
                removeMarketContentCallback.onFailure(e.fillInStackTrace());
            }
        });
    }

    /**
     * Downloads content that is already in the library. GetDescriptorTokenCallback fetches the
     * current descriptor from the server, and GetDescriptorResponseCallback downloads it, so the
     * passed descriptor supplies only its market content id. The prefix and clientToken are passed
     * through to downloadContent.
     */
    public void saveLocalMarketContent(@NonNull ContentDescriptor contentDescriptor, @NonNull String prefix, @NonNull String clientToken, @NonNull SaveMarketContentCallback saveMarketContentCallback) {
        identity.getAccessToken(new GetDescriptorTokenCallback(this, contentDescriptor, prefix, clientToken, saveMarketContentCallback));
    }

    /**
     * Adds the content to the user's cloud library before downloading: AddToLibraryTokenCallback
     * sends the add request, and AddToLibraryResponseCallback downloads the passed descriptor once
     * the server accepts it.
     */
    @Override
    public void saveMarketContent(@NonNull ContentDescriptor contentDescriptor, @NonNull String prefix, @NonNull String clientToken, @NonNull final SaveMarketContentCallback saveMarketContentCallback) {
        logger.info("User has requested to download cloud-library content {}", contentDescriptor.getMarketContentId());
        identity.getAccessToken(new AddToLibraryTokenCallback(this, contentDescriptor, prefix, clientToken, saveMarketContentCallback));
    }

    // Marks the descriptor as downloading, persists it, notifies the UI and starts the download
    public static void downloadContent(LibraryContentService service, ContentDescriptor contentDescriptor, @NonNull String clientSecret, @NonNull String clientToken) {
        // Throws NullPointerException at once when no service is given, since the steps below need
        // its database and downloader.
        Objects.requireNonNull(service);
        logger.debug("Download content: {}", contentDescriptor.getMarketContentId());
        // The download state is set to 1 before the entity is written, so the stored copy carries
        // it when the layout update is posted.
        contentDescriptor.setDownloadState(1);
        service.databaseManager.getContentDescriptorRepository().updateContentDescriptorEntityBackground(contentDescriptor);
        // Subscribers on the default EventBus receive the market id, content id and revision of
        // the download that is starting.
        EventBus.getDefault().post(new RequestDownloadStartLayoutUpdate(contentDescriptor.getMarketId(), contentDescriptor.getMarketContentId(), contentDescriptor.getRevision()));
        service.downloader.startContentDownload(contentDescriptor, clientSecret, clientToken);

        // The analytics event records whether the item had been saved for later, judged by a
        // non-null saved-for-later time.
        boolean contentSavedForLater = contentDescriptor.getSavedForLaterDateTime() != null;
        StringHelpers.sendContentEvent(
                contentDescriptor,
                new IdentityAnalytics.EventItemDownloaded(contentDescriptor.getName(), true, false, contentSavedForLater)
                        .setContentType(contentDescriptor.getType())
                        .setContentExternalContentId(contentDescriptor.getExternalContentId())
        );
    }

    /**
     * Works like the descriptor overload but starts from a market content id alone;
     * GetDescriptorByIdTokenCallback parses it as a long and fetches the descriptor before
     * download.
     */
    public void saveLocalMarketContent(@NonNull String marketContentId, @NonNull String prefix, @NonNull String clientToken, @NonNull SaveMarketContentCallback saveMarketContentCallback) {
        identity.getAccessToken(new GetDescriptorByIdTokenCallback(this, marketContentId, prefix, clientToken, saveMarketContentCallback));
    }
}
