/*
 * Receives the course progress records saved offline and decides how the sign-out chain continues.
 * When there are records, the user is told how many are waiting and may proceed or cancel. With
 * none, the chain goes straight to the fragment's queue count checks.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;

import androidx.annotation.Nullable;

import com.galnonia.market.android.R;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.data.CourseProgressRepository;

import java.util.List;

public class OfflineCourseProgressListCallback implements CourseProgressRepository.FindOfflineCourseProgressList {

    public final MarketBaseMoreFragment fragment;

    public OfflineCourseProgressListCallback(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOfflineCourseProgressList(@Nullable List<LocalCourseProgress> localCourseProgressList, @Nullable Throwable throwable) {
        // An error is logged but does not stop the flow; with a null list the chain moves on as if
        // nothing were stored.
        if (throwable != null) {
            MarketBaseMoreFragment.logger.error("findOfflineCourseProgressList error: ", throwable);
        }

        if (localCourseProgressList != null && localCourseProgressList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
            // One record gets the singular message; with 4 records, 4 is formatted into the plural
            // text.
            if (localCourseProgressList.size() == 1) {
                builder.setMessage(R.string.market_single_local_course_progress_in_queue_message);
            } else {
                builder.setMessage(String.format(this.fragment.getString(R.string.market_multiple_local_course_progress_in_queue_message),
                        localCourseProgressList.size()));
            }
            // Proceed continues to the same queue checks as the empty case, while cancel stops the
            // chain.
            builder.setPositiveButton(R.string.proceed, new OfflineProceedListener(this.fragment));
            builder.setNegativeButton(android.R.string.cancel, new OfflineCancelListener(this.fragment));
            builder.create().show();
        } else {
            MarketBaseMoreFragment.checkQueueCountsAndShow(this.fragment);
        }
    }

}
