/*
 * Wraps a Gson-parsed list of DomainCategoryDescriptor entries with an Integer count and a Long
 * totalCount; all three stay null when the JSON omits them.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** A list of domain categories. */
@Data
public class DomainCategoryContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("domains")
    public List<DomainCategoryDescriptor> domains = null;

    /**
     * A Long, so the total may exceed the Integer range.
     */
    @SerializedName("totalCount")
    public Long totalCount = null;
}
