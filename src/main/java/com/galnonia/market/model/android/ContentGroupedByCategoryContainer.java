package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** The categories of a market, each with its first contents. */
@Data
public class ContentGroupedByCategoryContainer {

    @SerializedName("categories")
    public List<ContentGroupedByCategory> categories = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalCategoryCount")
    public Long totalCategoryCount = null;
}
