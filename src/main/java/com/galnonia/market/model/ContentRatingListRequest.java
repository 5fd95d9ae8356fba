package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** Asks for the average ratings of the listed contents. */
@Data
public class ContentRatingListRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("contentIds")
    public List<String> contentIds = null;
}
