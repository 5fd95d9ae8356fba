/*
 * Fetches single content descriptors and searches contents by text, tenant, application and
 * market. Each endpoint has two or more overloads. Those with a return value block the calling
 * thread and return the parsed body, while the void ones with a trailing Callback run
 * asynchronously. All five suggestion methods share one path and differ only in which query
 * parameters they send.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentDescriptor;
import com.galnonia.market.model.android.SuggestionContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ContentControllerApi {

  @GET("/api/v2/contents/{contentId}")
  public ContentDescriptor getContentDescriptor (@Path("contentId") Long contentId);

  @GET("/api/v2/contents/{contentId}")
  public void getContentDescriptor (@Path("contentId") Long contentId, Callback<ContentDescriptor> cb);

  /**
   * Retrofit leaves query parameters passed as null out of the URL. So q, tenantId, page, size or
   * marketId can be dropped from a search by passing null.
   */
  @GET("/api/v2/search/contents")
  public ContentContainer getContentsFilteredByTenantAndMarketUsingGET (
    @Query("q") String q, @Query("tenantId") String tenantId, @Query("page") Integer page, @Query("size") Integer size, @Query("marketId") String marketId);

  @GET("/api/v2/search/contents")
  public void getContentsFilteredByTenantAndMarketUsingGET (
    @Query("q") String q, @Query("tenantId") String tenantId, @Query("page") Integer page, @Query("size") Integer size, @Query("marketId") String marketId, Callback<ContentContainer> cb);

  @GET("/api/v2/search/contents/suggestions")
  public void suggestContentsFilteredByApplicationAndMarketUsingGET (
    @Query("q") String q, @Query("applicationId") String applicationId, @Query("marketId") String marketId, Callback<SuggestionContainer> cb);

  @GET("/api/v2/search/contents/suggestions")
  public void suggestContentsFilteredByApplicationUsingGET (
    @Query("q") String q, @Query("applicationId") String applicationId, Callback<SuggestionContainer> cb);

  @GET("/api/v2/search/contents/suggestions")
  public SuggestionContainer suggestContentsFilteredByTenantAndMarketUsingGET (
    @Query("q") String q, @Query("tenantId") String tenantId, @Query("marketId") String marketId);

  /**
   * Only this callback form is deprecated; the blocking overload with the same parameters above
   * carries no such marking. Callers of this form get a compiler warning.
   */
  @Deprecated
  @GET("/api/v2/search/contents/suggestions")
  public void suggestContentsFilteredByTenantAndMarketUsingGET (
    @Query("q") String q, @Query("tenantId") String tenantId, @Query("marketId") String marketId, Callback<SuggestionContainer> cb);

  @Deprecated
  @GET("/api/v2/search/contents/suggestions")
  public void suggestContentsFilteredByTenantUsingGET (
    @Query("q") String q, @Query("tenantId") String tenantId, Callback<SuggestionContainer> cb);

}
