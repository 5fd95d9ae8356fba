/*
 * Describes one page of a paged result: its number and size as Integer and the element total as a
 * Long; each is null when not sent.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** The information related to one page of results. */
@Data
public class PageInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("number")
    public Integer number = null;

    @SerializedName("size")
    public Integer size = null;

    @SerializedName("totalElements")
    public Long totalElements = null;
}
