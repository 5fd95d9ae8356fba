package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The answer to creating or changing a review: the review id. */
@Data
public class CreateUpdateReviewResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id = null;
}
