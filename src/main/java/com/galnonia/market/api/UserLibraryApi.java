package com.galnonia.market.api;

import com.galnonia.market.model.ContentIdContainer;
import com.galnonia.market.model.StoreFront;
import com.galnonia.market.model.UserLibrary;

import java.util.Map;

import retrofit.Callback;

public interface UserLibraryApi {
  /**
   * @param contentId contentId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return Void
   */
  @retrofit.http.POST("/api/v2/library/contents/{contentId}")
  Void addContentToCloudLibraryUsingPOST1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param contentId contentId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.POST("/api/v2/library/contents/{contentId}")
  void addContentToCloudLibraryUsingPOST1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<Void> cb);
  /**
   * @param contentId contentId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return Object
   */
  @retrofit.http.GET("/api/v2/library/contents/{contentId}")
  Object checkIfContentIsSubscribedUsingGET1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param contentId contentId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/library/contents/{contentId}")
  void checkIfContentIsSubscribedUsingGET1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<Object> cb);
  /**
   * @param contentId contentId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return Void
   */
  @retrofit.http.DELETE("/api/v2/library/contents/{contentId}")
  Void deleteContentFromCloudLibrary1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param contentId contentId
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.DELETE("/api/v2/library/contents/{contentId}")
  void deleteContentFromCloudLibrary1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<Void> cb);
  /**
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return ContentIdContainer
   */
  @retrofit.http.GET("/api/v2/library/contents")
  ContentIdContainer getListOfContentIds1(@retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/library/contents")
  void getListOfContentIds1(@retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<ContentIdContainer> cb);
  /**
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return UserLibrary
   */
  @retrofit.http.GET("/api/v2/library")
  UserLibrary getUserLibrary1(@retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/library")
  void getUserLibrary1(@retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<UserLibrary> cb);
  /**
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return StoreFront
   */
  @retrofit.http.GET("/api/v2/library/markets")
  StoreFront getUserLibraryGroupedByMarkets1(@retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/library/markets")
  void getUserLibraryGroupedByMarkets1(@retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<StoreFront> cb);
  
}
