/*
 * Dismisses the instructor learner tutorial dialog it was built with whenever the view it is
 * attached to gets clicked.
 */
package app.tutorial.listener;

import android.view.View;

import com.galnonia.instructor.ui.android.dialog.InstructorLearnerTutorialDialog;

public final class LearnerTutorialDismissListener implements View.OnClickListener {

    public final InstructorLearnerTutorialDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public LearnerTutorialDismissListener(InstructorLearnerTutorialDialog dialog) {
        super();
        this.dialog = dialog;
    }

}
