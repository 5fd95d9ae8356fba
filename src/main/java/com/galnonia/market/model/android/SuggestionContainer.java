/*
 * Gson-mapped list of plain suggestion strings, which stays null when the JSON has no suggestions.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;
import java.util.List;

import lombok.Data;

/** Search suggestions. */
@Data
public class SuggestionContainer {

    @SerializedName("suggestions")
    public List<String> suggestions = null;
}
