/*
 * Wraps a Gson-parsed list of DomainCategoryContainerItem entries with an Integer count and a Long
 * totalCount; each is null when absent.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** A list of domain categories. */
@Data
public class DomainCategoryContainer {

    @SerializedName("domains")
    public List<DomainCategoryContainerItem> domains = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalCount")
    public Long totalCount = null;
}
