/*
 * Request body of a new review, written with the SerializedName keys. Under Gson's default
 * settings, fields left null, such as an unset ratingValue, are omitted from the JSON.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The request body of a new review. */
@Data
public class ContentReviewCreateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ratingValue")
    public Integer ratingValue = null;

    @SerializedName("reviewText")
    public String reviewText = null;

    @SerializedName("tenantId")
    public String tenantId = null;

    @SerializedName("title")
    public String title = null;
}
