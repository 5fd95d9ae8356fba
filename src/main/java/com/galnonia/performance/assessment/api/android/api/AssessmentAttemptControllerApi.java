package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.PatchAssessmentAttemptRequest;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.PATCH;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Every operation comes in two forms: the blocking one returns the parsed body, and the one taking
 * a Callback returns at once and delivers the result there. The authenticated, authorities,
 * credentials, details and principal arguments become query parameters, and Retrofit leaves out
 * any whose value is null.
 */
public interface AssessmentAttemptControllerApi {
  /**
   * 
   * Link an assessment and an attempt as part of an evaluation container
   * @param assessmentId  (required)
   * @param patchAssessmentAttemptRequest  (required)
   * @return Void
   */
  
  @PATCH("/v1/assessments/{assessmentId}/attempts")
  Void linkAssessmentToEvaluationContainer(
    @Path("assessmentId") String assessmentId, @Body PatchAssessmentAttemptRequest patchAssessmentAttemptRequest, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    
    );
  
  /**
   * 
   * Link an assessment and an attempt as part of an evaluation container
   * @param assessmentId  (required)
   * @param patchAssessmentAttemptRequest  (required)
   */
  
  @PATCH("/v1/assessments/{assessmentId}/attempts")
  
  void linkAssessmentToEvaluationContainer(
    @Path("assessmentId") String assessmentId, @Body PatchAssessmentAttemptRequest patchAssessmentAttemptRequest, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    , Callback<Void> cb
    );
  

  
}
