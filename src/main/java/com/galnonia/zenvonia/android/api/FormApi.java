/*
 * Declares the Retrofit interface for the forms REST endpoints: fetching a form definition and
 * reading, updating, creating and listing submitted instances per tenant. Retrofit turns it into
 * working calls through ApiClient.createService.
 */
package com.galnonia.zenvonia.android.api;

import com.galnonia.zenvonia.android.model.InstanceSummaryContainer;
import com.galnonia.zenvonia.core.json.JSONForm;
import com.galnonia.zenvonia.core.json.JSONInstance;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * Interface for interacting with Forms resources on the RESTful Web API.
 */
public interface FormApi {

    /**
     * encode = false keeps slashes in the value, so one argument can span several path segments.
     */
    @GET("/{path}")
    void getForm(@Path(value = "path", encode = false) String path, Callback<JSONForm> callback);

    @GET("/instance/{tenantId}/{instanceId}")
    void getFormInstance(@Path("tenantId") String tenantId, @Path("instanceId") String instanceId, Callback<JSONInstance> callback);

    @PUT("/instance/{tenantId}/{instanceId}")
    void putFormInstance(@Body JSONInstance instance, @Path("tenantId") String tenantId, @Path("instanceId") String instanceId, Callback<JSONInstance> callback);

    /**
     * Unlike the callback variant, this blocking form runs on the caller's thread and returns once
     * the server responds.
     */
    @PUT("/instance/{tenantId}/{instanceId}")
    Void putFormInstance(@Body JSONInstance instance, @Path("tenantId") String tenantId, @Path("instanceId") String instanceId);

    @POST("/instance/{tenantId}")
    Void postFormInstance(@Body JSONInstance instance, @Path("tenantId") String tenantId);

    /**
     * Retrofit leaves out query parameters whose value is null, so any filter can be omitted.
     */
    @GET("/instance/{tenantId}")
    void getSubmittedFormInstances(@Path("tenantId") String tenantId,
                                   @Query("identityId") String identityId,
                                   @Query("startDate") String startDate,
                                   @Query("endDate") String endDate,
                                   Callback<InstanceSummaryContainer> cb);
}
