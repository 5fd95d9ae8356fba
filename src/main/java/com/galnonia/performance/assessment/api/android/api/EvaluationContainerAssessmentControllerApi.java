package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.AssessmentPage;
import com.galnonia.performance.assessment.api.android.model.AssessmentStateContainer;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The states lookup takes enrollmentId as a query parameter, not a path segment, so Retrofit drops
 * it from the URL when it is null. In the assessment list, version, page and size are nullable
 * Integers, and a null one is not sent at all, which leaves that choice to the server. The states
 * lookup also carries the same principal-related query parameters as the checklist calls.
 */
public interface EvaluationContainerAssessmentControllerApi {
  /**
   * 
   * Get assessment state container
   * @param containerId  (required)
   * @param enrollmentId  (required)
   * @return AssessmentStateContainer
   */
  
  @GET("/v1/containers/{containerId}/assessments/states")
  AssessmentStateContainer getPerformanceAssessmentStatesByEvaluationContainer(
    @Path("containerId") String containerId, @Query("enrollmentId") String enrollmentId, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    
    );
  
  /**
   * 
   * Get assessment state container
   * @param containerId  (required)
   * @param enrollmentId  (required)
   */
  
  @GET("/v1/containers/{containerId}/assessments/states")
  
  void getPerformanceAssessmentStatesByEvaluationContainer(
    @Path("containerId") String containerId, @Query("enrollmentId") String enrollmentId, @Query("authenticated") Boolean authenticated, @Query("authorities[0].authority") String authorities0Authority, @Query("credentials") Map<String, String> credentials, @Query("details") Map<String, String> details, @Query("principal") Map<String, String> principal    , Callback<AssessmentStateContainer> cb
    );
  
  /**
   * 
   * Get assessments
   * @param containerId  (required)
   * @param version  (optional)
   * @param page  (optional)
   * @param size  (optional)
   * @return AssessmentPage
   */
  
  @GET("/v1/containers/{containerId}/assessments")
  AssessmentPage getPerformanceAssessmentsByEvaluationContainer(
    @Path("containerId") String containerId, @Query("version") Integer version, @Query("page") Integer page, @Query("size") Integer size    
    );
  
  /**
   * 
   * Get assessments
   * @param containerId  (required)
   * @param version  (optional)
   * @param page  (optional)
   * @param size  (optional)
   */
  
  @GET("/v1/containers/{containerId}/assessments")
  
  void getPerformanceAssessmentsByEvaluationContainer(
    @Path("containerId") String containerId, @Query("version") Integer version, @Query("page") Integer page, @Query("size") Integer size    , Callback<AssessmentPage> cb
    );
  

  
}
