package com.galnonia.market.api;

import com.galnonia.market.model.ContentContainer;
import com.galnonia.market.model.StoreFront;

import java.util.List;

import retrofit.Callback;

/**
 * Market contents and the market store front. categoryIds is a List, so Retrofit repeats the key
 * once per element: [a, b] gives categoryIds=a&categoryIds=b, and an empty list adds nothing. sort
 * and direction are free Strings with no check here. getMarketsWithTopContents1 takes no path
 * value, and all of its sizes and its page are Strings. In either call, any null argument other
 * than marketId is left off the query.
 */
public interface MarketContentControllerApi {
  /**
   * @param marketId marketId
   * @param categoryIds categoryIds
   * @param direction direction
   * @param limit limit
   * @param page page
   * @param sort sort
   * @return ContentContainer
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/contents")
  ContentContainer getMarketContents2(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("categoryIds") List<String> categoryIds, @retrofit.http.Query("direction") String direction, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, @retrofit.http.Query("sort") String sort);

  /**
   * @param marketId marketId
   * @param categoryIds categoryIds
   * @param direction direction
   * @param limit limit
   * @param page page
   * @param sort sort
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/contents")
  void getMarketContents2(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("categoryIds") List<String> categoryIds, @retrofit.http.Query("direction") String direction, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, @retrofit.http.Query("sort") String sort, Callback<ContentContainer> cb);
  /**
   * @param applicationId applicationId
   * @param containerId containerId
   * @param contentSize contentSize
   * @param marketSize marketSize
   * @param page page
   * @param tenantId tenantId
   * @return StoreFront
   */
  @retrofit.http.GET("/api/v2/markets")
  StoreFront getMarketsWithTopContents1(@retrofit.http.Query("applicationId") String applicationId, @retrofit.http.Query("containerId") String containerId, @retrofit.http.Query("contentSize") String contentSize, @retrofit.http.Query("marketSize") String marketSize, @retrofit.http.Query("page") String page, @retrofit.http.Query("tenantId") String tenantId);

  /**
   * @param applicationId applicationId
   * @param containerId containerId
   * @param contentSize contentSize
   * @param marketSize marketSize
   * @param page page
   * @param tenantId tenantId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/markets")
  void getMarketsWithTopContents1(@retrofit.http.Query("applicationId") String applicationId, @retrofit.http.Query("containerId") String containerId, @retrofit.http.Query("contentSize") String contentSize, @retrofit.http.Query("marketSize") String marketSize, @retrofit.http.Query("page") String page, @retrofit.http.Query("tenantId") String tenantId, Callback<StoreFront> cb);
  
}
