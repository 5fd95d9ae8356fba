package com.galnonia.market.api;

import com.galnonia.market.model.AverageRatingValueContainer;
import com.galnonia.market.model.ContentRatingListRequest;
import com.galnonia.market.model.ContentReviewCreateRequest;
import com.galnonia.market.model.ContentReviewUpdateRequest;
import com.galnonia.market.model.CreateUpdateReviewResponse;
import com.galnonia.market.model.Review;
import com.galnonia.market.model.ReviewContainer;

import java.util.Map;

import retrofit.Callback;

/**
 * Reviews and ratings of contents. getSelfReviewUsingGET1 reads the singular /review path while
 * create and list use /reviews, so a one-letter edit to either template points the call at another
 * endpoint. Create posts a ContentReviewCreateRequest body, and update targets one review by
 * contentId and reviewId with PUT; both return CreateUpdateReviewResponse.
 * getAverageRatingValuesUsingPOST1 sends its ContentRatingListRequest as a POST body and has no
 * path value. The review list takes page, size, revision and includeRatingOnlyReviews as Strings,
 * so values such as page=0 and size=20 go out as plain text with no numeric check, and any null
 * among them is left off the URL. On createContentReviewUsingPOST2 the key
 * authorities[0].authority is sent literally under that bracketed name. authenticated,
 * credentials, details and principal travel as query parameters of the same request, never in the
 * body. Renaming a Java parameter is harmless, but the annotation string is the wire name.
 */
public interface ContentReviewControllerApi {
  /**
   * @param contentId contentId
   * @param contentReviewCreateRequest contentReviewCreateRequest
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @return CreateUpdateReviewResponse
   */
  @retrofit.http.POST("/api/v2/contents/{contentId}/reviews")
  CreateUpdateReviewResponse createContentReviewUsingPOST2(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Body ContentReviewCreateRequest contentReviewCreateRequest, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal);

  /**
   * @param contentId contentId
   * @param contentReviewCreateRequest contentReviewCreateRequest
   * @param authenticated authenticated
   * @param authorities0Authority authorities[0].authority
   * @param credentials credentials
   * @param details details
   * @param principal principal
   * @param cb callback method
   */
  @retrofit.http.POST("/api/v2/contents/{contentId}/reviews")
  void createContentReviewUsingPOST2(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Body ContentReviewCreateRequest contentReviewCreateRequest, @retrofit.http.Query("authenticated") Boolean authenticated, @retrofit.http.Query("authorities[0].authority") String authorities0Authority, @retrofit.http.Query("credentials") Map<String, String> credentials, @retrofit.http.Query("details") Map<String, String> details, @retrofit.http.Query("principal") Map<String, String> principal, Callback<CreateUpdateReviewResponse> cb);
  /**
   * @param contentRatingListRequest contentRatingListRequest
   * @return AverageRatingValueContainer
   */
  @retrofit.http.POST("/api/v2/ratings")
  AverageRatingValueContainer getAverageRatingValuesUsingPOST1(@retrofit.http.Body ContentRatingListRequest contentRatingListRequest);

  /**
   * @param contentRatingListRequest contentRatingListRequest
   * @param cb callback method
   */
  @retrofit.http.POST("/api/v2/ratings")
  void getAverageRatingValuesUsingPOST1(@retrofit.http.Body ContentRatingListRequest contentRatingListRequest, Callback<AverageRatingValueContainer> cb);
  /**
   * @param contentId contentId
   * @param includeRatingOnlyReviews includeRatingOnlyReviews
   * @param page page
   * @param revision revision
   * @param size size
   * @param tenantId tenantId
   * @return ReviewContainer
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/reviews")
  ReviewContainer getReviewsByTenantAndContentIdAndRevisionUsingGET1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("includeRatingOnlyReviews") String includeRatingOnlyReviews, @retrofit.http.Query("page") String page, @retrofit.http.Query("revision") String revision, @retrofit.http.Query("size") String size, @retrofit.http.Query("tenantId") String tenantId);

  /**
   * @param contentId contentId
   * @param includeRatingOnlyReviews includeRatingOnlyReviews
   * @param page page
   * @param revision revision
   * @param size size
   * @param tenantId tenantId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/reviews")
  void getReviewsByTenantAndContentIdAndRevisionUsingGET1(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Query("includeRatingOnlyReviews") String includeRatingOnlyReviews, @retrofit.http.Query("page") String page, @retrofit.http.Query("revision") String revision, @retrofit.http.Query("size") String size, @retrofit.http.Query("tenantId") String tenantId, Callback<ReviewContainer> cb);
  /**
   * @param contentId contentId
   * @return Review
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/review")
  Review getSelfReviewUsingGET1(@retrofit.http.Path("contentId") String contentId);

  /**
   * @param contentId contentId
   * @param cb callback method
   */
  @retrofit.http.GET("/api/v2/contents/{contentId}/review")
  void getSelfReviewUsingGET1(@retrofit.http.Path("contentId") String contentId, Callback<Review> cb);
  /**
   * @param contentId contentId
   * @param reviewId reviewId
   * @param contentReviewUpdateRequest contentReviewUpdateRequest
   * @return CreateUpdateReviewResponse
   */
  @retrofit.http.PUT("/api/v2/contents/{contentId}/reviews/{reviewId}")
  CreateUpdateReviewResponse updateContentReviewUsingPUT2(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Path("reviewId") String reviewId, @retrofit.http.Body ContentReviewUpdateRequest contentReviewUpdateRequest);

  /**
   * @param contentId contentId
   * @param reviewId reviewId
   * @param contentReviewUpdateRequest contentReviewUpdateRequest
   * @param cb callback method
   */
  @retrofit.http.PUT("/api/v2/contents/{contentId}/reviews/{reviewId}")
  void updateContentReviewUsingPUT2(@retrofit.http.Path("contentId") String contentId, @retrofit.http.Path("reviewId") String reviewId, @retrofit.http.Body ContentReviewUpdateRequest contentReviewUpdateRequest, Callback<CreateUpdateReviewResponse> cb);
  
}
