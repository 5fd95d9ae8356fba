/*
 * Fetches a tenant's terms and conditions asynchronously, through a callback only. tenantId fills
 * the path segment and must not be null.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.TermsAndConditions;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface TermsAndConditionsControllerApi {

  @GET("/api/public/creatorSettings/v2/tenant/{tenantId}/termsAndConditions")
  public void getTermsAndConditions (
    @Path("tenantId") String tenantId, Callback<TermsAndConditions> cb);

}
