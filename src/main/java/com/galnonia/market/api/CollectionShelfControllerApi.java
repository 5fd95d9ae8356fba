package com.galnonia.market.api;

import com.galnonia.market.model.CollectionShelf;
import com.galnonia.market.model.CollectionShelfList;
import com.galnonia.market.model.CreateCollectionShelfRequest;

import retrofit.Callback;

/**
 * Shelves inside a collections space, each endpoint declared twice for Retrofit. The form that
 * returns a value blocks the calling thread and throws RetrofitError on failure. The Callback form
 * returns at once and reports through success or failure on the callback. Both forms of one call
 * share the same verb and path, so change them together. A null collectionsSpaceId cannot fill the
 * path and fails before any request is sent, while a null includeEmpty just drops that query
 * parameter.
 */
public interface CollectionShelfControllerApi {
  /**
   * @param collectionsSpaceId collectionsSpaceId
   * @param createCollectionShelfRequest createCollectionShelfRequest
   * @return CollectionShelf
   */
  @retrofit.http.POST("/api/v2/collectionsSpaces/{collectionsSpaceId}/shelves")
  CollectionShelf createCollectionShelf1(@retrofit.http.Path("collectionsSpaceId") String collectionsSpaceId, @retrofit.http.Body CreateCollectionShelfRequest createCollectionShelfRequest);

  /**
   * @param collectionsSpaceId collectionsSpaceId
   * @param createCollectionShelfRequest createCollectionShelfRequest
   * @param cb callback method
   */
  @retrofit.http.POST("/api/v2/collectionsSpaces/{collectionsSpaceId}/shelves")
  void createCollectionShelf1(@retrofit.http.Path("collectionsSpaceId") String collectionsSpaceId, @retrofit.http.Body CreateCollectionShelfRequest createCollectionShelfRequest, Callback<CollectionShelf> cb);
  /**
   * @param collectionsSpaceId collectionsSpaceId
   * @param includeEmpty includeEmpty
   * @return CollectionShelfList
   */
  @retrofit.http.GET("/api/v2/collectionsSpaces/{collectionsSpaceId}/shelves")
  CollectionShelfList getCollectionShelves1(@retrofit.http.Path("collectionsSpaceId") String collectionsSpaceId, @retrofit.http.Query("includeEmpty") Boolean includeEmpty);

  /**
   * @param collectionsSpaceId collectionsSpaceId
   * @param includeEmpty includeEmpty
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/collectionsSpaces/{collectionsSpaceId}/shelves")
  void getCollectionShelves1(@retrofit.http.Path("collectionsSpaceId") String collectionsSpaceId, @retrofit.http.Query("includeEmpty") Boolean includeEmpty, Callback<CollectionShelfList> cb);
  /**
   * @param collectionsSpaceId collectionsSpaceId
   * @param shelfId shelfId
   * @return CollectionShelf
   */
  @retrofit.http.GET("/api/v2/collectionsSpaces/{collectionsSpaceId}/shelves/{shelfId}")
  CollectionShelf getCollectionsSpaceShelf1(@retrofit.http.Path("collectionsSpaceId") String collectionsSpaceId, @retrofit.http.Path("shelfId") String shelfId);

  /**
   * @param collectionsSpaceId collectionsSpaceId
   * @param shelfId shelfId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/collectionsSpaces/{collectionsSpaceId}/shelves/{shelfId}")
  void getCollectionsSpaceShelf1(@retrofit.http.Path("collectionsSpaceId") String collectionsSpaceId, @retrofit.http.Path("shelfId") String shelfId, Callback<CollectionShelf> cb);
  
}
