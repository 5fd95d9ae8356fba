/*
 * Gson-mapped store-front market: id, name, description, icon URI and a list of content
 * descriptors. It carries an Integer count and a Long total, and any key absent from the JSON
 * leaves its field null.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** A market of a store front with its first contents. */
@Data
public class StoreFrontMarketDescriptor {

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;

    @SerializedName("iconUri")
    public String iconUri = null;

    @SerializedName("contents")
    public List<ContentDescriptor> contents = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalContentCount")
    public Long totalContentCount = null;
}
