package com.galnonia.market.api;

import com.galnonia.market.model.CategoryContainer;

import retrofit.Callback;

/**
 * Categories of one domain. A null available, limit or page leaves that parameter off the URL, and
 * a null domainId fails before any request is built.
 */
public interface DomainCategoryControllerApi {
  /**
   * @param domainId domainId
   * @param available available
   * @param limit limit
   * @param page page
   * @return CategoryContainer
   */
  @retrofit.http.GET("/api/v2/domains/{domainId}/categories")
  CategoryContainer getDomainCategoriesUsingGET2(@retrofit.http.Path("domainId") String domainId, @retrofit.http.Query("available") Boolean available, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page);

  /**
   * @param domainId domainId
   * @param available available
   * @param limit limit
   * @param page page
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/domains/{domainId}/categories")
  void getDomainCategoriesUsingGET2(@retrofit.http.Path("domainId") String domainId, @retrofit.http.Query("available") Boolean available, @retrofit.http.Query("limit") Integer limit, @retrofit.http.Query("page") Integer page, Callback<CategoryContainer> cb);
  
}
