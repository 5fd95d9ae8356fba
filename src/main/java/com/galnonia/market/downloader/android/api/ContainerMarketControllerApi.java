/*
 * Pages through the markets held by one container over a single GET endpoint. The request comes in
 * two forms: a blocking call that returns the parsed MarketContainer, and a void call that hands
 * the result to a Callback.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.MarketContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ContainerMarketControllerApi {

  @GET("/api/v2/containers/{containerId}/markets")
  public MarketContainer getContainerMarkets (
		  @Path("containerId") String containerId, @Query("page") Integer page, @Query("limit") Integer limit);

  @GET("/api/v2/containers/{containerId}/markets")
  public void getContainerMarkets (
		  @Path("containerId") String containerId, @Query("page") Integer page, @Query("limit") Integer limit, Callback<MarketContainer> cb);

}
