/*
 * Toggles the course description between a three-line preview and its full text. Each click flips
 * the activity's isExpanded flag, swaps the button label and animates the view's maxLines over 200
 * ms.
 */
package app.course.listener;

import android.animation.ObjectAnimator;
import android.view.View;

import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.activity.CourseOverviewActivity;

public class ExpandDescriptionClickListener implements View.OnClickListener {
    public final CourseOverviewActivity activity;

    public ExpandDescriptionClickListener(CourseOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isExpanded) {
            activity.isExpanded = false;
            activity.viewDescriptionButton.setText(activity.getString(R.string.view_more));

            ObjectAnimator.ofInt(activity.descriptionView, "maxLines", 3).setDuration(200).start();

        } else {
            activity.isExpanded = true;
            activity.viewDescriptionButton.setText(activity.getString(R.string.view_less));

            // The target is the text's current line count, so the view grows until every laid-out
            // line is visible.
            ObjectAnimator animation = ObjectAnimator.ofInt(activity.descriptionView, "maxLines", activity.descriptionView.getLineCount());
            animation.setDuration(200).start();
        }
    }
}
