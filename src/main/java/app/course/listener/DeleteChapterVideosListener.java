/*
 * When the dialog button is pressed, looks up the chapter at the stored index and fetches that
 * chapter's video records for this content from the database. It deletes each video's local
 * content and then its database record. Finally it calls the module adapter's downloadMediaUpdate
 * for that chapter with 0.
 */
package app.course.listener;

import android.content.DialogInterface;

import com.galnonia.learning.android.book.activity.CourseOverviewActivity;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.MarketServiceClient;

import java.util.List;

/**
 * Class to remove downloaded chapter videos
 */
public class DeleteChapterVideosListener implements DialogInterface.OnClickListener {
    public final CourseOverviewActivity activity;
    public final int index;

    public DeleteChapterVideosListener(CourseOverviewActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String chapterPath = activity.bookStructure.getChapters().get(index).getContentPath();
        List<Video> videos = CourseOverviewActivity.getDatabaseManager(activity).getVideoItemRepository().getVideoItemsForChapter(activity.contentDescriptor.getExternalContentId(), chapterPath);
        // A null list means there is nothing to delete; the adapter update below still runs.
        if (videos != null) {
            for (Video video : videos) {
                MarketServiceClient.deleteVideoContent(activity, video.getContentId(), video.getLocalPath());
                CourseOverviewActivity.getDatabaseManager(activity).getVideoItemRepository().removeVideo(video);
            }
        }
        activity.moduleAdapter.downloadMediaUpdate(index, 0);
    }
}
