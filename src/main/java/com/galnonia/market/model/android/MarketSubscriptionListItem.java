package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** A market the user can follow, and whether they do. */
@Data
public class MarketSubscriptionListItem {

    @SerializedName("marketId")
    public String marketId = null;

    @SerializedName("marketName")
    public String marketName = null;

    @SerializedName("subscribed")
    public Boolean subscribed = null;
}
