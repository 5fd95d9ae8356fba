/*
 * Sends the title, text, rating and tenant id of a new review; unlike the update request, it
 * carries a tenant id.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** The request body of a new review. */
@Data
public class ContentReviewCreateRequest {

    @SerializedName("title")
    public String title = null;

    @SerializedName("reviewText")
    public String reviewText = null;

    @SerializedName("ratingValue")
    public Integer ratingValue = null;

    @SerializedName("tenantId")
    public String tenantId = null;
}
