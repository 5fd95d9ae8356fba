/*
 * Creates and reads content reviews and fetches average ratings for a batch of contents. Blocking
 * overloads return the parsed body and throw on failure, while callback overloads report through
 * the Callback. Content ids are Long in most methods but String in the review listing, where page
 * and size are also passed as strings.
 */
package com.galnonia.market.downloader.android.api;

import com.galnonia.market.model.android.AverageRatingValueContainer;
import com.galnonia.market.model.android.ContentRatingListRequest;
import com.galnonia.market.model.android.ContentReviewCreateRequest;
import com.galnonia.market.model.android.CreateResponse;
import com.galnonia.market.model.android.Review;
import com.galnonia.market.model.android.ReviewContainer;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface ContentReviewControllerApi {

  @POST("/api/v2/contents/{contentId}/reviews")
  public CreateResponse createContentReview (
    @Path("contentId") Long contentId, @Body ContentReviewCreateRequest body);


  @POST("/api/v2/contents/{contentId}/reviews")
  public void createContentReview (
    @Path("contentId") Long contentId, @Body ContentReviewCreateRequest body, Callback<CreateResponse> cb);


  /**
   * The contents whose averages are wanted go in the request body rather than in query parameters.
   */
  @POST("/api/v2/ratings")
  public AverageRatingValueContainer getAverageRatingValues (
    @Body ContentRatingListRequest contentList);


  @POST("/api/v2/ratings")
  public void getAverageRatingValues (
    @Body ContentRatingListRequest contentList, Callback<AverageRatingValueContainer> cb);


  /**
   * Every argument here is a String, so callers format page and size themselves. A null tenantId,
   * revision, page or size is left out of the query, but contentId fills the path and must not be
   * null.
   */
  @GET("/api/v2/contents/{contentId}/reviews")
  public ReviewContainer getReviewsByTenantAndContentIdAndRevision (
    @Path("contentId") String contentId, @Query("tenantId") String tenantId, @Query("revision") String revision, @Query("page") String page, @Query("size") String size);


  @GET("/api/v2/contents/{contentId}/reviews")
  public void getReviewsByTenantAndContentIdAndRevision (
    @Path("contentId") String contentId, @Query("tenantId") String tenantId, @Query("revision") String revision, @Query("page") String page, @Query("size") String size, Callback<ReviewContainer> cb);


  /**
   * No user parameter is sent, so which review comes back depends on who the request is made as.
   * The path is the singular review, unlike the plural listing path.
   */
  @GET("/api/v2/contents/{contentId}/review")
  public Review getSelfReview (
    @Path("contentId") Long contentId);


  @GET("/api/v2/contents/{contentId}/review")
  public void getSelfReview (
    @Path("contentId") Long contentId, Callback<Review> cb);

}
