package com.galnonia.market.api;

import com.galnonia.market.model.ContainerStoreFront;
import com.galnonia.market.model.MarketContainer;

import retrofit.Callback;

/**
 * Containers and their markets. getContainerMarkets2 sends limit and page as Integers, but
 * getContainersAndFirstMarkets1 takes every size and page as a String, so the client checks no
 * number there. For example, 2 and "2" both produce page=2 in the query. Any null query argument,
 * tenantId included, is left out of the URL rather than sent empty.
 */
public interface ContainerMarketControllerApi {
  /**
   * @param containerId containerId
   * @param limit limit
   * @param page page
   * @return MarketContainer
   */
  @retrofit.http.GET("/api/v2/containers/{containerId}/markets")
  MarketContainer getContainerMarkets2(@retrofit.http.Path("containerId") String containerId, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page);

  /**
   * @param containerId containerId
   * @param limit limit
   * @param page page
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/containers/{containerId}/markets")
  void getContainerMarkets2(@retrofit.http.Path("containerId") String containerId, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, Callback<MarketContainer> cb);
  /**
   * @param containerSize containerSize
   * @param includeEmptyMarket includeEmptyMarket
   * @param marketSize marketSize
   * @param page page
   * @param tenantId tenantId
   * @return ContainerStoreFront
   */
  @retrofit.http.GET("/api/v2/store/containers")
  ContainerStoreFront getContainersAndFirstMarkets1(@retrofit.http.Query("containerSize") String containerSize, @retrofit.http.Query("includeEmptyMarket") Boolean includeEmptyMarket, @retrofit.http.Query("marketSize") String marketSize, @retrofit.http.Query("page") String page, @retrofit.http.Query("tenantId") String tenantId);

  /**
   * @param containerSize containerSize
   * @param includeEmptyMarket includeEmptyMarket
   * @param marketSize marketSize
   * @param page page
   * @param tenantId tenantId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/store/containers")
  void getContainersAndFirstMarkets1(@retrofit.http.Query("containerSize") String containerSize, @retrofit.http.Query("includeEmptyMarket") Boolean includeEmptyMarket, @retrofit.http.Query("marketSize") String marketSize, @retrofit.http.Query("page") String page, @retrofit.http.Query("tenantId") String tenantId, Callback<ContainerStoreFront> cb);
  
}
