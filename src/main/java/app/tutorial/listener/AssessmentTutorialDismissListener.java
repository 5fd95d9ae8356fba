/*
 * Dismisses the instructor assessment tutorial dialog given at construction whenever the view this
 * listener is set on is clicked.
 */
package app.tutorial.listener;

import android.view.View;

import com.galnonia.instructor.ui.android.dialog.InstructorAssessmentTutorialDialog;

public final class AssessmentTutorialDismissListener implements View.OnClickListener {

    public final InstructorAssessmentTutorialDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public AssessmentTutorialDismissListener(InstructorAssessmentTutorialDialog dialog) {
        super();
        this.dialog = dialog;
    }

}
