package com.galnonia.market.api;

import com.galnonia.market.model.MarketDescriptor;

import retrofit.Callback;

/**
 * One market by id. The id fills a path segment, so it must not be null.
 */
public interface MarketApi {
  /**
   * @param marketId marketId
   * @return MarketDescriptor
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}")
  MarketDescriptor getMarketById2(@retrofit.http.Path("marketId") String marketId);

  /**
   * @param marketId marketId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}")
  void getMarketById2(@retrofit.http.Path("marketId") String marketId, Callback<MarketDescriptor> cb);
  
}
