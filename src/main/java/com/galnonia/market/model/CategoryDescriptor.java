/*
 * Gson model of a category. The equality from @Data compares id, name and description, so the same
 * id with another name is not equal.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** A content category. */
@Data
public class CategoryDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("description")
    public String description = null;

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;
}
