/*
 * On any button press, cancels the owning dialog; the constructor keeps no reference to the
 * activity it receives.
 */
package app.course.listener;

import android.content.DialogInterface;

import com.galnonia.learning.android.book.activity.CourseOverviewActivity;

public class CancelDialogListener3 implements DialogInterface.OnClickListener {
    public CancelDialogListener3(CourseOverviewActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
