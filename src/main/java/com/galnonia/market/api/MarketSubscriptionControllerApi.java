package com.galnonia.market.api;

import com.galnonia.market.model.CreateMarketSubscriptionRequest;
import com.galnonia.market.model.MarketSubscriptionList;

import java.util.Map;

import retrofit.Callback;

/**
 * Market subscriptions. Every call carries the same five query parameters, authenticated,
 * authorities[0].authority, credentials, details and principal, after its own arguments. In each
 * pair the Callback form takes them in the identical order followed by the callback, so adding one
 * means editing six signatures in this interface. The bracketed key is sent literally, and a null
 * for any of the five omits it from the URL. create posts a CreateMarketSubscriptionRequest and
 * delete puts marketId in the path; both return Void, so success shows only as a normal return or
 * an invoked success callback, and failure as a RetrofitError. getMarketSubscriptions1 takes
 * containerId as a query parameter, and a null containerId is dropped. All three calls share the
 * /api/v2/subscriptions/market base and differ only by verb and the trailing marketId.
 */
public interface MarketSubscriptionControllerApi {
  /**
   * @param createMarketSubscriptionRequest createMarketSubscriptionRequest
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return Void
   */
  @retrofit.http.POST("/api/v2/subscriptions/market")
  Void createMarketSubscription1(@retrofit.http.Body CreateMarketSubscriptionRequest createMarketSubscriptionRequest, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param createMarketSubscriptionRequest createMarketSubscriptionRequest
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.POST("/api/v2/subscriptions/market")
  void createMarketSubscription1(@retrofit.http.Body CreateMarketSubscriptionRequest createMarketSubscriptionRequest, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<Void> cb);
  /**
   * @param marketId marketId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return Void
   */
  @retrofit.http.DELETE("/api/v2/subscriptions/market/{marketId}")
  Void deleteMarketSubscription1(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param marketId marketId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.DELETE("/api/v2/subscriptions/market/{marketId}")
  void deleteMarketSubscription1(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<Void> cb);
  /**
   * @param containerId containerId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return MarketSubscriptionList
   */
  @retrofit.http.GET("/api/v2/subscriptions/market")
  MarketSubscriptionList getMarketSubscriptions1(@retrofit.http.Query("containerId") String containerId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param containerId containerId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/subscriptions/market")
  void getMarketSubscriptions1(@retrofit.http.Query("containerId") String containerId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<MarketSubscriptionList> cb);
  
}
