/*
 * Links the token request to the enrollments query for one page. With a token, it sends the paging
 * query for its page to the learner GraphQL endpoint and lets EnrollmentsPageCallback handle the
 * result. A token failure is logged and posted to the mainThread executor as a TokenErrorRunnable.
 */
package com.galnonia.market.android.service;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery;
import com.galnonia.learner.graphql.api.android.network.GalnoniaClient;
import com.apollographql.apollo.api.Input;

public class TokenCourseInstancesCallback implements AuthRefreshCallbacks {


    public final LibraryContentService service;
    public final int page;
    public final ContentService.LoadCourseInstancesCallback callback;



    public TokenCourseInstancesCallback(LibraryContentService service, int page, ContentService.LoadCourseInstancesCallback callback) {
        this.service = service;
        this.page = page;
        this.callback = callback;

    }

    @Override
    public void didFailRefresh(Exception e) {
        LibraryContentService.logger.error("didFailRefresh error: ", e);
        service.executors.mainThread().execute(new TokenErrorRunnable(this, e));
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        Input cursorInput = Input.fromNullable(null);
        // Requests the page numbered page with 20 items per page and a null cursor, so paging goes
        // by page number; with this size, a total of 45 takes three requests.
        EnrollmentsForSelfPagingQuery query = new EnrollmentsForSelfPagingQuery(cursorInput, page, 20, true);
        new GalnoniaClient().apolloClient(accessToken, service.learnerGraphqlBaseUrl)
                .query(query)
                .enqueue(new EnrollmentsPageCallback(this));


    }
}
