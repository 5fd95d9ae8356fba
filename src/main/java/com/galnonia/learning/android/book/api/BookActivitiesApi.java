package com.galnonia.learning.android.book.api;

import com.galnonia.learning.android.book.activityevents.CreateActivitiesRequest;
import com.galnonia.learning.android.book.activityevents.CreateActivitiesResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Header;
import retrofit.http.POST;

/**
 * BookActivitiesApi
 * <p>
 * Records the reading activities (book, chapter, element and media events) of a learner.
 */
public interface BookActivitiesApi {

    /**
     * Create a batch of learning activities.
     *
     * @param request       the activities to record (required)
     * @param authorization the "Bearer ..." header value (required)
     */
    @POST("/v1/activities")
    void createLearningActivities(
            @Body CreateActivitiesRequest request,
            @Header("Authorization") String authorization,
            Callback<CreateActivitiesResponse> cb
    );
}
