/*
 * Sends one market id to follow a market; Lombok adds an empty constructor and a one-argument
 * constructor that takes the market id.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/** Follows a market. */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class CreateMarketSubscriptionRequest {

    @SerializedName("marketId")
    public String marketId = null;
}
