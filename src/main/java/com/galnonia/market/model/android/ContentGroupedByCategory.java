/*
 * Holds a category's id, name and description with a list of device ContentDescriptor entries, an
 * Integer count and a Long totalContentCount, all parsed by Gson.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** A category of a market with its first contents. */
@Data
public class ContentGroupedByCategory {

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;

    @SerializedName("contents")
    public List<ContentDescriptor> contents = null;

    /**
     * A plain list of type strings; nothing here checks its values.
     */
    @SerializedName("restrictedTypes")
    public List<String> restrictedTypes = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalContentCount")
    public Long totalContentCount = null;
}
