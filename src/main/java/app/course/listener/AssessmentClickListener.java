/*
 * On click, checks for network access and, if there is none, shows a long toast and stops.
 * Otherwise it asks the identity service for an access token. On success it launches the
 * assessment for the activity's course instance with that token, and on failure it only logs the
 * exception.
 */
package app.course.listener;

import android.view.View;
import android.widget.Toast;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.learning.android.book.R;
import com.galnonia.learning.android.book.activity.CourseOverviewActivity;
import com.galnonia.market.downloader.android.util.UtilDownloader;

import app.util.StringHelpers;

public class AssessmentClickListener implements View.OnClickListener {
    public final CourseOverviewActivity activity;

    public AssessmentClickListener(CourseOverviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!UtilDownloader.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.internet_check_for_assessment), Toast.LENGTH_LONG).show();
            return;
        }
        // The token arrives through these callbacks rather than as a return value, so the launch
        // happens inside didSuccessfullyRefresh.
        Identity.getInstance(activity).getAccessToken(new AuthRefreshCallbacks() {
            @Override
            public void didFailRefresh(Exception e) {
                StringHelpers.logErrorException("Error: ", e, CourseOverviewActivity.LOGGER);
            }

            @Override
            public void didSuccessfullyRefresh(AccessToken accessToken) {
                CourseOverviewActivity.launchAssessment(activity, activity.courseInstance, accessToken);
            }
        });
    }
}
