/*
 * Gson-mapped list of store-front markets. count is an Integer and totalMarketCount a Long, and
 * missing keys leave their fields null.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** The markets of a store front. */
@Data
public class StoreFront {

    @SerializedName("markets")
    public List<StoreFrontMarketDescriptor> markets = null;

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalMarketCount")
    public Long totalMarketCount = null;
}
