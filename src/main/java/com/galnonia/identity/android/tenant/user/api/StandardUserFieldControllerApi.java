package com.galnonia.identity.android.tenant.user.api;

import com.galnonia.identity.android.tenant.user.model.UserField;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit API interface declaration for a tenant's standard user fields.
 */
public interface StandardUserFieldControllerApi {

    /**
     * Enable a standard user field for a tenant.
     */
    @PUT("/api/v1/tenants/{tenantId}/fields/standard/{key}")
    void enableStandardUserField(@Path("key") final String key, @Path("tenantId") final String tenantId, final Callback<UserField> callback);

    /**
     * The key is a path segment, not a body, so Retrofit URL-encodes it. This is the blocking
     * variant.
     */
    @PUT("/api/v1/tenants/{tenantId}/fields/standard/{key}")
    UserField enableStandardUserField(@Path("key") final String key, @Path("tenantId") final String tenantId);

    /**
     * Disable a standard user field for a tenant.
     */
    @DELETE("/api/v1/tenants/{tenantId}/fields/standard/{key}")
    void disableStandardUserField(@Path("key") final String key, @Path("tenantId") final String tenantId, final Callback<Void> callback);

    /**
     * There is no response body, so this returns null on success and throws RetrofitError on
     * failure.
     */
    @DELETE("/api/v1/tenants/{tenantId}/fields/standard/{key}")
    Void disableStandardUserField(@Path("key") final String key, @Path("tenantId") final String tenantId);

    /**
     * Get a standard field for a given Tenant Id with the given key.
     */
    @GET("/api/v1/tenants/{tenantId}/fields/standard/{key}")
    void getUserFieldUsingGET(@Path("key") final String key, @Path("tenantId") final String tenantId, final Callback<UserField> callback);

    /**
     * This method shares its name with the tenant-less listing in
     * AvailableStandardUserFieldControllerApi but fetches one tenant-scoped field.
     */
    @GET("/api/v1/tenants/{tenantId}/fields/standard/{key}")
    UserField getUserFieldUsingGET(@Path("key") final String key, @Path("tenantId") final String tenantId);
}
