package com.galnonia.market.downloader.android.networking;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.galnonia.market.downloader.android.events.DownloadCancelledEvent;
import com.galnonia.market.downloader.android.events.DownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.DownloadFailedEvent;
import com.galnonia.market.downloader.android.events.DownloadStartedEvent;
import com.galnonia.market.downloader.android.events.MarketItemBundleExtractionFailedEvent;
import com.galnonia.market.downloader.android.events.MarketItemBundleExtractionFinishedEvent;
import com.galnonia.market.downloader.android.events.ServiceCreatedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadFailedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadProgressEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadStartedEvent;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.data.DatabaseManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base service that reacts to downloader and extraction events posted on the event bus.
 *
 * Subclasses are given several hooks to act upon various events.
 *
 * <ul>
 *     <li>{@link #downloadCancelled(ContentDescriptor, boolean)}</li>
 *     <li>{@link #failedContentDownload(ContentDescriptor, Throwable)}</li>
 *     <li>{@link #failedContentExtraction(ContentDescriptor, Throwable)}</li>
 *     <li>{@link #failedVideoDownload(String, String, Throwable, int)}</li>
 *     <li>{@link #startedContentDownload(ContentDescriptor)}</li>
 *     <li>{@link #startedVideoDownload(String, String, int)}</li>
 *     <li>{@link #successfulContentDownload(ContentDescriptor, boolean, boolean, String)}</li>
 *     <li>{@link #successfulContentExtraction(ContentDescriptor, boolean, boolean, String)}</li>
 *     <li>{@link #successfulVideoDownload(String, String, int)}</li>
 *     <li>{@link #videoDownloadProgress(int, int)}</li>
 * </ul>
 */
@Deprecated
public abstract class DownloaderService extends Service {

    public static final String ACTION_NOTIFICATION_VIDEO_DL = "com.galnonia.market.downloader.android.networking.DownloaderService.ACTION_NOTIFICATION_VIDEO_DL";

    /**
     * Lazily instantiated DatabaseManager.
     */
    public DatabaseManager databaseManager;

    /**
     * Set in onStartCommand and cleared in onDestroy, so it is null before the first start and
     * after destruction.
     */
    public Context context;

    /**
     * Exposes the DatabaseManager still within the scope of the DownloadService.
     */
    public DatabaseManager getDatabaseManager() {
        // Created on the first call and reused afterwards. The service itself is passed as the
        // context.
        if (databaseManager == null)
            databaseManager = DatabaseManager.getInstance(this);
        return databaseManager;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    /**
     * Respond to ContentDescriptors that have been downloaded.
     *
     * @param event DownloadCompletedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentDownloadCompleted(DownloadCompletedEvent event) {
        // Each handler passes the event fields through unchanged to its hook, on the main thread.
        successfulContentDownload(event.contentDescriptor, event.isUpdate, event.willNotify, event.alertMessage);
    }

    /**
     * Respond to ContentDescriptors that have failed to download.
     *
     * @param event DownloadFailedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentDownloadFailed(DownloadFailedEvent event) {
        failedContentDownload(event.contentDescriptor, event.exception);
    }

    /**
     * Respond to ContentDescriptor downloads that have started the download process.
     *
     * @param event DownloadStartedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentDownloadStarted(DownloadStartedEvent event) {
        startedContentDownload(event.contentDescriptor);
    }

    /**
     * Respond to ContentDescriptors that have successfully extracted.
     * @param event MarketItemBundleExtractionFinishedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentExtractionCompleted(MarketItemBundleExtractionFinishedEvent event) {
        successfulContentExtraction(event.contentDescriptor, event.isUpdate, event.willNotify, event.alertMessage);
    }

    /**
     * Respond to ContentDescriptors that have failed the extraction phase.
     *
     * @param event MarketItemBundleExtractionFailedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContentExtractionFailed(MarketItemBundleExtractionFailedEvent event) {
        failedContentExtraction(event.contentDescriptor, event.exception);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onStartCommand. Without it the bus keeps the destroyed
        // service and keeps delivering events to it.
        EventBus.getDefault().unregister(this);
        context = null;
        super.onDestroy();
    }

    /**
     * Forwards cancellations. Like the other handlers, it must stay public so that EventBus can
     * find it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadCancelledEvent(DownloadCancelledEvent event) {
        downloadCancelled(event.contentDescriptor, event.isUpdate);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Passes START_FLAG_REDELIVERY in place of the received flags and ignores the returned
        // value.
        super.onStartCommand(intent, Service.START_FLAG_REDELIVERY, startId);

        context = this;

        // onStartCommand runs on every start request, and EventBus rejects a duplicate
        // registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Posted on every start, not only the first, and only when something is subscribed to it.
        if (EventBus.getDefault().hasSubscriberForEvent(ServiceCreatedEvent.class))
            EventBus.getDefault().post(new ServiceCreatedEvent());

        // The system may recreate the service with a null intent. The intent is not read here.
        return Service.START_STICKY;
    }

    /**
     * Respond to videos that have been downloaded.
     *
     * @param event VideoDownloadCompletedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadCompleted(VideoDownloadCompletedEvent event) {
        successfulVideoDownload(event.marketID, event.videoId, event.chapterNumber);
    }

    /**
     * Respond to videos that have failed to download.
     *
     * @param event VideoDownloadFailedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadFailed(VideoDownloadFailedEvent event) {
        failedVideoDownload(event.marketID, event.videoId, event.exception, event.chapterNumber);
    }

    /**
     * Respond to video download progress.
     *
     * @param event VideoDownloadProgressEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadProgress(VideoDownloadProgressEvent event) {
        videoDownloadProgress(event.progress, event.chapterNumber);
    }

    /**
     * Respond to video downloads that have started the download process.
     *
     * @param event VideoDownloadStartedEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStarted(VideoDownloadStartedEvent event) {
        startedVideoDownload(event.marketID, event.videoId, event.chapterNumber);
    }

    /**
     * Every hook below is invoked from a MAIN-mode subscriber. It therefore runs on the main
     * thread and must not block.
     */
    public abstract void downloadCancelled(ContentDescriptor contentDescriptor, boolean isUpdate);

    public abstract void failedContentDownload(ContentDescriptor contentDescriptor, Throwable throwable);

    public abstract void failedContentExtraction(ContentDescriptor contentDescriptor, Throwable throwable);

    public abstract void failedVideoDownload(String marketID, String videoId, Throwable throwable, int chapterNumber);

    public abstract void startedContentDownload(ContentDescriptor contentDescriptor);

    public abstract void startedVideoDownload(String marketID, String videoId, int chapterNumber);

    public abstract void successfulContentDownload(ContentDescriptor contentDescriptor, boolean isUpdate, boolean willNotify, String alertMessage);

    public abstract void successfulContentExtraction(ContentDescriptor contentDescriptor, boolean isUpdate, boolean willNotify, String alertMessage);

    public abstract void successfulVideoDownload(String marketID, String videoId, int chapterNumber);

    /**
     * Receives the event's progress as is; no range check is made here.
     */
    public abstract void videoDownloadProgress(int progress, int chapterNumber);

}
