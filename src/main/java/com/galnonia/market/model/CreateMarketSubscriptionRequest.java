/*
 * Sends one market id as the JSON body that subscribes the user to that market; the field starts
 * null.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

/** Follows a market. */
@Data
public class CreateMarketSubscriptionRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("marketId")
    public String marketId = null;
}
