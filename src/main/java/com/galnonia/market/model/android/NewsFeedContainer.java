/*
 * Gson-mapped page of feed items plus the server's next value. Missing keys stay null.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** A page of the news feed. */
@Data
public class NewsFeedContainer {

    @SerializedName("feed")
    public List<FeedItem> feed = null;

    @SerializedName("next")
    public String next = null;
}
