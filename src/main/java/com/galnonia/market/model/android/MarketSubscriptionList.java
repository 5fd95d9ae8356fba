package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** The markets the user can follow. */
@Data
public class MarketSubscriptionList {

    @SerializedName("markets")
    public List<MarketSubscriptionListItem> markets = null;
}
