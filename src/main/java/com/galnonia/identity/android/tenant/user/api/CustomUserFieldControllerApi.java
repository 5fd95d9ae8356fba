/*
 * Declares the Retrofit calls for one tenant's custom user fields: create, fetch by field id or by
 * key, update, and disable. Each operation comes in two forms on the same route. The Callback form
 * returns at once and hands the result to the callback, while the form with a return value blocks
 * the calling thread until the response arrives. Every route nests under the tenant id, and
 * parameters fill the URL placeholders by name, not by their position in the signature.
 */
package com.galnonia.identity.android.tenant.user.api;

import com.galnonia.identity.android.tenant.user.model.CreateCustomUserFieldRequest;
import com.galnonia.identity.android.tenant.user.model.UpdateCustomUserFieldRequest;
import com.galnonia.identity.android.tenant.user.model.UserField;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Retrofit API interface declaration for a tenant's custom user fields.
 */
public interface CustomUserFieldControllerApi {

    /**
     *
     * @param body A Custom user field.
     */
    @POST("/api/v1/tenants/{tenantId}/fields/custom")
    void createCustomUserField(@Body final CreateCustomUserFieldRequest body, @Path("tenantId") final String tenantId, final Callback<UserField> callback);

    @POST("/api/v1/tenants/{tenantId}/fields/custom")
    UserField createCustomUserField(@Body final CreateCustomUserFieldRequest body, @Path("tenantId") final String tenantId);

    /**
     * Disabling is sent as an HTTP DELETE on the field's URL; the signature takes fieldId before
     * tenantId, though tenantId comes first in the path.
     */
    @DELETE("/api/v1/tenants/{tenantId}/fields/custom/{fieldId}")
    void disableCustomUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, final Callback<Void> callback);

    @DELETE("/api/v1/tenants/{tenantId}/fields/custom/{fieldId}")
    Void disableCustomUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId);

    @GET("/api/v1/tenants/{tenantId}/fields/custom/{fieldId}")
    void getCustomUserFieldByFieldId(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, final Callback<UserField> callback);

    @GET("/api/v1/tenants/{tenantId}/fields/custom/{fieldId}")
    UserField getCustomUserFieldByFieldId(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId);

    /**
     * Looks the field up by key on the collection route, with the key in the query string: tenant
     * t1 and key k give /api/v1/tenants/t1/fields/custom?key=k.
     */
    @GET("/api/v1/tenants/{tenantId}/fields/custom")
    void getCustomUserFieldByKey(@Path("tenantId") final String tenantId, @Query("key") final String key, final Callback<UserField> callback);

    @GET("/api/v1/tenants/{tenantId}/fields/custom")
    UserField getCustomUserFieldByKey(@Path("tenantId") final String tenantId, @Query("key") final String key);

    /**
     *
     * @param body An existing custom user field.
     */
    @PUT("/api/v1/tenants/{tenantId}/fields/custom/{fieldId}")
    void updateCustomUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, @Body final UpdateCustomUserFieldRequest body, final Callback<Void> callback);

    @PUT("/api/v1/tenants/{tenantId}/fields/custom/{fieldId}")
    Void updateCustomUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, @Body final UpdateCustomUserFieldRequest body);
}
