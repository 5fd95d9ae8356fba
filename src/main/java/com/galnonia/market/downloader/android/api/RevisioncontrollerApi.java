/*
 * Looks up current revisions for several contents in one GET, either blocking or via a callback.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.RevisionContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface RevisioncontrollerApi {

  /**
   * All ids travel in one string parameter, so the caller joins them.
   */
  @GET("/api/v2/revisions")
  public RevisionContainer getCurrentRevisionsForContents1 (
    @Query("ids") String ids);

  @GET("/api/v2/revisions")
  public void getCurrentRevisionsForContents1 (
    @Query("ids") String ids, Callback<RevisionContainer> cb);

}
