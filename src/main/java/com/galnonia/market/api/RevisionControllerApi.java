package com.galnonia.market.api;

import com.galnonia.market.model.RevisionContainer;

import retrofit.Callback;

/**
 * ids is one String, so the caller must join several ids into a single value before calling.
 */
public interface RevisionControllerApi {
  /**
   * @param ids ids
   * @return RevisionContainer
   */
  @retrofit.http.GET("/api/v2/revisions")
  RevisionContainer getCurrentRevisionsForContents1(@retrofit.http.Query("ids") String ids);

  /**
   * @param ids ids
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/revisions")
  void getCurrentRevisionsForContents1(@retrofit.http.Query("ids") String ids, Callback<RevisionContainer> cb);
  
}
