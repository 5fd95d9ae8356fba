package com.galnonia.identity.android.tenant.user.api;

import com.galnonia.identity.android.tenant.user.model.GetUserFieldsResponse;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Retrofit API interface declaration for a tenant's user fields.
 */
public interface UserFieldControllerApi {

    /**
     * Get the fields for a given Tenant Id as a GetUserFieldsResponse object.
     */
    @GET("/api/v1/tenants/{tenantId}/fields")
    void getUserFieldsUsingGET1(@Path("tenantId") final String tenantId, final Callback<GetUserFieldsResponse> callback);

    /**
     * This is the blocking variant. It throws RetrofitError on failure and runs on the calling
     * thread.
     */
    @GET("/api/v1/tenants/{tenantId}/fields")
    GetUserFieldsResponse getUserFieldsUsingGET1(@Path("tenantId") final String tenantId);
}
