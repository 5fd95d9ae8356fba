/*
 * Holds a domain category's id and name as read by Gson; each is null when absent.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** A domain category. */
@Data
public class DomainCategoryContainerItem {

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;
}
