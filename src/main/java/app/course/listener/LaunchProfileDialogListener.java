/*
 * On the dialog button, asks the application for its launch-profile strategy and runs it with the
 * register activity. The cast throws ClassCastException if the Application does not implement
 * LaunchProfileStrategyProvider.
 */
package app.course.listener;

import android.content.DialogInterface;

import com.galnonia.learning.android.book.LaunchProfileStrategy;
import com.galnonia.learning.android.book.LaunchProfileStrategyProvider;
import com.galnonia.learning.android.book.activity.CourseRegisterActivity;

public class LaunchProfileDialogListener implements DialogInterface.OnClickListener {

    public final CourseRegisterActivity activity;

    public LaunchProfileDialogListener(CourseRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LaunchProfileStrategy launchProfileStrategy =
                ((LaunchProfileStrategyProvider) activity.getApplication()).getLaunchProfileStrategy();
        // The same activity fills both arguments of createLaunchProfileStrategy.
        launchProfileStrategy.createLaunchProfileStrategy(activity, activity);
    }
}
