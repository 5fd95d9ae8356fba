/*
 * Reads categories and the contents filed under them, scoped by content, market, domain or
 * category. Most endpoints have a blocking overload returning the container plus a callback
 * overload, but getCategoriesByDomainAndMarket has only the callback form. Identifier types vary:
 * marketId is String in some methods and Long in others, though both hit the same path.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.CategoryContainer;
import com.galnonia.market.model.android.ContentContainer;
import com.galnonia.market.model.android.ContentGroupedByCategoryContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ContentcategorycontrollerApi {

  /**
   * Lists the categories attached to one content, paged by page and limit.
   */
  @GET("/api/v2/contents/{contentId}/categories")
  public CategoryContainer getCategoriesAppliedToContent2 (
    @Path("contentId") Long contentId, @Query("page") Integer page, @Query("limit") Integer limit);

  @GET("/api/v2/contents/{contentId}/categories")
  public void getCategoriesAppliedToContent2 (@Path("contentId") Long contentId, @Query("page") Integer page, @Query("limit") Integer limit, Callback<CategoryContainer> cb);

  /**
   * Shares its path with getCategoriesUsedInMarket2 but takes a String market id and adds a
   * domainId query. A null domainId is omitted, which makes the request the same as that method's.
   */
  @GET("/api/v2/markets/{marketId}/categories")
  public void getCategoriesByDomainAndMarket (
    @Path("marketId") String marketId, @Query("domainId") String domainId, @Query("page") Integer page, @Query("limit") Integer limit, Callback<CategoryContainer> cb);

  @GET("/api/v2/markets/{marketId}/categories")
  public CategoryContainer getCategoriesUsedInMarket2 (
    @Path("marketId") Long marketId, @Query("page") Integer page, @Query("limit") Integer limit);

  @GET("/api/v2/markets/{marketId}/categories")
  public void getCategoriesUsedInMarket2 (
    @Path("marketId") Long marketId, @Query("page") Integer page, @Query("limit") Integer limit, Callback<CategoryContainer> cb);

  /**
   * Takes categorySize, contentSize and page as strings, so callers format the numbers themselves.
   * A null value drops that parameter, while both path ids must be non-null.
   */
  @GET("/api/v2/domains/{domainId}/markets/{marketId}/contents")
  public ContentGroupedByCategoryContainer getCategoriesWithTopContentsWithinMarketAndDomain2 (
    @Path("domainId") String domainId, @Path("marketId") String marketId, @Query("categorySize") String categorySize, @Query("contentSize") String contentSize, @Query("page") String page);

  @GET("/api/v2/domains/{domainId}/markets/{marketId}/contents")
  public void getCategoriesWithTopContentsWithinMarketAndDomain2 (
    @Path("domainId") String domainId, @Path("marketId") String marketId, @Query("categorySize") String categorySize, @Query("contentSize") String contentSize, @Query("page") String page, Callback<ContentGroupedByCategoryContainer> cb);

  /**
   * Lists the contents filed under one category, paged by page and limit.
   */
  @GET("/api/v2/categories/{categoryId}/contents")
  public ContentContainer getContentsAppliedToCategory2 (
    @Path("categoryId") Long categoryId, @Query("page") Integer page, @Query("limit") Integer limit);

  @GET("/api/v2/categories/{categoryId}/contents")
  public void getContentsAppliedToCategory2 (
    @Path("categoryId") Long categoryId, @Query("page") Integer page, @Query("limit") Integer limit, Callback<ContentContainer> cb);

}
