/*
 * Opens the chosen course from a dialog, then cancels that dialog.
 */
package app.market.fragment.handlers;

import android.app.AlertDialog;
import android.view.View;

import com.galnonia.market.android.fragment.MarketCoursesFragment;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.LocalCourseInstance;

public class CourseCompletionClickListener implements View.OnClickListener {

    public final MarketCoursesFragment fragment;
    public final ContentDescriptor descriptor;
    public final LocalCourseInstance instance;
    public final AlertDialog dialog;

    public CourseCompletionClickListener(MarketCoursesFragment fragment,
                                  ContentDescriptor descriptor,
                                  LocalCourseInstance instance,
                                  AlertDialog dialog) {
        this.fragment = fragment;
        this.descriptor = descriptor;
        this.instance = instance;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The third argument is the negation of the completion state, so a completed course passes
        // false and an unfinished one passes true; openCourse decides what the flag controls.
        this.fragment.openCourse(this.descriptor, this.instance, !this.instance.isCourseCompleted());
        // The dialog is cancelled after openCourse returns, whatever that call did.
        dialog.cancel();
    }

}
