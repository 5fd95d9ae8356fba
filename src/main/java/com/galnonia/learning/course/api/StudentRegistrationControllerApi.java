package com.galnonia.learning.course.api;

import com.galnonia.learning.course.model.Course;
import com.galnonia.learning.course.model.CourseContainer;
import com.galnonia.learning.course.model.Enrollment;
import com.galnonia.learning.course.model.Enrollments;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

/**
 * StudentRegistrationControllerApi
 * <p>
 * Methods for registering and updating the registration of students with courses.
 */
public interface StudentRegistrationControllerApi {

    /**
     * Get the list of active courses for current user.
     *
     * @param authenticated                 (optional)
     * @param authority                     (optional)
     * @param credentials                   (optional)
     * @param details                       (optional)
     * @param direction                     (optional)
     * @param page                          (optional)
     * @param principal                     (optional)
     * @param size                          (optional)
     * @param sort                          (optional)
     * @return CourseContainer
     */
    @GET("/v1/registrations")
    CourseContainer getListOfActiveCoursesUsingGET(
            @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("direction") String direction
            , @Query("page") Integer page
            , @Query("principal") Map<String, String> principal
            , @Query("size") Integer size
            , @Query("sort") String sort
    );

    /**
     * Get the list of active courses for current user.
     *
     * @param authenticated                 (optional)
     * @param authority                     (optional)
     * @param credentials                   (optional)
     * @param details                       (optional)
     * @param direction                     (optional)
     * @param page                          (optional)
     * @param principal                     (optional)
     * @param size                          (optional)
     * @param sort                          (optional)
     */
    @GET("/v1/registrations")
    void getListOfActiveCoursesUsingGET(
            @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("direction") String direction
            , @Query("page") Integer page
            , @Query("principal") Map<String, String> principal
            , @Query("size") Integer size
            , @Query("sort") String sort
            , Callback<CourseContainer> cb
    );

    /**
     * Retrieve enrollment for current user.
     *
     * @param courseInstanceId Course Instance ID (required)
     * @param authenticated    (optional)
     * @param authority        (optional)
     * @param credentials      (optional)
     * @param details          (optional)
     * @param principal        (optional)
     * @return Enrollment
     */
    @GET("/v1/self/enrollment")
    Enrollment getSelfEnrollmentByClassroomUsingGET(
            @Query("courseInstanceId") String courseInstanceId
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
    );

    /**
     * Retrieve enrollment for current user.
     *
     * @param courseInstanceId Course Instance ID (required)
     * @param authenticated    (optional)
     * @param authority        (optional)
     * @param credentials      (optional)
     * @param details          (optional)
     * @param principal        (optional)
     */
    @GET("/v1/self/enrollment")
    void getSelfEnrollmentByClassroomUsingGET(
            @Query("courseInstanceId") String courseInstanceId
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
            , Callback<Enrollment> cb
    );

    /**
     * Retrieve enrollments for current user.
     *
     * @return Enrollments
     */
    @GET("/v1/self/enrollments")
    Enrollments getSelfEnrollmentsUsingGET(
            @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("page") Integer page
            , @Query("principal") Map<String, String> principal
            , @Query("size") Integer size
    );

    /**
     * Retrieve enrollments for current user.
     */
    @GET("/v1/self/enrollments")
    void getSelfEnrollmentsUsingGET(
            @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("page") Integer page
            , @Query("principal") Map<String, String> principal
            , @Query("size") Integer size
            , Callback<Enrollments> cb
    );

    /**
     * Register to Course instance with a course content id.
     *
     * @param id                Course code of the course (required)
     * @param courseContentId   Course content ID (required)
     * @param authenticated     (optional)
     * @param authority         (optional)
     * @param credentials       (optional)
     * @param details           (optional)
     * @param principal         (optional)
     * @return Course
     */
    @POST("/v1/registration")
    Course registerInCourseInstanceWithcourseContentIdUsingPOST(
            @Query("courseCode") String id
            , @Query("courseContentId") String courseContentId
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
    );

    /**
     * Register to Course instance with a course content id.
     *
     * @param id                Course code of the course (required)
     * @param courseContentId   Course content ID (required)
     * @param authenticated     (optional)
     * @param authority         (optional)
     * @param credentials       (optional)
     * @param details           (optional)
     * @param principal         (optional)
     */
    @POST("/v1/registration")
    void registerInCourseInstanceWithcourseContentIdUsingPOST(
            @Query("courseCode") String id
            , @Query("courseContentId") String courseContentId
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
            , Callback<Course> cb
    );

    /**
     * Delete student's registration in the specified course.
     *
     * @param id Course Id (required)
     * @param authenticated     (optional)
     * @param authority         (optional)
     * @param credentials       (optional)
     * @param details           (optional)
     * @param principal         (optional)
     * @return Void
     */
    @DELETE("/v1/registration")
    Void unRegisterFromCourseUsingDELETE(
            @Query("courseId") String id
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
    );

    /**
     * Delete student's registration in the specified course.
     *
     * @param id Course Id (required)
     * @param authenticated     (optional)
     * @param authority         (optional)
     * @param credentials       (optional)
     * @param details           (optional)
     * @param principal         (optional)
     */
    @DELETE("/v1/registration")
    void unRegisterFromCourseUsingDELETE(
            @Query("courseId") String id
            , @Query("authenticated") Boolean authenticated
            , @Query("authorities[0].authority") String authority
            , @Query("credentials") Map<String, String> credentials
            , @Query("details") Map<String, String> details
            , @Query("principal") Map<String, String> principal
            , Callback<Void> cb
    );
}
