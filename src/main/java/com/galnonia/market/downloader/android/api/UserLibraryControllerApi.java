/*
 * Reads the user's library and adds or removes single contents in it. Reads and deletes have
 * blocking and callback forms, while adding exists only as a callback call.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.UserLibrary;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

public interface UserLibraryControllerApi {

  @DELETE("/api/v2/library/contents/{contentId}")
  public Void deleteContentFromCloudLibrary (
    @Path("contentId") String contentId);

  @DELETE("/api/v2/library/contents/{contentId}")
  public void deleteContentFromCloudLibrary (
    @Path("contentId") String contentId, Callback<Void> cb);

  @GET("/api/v2/library")
  public UserLibrary getUserLibrary ();

  @GET("/api/v2/library")
  public void getUserLibrary (Callback<UserLibrary> cb);

  /**
   * The POST declares a String body, so callers must pass a value for it, which the converter
   * serializes like any other body.
   */
  @POST("/api/v2/library/contents/{contentId}")
  public void addContentToCloudLibrary (
    @Path ("contentId") String contentId, @Body String empty, Callback<Void> cb);

}
