/*
 * Pairs a domain category id with its name; Gson reads both, and each is null when absent.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** A domain category. */
@Data
public class DomainCategoryDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;
}
