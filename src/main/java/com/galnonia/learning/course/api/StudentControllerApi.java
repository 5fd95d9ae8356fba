package com.galnonia.learning.course.api;

import com.galnonia.learning.course.model.AddStudentRequest;
import com.galnonia.learning.course.model.AddStudentResponse;
import com.galnonia.learning.course.model.CourseContainer;
import com.galnonia.learning.course.model.CourseInstancesSummary;
import com.galnonia.learning.course.model.GetCoursesByStudentIdRequest;
import com.galnonia.learning.course.model.StateSummariesByCourseIds;
import com.galnonia.learning.course.model.StudentContainer;
import com.galnonia.learning.course.model.UpdateStudentCourseRequest;
import com.galnonia.learning.course.model.UpdateStudentStateRequest;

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
 * StudentControllerApi
 * <p>
 * Methods for managing students within a course.
 */
public interface StudentControllerApi {


    /**
     * Add to Course instance.
     *
     * @param addStudentRequest addStudentRequest (required)
     * @param courseId          Course Id (required)
     * @return AddStudentResponse
     */
    @POST("/v1/courses/{courseId}/students")
    AddStudentResponse createCourseInstanceUsingPOST1(
            @Body AddStudentRequest addStudentRequest
            , @Path("courseId") String courseId
    );

    /**
     * Add to Course instance.
     *
     * @param addStudentRequest addStudentRequest (required)
     * @param courseId          Course Id (required)
     */
    @POST("/v1/courses/{courseId}/students")
    void createCourseInstanceUsingPOST1(
            @Body AddStudentRequest addStudentRequest
            , @Path("courseId") String courseId
            , Callback<AddStudentResponse> cb
    );

    /**
     * Remove students from a course.
     *
     * @param courseId courseId (required)
     * @param id ids to delete (may contain multiple) (required)
     * @return Void
     */
    @DELETE("/v1/courses/{courseId}/students")
    Void deleteStudentsFromCourseUsingDELETE2(
            @Path("courseId") String courseId
            , @Query("ids") String id
    );

    /**
     * Remove students from a course.
     *
     * @param courseId courseId (required)
     * @param id ids to delete (may contain multiple) (required)
     */
    @DELETE("/v1/courses/{courseId}/students")
    void deleteStudentsFromCourseUsingDELETE2(
            @Path("courseId") String courseId
            , @Query("ids") String id
            , Callback<Void> cb
    );

    /**
     * Get the course instance summaries for the tenant Id.
     *
     * @param tenantId Tenant ID (required)
     * @return CourseInstancesSummary
     */
    @GET("/v1/stateSummaries")
    CourseInstancesSummary getCourseInstanceSummaryByTenant(
            @Query("tenantId") String tenantId
    );

    /**
     * Get the course instance summaries for the tenant Id.
     *
     * @param tenantId Tenant ID (required)
     */
    @GET("/v1/stateSummaries")
    void getCourseInstanceSummaryByTenant(
            @Query("tenantId") String tenantId
            , Callback<CourseInstancesSummary> cb
    );

    /**
     * Get the state summaries for the specified course ids.
     *
     * @param studentIds (required)
     * @return CourseInstancesSummary
     */
    @POST("/v1/stateSummaries")
    CourseInstancesSummary getCourseInstanceSummaryFromStudentIdsUsingPOST(
            @Body StateSummariesByCourseIds studentIds
    );

    /**
     * Get the state summaries for the specified course ids.
     *
     * @param studentIds (required)
     */
    @POST("/v1/stateSummaries")
    void getCourseInstanceSummaryFromStudentIdsUsingPOST(
            @Body StateSummariesByCourseIds studentIds
            , Callback<CourseInstancesSummary> cb
    );

    /**
     * Get a list of course instance summaries for the specified student ids.
     *
     * @param getCoursesByStudentIdRequest getByStudentIdsRequest (required)
     * @return CourseInstancesSummary
     */
    @POST("/v1/students")
    CourseInstancesSummary getCourseInstanceSummaryFromStudentIdsUsingPOST1(
            @Body GetCoursesByStudentIdRequest getCoursesByStudentIdRequest
    );

    /**
     * Get a list of course instance summaries for the specified student ids.
     *
     * @param getCoursesByStudentIdRequest getByStudentIdsRequest (required)
     */
    @POST("/v1/students")
    void getCourseInstanceSummaryFromStudentIdsUsingPOST1(
            @Body GetCoursesByStudentIdRequest getCoursesByStudentIdRequest
            , Callback<CourseInstancesSummary> cb
    );

    /**
     * Get the courses for the given student IDs.
     *
     * @param studentIds (required)
     * @return CourseContainer
     */
    @GET("/v1/courses")
    CourseContainer getCoursesByStudentIdsUsingGET(
            @Query("studentIds") String studentIds
    );

    /**
     * Get the courses for the given student IDs.
     *
     * @param studentIds (required)
     */
    @GET("/v1/courses")
    void getCoursesByStudentIdsUsingGET(
            @Query("studentIds") String studentIds
            , Callback<CourseContainer> cb
    );

    /**
     * Get the students at the specified tenant id.
     *
     * @param tenantId tenant id (required)
     * @param direction  (optional)
     * @param page       (optional)
     * @param size       (optional)
     * @param sort       (optional)
     * @return StudentContainer
     */
    @GET("/v1/students")
    StudentContainer getStudentsByTenantIdUsingGET(
            @Query("tenantId") String tenantId
            , @Query("direction") String direction
            , @Query("page") Integer page
            , @Query("size") Integer size
            , @Query("sort") String sort
    );

    /**
     * Get the students at the specified tenant id.
     *
     * @param tenantId tenant id (required)
     * @param direction  (optional)
     * @param page       (optional)
     * @param size       (optional)
     * @param sort       (optional)
     */
    @GET("/v1/students")
    void getStudentsByTenantIdUsingGET(
            @Query("tenantId") String tenantId
            , @Query("direction") String direction
            , @Query("page") Integer page
            , @Query("size") Integer size
            , @Query("sort") String sort
            , Callback<StudentContainer> cb
    );

    /**
     * Get all of the students enrolled for a course.
     *
     * @param courseId courseId (required)
     * @param direction  (optional)
     * @param page       (optional)
     * @param size       (optional)
     * @param sort       (optional)
     * @return StudentContainer
     */
    @GET("/v1/courses/{courseId}/students")
    StudentContainer getStudentsUsingGET(
            @Path("courseId") String courseId
            , @Query("direction") String direction
            , @Query("page") Integer page
            , @Query("size") Integer size
            , @Query("sort") String sort
    );

    /**
     * Get all of the students enrolled for a course.
     *
     * @param courseId courseId (required)
     * @param direction  (optional)
     * @param page       (optional)
     * @param size       (optional)
     * @param sort       (optional)
     */
    @GET("/v1/courses/{courseId}/students")
    void getStudentsUsingGET(
            @Path("courseId") String courseId
            , @Query("direction") String direction
            , @Query("page") Integer page
            , @Query("size") Integer size
            , @Query("sort") String sort
            , Callback<StudentContainer> cb
    );

    /**
     * Update the course instance id to where the user is currently enrolled.
     *
     * @param courseId                   courseId (required)
     * @param updateStudentCourseRequest updateStudentCourseRequest (required)
     * @param authenticated              (optional)
     * @param authority                  (optional)
     * @param credentials                (optional)
     * @param details                    (optional)
     * @param principal                  (optional)
     * @return Void
     */
    @PUT("/v1/students")
    Void updateContentUsingPUT1(
            @Query("courseId") String courseId
            , @Body UpdateStudentCourseRequest updateStudentCourseRequest
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
    );

    /**
     * Update the course instance id to where the user is currently enrolled.
     *
     * @param courseId                   courseId (required)
     * @param updateStudentCourseRequest updateStudentCourseRequest (required)
     * @param authenticated              (optional)
     * @param authority                  (optional)
     * @param credentials                (optional)
     * @param details                    (optional)
     * @param principal                  (optional)
     */
    @PUT("/v1/students")
    void updateContentUsingPUT1(
            @Query("courseId") String courseId
            , @Body UpdateStudentCourseRequest updateStudentCourseRequest
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
            , Callback<Void> cb
    );

    /**
     * Update the state of students in the course.
     *
     * @param courseId                  courseId (required)
     * @param updateStudentStateRequest updateStudentStateRequest (required)
     * @return Void
     */
    @POST("/v1/courses/{courseId}/states")
    Void updateStudentStatesUsingPOST(
            @Path("courseId") String courseId
            , @Body UpdateStudentStateRequest updateStudentStateRequest
    );

    /**
     * Update the state of students in the course.
     *
     * @param courseId                  courseId (required)
     * @param updateStudentStateRequest updateStudentStateRequest (required)
     */
    @POST("/v1/courses/{courseId}/states")
    void updateStudentStatesUsingPOST(
            @Path("courseId") String courseId
            , @Body UpdateStudentStateRequest updateStudentStateRequest
            , Callback<Void> cb
    );
}
