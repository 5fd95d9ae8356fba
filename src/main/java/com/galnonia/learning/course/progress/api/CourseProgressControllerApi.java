package com.galnonia.learning.course.progress.api;

import com.galnonia.learning.course.progress.model.CourseProgress;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * CourseProgressControllerApi
 * <p>
 * API for reading and recording a learner's progress through a course instance.
 */
public interface CourseProgressControllerApi {

    /**
     * Get the progress of a learner in a course instance.
     *
     * @param courseInstanceId the course instance (enrollment) id (required)
     * @param identityId       the learner's identity id (required)
     */
    @GET("/v1/courseInstances/{courseInstanceId}/progress")
    void getCourseProgress(
            @Path("courseInstanceId") String courseInstanceId,
            @Query("identityId") String identityId,
            Callback<CourseProgress> cb
    );

    /**
     * Record node progress; with updateParents "true" the server also recomputes the progress of
     * each node's parents.
     *
     * @param courseInstanceId the course instance (enrollment) id (required)
     * @param courseProgress   the node progress to record (required)
     * @param identityId       the learner's identity id (required)
     * @param updateParents    "true" or "false"
     */
    @POST("/v1/courseInstances/{courseInstanceId}/progress")
    void updateCourseProgressWithParentsUsingPOST(
            @Path("courseInstanceId") String courseInstanceId,
            @Body CourseProgress courseProgress,
            @Query("identityId") String identityId,
            @Query("updateParents") String updateParents,
            Callback<CourseProgress> cb
    );
}
