/*
 * Lists the caller's course registrations and registers for a course, always asynchronously
 * through callbacks.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.learning.course.model.CourseContainer;
import com.galnonia.market.model.android.LocalCourseInstance;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;

/**
 * Provides rest api access to the course controller.
 */
public interface CourseControllerApi {

    @GET("/api/learning/courses/v1/registrations")
    public void getRegisteredCourses (Callback<CourseContainer> cb);

    @FormUrlEncoded
    @POST("/api/learning/courses/v1/registration")
    public void registerForCourse ( @Field("courseCode") String courseCode, Callback<LocalCourseInstance> cb );

    /**
     * Posts to the same form endpoint as registerForCourse, adding a courseContentId field. A null
     * courseContentId is dropped, producing the same request as the shorter method.
     */
    @FormUrlEncoded
    @POST("/api/learning/courses/v1/registration")
    public void registerForCourseWithContentId ( @Field("courseCode") String courseCode, @Field("courseContentId") String courseContentId, Callback<LocalCourseInstance> cb );

}
