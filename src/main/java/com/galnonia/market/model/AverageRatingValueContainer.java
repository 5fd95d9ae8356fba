/*
 * Gson wrapper around the ratingValues list. When the JSON lacks it, the list is null rather than
 * empty.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** The average ratings of several contents. */
@Data
public class AverageRatingValueContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("ratingValues")
    public List<AverageRatingValue> ratingValues = null;
}
