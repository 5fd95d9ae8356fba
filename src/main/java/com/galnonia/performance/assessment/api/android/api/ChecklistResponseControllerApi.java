package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.ChecklistResponseContainer;
import com.galnonia.performance.assessment.api.android.model.CreateChecklistResponse;
import com.galnonia.performance.assessment.api.android.model.PostChecklistResponse;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Creation posts to the assessment's "responses" collection, while reading goes through one
 * enrollment's singular "response" path, so both ids are needed to read a response back. Both
 * calls carry the same authenticated, authorities, credentials, details and principal query
 * parameters as the attempt linking call, and a null in any of them drops that parameter from the
 * URL. Each call also has an asynchronous twin that takes a Callback and returns void.
 */
public interface ChecklistResponseControllerApi {
  /**
   * 
   * Create a checklist response for an assessment
   * @param assessmentId  (required)
   * @param createChecklistResponse  (required)
   * @return PostChecklistResponse
   */
  
  @POST("/v1/assessments/{assessmentId}/responses")
  PostChecklistResponse createChecklistResponse(
    @Path("assessmentId") String assessmentId, @Body CreateChecklistResponse createChecklistResponse, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    
    );
  
  /**
   * 
   * Create a checklist response for an assessment
   * @param assessmentId  (required)
   * @param createChecklistResponse  (required)
   */
  
  @POST("/v1/assessments/{assessmentId}/responses")
  
  void createChecklistResponse(
    @Path("assessmentId") String assessmentId, @Body CreateChecklistResponse createChecklistResponse, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    , Callback<PostChecklistResponse> cb
    );
  
  /**
   * 
   * Get the checklist response container of an enrollment in an assessment
   * @param assessmentId  (required)
   * @param enrollmentId  (required)
   * @return ChecklistResponseContainer
   */
  
  @GET("/v1/assessments/{assessmentId}/enrollments/{enrollmentId}/response")
  ChecklistResponseContainer getChecklistResponseContainer(
    @Path("assessmentId") String assessmentId, @Path("enrollmentId") String enrollmentId, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    
    );
  
  /**
   * 
   * Get the checklist response container of an enrollment in an assessment
   * @param assessmentId  (required)
   * @param enrollmentId  (required)
   */
  
  @GET("/v1/assessments/{assessmentId}/enrollments/{enrollmentId}/response")
  
  void getChecklistResponseContainer(
    @Path("assessmentId") String assessmentId, @Path("enrollmentId") String enrollmentId, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    , Callback<ChecklistResponseContainer> cb
    );
  

  
}
