package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** A shelf of a collections space: a labelled list of markets (collections). */
@Data
public class CollectionShelf implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The kind of shelf, which decides how its items are shown. */
    public enum TypeEnum {
        @SerializedName("COLLECTION_FEATURED_BANNER")
        COLLECTION_FEATURED_BANNER,

        @SerializedName("COLLECTION_FEATURED_CONTENT")
        COLLECTION_FEATURED_CONTENT,

        @SerializedName("COLLECTION")
        COLLECTION
    }

    @SerializedName("description")
    public String description = null;

    @SerializedName("id")
    public String id = null;

    @SerializedName("items")
    public List<MarketDescriptor> items = null;

    @SerializedName("label")
    public String label = null;

    @SerializedName("tenantId")
    public String tenantId = null;

    @SerializedName("type")
    public TypeEnum type = null;
}
