package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** Extra data that a content notification carries: the market it was sent for. */
@Data
public class ContentNotificationExtraData implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("marketId")
    public String marketId = null;

    @SerializedName("marketName")
    public String marketName = null;
}
