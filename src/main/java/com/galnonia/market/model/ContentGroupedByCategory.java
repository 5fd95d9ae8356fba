/*
 * Represents one category as a Gson-bound data object. It holds a list of ContentDescriptor
 * entries together with an id, a name, a description, two counts and a list of restricted type
 * strings. Either list can be replaced whole through its fluent method or setter, or grown one
 * element at a time through its add...Item method, which creates an ArrayList on first use.
 * equals, hashCode and toString cover all seven fields and reach into each contained
 * ContentDescriptor. Nested descriptors therefore take part in comparison, hashing and printing.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Java serialization of a category also writes its lists and every ContentDescriptor in them, so
 * each element must itself be serializable.
 */
public class ContentGroupedByCategory implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts null rather than empty, and Gson leaves it null when the key is absent. Readers must
     * handle null until a setter or addContentsItem has run.
     */
    @SerializedName("contents")
    public List<ContentDescriptor> contents         = null;

    @SerializedName("count")
    public Integer               count              = null;

    @SerializedName("description")
    public String                description        = null;

    @SerializedName("id")
    public String                id                 = null;

    @SerializedName("name")
    public String                name               = null;

    @SerializedName("restrictedTypes")
    public List<String>          restrictedTypes    = null;

    @SerializedName("totalContentCount")
    public Long                totalContentCount  = null;

    /**
     * Stores the caller's list itself, not a copy. Later edits through either reference are
     * shared, and addContentsItem then appends into that same list.
     */
    public ContentGroupedByCategory contents(List<ContentDescriptor> contents) {
        this.contents = contents;
        return this;
    }

    /**
     * Creates the list lazily on the first add. For example, new
     * ContentGroupedByCategory().addContentsItem(a).addContentsItem(b) yields an ArrayList [a, b].
     * If an unmodifiable list was set earlier, add throws UnsupportedOperationException.
     * Duplicates are kept.
     */
    public ContentGroupedByCategory addContentsItem(ContentDescriptor contentsItem) {
        if (this.contents == null) {
            this.contents = new ArrayList<ContentDescriptor>();
        }
        this.contents.add(contentsItem);
        return this;
    }

    @ApiModelProperty("")
    public List<ContentDescriptor> getContents() {
        return contents;
    }

    public void setContents(List<ContentDescriptor> contents) {
        this.contents = contents;
    }

    public ContentGroupedByCategory count(Integer count) {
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

    public ContentGroupedByCategory description(String description) {
        this.description = description;
        return this;
    }

    @ApiModelProperty("")
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ContentGroupedByCategory id(String id) {
        this.id = id;
        return this;
    }

    @ApiModelProperty("")
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentGroupedByCategory name(String name) {
        this.name = name;
        return this;
    }

    @ApiModelProperty("")
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ContentGroupedByCategory restrictedTypes(List<String> restrictedTypes) {
        this.restrictedTypes = restrictedTypes;
        return this;
    }

    /**
     * Follows the same lazy pattern for the type strings. Duplicates are kept, so adding "x" twice
     * gives a two-entry list.
     */
    public ContentGroupedByCategory addRestrictedTypesItem(String restrictedTypesItem) {
        if (this.restrictedTypes == null) {
            this.restrictedTypes = new ArrayList<String>();
        }
        this.restrictedTypes.add(restrictedTypesItem);
        return this;
    }

    @ApiModelProperty("")
    public List<String> getRestrictedTypes() {
        return restrictedTypes;
    }

    public void setRestrictedTypes(List<String> restrictedTypes) {
        this.restrictedTypes = restrictedTypes;
    }

    public ContentGroupedByCategory totalContentCount(Long totalContentCount) {
        this.totalContentCount = totalContentCount;
        return this;
    }

    @ApiModelProperty("")
    public Long getTotalContentCount() {
        return totalContentCount;
    }

    public void setTotalContentCount(Long totalContentCount) {
        this.totalContentCount = totalContentCount;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ContentGroupedByCategory contentGroupedByCategory = (ContentGroupedByCategory) o;
        // List equality is by position, so two categories holding the same descriptors in a
        // different order compare unequal. Each pair of elements is compared with
        // ContentDescriptor.equals.
        return Objects.equals(contents, contentGroupedByCategory.contents) && Objects.equals(count, contentGroupedByCategory.count) && Objects.equals(description, contentGroupedByCategory.description) && Objects.equals(id, contentGroupedByCategory.id) && Objects.equals(name, contentGroupedByCategory.name) && Objects.equals(restrictedTypes, contentGroupedByCategory.restrictedTypes) && Objects.equals(totalContentCount, contentGroupedByCategory.totalContentCount);
    }

    @Override
    public int hashCode() {
        // The hash includes the lists' contents, so appending an item after placing this object in
        // a hash-based collection changes its hash.
        return Objects.hash(contents, count, description, id, name, restrictedTypes, totalContentCount);
    }

    @Override
    public java.lang.String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("class ContentGroupedByCategory {\n");
        // A list prints through its own toString as [first, second] on one line. The multi-line
        // text of each descriptor inside it then gets four more spaces after every line break.
        sb.append("    contents: ").append(toIndentedString(contents)).append("\n");
        sb.append("    count: ").append(toIndentedString(count)).append("\n");
        sb.append("    description: ").append(toIndentedString(description)).append("\n");
        sb.append("    id: ").append(toIndentedString(id)).append("\n");
        sb.append("    name: ").append(toIndentedString(name)).append("\n");
        sb.append("    restrictedTypes: ").append(toIndentedString(restrictedTypes)).append("\n");
        sb.append("    totalContentCount: ").append(toIndentedString(totalContentCount)).append("\n");
        sb.append("}");
        return sb.toString();
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final java.lang.String toIndentedString(java.lang.Object o) {
        // A null list or value prints as the text null instead of throwing.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }
}
