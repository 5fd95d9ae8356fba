/*
 * Fetches the caller's course enrollments and the certificate for one enrollment, both only
 * through callbacks.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.EnrolledCourses;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface EnrolledCoursesApi {

  @GET("/api/v1/learning/courses/self/enrollments")
  public void getEnrollments (Callback<EnrolledCourses> cb);

    /**
     * The certificate arrives as a byte array, so the configured converter must be able to produce
     * one.
     */
    @GET("/api/learning/course/certificate/v1/certificate/{enrollmentId}")
    void getCertificate(@Path("enrollmentId") String enrollmentId, Callback<byte[]> certificate);
}
