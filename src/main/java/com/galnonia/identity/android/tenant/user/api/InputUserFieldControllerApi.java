/*
 * Declares the Retrofit calls to create, update and disable one tenant's input user fields. Each
 * call comes as an asynchronous Callback form and as a blocking form that returns the result
 * directly. There is no read route here; create returns the new UserField, while update and
 * disable bring no body back.
 */
package com.galnonia.identity.android.tenant.user.api;

import com.galnonia.identity.android.tenant.user.model.CreateInputUserFieldRequest;
import com.galnonia.identity.android.tenant.user.model.UpdateInputUserFieldRequest;
import com.galnonia.identity.android.tenant.user.model.UserField;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

/**
 * Retrofit API interface declaration for a tenant's input user fields.
 */
public interface InputUserFieldControllerApi {

    /**
     *
     * @param body An input user field.
     */
    @POST("/api/v1/tenants/{tenantId}/fields/input")
    void createInputUserField(@Body final CreateInputUserFieldRequest body, @Path("tenantId") final String tenantId, final Callback<UserField> callback);

    @POST("/api/v1/tenants/{tenantId}/fields/input")
    UserField createInputUserField(@Body final CreateInputUserFieldRequest body, @Path("tenantId") final String tenantId);

    /**
     * Disabling is an HTTP DELETE on the field's URL; fieldId and tenantId fill the placeholders
     * by name, so their order in the signature does not matter.
     */
    @DELETE("/api/v1/tenants/{tenantId}/fields/input/{fieldId}")
    void disableInputUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, final Callback<Void> callback);

    @DELETE("/api/v1/tenants/{tenantId}/fields/input/{fieldId}")
    Void disableInputUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId);

    /**
     *
     * @param body An existing input user field.
     */
    @PUT("/api/v1/tenants/{tenantId}/fields/input/{fieldId}")
    void updateInputUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, @Body final UpdateInputUserFieldRequest body, final Callback<Void> callback);

    /**
     * Blocking twin of the update above, on the same route with the same JSON body; it returns no
     * content.
     */
    @PUT("/api/v1/tenants/{tenantId}/fields/input/{fieldId}")
    Void updateInputUserField(@Path("fieldId") final String fieldId, @Path("tenantId") final String tenantId, @Body final UpdateInputUserFieldRequest body);
}
