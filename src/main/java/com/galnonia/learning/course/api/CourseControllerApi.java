package com.galnonia.learning.course.api;

import com.galnonia.learning.course.model.ContentContainer;
import com.galnonia.learning.course.model.Course;
import com.galnonia.learning.course.model.CreateInstanceRequest;
import com.galnonia.learning.course.model.UpdateCourseInstanceRequest;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * CourseControllerApi
 * <p>
 * API for managing courses.
 */
public interface CourseControllerApi {

    /**
     * Create a course instance.
     *
     * @param createInstanceRequest             createInstanceRequest (required)
     * @return Course
     */
    @POST("/v1/courses")
    Course createCourseInstanceUsingPOST(
            @Body CreateInstanceRequest createInstanceRequest
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
    );

    /**
     * Create a course instance.
     *
     * @param createInstanceRequest             createInstanceRequest (required)
     */
    @POST("/v1/courses")
    void createCourseInstanceUsingPOST(
            @Body CreateInstanceRequest createInstanceRequest
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
            , Callback<Course> cb
    );

    /**
     * Deletes the course with the specified course id.
     *
     * @param courseId courseId (required)
     * @return Void
     */
    @DELETE("/v1/courses/{courseId}")
    Void deleteStudentsFromCourseUsingDELETE(
            @Path("courseId") String courseId
    );

    /**
     * Deletes the course with the specified course id.
     *
     * @param courseId courseId (required)
     */
    @DELETE("/v1/courses/{courseId}")
    void deleteStudentsFromCourseUsingDELETE(
            @Path("courseId") String courseId
            , Callback<Void> cb
    );

    /**
     * Get a collection of course content associated with the teamId.
     *
     * @param teamId        (optional)
     * @param authenticated (optional)
     * @param authority     (optional)
     * @param credentials   (optional)
     * @param details       (optional)
     * @param limit         API max results limit (optional)
     * @param page          page within result (optional)
     * @param principal     (optional)
     * @return ContentContainer
     */
    @GET("/v1/contents")
    ContentContainer getContentsByCollectionSpaceIdUsingGET(
            @Query("teamId") String teamId
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("limit") Integer limit
            , @Query("page") Integer page
            , @Query("principal") Map<String, String> principal
    );

    /**
     * Get a collection of course content associated with the teamId.
     *
     * @param teamId        (optional)
     * @param authenticated (optional)
     * @param authority     (optional)
     * @param credentials   (optional)
     * @param details       (optional)
     * @param limit         API max results limit (optional)
     * @param page          page within result (optional)
     * @param principal     (optional)
     */
    @GET("/v1/contents")
    void getContentsByCollectionSpaceIdUsingGET(
            @Query("teamId") String teamId
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("limit") Integer limit
            , @Query("page") Integer page
            , @Query("principal") Map<String, String> principal
            , Callback<ContentContainer> cb
    );

    /**
     * Get the instance of the course
     *
     * @param courseId courseId (required)
     * @return Course
     */
    @GET("/v1/courses/{courseId}")
    Course getCourseUsingGET(
            @Path("courseId") String courseId
    );

    /**
     * Get the instance of the course
     *
     * @param courseId courseId (required)
     */
    @GET("/v1/courses/{courseId}")
    void getCourseUsingGET(
            @Path("courseId") String courseId
            , Callback<Course> cb
    );

    /**
     * Get the coursecode for a course
     *
     * @param courseId courseId (required)
     * @param tenantId (optional)
     * @return String
     */
    @GET("/v1/courses/{courseId}/code")
    String getCoursecodeUsingGET(
            @Path("courseId") String courseId
            , @Query("tenantId") String tenantId
    );

    /**
     * Get the coursecode for a course
     *
     * @param courseId courseId (required)
     * @param tenantId (optional)
     */
    @GET("/v1/courses/{courseId}/code")
    void getCoursecodeUsingGET(
            @Path("courseId") String courseId
            , @Query("tenantId") String tenantId
            , Callback<String> cb
    );

    /**
     * Update the course
     *
     * @param courseId        courseId (required)
     * @param updateCourseRequest updateCourseRequest (required)
     * @return Void
     */
    @PUT("/v1/courses/{courseId}")
    Void updateContentUsingPUT(
            @Path("courseId") String courseId
            , @Body UpdateCourseInstanceRequest updateCourseRequest
    );

    /**
     * Update the course
     *
     * @param courseId        courseId (required)
     * @param updateCourseRequest updateCourseRequest (required)
     */
    @PUT("/v1/courses/{courseId}")
    void updateContentUsingPUT(
            @Path("courseId") String courseId
            , @Body UpdateCourseInstanceRequest updateCourseRequest
            , Callback<Void> cb
    );
}
