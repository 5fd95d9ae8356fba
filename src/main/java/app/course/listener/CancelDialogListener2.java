/*
 * Cancels the dialog whose button was pressed, whichever button id arrives; the constructor
 * ignores its activity argument.
 */
package app.course.listener;

import android.content.DialogInterface;

import com.galnonia.learning.android.book.activity.CourseOverviewActivity;

public class CancelDialogListener2 implements DialogInterface.OnClickListener {
    public CancelDialogListener2(CourseOverviewActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
