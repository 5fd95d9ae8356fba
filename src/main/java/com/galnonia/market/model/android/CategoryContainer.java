/*
 * Wraps a Gson-parsed list of CategoryDescriptor entries with an Integer count and a Long
 * totalCategoryCount; unlike the models outside this package, it is not Serializable.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** A list of categories. */
@Data
public class CategoryContainer {

    @SerializedName("categories")
    public List<CategoryDescriptor> categories = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalCategoryCount")
    public Long totalCategoryCount = null;
}
