/*
 * Lists a tenant's domains together with their categories, in blocking and callback forms of one
 * GET.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.DomainCategoryContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public interface DomainControllerApi {

  /**
   * Sizes and page travel as strings, and includeEmpty is a Boolean written as true or false. Any
   * null argument is omitted from the URL.
   */
  @GET("/api/v2/domains")
  public DomainCategoryContainer getDomainCategoriesByTenant (
    @Query("tenantId") String tenantId, @Query("domainSize") String domainSize, @Query("categorySize") String categorySize, @Query("page") String page, @Query("includeEmpty") Boolean includeEmpty);


  @GET("/api/v2/domains")
  public void getDomainCategoriesByTenant (
    @Query("tenantId") String tenantId, @Query("domainSize") String domainSize, @Query("categorySize") String categorySize, @Query("page") String page, @Query("includeEmpty") Boolean includeEmpty, Callback<DomainCategoryContainer> cb);

}
