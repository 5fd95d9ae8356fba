/*
 * Registers applications and devices and removes devices, on paths outside the /api prefix used by
 * the other clients. Every method takes the Authorization header value explicitly, so each call
 * carries whatever credential the caller passes. A null value sends no header.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.ApplicationRegistration;
import com.galnonia.market.model.android.DeviceRegistration;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.Header;
import retrofit.http.POST;
import retrofit.http.Query;

public interface RegisterApi {

  @POST("/applications")
  public Void registerApplication (
    @Body ApplicationRegistration applicationRegistration, @Header("Authorization") String auth);

  @POST("/applications")
  public void registerApplication (
    @Body ApplicationRegistration applicationRegistration, @Header("Authorization") String auth, Callback<Void> cb);

  /**
   * The device to remove is named by a query parameter, not a path segment.
   */
  @DELETE("/devices")
  public Void removeDevice (
    @Query("deviceId") String deviceId, @Header("Authorization") String auth);

  @DELETE("/devices")
  public void removeDevice (
    @Query("deviceId") String deviceId, @Header("Authorization") String auth, Callback<Void> cb);

  /**
   * Returns the response body parsed as a DeviceRegistration, the same type that was posted.
   */
  @POST("/devices")
  public DeviceRegistration registerDevice (
    @Body DeviceRegistration body, @Header("Authorization") String auth);

  @POST("/devices")
  public void registerDevice (
    @Body DeviceRegistration body, @Header("Authorization") String auth, Callback<DeviceRegistration> cb);
}
