package com.galnonia.market.api;

import com.galnonia.market.model.DomainCategoryContainer;

import retrofit.Callback;

/**
 * Domains with their categories, queried at /api/v2/domains with no path value, so every argument
 * is a query parameter and a null applicationId or tenantId is simply omitted. categorySize,
 * domainSize and page are Strings, so a value such as "10" reaches the server unchecked as
 * domainSize=10.
 */
public interface DomainControllerApi {
  /**
   * @param applicationId applicationId
   * @param categorySize categorySize
   * @param domainSize domainSize
   * @param includeEmpty includeEmpty
   * @param page page
   * @param tenantId tenantId
   * @return DomainCategoryContainer
   */
  @retrofit.http.GET("/api/v2/domains")
  DomainCategoryContainer getDomainCategoriesByTenantOrApp2(@retrofit.http.Query("applicationId") String applicationId, @retrofit.http.Query("categorySize") String categorySize, @retrofit.http.Query("domainSize") String domainSize, @retrofit.http.Query("includeEmpty") Boolean includeEmpty, @retrofit.http.Query("page") String page, @retrofit.http.Query("tenantId") String tenantId);

  /**
   * @param applicationId applicationId
   * @param categorySize categorySize
   * @param domainSize domainSize
   * @param includeEmpty includeEmpty
   * @param page page
   * @param tenantId tenantId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/domains")
  void getDomainCategoriesByTenantOrApp2(@retrofit.http.Query("applicationId") String applicationId, @retrofit.http.Query("categorySize") String categorySize, @retrofit.http.Query("domainSize") String domainSize, @retrofit.http.Query("includeEmpty") Boolean includeEmpty, @retrofit.http.Query("page") String page, @retrofit.http.Query("tenantId") String tenantId, Callback<DomainCategoryContainer> cb);
  
}
