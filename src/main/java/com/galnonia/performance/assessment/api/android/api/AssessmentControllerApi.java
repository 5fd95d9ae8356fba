package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.Assessment;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Reads from "/v1/performance/assessments", not the "/v1/assessments" path that
 * MockedAssessmentControllerApi uses. The version here is a String, while other lists take it as
 * an Integer.
 */
public interface AssessmentControllerApi {
  /**
   * 
   * Get an assessment
   * @param assessmentId  (required)
   * @param version  (required)
   * @return Assessment
   */
  
  @GET("/v1/performance/assessments/{assessmentId}")
  Assessment getAssessmentUsingGET(
    @Path("assessmentId") String assessmentId, @Query("version") String version    
    );
  
  /**
   * 
   * Get an assessment
   * @param assessmentId  (required)
   * @param version  (required)
   */
  
  @GET("/v1/performance/assessments/{assessmentId}")
  
  void getAssessmentUsingGET(
    @Path("assessmentId") String assessmentId, @Query("version") String version    , Callback<Assessment> cb
    );
  

  
}
