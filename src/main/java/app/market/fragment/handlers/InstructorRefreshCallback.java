/*
 * Works out whether the signed-in user is an instructor and broadcasts the answer. After a token
 * refresh, it runs a GraphQL teams query through Apollo, saves the instructor flag in shared
 * preferences and posts a sticky MarketInstructorEvent carrying the user's display name. A failed
 * refresh or a failed query posts the same event with false, so subscribers still get an answer.
 * Because the event is sticky, subscribers that register later also receive the last one posted.
 */
package app.market.fragment.handlers;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.instructor.ui.android.InstructorTeamsForSelfQuery;
import com.galnonia.instructor.ui.android.network.GalnoniaClient;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.market.android.eventbus.MarketInstructorEvent;
import com.galnonia.market.android.fragment.MarketBaseMoreFragment;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.ApolloClient;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class InstructorRefreshCallback implements AuthRefreshCallbacks {

    public final MarketBaseMoreFragment fragment;

    public InstructorRefreshCallback(MarketBaseMoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void didFailRefresh(Exception e) {
        MarketBaseMoreFragment.logger.debug("didFailRefresh error: ", e);
        // A failed token refresh is treated as "not an instructor".
        EventBus.getDefault().postSticky(new MarketInstructorEvent(false, fragment.userDisplayName));
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        InstructorTeamsForSelfQuery query = new InstructorTeamsForSelfQuery();
        // A new client is built for each call from the fresh token and the fragment's instructor
        // GraphQL URL.
        ApolloClient apolloClient = new GalnoniaClient().apolloClient(accessToken, fragment.instructorGraphqlBaseUrl);
        apolloClient.query(query).enqueue(new ApolloCall.Callback<InstructorTeamsForSelfQuery.Data>() {
            @Override
            public void onFailure(@NotNull ApolloException e) {
                MarketBaseMoreFragment.logger.error("InstructorTeamsForSelfQuery error: ", e);
                EventBus.getDefault().postSticky(new MarketInstructorEvent(false, fragment.userDisplayName));
            }

            @Override
            public void onResponse(@NotNull Response<InstructorTeamsForSelfQuery.Data> response) {
                // A response without data, or a fragment without an activity, posts no event,
                // unlike the failure paths, so any earlier sticky event stays in place.
                if (response.getData() != null && fragment.getActivity() != null) {
                    InstructorTeamsForSelfQuery.InstructorTeamsForSelf data = response.getData().getInstructorTeamsForSelf();
                    BookUiSharedPrefs prefs = BookUiSharedPrefs.getInstance(fragment.getActivity());
                    // The preference is written before the event is posted.
                    prefs.putInstructorFlag(data.isInstructor());
                    EventBus.getDefault().postSticky(new MarketInstructorEvent(data.isInstructor(), fragment.userDisplayName));
                }
            }
        });
    }

}
