/*
 * Holds the label, description, shelf kind and item ids of a new collection shelf, mapped to JSON
 * by Gson under the annotated names.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** The request body that creates a collection shelf. */
@Data
public class CreateCollectionShelfRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("description")
    public String description = null;

    @SerializedName("itemIds")
    public List<String> itemIds = null;

    @SerializedName("label")
    public String label = null;

    /**
     * The kind reuses CollectionShelf.TypeEnum, so the accepted JSON values are whatever that enum
     * declares.
     */
    @SerializedName("type")
    public CollectionShelf.TypeEnum type = null;
}
