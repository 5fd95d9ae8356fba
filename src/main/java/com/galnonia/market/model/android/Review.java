/*
 * Gson-mapped review with id, title, text, an integer rating, the reviewer's name and the creation
 * time. The time is kept as raw text, and missing keys stay null.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** A review of a content. */
@Data
public class Review {

    @SerializedName("id")
    public String id = null;

    @SerializedName("title")
    public String title = null;

    @SerializedName("reviewText")
    public String reviewText = null;

    @SerializedName("ratingValue")
    public Integer ratingValue = null;

    @SerializedName("reviewerName")
    public String reviewerName = null;

    @SerializedName("createTimestamp")
    public String createTimestamp = null;
}
