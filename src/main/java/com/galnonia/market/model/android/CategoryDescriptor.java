/*
 * Holds a category's id, name and description as read by Gson; each field is null when the JSON
 * omits it.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** A content category. */
@Data
public class CategoryDescriptor {

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("description")
    public String description = null;
}
