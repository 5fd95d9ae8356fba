/*
 * Gson model of one content's average rating. A field missing from the JSON stays null, so check
 * ratingCount and ratingValue before unboxing them.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The average rating of one content. */
@Data
public class AverageRatingValue implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("contentId")
    public String contentId = null;

    @SerializedName("ratingCount")
    public Long ratingCount = null;

    @SerializedName("ratingValue")
    public Double ratingValue = null;
}
