package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.PublishAssessmentRequest;
import com.galnonia.performance.assessment.api.android.model.PublishAssessmentResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Posting to the "versions" collection publishes the assessment named in the path. As elsewhere,
 * the blocking form returns the response body, and the Callback form hands the same type to the
 * callback instead.
 */
public interface AssessmentPublicationControllerApi {
  /**
   * 
   * Publish an assessment by id
   * @param assessmentId  (required)
   * @param publishAssessmentRequest  (required)
   * @return PublishAssessmentResponse
   */
  
  @POST("/v1/assessments/{assessmentId}/versions")
  PublishAssessmentResponse publishPerformanceAssessment(
    @Path("assessmentId") String assessmentId, @Body PublishAssessmentRequest publishAssessmentRequest    
    );
  
  /**
   * 
   * Publish an assessment by id
   * @param assessmentId  (required)
   * @param publishAssessmentRequest  (required)
   */
  
  @POST("/v1/assessments/{assessmentId}/versions")
  
  void publishPerformanceAssessment(
    @Path("assessmentId") String assessmentId, @Body PublishAssessmentRequest publishAssessmentRequest    , Callback<PublishAssessmentResponse> cb
    );
  

  
}
