/*
 * After a layout pass, shows the view-more button only when the description exceeds three lines,
 * then unregisters itself so the check runs once.
 */
package app.course.listener;

import android.view.View;
import android.view.ViewTreeObserver;

import com.galnonia.learning.android.book.activity.CourseOverviewActivity;

public class ShowMoreLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final CourseOverviewActivity activity;

    public ShowMoreLayoutListener(CourseOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The line count is known only after layout, so this check runs from the layout callback.
        if (activity.descriptionView.getLineCount() > 3) {
            activity.viewDescriptionButton.setVisibility(View.VISIBLE);
        } else {
            activity.viewDescriptionButton.setVisibility(View.GONE);
        }
        activity.descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
