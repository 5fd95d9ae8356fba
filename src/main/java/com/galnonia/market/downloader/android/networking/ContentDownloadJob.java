/*
 * Downloads one piece of market content as a WorkManager job and saves it as a file under the
 * given directory; book and course zips are then unpacked, and their stored videos are reconciled
 * with the new book structure. doWork reads every parameter from the input Data, checks the access
 * token, sets the descriptor to state 2, shows a foreground notification, and streams the HTTP
 * body to disk while posting progress over EventBus. On success, book and course go through
 * extractContentBundle, and other types are marked directly; both paths end in state 5, a sticky
 * completion event and an optional broadcast from showUpdateNotification. Failures go through
 * notifyDownloadFailed or notifyExtractionFailed, which post a sticky failure event and set state
 * 3, while HTTP errors outside 4xx and Retrofit errors of other kinds ask WorkManager to retry.
 */
package com.galnonia.market.downloader.android.networking;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Data;
import androidx.work.ForegroundInfo;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.learning.book.model.BookStructure;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.market.downloader.android.R;
import com.galnonia.market.downloader.android.client.ApiClient;
import com.galnonia.market.downloader.android.events.DownloadProgressUpdateEvent;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestBundleExtractionFinishedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadCompletedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadFailedLayoutUpdate;
import com.galnonia.market.downloader.android.events.RequestDownloadStartLayoutUpdate;
import com.galnonia.market.downloader.android.exception.ContentUnExtractableException;
import com.galnonia.market.downloader.android.exception.EmptyBundleContentException;
import com.galnonia.market.downloader.android.exception.ExtractionFailedException;
import com.galnonia.market.downloader.android.exception.NoAvailableSpaceException;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.ContentDescriptorRepository;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.market.model.android.util.FileUtils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import app.core.data.remote.network.HttpClientProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * WorkManager builds a fresh instance for each run from the constructor below, so no download
 * state survives between runs except what is written to the database and to disk.
 */
public class ContentDownloadJob extends Worker implements Serializable {

    /**
     * Shared by every instance; failures are logged with a created exception so that a stack trace
     * is recorded even where nothing is thrown.
     */
    public static final Logger logger = LoggerFactory.getLogger(ContentDownloadJob.class);

    /**
     * Taken from the process-wide instance in the constructor and used for every descriptor and
     * video repository access in this job.
     */
    public final DatabaseManager databaseManager;

    /**
     * WorkManager calls this with the application context; the database manager is resolved once
     * here, so every method below shares one handle.
     */
    public ContentDownloadJob(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
        databaseManager = DatabaseManager.getInstance(appContext);
    }

    /**
     * Removes the "<contentId>.zip" file inside contentPath if it is present; a missing file is
     * not an error. A failed delete is only logged, so the caller carries on as if the zip were
     * gone.
     */
    public final void deleteZipFile(String contentPath, String contentId) {
        String filename = contentId + ".zip";
        final File file = new File(contentPath, filename);

        if (file.exists()) {
            boolean deleted = file.delete();
            if (!deleted) {
                logger.error("Failed to delete the zip file for Content " + contentId, new Exception("Failed to delete the zip file for Content " + contentId));
            }
        }
    }

    /**
     * Deletes depth-first, because a directory can only be removed once it is empty. listFiles
     * returns null for a plain file or on an I/O error, in which case only the entry itself is
     * deleted. The boolean results of delete are ignored, so anything left behind goes unreported.
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Builds and runs a blocking OkHttp GET on the worker thread and returns the Response whatever
     * its status; the caller checks isSuccessful and must close the body. It throws IOException
     * only for transport failures.
     */
    public final Response executeDownloadRequest(String contentURI, AccessToken accessToken, String contentType) throws IOException {
        Request.Builder requestBuilder;
        final String authToken;

        // The header value is "<tokenType> <accessToken>", for example "Bearer abc". With a null
        // token the request is still sent, but without Authorization. doWork already rejects a
        // null token, so that branch only logs.
        if (accessToken != null) {
            authToken = accessToken.getTokenType() + " " + accessToken.getAccessToken();
            requestBuilder = new Request.Builder()
                    .url(contentURI).header("Authorization", authToken);
        } else {
            SignedOutException e = new SignedOutException("No AuthToken added to download request. This should not happen.");
            logger.error("No AuthToken added to download request. This should not happen.", e);
            requestBuilder = new Request.Builder().url(contentURI);
        }

        // Sent on every request, whatever the content type.
        requestBuilder.header("User-Agent", ApiClient.DEFAULT_USER_AGENT);

        Request request;
        // The Accept type follows the content type. Book and course share the zip type. An unknown
        // type only logs and sends no Accept header, and a null contentType would throw
        // NullPointerException from the switch.
        switch(contentType) {
            case "course":
            case "book": {
                request = requestBuilder.header("Accept", "application/zip").build();
                break;
            }
            case "pdf": {
                request = requestBuilder.header("Accept", "application/pdf").build();
                break;
            }
            case "audio": {
                request = requestBuilder.header("Accept", "audio/mpeg").build();
                break;
            }
            case "video": {
                request = requestBuilder.header("Accept", "video/mp4").build();
                break;
            }
            case "form": {
                request = requestBuilder.header("Accept", "application/json").build();
                break;
            }
            default: {
                Exception e = new Exception("Invalid content type when attempting to download. This should not happen.");
                logger.error("Invalid content type when attempting to download. This should not happen.", e);
                request = requestBuilder.build();
                break;
            }
        }

        // The client comes from the shared provider rather than being built here, so its timeouts
        // and interceptors apply to this call as well.
        OkHttpClient client = HttpClientProvider.getHttpClient();
        return client.newCall(request).execute();
    }

    /**
     * Unpacks "<externalContentId>.zip" from contentPath into contentPath/<externalContentId>,
     * deletes the zip, then refreshes the descriptor from the server's book structure and
     * reconciles stored video rows. It returns success, or a failure whose Data "Error" is
     * ContentUnExtractableException or ExtractionFailedException; both failures have already
     * called notifyExtractionFailed.
     */
    public final Result extractContentBundle(String contentType, String marketContentId, String contentPath, String externalContentId, int revision) {
        // First, validate this is a book/course and if so continue on with extraction
        // else, if not book/course, post extraction failure on UI.
        if (contentType.equals("book") ||
                contentType.equals("course")) {
            // Do nothing. Continue with execution
        } else {
            // Any type other than book or course is refused before touching the disk, and the
            // descriptor is set to state 3 through notifyExtractionFailed.
            Exception e = new ContentUnExtractableException();
            logger.error("Error: ", e);
            notifyExtractionFailed(marketContentId, revision);
            return Result.failure(new Data.Builder().putString("Error", "ContentUnExtractableException").build());
        }

        // Cleared by any exception from the delete, unpack or zip removal below, which sends
        // control to the failure branch further down.
        boolean extractionSucceeded = true;
        ContentDescriptorRepository contentDescriptorRepository = databaseManager.getContentDescriptorRepository();

        try {
            File targetDir = new File(contentPath, externalContentId);

            // clean {marketitems}/<externalContentId> before unpacking the zip file
            if (targetDir.exists()) {
                // The old extraction is wiped first so that files dropped from a new revision do
                // not linger next to the fresh ones.
                deleteRecursively(targetDir);
            }
            targetDir.mkdirs();

            String zipName = externalContentId + ".zip";
            // The zip path is built by plain string joining, so contentPath must end with a
            // separator to name the same file that doWork wrote through new File(contentPath,
            // name). For example, "/data/items/" plus "42.zip" gives "/data/items/42.zip".
            FileUtils.unpackZip(targetDir.getAbsolutePath(), contentPath + zipName);

            // after unzipping files, delete the zip file
            deleteZipFile(contentPath, externalContentId);

        } catch (Exception e) {
            logger.error("Market item bundle extraction error", e);
            extractionSucceeded = false;
        }

        if (extractionSucceeded) {
            // The descriptor is read again after unpacking. The revision, cover image and videos
            // are only refreshed when the stored type is book or course.
            ContentDescriptor contentDescriptor = contentDescriptorRepository.findContentDescriptor(marketContentId);
            if (contentDescriptor == null) {
                logger.debug("Retrieved ContentDescriptor was null.");
            } else if (contentDescriptor.getType().equals("book") || contentDescriptor.getType().equals("course")) {
                contentDescriptor.setRevision(revision);
                // The structure comes from the server through MarketServiceClient; when it is
                // null, only the revision set above is saved.
                BookStructure updatedBookStructure = MarketServiceClient.getBookContent(getApplicationContext(), contentDescriptor.getExternalContentId());

                if (updatedBookStructure != null) {
                    // The cover path is made absolute by prefixing the extracted item directory,
                    // for example "<itemPath>/cover.png" when the structure gives "cover.png". A
                    // null or empty cover keeps the old value.
                    if (updatedBookStructure.getCoverImage() != null && !updatedBookStructure.getCoverImage().isEmpty()) {
                        String extractedPath = FileUtils.getMarketItemPath(getApplicationContext(), contentDescriptor.getExternalContentId());
                        contentDescriptor.setCoverImage(new StringBuilder(extractedPath)
                                .append(File.separator)
                                .append(updatedBookStructure.getCoverImage()).toString());
                    }
                    // Gathers the media of every chapter into one flat list. This list is the set
                    // of videos the new revision still references.
                    List<ChapterMedia> videoItemFromBookStructure = new ArrayList<>();
                    List<Chapter> chapters = updatedBookStructure.getChapters();
                    if (chapters != null && !chapters.isEmpty()) {
                        // Reconciliation only runs when both the chapters and the stored videos
                        // for this external id are non-empty. Otherwise the video rows are left as
                        // they are.
                        List<Video> videoItemsForBook = databaseManager.getVideoItemRepository().getVideoItemsForExternalContentId(externalContentId);
                        if (videoItemsForBook != null && !videoItemsForBook.isEmpty()) {
                            for (Chapter currentChapter : chapters) {
                                if (currentChapter != null && currentChapter.getMedia() != null && !currentChapter.getMedia().isEmpty()) {
                                    videoItemFromBookStructure.addAll(currentChapter.getMedia());
                                }
                            }

                            // Only rows with a local path take part; rows without one are left
                            // untouched. Membership is decided by contains and indexOf, that is,
                            // by the equals of the stored Video against the ChapterMedia entries.
                            for (int i = 0; i < videoItemsForBook.size(); i++) {
                                Video currentVideoItemForBook = videoItemsForBook.get(i);
                                if (currentVideoItemForBook != null && currentVideoItemForBook.getLocalPath() != null) {
                                    // A stored video that the new structure no longer lists has
                                    // its file deleted through MarketServiceClient and its row
                                    // removed.
                                    if (!videoItemFromBookStructure.contains(currentVideoItemForBook)) {
                                        logger.debug("Video removed, will delete video: " + currentVideoItemForBook);
                                        MarketServiceClient.deleteVideoContent(getApplicationContext(), currentVideoItemForBook.getContentId(), currentVideoItemForBook.getLocalPath());
                                        databaseManager.getVideoItemRepository().removeVideo(currentVideoItemForBook);
                                    } else {
                                        // For a video still listed, a new row is built from the
                                        // fresh chapter media. It keeps the stored download state,
                                        // ids, full path, length and chapter, so metadata is
                                        // refreshed without losing local download progress.
                                        ChapterMedia intersectedVideo = videoItemFromBookStructure.get(videoItemFromBookStructure.indexOf(currentVideoItemForBook));
                                        Video intersectedVideoItem = Video.fromChapterMedia(intersectedVideo);
                                        intersectedVideoItem.setDownloadState(currentVideoItemForBook.getDownloadState());
                                        intersectedVideoItem.setContentId(currentVideoItemForBook.getContentId());
                                        intersectedVideoItem.setMarketId(currentVideoItemForBook.getMarketId());
                                        intersectedVideoItem.setFullContentPath(currentVideoItemForBook.getFullContentPath());
                                        intersectedVideoItem.setContentLength(currentVideoItemForBook.getContentLength());
                                        intersectedVideoItem.setChapter(currentVideoItemForBook.getChapter());
                                        // The stored row is replaced by the merged one, under the same local path.
                                        databaseManager.getVideoItemRepository().removeVideo(currentVideoItemForBook);
                                        databaseManager.getVideoItemRepository().createVideo(intersectedVideoItem);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Saved synchronously, including the new revision and cover. doWork relies on this row
            // when it later sets state 5.
            contentDescriptorRepository.updateContentDescriptorEntity(contentDescriptor);

            return Result.success();
        } else {
            // Reached when unpacking or cleanup threw. The failure notice and state 3 are applied
            // here, so doWork just returns this result.
            Exception e = new ExtractionFailedException();
            logger.error("Error: ", e);
            notifyExtractionFailed(marketContentId, revision);
            return Result.failure(new Data.Builder().putString("Error", "ExtractionFailedException").build());
        }
    }

    /**
     * Posts the event sticky, so a screen that subscribes after the job ends still receives the
     * last failure, then sets the descriptor's download state to 3.
     */
    public final void notifyExtractionFailed(String marketContentId, int revision) {
        EventBus.getDefault().postSticky(new RequestBundleExtractionFailedLayoutUpdate(marketContentId, revision));

        ContentDescriptorRepository contentDescriptorRepository = databaseManager.getContentDescriptorRepository();

        contentDescriptorRepository.updateContentDescriptorDownloadState(marketContentId, 3);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Set in the try or catch below. The post-processing after finally only runs when this
        // equals success.
        Result workResult = null;
        Data inputData = getInputData();

        String externalContentId = inputData.getString("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID");
        String marketContentId = inputData.getString("com.galnonia.market.model.android.Constants.ARG_MARKET_CONTENT_ID");
        String contentType = inputData.getString("com.galnonia.market.model.android.Constants.ARG_CONTENT_TYPE");
        String clientId = inputData.getString("com.galnonia.market.model.android.Constants.ARG_CLIENT_ID");
        String clientSecret = inputData.getString("com.galnonia.market.model.android.Constants.ARG_CLIENT_SECRET");
        String contentPath = inputData.getString("com.galnonia.market.model.android.Constants.ARG_DIRECTORY_PATH");
        String contentURI = inputData.getString("com.galnonia.market.model.android.Constants.ARG_CONTENT_URI");
        // Defaults to false, so only an explicit update skips resetting the last-activity time on
        // completion.
        boolean isUpdate = inputData.getBoolean("com.galnonia.market.model.android.Constants.ARG_IS_UPDATE", false);
        boolean willNotify = inputData.getBoolean("com.galnonia.market.model.android.Constants.ARG_WILL_NOTIFY", false);
        String alertMessage = inputData.getString("com.galnonia.market.model.android.Constants.ARG_ALERT_MESSAGE");
        String name = inputData.getString("com.galnonia.market.model.android.Constants.ARG_NAME");
        // A missing revision reads as -1. This is logged but not rejected, so -1 flows into the
        // events and, on success, into the descriptor.
        int revision = inputData.getInt("com.galnonia.market.model.android.Constants.ARG_REVISION", -1);

        if (revision == -1) {
            logger.error("doWork error externalContentId: {} marketContentId: {} with revision value of -1.", externalContentId, marketContentId);
        }

        // File extension of the downloaded content, by content type
        String pathExtension = "";
        // The extension follows the content type; an unknown or null type leaves it empty. For
        // example, id "42" with "pdf" gives "42.pdf", and with an unknown type gives just "42".
        if (contentType != null) {
            switch (contentType) {
                case "course":
                case "book":
                    pathExtension = ".zip";
                    break;
                case "pdf":
                    pathExtension = ".pdf";
                    break;
                case "form":
                    pathExtension = ".json";
                    break;
                case "audio":
                    pathExtension = ".mp3";
                    break;
                case "video":
                    pathExtension = ".mp4";
                    break;
                default:
                    break;
            }
        }
        String contentFileName = String.format("%s%s", externalContentId, pathExtension);

        // The client id and secret from the input are applied to the shared Identity instance
        // before the token is read.
        final AccessToken accessToken = Identity.getInstance(getApplicationContext())
                .setClientIdAndSecret(clientId, clientSecret)
                .getAccessToken();

        // Check for accessToken and contentType availability.
        // If either one is null, notify the UI to restore the whole layout state, otherwise, move on.
        if (accessToken == null) {
            // A missing token fails the job before the descriptor state changes, and the UI
            // receives a SignedOutException through the sticky failure event.
            logger.error("Retrieved null AccessToken from ContentDownloadJob.");
            notifyDownloadFailed(marketContentId, new SignedOutException(), revision);
            return Result.failure();
        } else if (contentType == null) {
            logger.error("Retrieved null contentType from DownloadWorker.");
            // A null type is rejected here rather than in the switch of executeDownloadRequest,
            // where it would throw.
            notifyDownloadFailed(marketContentId, new IllegalArgumentException(), revision);
            return Result.failure();
        }

        // State 2 is written before anything is shown, and it is later replaced by 3 on failure or
        // by 4 and then 5 on success.
        databaseManager.getContentDescriptorRepository().updateContentDescriptorStateBackground(marketContentId, 2);

        // Unlike the failure and completion events, the start event is not sticky, so only
        // subscribers already registered receive it.
        EventBus.getDefault().post(new RequestDownloadStartLayoutUpdate(null, marketContentId, revision));

        // Display a notification on the notification bar
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26 (Android O). Creating one with an existing
        // id just updates it, so doing this on every run is harmless.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            CharSequence name_app = "content_download_job_channel";
            String channelId = "content_download_job_channel_id";
            NotificationChannel mChannel = new NotificationChannel(channelId, name_app, NotificationManager.IMPORTANCE_LOW);
            mChannel.setShowBadge(true);
            mNotificationManager.createNotificationChannel(mChannel);
        }

        Context context = getApplicationContext();
        String format = context.getString(R.string.downloading_notification_message);
        String downloadContentMessage = String.format(Locale.US, format, name);

        // The channel id must match the one created above. The progress bar starts at 0 of 100,
        // and setTimeoutAfter(10000) removes the notification after 10 seconds unless it is posted
        // again.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "content_download_job_channel_id")
                .setContentText(downloadContentMessage)
                .setContentTitle(context.getString(R.string.content_notification_ticker_default))
                .setTicker(context.getString(R.string.content_notification_ticker_default))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setSound(null)
                .setVibrate(null)
                .setOngoing(false)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true)
                .setTimeoutAfter(10000)
                .setProgress(100, 0, false);
        Notification notification = notificationBuilder.build();
        // The same id is passed to notify later, so progress updates replace this notification
        // instead of adding new ones.
        ForegroundInfo foregroundInfo = new ForegroundInfo(254, notification);
        setForegroundAsync(foregroundInfo);

        // Start a stream download.
        Response response = null;
        // True for book, course, audio, video and pdf; false for form and unknown types. Only
        // those true types get the size checks and percentage progress.
        boolean isImageList = false;
        InputStream input = null;
        OutputStream output = null;

        try {
            response = executeDownloadRequest(contentURI, accessToken, contentType);
            // An answer other than 2xx carries an error body, not the content: it goes on as the HTTP
            // error that the RetrofitError branch below handles by its status.
            if (!response.isSuccessful()) {
                // A non-2xx answer is wrapped as an HTTP RetrofitError carrying its status, so the
                // catch below handles it. For example, 404 becomes a failure and 503 a retry.
                throw RetrofitError.httpError(contentURI, new retrofit.client.Response(contentURI, response.code(),
                        response.message(), new ArrayList<retrofit.client.Header>(), null), null, null);
            }
            logger.debug("Headers: " + response.headers().toString());
            // A missing Content-Length header reads as 0, and a non-numeric one throws
            // NumberFormatException, which the catch treats as an Unknown failure.
            long contentLength = Long.parseLong(response.header("content-length", "0"));

            if (contentType.equals("book")) {
                isImageList = true;
            } else if (contentType.equals("audio")
                    || contentType.equals("video")
                    || contentType.equals("pdf")
                    || contentType.equals("course")) {
                isImageList = true;
            }

            // A length of 0 here means either an empty body or an absent header, and both fail as
            // EmptyBundleContent.
            if (isImageList) {
                // Reject empty content and check that there is enough space
                if (contentLength == 0) {
                    EmptyBundleContentException e = new EmptyBundleContentException();
                    logger.error("Error: ", e);
                    notifyDownloadFailed(marketContentId, e, revision);
                    return Result.failure(new Data.Builder().putString("Error", "EmptyBundleContent").build());
                } else if ((contentLength * 2) > FileUtils.getExternalAvailableSpaceInBytes()) {
                    NoAvailableSpaceException e = new NoAvailableSpaceException();
                    logger.error("Error: ", e);
                    notifyDownloadFailed(marketContentId, e, revision);
                    return Result.failure(new Data.Builder().putString("Error", "NoAvailableSpace").build());
                }
            }

            // scoop over content stream
            input = response.body().byteStream();

            // mkdirs creates any missing parent directories; its result is not checked, so a
            // failure only shows up when the FileOutputStream throws below.
            File targetDirectory = new File(contentPath);
            targetDirectory.mkdirs();
            File body = new File(contentPath, contentFileName);

            // Delete file if already existing
            if (body.exists()) {
                body.delete();
            }

            File targetFile = new File(contentPath, contentFileName);
            output = new FileOutputStream(targetFile);

            // Data is copied in 5120-byte chunks; the loop counter makes the token check below
            // happen once every 1000 chunks, roughly every 5 MB.
            byte data[] = new byte[5120];
            long total = 0;
            int loopCounter = 0;
            int previousProgress = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // The token is read again without the client credentials. If it is gone
                // mid-download, the job fails with SignedOutException, leaving the partial file in
                // place.
                if (loopCounter == 1000) {
                    // Check on the access token's availability. Notify the layout in case of SignedOutException.
                    AccessToken at = Identity.getInstance(getApplicationContext()).getAccessToken();
                    if (at == null) {
                        notifyDownloadFailed(marketContentId, new SignedOutException(), revision);
                        return Result.failure(new Data.Builder().putString("Error", "SignedOutException").build());
                    }
                    loopCounter = 0;
                }

                output.write(data, 0, count);
                total += count;

                if (isImageList) {
                    // Percentages are whole numbers by integer division, for example total 25,600
                    // of 2,000,000 gives 25,600 × 100 / 2,000,000 = 1. Events and notification
                    // updates are sent only when this number rises, so at most about 100 are sent.
                    int currentProgress = (int) (total * 100 / contentLength);
                    if (currentProgress > previousProgress) {
                        EventBus.getDefault().post(new DownloadProgressUpdateEvent(marketContentId, currentProgress));
                        previousProgress = currentProgress;
                        notificationBuilder.setProgress(100, previousProgress, false);
                        mNotificationManager.notify(254, notificationBuilder.build());
                    }
                } else if (contentType.equals("form") && previousProgress != 100) {
                    EventBus.getDefault().post(new DownloadProgressUpdateEvent(marketContentId, 100));
                    previousProgress = 100; // Set on the 1st chunk only
                    notificationBuilder.setProgress(100, previousProgress, false);
                    mNotificationManager.notify(254, notificationBuilder.build());
                }
                loopCounter++;
            }

            workResult = Result.success();

        } catch (Exception e) {
            logger.error("Download error", e);

            // 4xx answers fail for good and are reported to the UI. Other HTTP statuses and other
            // Retrofit error kinds return retry without notifying, so the descriptor stays in
            // state 2 until a later run.
            if (e instanceof RetrofitError) {
                RetrofitError retrofitError = (RetrofitError) e;
                if (retrofitError.getKind() == RetrofitError.Kind.HTTP) {
                    retrofit.client.Response retrofitErrorResponse = retrofitError.getResponse();
                    int httpStatusCode = retrofitErrorResponse.getStatus();

                    if (httpStatusCode >= 400 && httpStatusCode <= 499) {
                        notifyDownloadFailed(marketContentId, e, revision);
                        workResult = Result.failure(new Data.Builder().putString("Error", "AuthorizationError").build());
                    } else {
                        workResult = Result.retry();
                    }
                } else {
                    workResult = Result.retry();
                }
            } else {
                // Any other exception, including IOException from the stream or file, fails with
                // "Unknown" and sets state 3.
                notifyDownloadFailed(marketContentId, e, revision);
                workResult = Result.failure(new Data.Builder().putString("Error", "Unknown").build());
            }

        } finally {
            // Runs on every exit, including the early failure returns inside the try. It flushes
            // and closes the file first, then closes the stream, or the response body when no
            // stream was opened. A close error is only logged and does not change the result.
            try {
                if (output != null) {
                    output.flush();
                    output.close();
                }

                if (input != null) {
                    input.close();
                } else if (response != null && response.body() != null) {
                    response.body().close();
                }
            } catch (IOException ignored) {
                logger.error("Download error", ignored);
            }
        }

        // Result.success() without output data compares equal to the success set above, so this
        // block only runs after a complete download.
        if (workResult.equals(Result.success())) {
            if (contentType.equals("book") ||
                    contentType.equals("course")) {
                // If we're downloading a course or a book zip, we do extraction. Otherwise, don't.
                databaseManager.getContentDescriptorRepository().updateContentDescriptorDownloadState(marketContentId, 4);

                workResult = extractContentBundle(contentType, marketContentId, contentPath, externalContentId, revision);
                if (workResult.equals(Result.success())) {
                    ContentDescriptorRepository contentDescriptorRepository = databaseManager.getContentDescriptorRepository();
                    ContentDescriptor contentDescriptor = contentDescriptorRepository.findContentDescriptor(marketContentId);
                    // Activity time is stamped only for first downloads, so updates keep the old
                    // ordering. The descriptor is saved in the background after
                    // extractContentBundle has already saved it.
                    contentDescriptor.setRevision(revision);
                    contentDescriptor.setOpened(false);
                    contentDescriptor.setDownloadState(5);
                    if (!isUpdate) {
                        contentDescriptor.setLastContentActivityDateTime(DateTime.now());
                    }
                    contentDescriptorRepository.updateContentDescriptorEntityBackground(contentDescriptor);

                    EventBus.getDefault().postSticky(new RequestBundleExtractionFinishedLayoutUpdate(contentDescriptor.getMarketId(), contentDescriptor.getMarketContentId(), revision));

                    if (willNotify) {
                        showUpdateNotification(contentDescriptor, alertMessage);
                    }
                } else {
                    // The extraction failure is returned as it is, with its error Data; it has
                    // already posted its own failure event and set state 3.
                    return workResult;
                }
            } else {
                ContentDescriptorRepository mContRepo = databaseManager.getContentDescriptorRepository();
                ContentDescriptor contentDescriptor = mContRepo.findContentDescriptor(marketContentId);

                // A non-zip download completes only when the stored descriptor is not a book or
                // course. Otherwise it is left unchanged and the job still reports success below.
                if (!(("book".equals(contentDescriptor.getType())) ||
                        ("course".equals(contentDescriptor.getType())))) {
                    contentDescriptor.setRevision(revision);
                    contentDescriptor.setOpened(false);
                    contentDescriptor.setDownloadState(5);
                    if (!isUpdate) {
                        contentDescriptor.setLastContentActivityDateTime(DateTime.now());
                    }
                    mContRepo.updateContentDescriptorEntityBackground(contentDescriptor);
                    EventBus.getDefault().postSticky(new RequestDownloadCompletedLayoutUpdate(contentDescriptor.getMarketContentId(), contentDescriptor.getType(), revision));
                    if (willNotify) {
                        showUpdateNotification(contentDescriptor, alertMessage);
                    }
                }
            }

            // Any success path ends here with a plain success, which WorkManager treats as
            // finished with no output data.
            workResult = Result.success();
        }

        return workResult;
    }

    /**
     * Counterpart of notifyExtractionFailed for download errors: it posts a sticky event carrying
     * the cause, so the UI can tell sign-out, space and HTTP errors apart, then sets state 3.
     */
    public final void notifyDownloadFailed(String marketContentId, Throwable throwable, int revision) {
        EventBus.getDefault().postSticky(new RequestDownloadFailedLayoutUpdate(marketContentId, throwable, revision));

        ContentDescriptorRepository contentDescriptorRepository = databaseManager.getContentDescriptorRepository();
        contentDescriptorRepository.updateContentDescriptorDownloadState(marketContentId, 3);
    }

    /**
     * Asks a receiver in the same app to show an update notice rather than posting it here. The
     * broadcast carries the title, the numeric content id, an optional alert message and the PNG
     * icon bytes when they are small enough.
     */
    public final void showUpdateNotification(ContentDescriptor contentDescriptor, String alertMessage) {
        Bitmap notificationLargeIcon = UtilDownloader
                .getUpdateNotificationLargeIcon(getApplicationContext(), contentDescriptor);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // For PNG the quality argument is ignored, because the format is lossless.
        notificationLargeIcon
                .compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream);

        final String actionName = getApplicationContext().getPackageName() + ".action.UPDATE_NOTIFICATION";
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(actionName);
        if (!TextUtils.isEmpty(alertMessage)) {
            broadcastIntent.putExtra("galnonia.receiver.EXTRA_ALERT_MESSAGE", alertMessage);
        }
        broadcastIntent.putExtra("galnonia.receiver.EXTRA_TITLE", contentDescriptor.getName());

        // The market content id must parse as an int, or NumberFormatException escapes to doWork
        // after the descriptor has already been saved.
        final int marketContentId = Integer.valueOf(contentDescriptor.getMarketContentId());
        broadcastIntent.putExtra("galnonia.receiver.EXTRA_CONTENT_ID_INT", marketContentId);

        byte[] bytesBitmapImage = byteArrayOutputStream.toByteArray();
        // The size is in whole KB by integer division: 511,000 bytes gives 499 and is attached,
        // while 600,000 bytes gives 585 and is left out, with only a log entry.
        long lengthOfBitmapImageInKB = (bytesBitmapImage.length) / 1024;
        long maximumBitmapImageSizeAllowed = 499;
        if (lengthOfBitmapImageInKB > maximumBitmapImageSizeAllowed) {
            Exception e = new Exception("Notification's size of bitmap (" + lengthOfBitmapImageInKB
                    + "KB) too large. Unable to include the content icon");
            logger.error("Notification's size of bitmap (" + lengthOfBitmapImageInKB
                    + "KB) too large. Unable to include the content icon", e);
        } else {
            broadcastIntent.putExtra("galnonia.receiver.EXTRA_LARGE_ICON", bytesBitmapImage);
        }
        // Restricting the intent to this package means only receivers inside the app get the
        // broadcast.
        broadcastIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(broadcastIntent);
    }
}
