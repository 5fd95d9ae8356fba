/*
 * After an access token refresh, fetches the signed-in person's profile and stores their name on
 * the courses fragment. Failures of the refresh or of the profile lookup are only logged.
 */
package app.market.fragment.handlers;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.Person;
import com.galnonia.market.android.fragment.MarketCoursesFragment;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseAccessRefreshCallback implements AuthRefreshCallbacks {

    public final MarketCoursesFragment fragment;

    public CourseAccessRefreshCallback(MarketCoursesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void didFailRefresh(Exception e) {
        MarketCoursesFragment.logger.error("didFailRefresh error: ", e);
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // The lookup is skipped when the fragment has no activity, because Identity is obtained
        // from the activity.
        if (fragment.getActivity() != null) {
            Identity accountServicesClient = Identity.getInstance(fragment.getActivity());
            accountServicesClient.retrieveSelf(accessToken.getAccessToken(), new Callback<Person>() {
                @Override
                public void success(Person person, Response response) {
                    // The family name comes first: family name A and given name B are stored as
                    // "A, B".
                    fragment.instructorName = String.format("%s, %s", person.getFamilyName(), person.getGivenName());
                }

                @Override
                public void failure(RetrofitError error) {
                    MarketCoursesFragment.logger.error("retrieveSelf error: ", error);
                }
            });
        }
    }

}
