/*
 * Carries the new rating, text and title of an existing review as a Gson-mapped, Serializable
 * body; Lombok's @Data supplies the accessors, equals and hashCode.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The request body that changes a review. */
@Data
public class ContentReviewUpdateRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ratingValue")
    public Integer ratingValue = null;

    @SerializedName("reviewText")
    public String reviewText = null;

    @SerializedName("title")
    public String title = null;
}
