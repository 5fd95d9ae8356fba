package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** Display settings of a market. */
@Data
public class ModelConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The market colour, e.g. "#1E88E5". */
    @SerializedName("color")
    public String color = null;
}
