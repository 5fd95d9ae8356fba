/*
 * Gson-mapped JSON object describing the content a feed item concerns: its id, type, name, last
 * revision comment and icon. Keys missing from the JSON leave their fields null.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import lombok.Data;

/** The content a news feed item is about. */
@Data
public class FeedContent {

    @SerializedName("id")
    public String id = null;

    @SerializedName("type")
    public String type = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("lastRevisionComment")
    public String lastRevisionComment = null;

    @SerializedName("icon")
    public Icon icon = null;
}
