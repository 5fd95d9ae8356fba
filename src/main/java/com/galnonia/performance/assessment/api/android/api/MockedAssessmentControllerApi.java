/*
 * Declares a Retrofit 1 service that fetches one assessment by id from
 * /v1/assessments/{assessmentId}. The blocking form returns the parsed Assessment. The
 * asynchronous form hands the Assessment to a Callback instead of returning it.
 */
package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.Assessment;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface MockedAssessmentControllerApi {
  /**
   * 
   * getPerformanceAssessmentUsingGET
   * @param assessmentId  (required)
   * @return Assessment
   */
  
  @GET("/v1/assessments/{assessmentId}")
  Assessment getPerformanceAssessmentUsingGET(
    @Path("assessmentId") String assessmentId    
    );
  
  /**
   * 
   * getPerformanceAssessmentUsingGET
   * @param assessmentId  (required)
   */
  
  @GET("/v1/assessments/{assessmentId}")
  
  void getPerformanceAssessmentUsingGET(
    @Path("assessmentId") String assessmentId    , Callback<Assessment> cb
    );
  

  
}
