package com.galnonia.performance.assessment.api.android.api;

import com.galnonia.performance.assessment.api.android.model.CreateEvaluationContainerRequest;
import com.galnonia.performance.assessment.api.android.model.EvaluationContainer;
import com.galnonia.performance.assessment.api.android.model.PublishEvaluationContainerResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Creating a container posts to "containers" with only a request body and no path variable.
 * Reading and publishing instead locate the container through the work item's id, so code holding
 * only a container id must use EvaluationContainerAssessmentControllerApi. Publishing posts to the
 * container's "versions" collection and sends no body.
 */
public interface EvaluationContainerWorkControllerApi {
  /**
   * 
   * Create an evaluation container.
   * @param createEvaluationContainerRequest  (required)
   * @return EvaluationContainer
   */
  
  @POST("/v1/works/containers")
  EvaluationContainer createEvaluationContainer(
    @Body CreateEvaluationContainerRequest createEvaluationContainerRequest    
    );
  
  /**
   * 
   * Create an evaluation container.
   * @param createEvaluationContainerRequest  (required)
   */
  
  @POST("/v1/works/containers")
  
  void createEvaluationContainer(
    @Body CreateEvaluationContainerRequest createEvaluationContainerRequest    , Callback<EvaluationContainer> cb
    );
  
  /**
   * 
   * Get evaluation container linked to the work item specified by `workId`.
   * @param workId  (required)
   * @return EvaluationContainer
   */
  
  @GET("/v1/works/{workId}/container")
  EvaluationContainer getEvaluationContainerByWorkId(
    @Path("workId") String workId    
    );
  
  /**
   * 
   * Get evaluation container linked to the work item specified by `workId`.
   * @param workId  (required)
   */
  
  @GET("/v1/works/{workId}/container")
  
  void getEvaluationContainerByWorkId(
    @Path("workId") String workId    , Callback<EvaluationContainer> cb
    );
  
  /**
   * 
   * Publish evaluation container.
   * @param workId  (required)
   * @return PublishEvaluationContainerResponse
   */
  
  @POST("/v1/works/{workId}/container/versions")
  PublishEvaluationContainerResponse publishEvaluationContainer(
    @Path("workId") String workId    
    );
  
  /**
   * 
   * Publish evaluation container.
   * @param workId  (required)
   */
  
  @POST("/v1/works/{workId}/container/versions")
  
  void publishEvaluationContainer(
    @Path("workId") String workId    , Callback<PublishEvaluationContainerResponse> cb
    );
  

  
}
