/*
 * Gson-mapped news feed entry giving the notification kind, its time, message, link, market and
 * content. Keys missing from the JSON leave their fields null.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** One item of the news feed. */
@Data
public class FeedItem {

    /** e.g. "market:messageForMarket", "market:contentAddedToMarket", "market:contentUpdated". */
    @SerializedName("notificationType")
    public String notificationType = null;

    /**
     * Kept as the raw text the JSON carries; nothing here parses it as a date.
     */
    @SerializedName("notificationTimestamp")
    public String notificationTimestamp = null;

    @SerializedName("message")
    public String message = null;

    @SerializedName("link")
    public Link link = null;

    @SerializedName("market")
    public MarketDescriptor market = null;

    @SerializedName("content")
    public FeedContent content = null;
}
