/*
 * Holds one page of market shelves with its PageInfo; addShelvesItem appends a shelf, creating the
 * list on first use, and returns this so calls can chain.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import java.util.List;

import java.io.Serializable;

import lombok.Data;

/** One page of the shelves of a market. */
@Data
public class MarketShelfPage implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("page")
    public PageInfo page = null;

    @SerializedName("shelves")
    public List<MarketShelf> shelves = null;

    public MarketShelfPage addShelvesItem(MarketShelf shelvesItem) {
        // Covers a page built by hand or parsed without a shelves field, where the list is still
        // null.
        if (this.shelves == null) {
            this.shelves = new ArrayList<MarketShelf>();
        }
        this.shelves.add(shelvesItem);
        return this;
    }
}
