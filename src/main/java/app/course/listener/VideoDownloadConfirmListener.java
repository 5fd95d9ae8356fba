/*
 * On confirmation, sets the activity's downloading flag, updates the chapter's adapter row with 0,
 * and starts downloading the chapter's videos. The first attempt relies on client credentials
 * already being set. If it throws IllegalStateException, the listener logs a warning and retries
 * with the id and secret from the Application when it implements IdentityClientIds. Otherwise it
 * logs an error and starts no download.
 */
package app.course.listener;

import android.content.DialogInterface;

import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.learning.android.book.activity.CourseOverviewActivity;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.DownloaderInterface;
import com.galnonia.market.model.android.ModuleRecyclerItem;

public class VideoDownloadConfirmListener implements DialogInterface.OnClickListener {
    public final CourseOverviewActivity activity;
    public final ModuleRecyclerItem item;
    public final int index;

    public VideoDownloadConfirmListener(CourseOverviewActivity activity, int index, ModuleRecyclerItem item) {
        this.activity = activity;
        this.index = index;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // The flag and row update happen before either download attempt.
        activity.isMediaDownloading = true;
        activity.moduleAdapter.downloadMediaUpdate(index, 0);
        try {
            // Both attempts get the notification service by casting the Application to
            // DownloaderInterface, which throws ClassCastException if the Application does not
            // implement it.
            Downloader.getInstance(activity).startVideoDownloadForChapterWithClientIdsSet(item.getModule(), activity.contentDescriptor.getMarketId(), activity.contentDescriptor.getExternalContentId(), CourseOverviewActivity.getDatabaseManager(activity), index, ((DownloaderInterface) activity.getApplication()).getBookMediaNotificationService());
        } catch (IllegalStateException e) {
            CourseOverviewActivity.LOGGER.warn("Did not have clientId or clientSecret initially set before attempting to download a video", e);
            if (activity.getApplication() instanceof IdentityClientIds) {
                Downloader.getInstance(activity).startVideoDownloadForChapter(item.getModule(), activity.contentDescriptor.getMarketId(), activity.contentDescriptor.getExternalContentId(), CourseOverviewActivity.getDatabaseManager(activity), ((IdentityClientIds) activity.getApplication()).getClientId(), ((IdentityClientIds) activity.getApplication()).getClientSecret(), index, ((DownloaderInterface) activity.getApplication()).getBookMediaNotificationService());
            } else {
                CourseOverviewActivity.LOGGER.error("Client Application class must implement IdentityClientIds.");
            }
        }
    }
}
