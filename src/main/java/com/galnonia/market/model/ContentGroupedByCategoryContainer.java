/*
 * Wraps a list of ContentGroupedByCategory entries with an Integer count and a Long
 * totalCategoryCount as a Gson-bound data object. The list can be set whole or grown through
 * addCategoriesItem. equals, hashCode and toString descend through each category into its
 * descriptors, so comparing or printing a container touches every nested field.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Serializing a container writes every category and every descriptor it reaches, and all of them
 * must be serializable.
 */
public class ContentGroupedByCategoryContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("categories")
    public List<ContentGroupedByCategory> categories         = null;

    @SerializedName("count")
    public Integer                      count              = null;

    @SerializedName("totalCategoryCount")
    public Long                       totalCategoryCount = null;

    /**
     * Keeps the caller's list by reference, so edits made through either reference are shared.
     */
    public ContentGroupedByCategoryContainer categories(List<ContentGroupedByCategory> categories) {
        this.categories = categories;
        return this;
    }

    /**
     * Creates an ArrayList on the first add. A null or duplicate category is appended like any
     * other element.
     */
    public ContentGroupedByCategoryContainer addCategoriesItem(ContentGroupedByCategory categoriesItem) {
        if (this.categories == null) {
            this.categories = new ArrayList<ContentGroupedByCategory>();
        }
        this.categories.add(categoriesItem);
        return this;
    }

    @ApiModelProperty("")
    public List<ContentGroupedByCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ContentGroupedByCategory> categories) {
        this.categories = categories;
    }

    public ContentGroupedByCategoryContainer count(Integer count) {
        this.count = count;
        return this;
    }

    @ApiModelProperty("")
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public ContentGroupedByCategoryContainer totalCategoryCount(Long totalCategoryCount) {
        this.totalCategoryCount = totalCategoryCount;
        return this;
    }

    @ApiModelProperty("")
    public Long getTotalCategoryCount() {
        return totalCategoryCount;
    }

    public void setTotalCategoryCount(Long totalCategoryCount) {
        this.totalCategoryCount = totalCategoryCount;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ContentGroupedByCategoryContainer contentGroupedByCategoryContainer = (ContentGroupedByCategoryContainer) o;
        // Compares the category lists position by position down to each descriptor, so the order
        // of categories matters.
        return Objects.equals(categories, contentGroupedByCategoryContainer.categories) && Objects.equals(count, contentGroupedByCategoryContainer.count) && Objects.equals(totalCategoryCount, contentGroupedByCategoryContainer.totalCategoryCount);
    }

    @Override
    public int hashCode() {
        // Hashes through every nested category and descriptor. Changing any of them after storing
        // this container in a hash-based collection changes its hash.
        return Objects.hash(categories, count, totalCategoryCount);
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ContentGroupedByCategoryContainer {\n");
        // Each nesting level adds four more spaces. A descriptor field printed inside a category
        // inside this container is therefore indented by several levels.
        sb.append("    categories: ").append(toIndentedString(categories)).append("\n");
        sb.append("    count: ").append(toIndentedString(count)).append("\n");
        sb.append("    totalCategoryCount: ").append(toIndentedString(totalCategoryCount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final java.lang.String toIndentedString(java.lang.Object o) {
        // Null prints as the text null. Otherwise every line after the first gains four spaces.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
