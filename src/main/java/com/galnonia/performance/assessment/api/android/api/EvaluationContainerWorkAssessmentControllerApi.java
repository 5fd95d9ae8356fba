package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.AssessmentPage;
import com.galnonia.performance.assessment.api.android.model.RepositionRequest;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PATCH;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Everything here is addressed by workId, not by container id. Removing and adding a link use the
 * same URL and differ only in the HTTP method, DELETE versus POST, so swapping the annotation
 * flips the effect. Retrofit binds path values by name, not by position. Here assessmentId is the
 * first argument even though workId comes first in the URL. Both are Strings, so passing them in
 * swapped order still compiles and simply targets the wrong resources. Repositioning sends a PATCH
 * to the linked collection, with the body before workId in the argument list. The linkable list
 * and the linked list are different paths that differ only by the "linking" segment.
 */
public interface EvaluationContainerWorkAssessmentControllerApi {
  /**
   * 
   * Remove an assessment from an evaluation container.
   * @param assessmentId  (required)
   * @param workId  (required)
   * @return Void
   */
  
  @DELETE("/v1/works/{workId}/container/assessments/{assessmentId}")
  Void deleteLinkedPerformanceAssessmentFromEvaluationContainer(
    @Path("assessmentId") String assessmentId, @Path("workId") String workId    
    );
  
  /**
   * 
   * Remove an assessment from an evaluation container.
   * @param assessmentId  (required)
   * @param workId  (required)
   */
  
  @DELETE("/v1/works/{workId}/container/assessments/{assessmentId}")
  
  void deleteLinkedPerformanceAssessmentFromEvaluationContainer(
    @Path("assessmentId") String assessmentId, @Path("workId") String workId    , Callback<Void> cb
    );
  
  /**
   * 
   * Add an assessment to an evaluation container.
   * @param assessmentId  (required)
   * @param workId  (required)
   * @return Void
   */
  
  @POST("/v1/works/{workId}/container/assessments/{assessmentId}")
  Void linkAssessmentToEvaluationContainer1(
    @Path("assessmentId") String assessmentId, @Path("workId") String workId    
    );
  
  /**
   * 
   * Add an assessment to an evaluation container.
   * @param assessmentId  (required)
   * @param workId  (required)
   */
  
  @POST("/v1/works/{workId}/container/assessments/{assessmentId}")
  
  void linkAssessmentToEvaluationContainer1(
    @Path("assessmentId") String assessmentId, @Path("workId") String workId    , Callback<Void> cb
    );
  
  /**
   * 
   * List assessments linkable to an evaluation container.
   * @param workId  (required)
   * @param page  (optional)
   * @param size  (optional)
   * @return AssessmentPage
   */
  
  @GET("/v1/works/{workId}/container/linking/assessments")
  AssessmentPage listAssessmentsLinkableToContainerByWorkId(
    @Path("workId") String workId, @Query("page") Integer page, @Query("size") Integer size    
    );
  
  /**
   * 
   * List assessments linkable to an evaluation container.
   * @param workId  (required)
   * @param page  (optional)
   * @param size  (optional)
   */
  
  @GET("/v1/works/{workId}/container/linking/assessments")
  
  void listAssessmentsLinkableToContainerByWorkId(
    @Path("workId") String workId, @Query("page") Integer page, @Query("size") Integer size    , Callback<AssessmentPage> cb
    );
  
  /**
   * 
   * Get assessments linked to an evaluation container.
   * @param workId  (required)
   * @param page  (optional)
   * @param size  (optional)
   * @return AssessmentPage
   */
  
  @GET("/v1/works/{workId}/container/assessments")
  AssessmentPage listPerformanceAssessmentsLinkedToEvaluationContainer(
    @Path("workId") String workId, @Query("page") Integer page, @Query("size") Integer size    
    );
  
  /**
   * 
   * Get assessments linked to an evaluation container.
   * @param workId  (required)
   * @param page  (optional)
   * @param size  (optional)
   */
  
  @GET("/v1/works/{workId}/container/assessments")
  
  void listPerformanceAssessmentsLinkedToEvaluationContainer(
    @Path("workId") String workId, @Query("page") Integer page, @Query("size") Integer size    , Callback<AssessmentPage> cb
    );
  
  /**
   * 
   * Update the position of linked assessment in the container.
   * @param repositionRequest  (required)
   * @param workId  (required)
   * @return Void
   */
  
  @PATCH("/v1/works/{workId}/container/assessments")
  Void updateLinkedAssessmentPosition(
    @Body RepositionRequest repositionRequest, @Path("workId") String workId    
    );
  
  /**
   * 
   * Update the position of linked assessment in the container.
   * @param repositionRequest  (required)
   * @param workId  (required)
   */
  
  @PATCH("/v1/works/{workId}/container/assessments")
  
  void updateLinkedAssessmentPosition(
    @Body RepositionRequest repositionRequest, @Path("workId") String workId    , Callback<Void> cb
    );
  

  
}
