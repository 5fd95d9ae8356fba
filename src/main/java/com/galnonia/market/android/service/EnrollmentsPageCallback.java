/*
 * Handles each page of the enrollments query and drives paging. Every page's enrollments are
 * appended to the service's shared enrollments list, and while that list is shorter than the
 * reported total, the next page is requested through loadCourseInstances. Once all pages are in,
 * the enrollments are merged into the course instance repository and the saved instances are
 * posted to the mainThread executor. Errors, including null response parts, go through onFailure,
 * which hands them to the listener the same way.
 */
package com.galnonia.market.android.service;

import com.galnonia.learner.graphql.api.android.EnrollmentsForSelfPagingQuery;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EnrollmentsPageCallback extends ApolloCall.Callback<EnrollmentsForSelfPagingQuery.Data> {

    public final TokenCourseInstancesCallback tokenCallback;

    public EnrollmentsPageCallback(TokenCourseInstancesCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onFailure(@NotNull ApolloException e) {
        LibraryContentService.logger.error("EnrollmentsForSelfPagingQuery error: ", e);
        tokenCallback.service.executors.mainThread().execute(new EnrollmentsErrorRunnable(this, e));
    }

    @Override
    public void onResponse(@NotNull Response<EnrollmentsForSelfPagingQuery.Data> response) {
        if (response.getData() == null) {
            LibraryContentService.logger.error("EnrollmentsForSelfPagingQuery null response data.");
            onFailure(new ApolloException("EnrollmentsForSelfPagingQuery null response data."));
            return;
        }

        EnrollmentsForSelfPagingQuery.EnrollmentsForSelfPaging enrollmentsForSelfPaging = response.getData().getEnrollmentsForSelfPaging();

        // A missing paging object, enrollment list or page info is treated as an error, because
        // the steps below need both the enrollments and the page info.
        if (enrollmentsForSelfPaging == null
                || enrollmentsForSelfPaging.getEnrollments() == null
                || enrollmentsForSelfPaging.getPageInfo() == null) {
            LibraryContentService.logger.error("EnrollmentsForSelfPagingQuery null enrollmentsForSelfPaging.");
            onFailure(new ApolloException("EnrollmentsForSelfPagingQuery null enrollmentsForSelfPaging."));
            return;
        }

        EnrollmentsForSelfPagingQuery.PageInfo pageInfo = enrollmentsForSelfPaging.getPageInfo();

        // add to enrollments and fetch next page if necessary
        this.tokenCallback.service.enrollments.addAll(enrollmentsForSelfPaging.getEnrollments());

        // Example with 45 total elements and 20 per page: page 1 leaves 20, so page 2 is
        // requested; page 2 leaves 40, so page 3 is requested; page 3 leaves 45 and paging stops.
        // A total of 0 stops after the first page.
        if (this.tokenCallback.service.enrollments.size() < pageInfo.getTotalElements()) {
            tokenCallback.service.loadCourseInstances(++tokenCallback.service.currentPage, tokenCallback.callback);
        } else {
            this.tokenCallback.service.databaseManager.getCourseInstanceRepository().addNonPresentEnrollments(new ArrayList<>(this.tokenCallback.service.enrollments));
            List<LocalCourseInstance> savedCourseInstances = tokenCallback.service.databaseManager.getCourseInstanceRepository().getSavedCourseInstances();
            tokenCallback.service.executors.mainThread().execute(new CourseInstancesLoadedRunnable(this, savedCourseInstances));
        }
    }
}
