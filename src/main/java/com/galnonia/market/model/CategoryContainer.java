/*
 * Gson model holding a category list and two counts: an Integer count and a Long
 * totalCategoryCount. Each is null when absent, and nothing here checks either against the list
 * size.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** A list of categories. */
@Data
public class CategoryContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("categories")
    public List<CategoryDescriptor> categories = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalCategoryCount")
    public Long totalCategoryCount = null;
}
