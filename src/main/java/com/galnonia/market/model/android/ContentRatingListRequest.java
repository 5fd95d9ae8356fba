package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** Asks for the average ratings of the listed contents. */
@Data
public class ContentRatingListRequest {

    @SerializedName("contentIds")
    public List<String> contentIds = null;
}
