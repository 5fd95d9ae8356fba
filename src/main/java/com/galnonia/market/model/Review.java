/*
 * Holds one review as the server returns it: review id, reviewed content id, reviewer name, title,
 * text and rating, each null when absent.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** A review of a content. */
@Data
public class Review implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("contentId")
    public String contentId = null;

    /**
     * The creation time is kept as the raw JSON string; nothing here parses it.
     */
    @SerializedName("createTimestamp")
    public String createTimestamp = null;

    @SerializedName("id")
    public String id = null;

    @SerializedName("ratingValue")
    public Integer ratingValue = null;

    @SerializedName("reviewText")
    public String reviewText = null;

    @SerializedName("reviewerName")
    public String reviewerName = null;

    @SerializedName("title")
    public String title = null;
}
