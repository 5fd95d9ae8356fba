/*
 * Lists, creates and deletes market subscriptions. Each operation has a blocking overload and a
 * Callback overload. Create and delete are typed Void, so callers act only on whether the call
 * succeeded, not on a body.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.CreateMarketSubscriptionRequest;
import com.galnonia.market.model.android.MarketSubscriptionList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface MarketSubscriptionControllerApi {

  /**
   * marketId fills the path segment and must not be null.
   */
  @DELETE("/api/v2/subscriptions/market/{marketId}")
  public Void deleteMarketSubscription1 (
    @Path("marketId") String marketId);

  @DELETE("/api/v2/subscriptions/market/{marketId}")
  public void deleteMarketSubscription1 (
    @Path("marketId") String marketId, Callback<Void> cb);

  /**
   * A null containerId drops the filter from the query.
   */
  @GET("/api/v2/subscriptions/market")
  public MarketSubscriptionList getMarketSubscriptions1 (
    @Query("containerId") String containerId);

  @GET("/api/v2/subscriptions/market")
  public void getMarketSubscriptions1 (
    @Query("containerId") String containerId, Callback<MarketSubscriptionList> cb);

  /**
   * The whole request object is sent as the body through the configured converter.
   */
  @POST("/api/v2/subscriptions/market")
  public Void createMarketSubscription1 (
    @Body CreateMarketSubscriptionRequest createMarketSubscriptionRequest);


  @POST("/api/v2/subscriptions/market")
  public void createMarketSubscription1 (
    @Body CreateMarketSubscriptionRequest createMarketSubscriptionRequest, Callback<Void> cb);

}
