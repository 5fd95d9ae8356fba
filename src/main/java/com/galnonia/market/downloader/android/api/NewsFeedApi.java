/*
 * Reads a page of notification feed entries for one identity, either blocking or through a
 * callback.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.NewsFeedContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface NewsFeedApi {

  /**
   * Pages by an exclusiveStart value and a size instead of a page number. A null exclusiveStart is
   * omitted from the URL.
   */
  @GET("/api/v2/notifications/feed")
  public NewsFeedContainer getFeedUsingGET (
    @Query("identityId") String identityId, @Query("exclusiveStart") String exclusiveStart, @Query("size") Integer size);

  @GET("/api/v2/notifications/feed")
  public void getFeedUsingGET (
    @Query("identityId") String identityId, @Query("exclusiveStart") String exclusiveStart, @Query("size") Integer size, Callback<NewsFeedContainer> cb);

}
