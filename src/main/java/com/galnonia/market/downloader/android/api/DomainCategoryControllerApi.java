/*
 * Pages through the categories of one domain. It comes as a blocking call returning
 * CategoryContainer and as a callback form of the same GET.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.CategoryContainer;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

public interface DomainCategoryControllerApi {

  /**
   * A null page or limit is left out of the query.
   */
  @GET("/api/v2/domains/{domainId}/categories")
  public CategoryContainer getDomainCategories (@Path("domainId") String domainId, @Query("page") Integer page, @Query("limit") Integer limit);

  @GET("/api/v2/domains/{domainId}/categories")
  public void getDomainCategories (@Path("domainId") String domainId, @Query("page") Integer page, @Query("limit") Integer limit, Callback<CategoryContainer> cb);

}
