/*
 * Carries a list of content id strings together with an Integer contentIdCount and a Long
 * totalContentIdCount, bound to JSON by Gson through the @SerializedName keys. Nothing here ties
 * the counts to the list size. Setting three ids leaves contentIdCount null until it is set
 * separately, and equals compares all three fields as given.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@ApiModel(description = "The representation of the set of content ids.")
public class ContentIdContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("contentIdCount")
    public Integer        contentIdCount      = null;

    @SerializedName("contentIds")
    public List<String>   contentIds          = null;

    @SerializedName("totalContentIdCount")
    public Long         totalContentIdCount = null;

    public ContentIdContainer contentIdCount(Integer contentIdCount) {
        this.contentIdCount = contentIdCount;
        return this;
    }

    @ApiModelProperty("")
    public Integer getContentIdCount() {
        return contentIdCount;
    }

    public void setContentIdCount(Integer contentIdCount) {
        this.contentIdCount = contentIdCount;
    }

    /**
     * Stores the caller's list itself, so later changes to it are shared with this object.
     */
    public ContentIdContainer contentIds(List<String> contentIds) {
        this.contentIds = contentIds;
        return this;
    }

    /**
     * Creates the list lazily on the first add and keeps duplicates: adding "a" twice yields ["a",
     * "a"].
     */
    public ContentIdContainer addContentIdsItem(String contentIdsItem) {
        if (this.contentIds == null) {
            this.contentIds = new ArrayList<String>();
        }
        this.contentIds.add(contentIdsItem);
        return this;
    }

    @ApiModelProperty("")
    public List<String> getContentIds() {
        return contentIds;
    }

    public void setContentIds(List<String> contentIds) {
        this.contentIds = contentIds;
    }

    public ContentIdContainer totalContentIdCount(Long totalContentIdCount) {
        this.totalContentIdCount = totalContentIdCount;
        return this;
    }

    @ApiModelProperty("")
    public Long getTotalContentIdCount() {
        return totalContentIdCount;
    }

    public void setTotalContentIdCount(Long totalContentIdCount) {
        this.totalContentIdCount = totalContentIdCount;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ContentIdContainer contentIdContainer = (ContentIdContainer) o;
        // Order and duplicates both matter: ["a", "b"] and ["b", "a"] make two containers unequal.
        return Objects.equals(contentIdCount, contentIdContainer.contentIdCount) && Objects.equals(contentIds, contentIdContainer.contentIds) && Objects.equals(totalContentIdCount, contentIdContainer.totalContentIdCount);
    }

    @Override
    public int hashCode() {
        return Objects.hash(contentIdCount, contentIds, totalContentIdCount);
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ContentIdContainer {\n");
        sb.append("    contentIdCount: ").append(toIndentedString(contentIdCount)).append("\n");
        // A list of strings prints on one line as [a, b]. The indentation only changes output if
        // an id itself contains a line break.
        sb.append("    contentIds: ").append(toIndentedString(contentIds)).append("\n");
        sb.append("    totalContentIdCount: ").append(toIndentedString(totalContentIdCount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final java.lang.String toIndentedString(java.lang.Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

}
