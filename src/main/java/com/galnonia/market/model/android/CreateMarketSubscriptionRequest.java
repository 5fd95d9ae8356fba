package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** Follows a market. */
@Data
public class CreateMarketSubscriptionRequest {

    @SerializedName("marketId")
    public String marketId = null;
}
