/*
 * Disables the register button and the course-id field while the request is in flight. It then
 * sets the app's client id and secret on the identity service and requests a token, with the
 * activity as the callback.
 */
package app.course.listener;

import android.view.View;

import com.galnonia.identity.android.Identity;
import com.galnonia.learning.android.book.activity.CourseRegisterActivity;

public class RegisterClickListener implements View.OnClickListener {

    public final CourseRegisterActivity activity;

    public RegisterClickListener(CourseRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.registerButton.setEnabled(false);
        activity.courseIdEditText.setEnabled(false);

        Identity.getInstance(activity).setClientIdAndSecret(
                activity.getClientId(),
                activity.getClientSecret()).getAccessToken(activity);
    }
}
