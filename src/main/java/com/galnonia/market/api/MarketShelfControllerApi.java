package com.galnonia.market.api;

import com.galnonia.market.model.MarketShelf;
import com.galnonia.market.model.MarketShelfPage;

import retrofit.Callback;

/**
 * Shelves of a market. getMarketShelf1 takes marketId as a Long and getMarketShelves1 takes it as
 * a String. Both end up as path text, so 42L gives /api/v2/markets/42/shelves/{shelfId}, and
 * callers holding one form must convert it for the other. A null page or size drops that
 * parameter.
 */
public interface MarketShelfControllerApi {
  /**
   * @param marketId marketId
   * @param shelfId shelfId
   * @return MarketShelf
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/shelves/{shelfId}")
  MarketShelf getMarketShelf1(@retrofit.http.Path("marketId") Long marketId, @retrofit.http.Path("shelfId") String shelfId);

  /**
   * @param marketId marketId
   * @param shelfId shelfId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/shelves/{shelfId}")
  void getMarketShelf1(@retrofit.http.Path("marketId") Long marketId, @retrofit.http.Path("shelfId") String shelfId, Callback<MarketShelf> cb);
  /**
   * @param marketId marketId
   * @param includeEmpty includeEmpty
   * @param page page
   * @param size size
   * @return MarketShelfPage
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/shelves")
  MarketShelfPage getMarketShelves1(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("includeEmpty") Boolean includeEmpty, @retrofit.http.Query("page") Integer page, @retrofit.http.Query("size") Integer size);

  /**
   * @param marketId marketId
   * @param includeEmpty includeEmpty
   * @param page page
   * @param size size
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/shelves")
  void getMarketShelves1(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("includeEmpty") Boolean includeEmpty, @retrofit.http.Query("page") Integer page, @retrofit.http.Query("size") Integer size, Callback<MarketShelfPage> cb);
  
}
