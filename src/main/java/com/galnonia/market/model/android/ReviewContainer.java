/*
 * Gson-mapped page of reviews. reviewCount is an Integer, while totalReviewCount is a Long, so it
 * parses totals beyond int range.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** A page of reviews. */
@Data
public class ReviewContainer {

    @SerializedName("reviews")
    public List<Review> reviews = null;

    @SerializedName("reviewCount")
    public Integer reviewCount = null;

    @SerializedName("totalReviewCount")
    public Long totalReviewCount = null;
}
