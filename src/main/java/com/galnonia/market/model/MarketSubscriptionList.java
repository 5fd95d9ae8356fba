/*
 * Lists the followed markets as MarketDescriptor entries parsed by Gson; the list is null when the
 * JSON omits it.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** The markets the user follows. */
@Data
public class MarketSubscriptionList implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("markets")
    public List<MarketDescriptor> markets = null;
}
