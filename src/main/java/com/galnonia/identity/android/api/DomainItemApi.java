/*
 * Declares an asynchronous Retrofit GET on the service root that delivers a DomainItemList to a
 * callback.
 */
package com.galnonia.identity.android.api;

import com.galnonia.identity.android.DomainItemList;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * DomainItem REST Service API.
 */
public interface DomainItemApi {
    @GET("/")
    void getUserDataDomainItems(Callback<DomainItemList> cb);
}
