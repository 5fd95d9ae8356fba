/*
 * Wraps a list of Review entries with an Integer reviewCount and a Long totalReviewCount, all
 * three filled by Gson and null when the JSON omits them.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** A page of reviews. */
@Data
public class ReviewContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("reviewCount")
    public Integer reviewCount = null;

    @SerializedName("reviews")
    public List<Review> reviews = null;

    @SerializedName("totalReviewCount")
    public Long totalReviewCount = null;
}
