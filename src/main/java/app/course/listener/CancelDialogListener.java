/*
 * Dialog button handler that cancels the dialog it belongs to; the activity given to the
 * constructor is not stored.
 */
package app.course.listener;

import android.content.DialogInterface;

import com.galnonia.learning.android.book.activity.CourseOverviewActivity;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(CourseOverviewActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
