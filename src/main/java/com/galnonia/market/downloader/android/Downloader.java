package com.galnonia.market.downloader.android;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.market.downloader.android.networking.ContentDownloadJob;
import com.galnonia.market.downloader.android.networking.VideoDownloadJob;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.market.model.android.util.FileUtils;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Schedules background jobs that download content.
 */
public class Downloader {

    public static final Logger logger = LoggerFactory.getLogger(Downloader.class);

    /**
     * Guards only the lazy creation of sInstance in getInstance.
     */
    public static final Object instanceLock = new Object();

    /* Context of the Application that Downloader was started from. */
    public Context context;

    public final WorkManager workManager;

    // Credentials stored by setClientIdAndSecret for the *WithClientIdsSet methods.
    public String clientId, clientSecret;

    /**
     * Holds an application context only, since getInstance always passes getApplicationContext(),
     * never an Activity.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile Downloader sInstance;

    public Downloader(Context appContext) {
        this.context = appContext;
        this.workManager = WorkManager.getInstance(appContext);
    }

    /**
     * Only the first call's context is used; later calls return the existing instance and ignore
     * their argument.
     */
    public static Downloader getInstance(Context context) {

        // The unlocked check skips locking once the instance exists.
        if (sInstance == null) {
            synchronized (instanceLock) {
                // Re-checked under the lock so that two threads passing the first check together
                // create one instance, not two.
                if (sInstance == null) {
                    sInstance = new Downloader(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }



    /**
     * Cancel a running or queued Job with this unique work name.
     * @param workTag the unique work name the content was initially downloaded with.
     */
    public void cancelJob(String workTag) {
        // The start methods use the content's external content id as the unique work name, so pass
        // that id here.
        this.workManager.cancelUniqueWork(workTag);
    }


    /**
     * Cancel a variable amount of jobs with these unique work names.
     * @param workTags the unique work names of the jobs to cancel.
     */
    public void cancelJobs(String... workTags) {
        // Each name is cancelled on its own; an empty argument list cancels nothing.
        for (String workTag : workTags) {
            this.workManager.cancelUniqueWork(workTag);
        }
    }


    /**
     * Either value may be null; the *WithClientIdsSet methods then throw IllegalStateException.
     */
    public Downloader setClientIdAndSecret(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        return this;
    }







    /**=====================================================================================
     *
     *      Public API Methods START
     *
     *=====================================================================================*/


    /**
     * Starts a content download without client credentials.
     *
     * @param content to download for Work
     */
    public void startContentDownload(ContentDescriptor content) {
        // The null credentials are written into the job's input data as null.
        startContentDownload(content, null, null);
    }

    /**
     * Starts a content download with the credentials set by <b>setClientIdAndSecret</b>.
     *
     * @throws IllegalStateException if the instance clientId not been set already.
     *
     * @param content to download for Work
     */
    public void startContentDownloadWithClientIdsSet(ContentDescriptor content) throws IllegalStateException {
        // Throws before anything is queued, so a failed call leaves no job behind.
        if (this.clientId == null || this.clientSecret == null)
            throw new IllegalStateException("You MUST call setClientIdAndSecret() first.");
        startContentDownload(content, this.clientId, this.clientSecret);
    }



    /**
     * Starts a content update without client credentials.
     *
     * @param content to download for Work
     * @param alertMessage the message to show in the notification.
     */
    public void startContentUpdate(ContentDescriptor content, String alertMessage) {
        startContentUpdate(content, null, null, alertMessage);
    }


    /**
     * Starts a content update with the credentials set by <b>setClientIdAndSecret</b>.
     *
     * @throws IllegalStateException if the instance clientId has not been set already.
     *
     * @param content to download for Work
     * @param willNotify True if the app should post a Notification that the content has updated.
     * @param alertMessage the message to show in the notification.
     */
    public void startContentUpdateWithClientIdsSet(ContentDescriptor content, boolean willNotify, String alertMessage) throws IllegalStateException {
        if (this.clientId == null || this.clientSecret == null)
            throw new IllegalStateException("You MUST call setClientIdAndSecret() first.");

        // Goes straight to enqueueContentUpdate so willNotify is passed through unchanged.
        enqueueContentUpdate(content, this.clientId, this.clientSecret, willNotify, alertMessage);
    }


    /**
     * Starts a content update that posts a notification when done.
     *
     * @param content the Market Content to download.
     * @param clientId The clientid to use (For Auth)
     * @param clientSecret the clientSecret to authenticate with (Auth)
     * @param alertMessage the message to show in the notification.
     */
    public void startContentUpdateWithNotification(ContentDescriptor content, String clientId, String clientSecret, String alertMessage) {

        enqueueContentUpdate(content, clientId, clientSecret, true, alertMessage);
    }


    /**
     * Starts a content update without a notification.
     *
     * @param content the Market Content to download.
     * @param clientId The clientid to use (For Auth)
     * @param clientSecret the clientSecret to authenticate with (Auth)
     * @param alertMessage the message to show in the notification.
     */
    public void startContentUpdate(ContentDescriptor content, String clientId, String clientSecret, String alertMessage) {
        enqueueContentUpdate(content, clientId, clientSecret, false, alertMessage);
    }


    /**
     * Downloads the media of a Book chapter without client credentials.
     *
     * @param chapter    The Chapter to download all the media for.
     * @param marketId   The external id of the Market Package To create a directory with.
     * @param contentId  The external content id of the Content
     * @param dbManager  A DatabaseManager instance
     * @param chapterNumber pass the chapterNumber of that content item.
     */
    public void startVideoDownloadForChapter(Chapter chapter, String marketId, String contentId, DatabaseManager dbManager,
                                             int chapterNumber, Class mediaService) {
        startVideoDownloadForChapter(chapter, marketId, contentId, dbManager, null, null, chapterNumber, mediaService);
    }


    /**
     * Downloads the media of a Book chapter with the credentials set by <b>setClientIdAndSecret</b>.
     *
     * @throws IllegalStateException if the instance clientId has not been set.
     *
     * @param chapter    The Chapter to download all the media for.
     * @param marketId   The external id of the Market Package To create a directory with.
     * @param contentId  The external content id of the Content
     * @param dbManager  A DatabaseManager instance
     * @param chapterNumber pass the chapterNumber of that content item.
     */
    public void startVideoDownloadForChapterWithClientIdsSet(Chapter chapter, String marketId,  String contentId, DatabaseManager dbManager,
                                                             int chapterNumber, Class mediaService) throws IllegalStateException {
        if (this.clientId == null || this.clientSecret == null)
            throw new IllegalStateException("You MUST call setClientIdAndSecret() first.");

        startVideoDownloadForChapter(chapter, marketId, contentId, dbManager, this.clientId, this.clientSecret, chapterNumber, mediaService);
    }


    /**
     * Stored content is deleted first and is deleted even when KEEP ignores the new request below.
     */
    public final void enqueueContentUpdate(ContentDescriptor content, String clientId, String clientSecret, boolean willNotify, String alertMessage) {
        // A null type throws NullPointerException here, before any deletion or enqueueing.
        if (content.getType().equals("form")) {
            MarketServiceClient.deleteFormContent(context,content.getExternalContentId() );
        } else if (content.getType().equals("audio")) {
            MarketServiceClient.deleteAudioContentType(context, content.getExternalContentId());
        } else if (content.getType().equals("video")) {
            MarketServiceClient.deleteVideoContentType(context, content.getExternalContentId());
        } else if (content.getType().equals("pdf")) {
            MarketServiceClient.deletePdfContentType(context, content.getExternalContentId());
        } else {
            // Every type other than form, audio, video and pdf falls through to this general
            // delete.
            MarketServiceClient.deleteStoredContent(context, content.getExternalContentId());
        }

        String directoryPath = FileUtils.getMarketContentPath(context);


        logger.debug("Updating content titled: " + content.getName());
        // Same keys and values as startContentDownload, except that IS_UPDATE is true, WILL_NOTIFY
        // comes from the caller and ALERT_MESSAGE is added.
        Data params = new Data.Builder()
                .putString("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", content.getExternalContentId())
                .putString("com.galnonia.market.model.android.Constants.ARG_MARKET_CONTENT_ID", content.getMarketContentId())
                .putString("com.galnonia.market.model.android.Constants.ARG_CONTENT_TYPE", content.getType())
                .putString("com.galnonia.market.model.android.Constants.ARG_CLIENT_ID", clientId)
                .putString("com.galnonia.market.model.android.Constants.ARG_CLIENT_SECRET", clientSecret)
                .putString("com.galnonia.market.model.android.Constants.ARG_DIRECTORY_PATH", directoryPath)
                .putString("com.galnonia.market.model.android.Constants.ARG_CONTENT_URI", content.getContentUri())
                .putBoolean("com.galnonia.market.model.android.Constants.ARG_IS_UPDATE", true)
                .putBoolean("com.galnonia.market.model.android.Constants.ARG_WILL_NOTIFY", willNotify)
                .putString("com.galnonia.market.model.android.Constants.ARG_ALERT_MESSAGE", alertMessage)
                .putString("com.galnonia.market.model.android.Constants.ARG_NAME", content.getName())
                .putInt("com.galnonia.market.model.android.Constants.ARG_REVISION", content.getRevision())
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ContentDownloadJob.class).setInputData(params).build();

        // Named by the external content id, the same name startContentDownload uses, so a download
        // and an update of one content item never run together; with KEEP, a call made while
        // unfinished work holds that name is dropped.
        workManager.beginUniqueWork(content.getExternalContentId(), ExistingWorkPolicy.KEEP,workRequest).enqueue();


    }




    /**=====================================================================================
     *
     *      Public API Methods END
     *
     *=====================================================================================*/






    public WorkManager getWorkManager() {
        return this.workManager;
    }






    /**
     * Null credentials are allowed and passed on as null; IS_UPDATE and WILL_NOTIFY are always
     * false and no alert message is sent.
     */
    public void startContentDownload(ContentDescriptor content, String clientId, String clientSecret) {
        String directoryPath = FileUtils.getMarketContentPath(context);

        logger.debug("About to create content download background job. directoryPath={}, content={}", directoryPath, content);
        Data params = new Data.Builder()
                .putString("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID", content.getExternalContentId())
                .putString("com.galnonia.market.model.android.Constants.ARG_MARKET_CONTENT_ID", content.getMarketContentId())
                .putString("com.galnonia.market.model.android.Constants.ARG_CONTENT_TYPE", content.getType())
                .putString("com.galnonia.market.model.android.Constants.ARG_CLIENT_ID", clientId)
                .putString("com.galnonia.market.model.android.Constants.ARG_CLIENT_SECRET", clientSecret)
                .putString("com.galnonia.market.model.android.Constants.ARG_DIRECTORY_PATH", directoryPath)
                .putString("com.galnonia.market.model.android.Constants.ARG_CONTENT_URI", content.getContentUri())
                .putBoolean("com.galnonia.market.model.android.Constants.ARG_IS_UPDATE", false)
                .putBoolean("com.galnonia.market.model.android.Constants.ARG_WILL_NOTIFY", false)
                .putString("com.galnonia.market.model.android.Constants.ARG_NAME", content.getName())
                .putInt("com.galnonia.market.model.android.Constants.ARG_REVISION", content.getRevision())
                .build();

        OneTimeWorkRequest workRequest =
                new OneTimeWorkRequest.Builder(ContentDownloadJob.class).setInputData(params).build();

        // KEEP drops this request if unfinished work with this name already exists, so repeated
        // taps do not queue duplicates.
        workManager.beginUniqueWork(content.getExternalContentId(), ExistingWorkPolicy.KEEP,workRequest).enqueue();


    }





    /**
     * Kick off media downloads for a book chapter. Each media item receives a separate Background Job.
     *
     * @param chapter    The Chapter to download all the media for.
     * @param marketId   The external id of the Market Package To create a directory with.
     * @param contentId  The external content id of the Content
     * @param dbManager  A DatabaseManager instance
     * @param chapterNumber pass the chapterNumber of that content item.
     */
    public void startVideoDownloadForChapter(Chapter chapter, String marketId, String contentId, DatabaseManager dbManager,
                                             String clientId, String clientSecret, int chapterNumber, Class mediaService) {

        // A null chapter or a null or empty media list returns without writing any database rows
        // or queueing any jobs.
        if (chapter == null || chapter.getMedia() == null  || chapter.getMedia().size() < 1) {
            return;
        }



        // Every media file of this content is placed under this directory, which ends with a
        // separator.
        String remoteFullMarketPath = FileUtils.getMarketContentPath(context) + contentId + File.separator;


        for(ChapterMedia chapterMedia : chapter.getMedia()) {

            Video video = Video.fromChapterMedia(chapterMedia);

            // queued state
            video.setDownloadState(1);

            // Media without a URL gets no database row and no job; the queued state set above
            // stays only on the discarded object.
            if (video.getUrl() != null && video.getUrl().length() > 0) {
                String fileName = video.getLocalPath();
                String directoryPath = remoteFullMarketPath;

                // Example: "videos/intro.mp4" gives fileName "intro.mp4" and directoryPath
                // remoteFullMarketPath + "videos"; "a/b/c.mp4" gives directory "a" and file
                // "c.mp4".
                String[] localPathSplit = video.getLocalPath().split(File.separator);

                if (localPathSplit.length > 1) {
                    // multiple directories/file
                    // TODO only the first directory and the file name are used; deeper directories are skipped
                    String subDirectoryName = localPathSplit[0];
                    fileName = localPathSplit[localPathSplit.length - 1];
                    directoryPath = remoteFullMarketPath + subDirectoryName;

                }

                video.setMarketId(marketId);
                video.setContentId(contentId);
                video.setChapter(chapter.getContentPath());
                video.setFullContentPath(directoryPath + File.separator + fileName);
                logger.debug("Full Video path: " + video.getFullContentPath());
                // The video row is written before its job is enqueued, once for each media item
                // with a URL.
                dbManager.getVideoItemRepository().createVideoBackground(video);

                // ARG_VIDEO_ID carries the media's local path, not a separate id.
                Data params = new Data.Builder()
                        .putString("com.galnonia.market.model.android.Constants.ARG_MARKET_ID", marketId)
                        .putString("com.galnonia.market.model.android.Constants.ARG_VIDEO_ID", video.getLocalPath())
                        .putString("com.galnonia.market.model.android.Constants.ARG_CLIENT_ID", clientId)
                        .putString("com.galnonia.market.model.android.Constants.ARG_CLIENT_SECRET", clientSecret)
                        .putString("com.galnonia.market.model.android.Constants.ARG_URL", video.getUrl())
                        .putInt("com.galnonia.market.model.android.Constants.ARG_CHAPTER_NUMBER", chapterNumber)
                        .putString("com.galnonia.market.model.android.Constants.ARG_DIRECTORY_PATH", directoryPath)
                        .putString("com.galnonia.market.model.android.Constants.ARG_FILE_NAME", fileName)
                        .putString("com.galnonia.market.model.android.Constants.ARG_NAME", chapter.getTitle())
                        .build();

                OneTimeWorkRequest workRequest =  new OneTimeWorkRequest.Builder(VideoDownloadJob.class).setInputData(params).build();
                // All media jobs for one contentId share this unique name and, with APPEND_OR_REPLACE,
                // run one after another in enqueue order; by WorkManager's rules, a failed or
                // cancelled job in the chain also ends the jobs appended after it, a new job after
                // such a chain starts a fresh chain, and cancelJob(contentId) cancels the whole chain.
                workManager.enqueueUniqueWork((contentId),
                        ExistingWorkPolicy.APPEND_OR_REPLACE, workRequest);
            }

        }


    }





}
