package com.galnonia.market.api;

import com.galnonia.market.model.CategoryContainer;
import com.galnonia.market.model.ContentContainer;
import com.galnonia.market.model.ContentGroupedByCategoryContainer;

import retrofit.Callback;

/**
 * Category and content lookups: categories of a content, categories of a market, contents of a
 * category, and a market's contents under a domain. In the last call both domainId and marketId
 * are path segments of String type, so swapping the two arguments still builds a valid URL and
 * silently asks for other data; keep the argument order tied to the template. For example,
 * categorySize=5, contentSize=3 and page=0 give ?categorySize=5&contentSize=3&page=0 after the two
 * path ids. limit and page are Integers here, and a null one, like a null available or domainId,
 * is omitted from the query instead of sent empty.
 */
public interface ContentCategoryControllerApi {
  /**
   * @param contentId contentId
   * @param available available
   * @param limit limit
   * @param page page
   * @return CategoryContainer
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/categories")
  CategoryContainer getCategoriesAppliedToContent2(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("available") Boolean available, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page);

  /**
   * @param contentId contentId
   * @param available available
   * @param limit limit
   * @param page page
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/categories")
  void getCategoriesAppliedToContent2(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("available") Boolean available, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, Callback<CategoryContainer> cb);
  /**
   * @param marketId marketId
   * @param domainId domainId
   * @param limit limit
   * @param page page
   * @return CategoryContainer
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/categories")
  CategoryContainer getCategoriesByMarket2(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("domainId") String domainId, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page);

  /**
   * @param marketId marketId
   * @param domainId domainId
   * @param limit limit
   * @param page page
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/markets/{marketId}/categories")
  void getCategoriesByMarket2(@retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("domainId") String domainId, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, Callback<CategoryContainer> cb);
  /**
   * @param domainId domainId
   * @param marketId marketId
   * @param categorySize categorySize
   * @param contentSize contentSize
   * @param page page
   * @return ContentGroupedByCategoryContainer
   */
  @retrofit.http.GET("/api/v2/domains/{domainId}/markets/{marketId}/contents")
  ContentGroupedByCategoryContainer getCategoriesWithTopContentsWithinMarketAndDomain2(@retrofit.http.Path("domainId") String domainId, @retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("categorySize") Integer categorySize, @retrofit.http.Query("contentSize") Integer contentSize, @retrofit.http.Query("page") Integer page);

  /**
   * @param domainId domainId
   * @param marketId marketId
   * @param categorySize categorySize
   * @param contentSize contentSize
   * @param page page
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/domains/{domainId}/markets/{marketId}/contents")
  void getCategoriesWithTopContentsWithinMarketAndDomain2(@retrofit.http.Path("domainId") String domainId, @retrofit.http.Path("marketId") String marketId, @retrofit.http.Query("categorySize") Integer categorySize, @retrofit.http.Query("contentSize") Integer contentSize, @retrofit.http.Query("page") Integer page, Callback<ContentGroupedByCategoryContainer> cb);
  /**
   * @param categoryId categoryId
   * @param limit limit
   * @param page page
   * @return ContentContainer
   */
  @retrofit.http.GET("/api/v2/categories/{categoryId}/contents")
  ContentContainer getContentsAppliedToCategory2(@retrofit.http.Path("categoryId") String categoryId, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page);

  /**
   * @param categoryId categoryId
   * @param limit limit
   * @param page page
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/categories/{categoryId}/contents")
  void getContentsAppliedToCategory2(@retrofit.http.Path("categoryId") String categoryId, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, Callback<ContentContainer> cb);
  
}
