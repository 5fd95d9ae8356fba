/*
 * Reads the contents of one market, and a storefront of markets with their top contents, each as
 * blocking and callback overloads.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.StoreFront;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MarketcontentcontrollerApi {

  /**
   * A categoryIds list becomes one categoryIds query parameter per non-null element. For example,
   * ["a","b"] yields categoryIds=a&categoryIds=b. A null list, like any null argument here, adds
   * nothing.
   */
  @GET("/api/v2/markets/{marketId}/contents")
  public ContentContainer getMarketContents (
    @Path("marketId") String marketId, @Query("categoryIds") List<String> categoryIds, @Query("page") Integer page, @Query("limit") Integer limit, @Query("sort") String sort, @Query("direction") String direction);

  @GET("/api/v2/markets/{marketId}/contents")
  public void getMarketContents (
    @Path("marketId") String marketId, @Query("categoryIds") List<String> categoryIds, @Query("page") Integer page, @Query("limit") Integer limit, @Query("sort") String sort, @Query("direction") String direction, Callback<ContentContainer> cb);

  /**
   * Unlike getMarketContents, the numeric arguments here are strings that callers format
   * themselves. All five are optional, since nulls are dropped from the query.
   */
  @GET("/api/v2/markets")
  public StoreFront getMarketsWithTopContents1 (
    @Query("containerId") String containerId, @Query("tenantId") String tenantId, @Query("marketSize") String marketSize, @Query("contentSize") String contentSize, @Query("page") String page);

  @GET("/api/v2/markets")
  public void getMarketsWithTopContents1 (
    @Query("containerId") String containerId, @Query("tenantId") String tenantId, @Query("marketSize") String marketSize, @Query("contentSize") String contentSize, @Query("page") String page, Callback<StoreFront> cb);

}
