package com.galnonia.market.api;

import com.galnonia.market.model.ContentDescriptor;

import retrofit.Callback;

/**
 * Single content lookups. Both calls return ContentDescriptor, the /data path included, so the
 * response type alone does not tell the two results apart. A null contentType is dropped from the
 * query, while a null contentId fails before sending.
 */
public interface ContentControllerApi {
  /**
   * @param contentId contentId
   * @param contentType contentType
   * @return ContentDescriptor
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}")
  ContentDescriptor getContent1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("contentType") String contentType);

  /**
   * @param contentId contentId
   * @param contentType contentType
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}")
  void getContent1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("contentType") String contentType, Callback<ContentDescriptor> cb);
  /**
   * @param contentId contentId
   * @return ContentDescriptor
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/data")
  ContentDescriptor getContentData1(@retrofit.http.Path("contentId") String contentId);

  /**
   * @param contentId contentId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/data")
  void getContentData1(@retrofit.http.Path("contentId") String contentId, Callback<ContentDescriptor> cb);
  
}
