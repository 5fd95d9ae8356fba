package com.galnonia.identity.android.multi.tenant.api;

import com.galnonia.identity.android.multi.tenant.model.PublicTenantsResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit API interface declaration for the public tenant endpoints.
 */
public interface TenantControllerApi {

    /**
     * Return a page of public tenants.
     */
    @GET("/api/v1/tenants/public")
    void getPublicTenants(@Query("page") final int pageNum, @Query("limit") final int limit, final Callback<PublicTenantsResponse> callback);
}
