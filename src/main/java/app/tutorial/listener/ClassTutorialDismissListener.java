/*
 * Dismisses the instructor class tutorial dialog it was built with whenever the view it is
 * attached to gets clicked.
 */
package app.tutorial.listener;

import android.view.View;

import com.galnonia.instructor.ui.android.dialog.InstructorClassTutorialDialog;

public final class ClassTutorialDismissListener implements View.OnClickListener {

    public final InstructorClassTutorialDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public ClassTutorialDismissListener(InstructorClassTutorialDialog dialog) {
        super();
        this.dialog = dialog;
    }

}
