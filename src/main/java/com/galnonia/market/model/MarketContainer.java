/*
 * Wraps a list of market descriptors together with a total market count, for binding to JSON
 * through Gson. The list starts null and is created on the first addMarketsItem call; it can also
 * be replaced whole. Equality, hashing and toString cover both fields.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The representation of the set of markets.
 */
@ApiModel(description = "The representation of the set of markets.")

public class MarketContainer implements Serializable {
  private static final long serialVersionUID = 1L;

    /**
     * Holds only the markets present in this payload.
     */
    @SerializedName("markets")
    public List<MarketDescriptor> markets = null;

    /**
     * Kept separately from the list; nothing here ties it to markets.size(), so a payload can
     * carry, say, 20 markets with a total of 135.
     */
    @SerializedName("totalMarketCount")
    public Long totalMarketCount = null;

    /**
     * Creates the list on the first add; later adds append in call order.
     */
    public MarketContainer addMarketsItem(MarketDescriptor marketsItem) {
      if (this.markets == null) {
        this.markets = new ArrayList<MarketDescriptor>();
      }
      this.markets.add(marketsItem);
      return this;
    }

    public MarketContainer markets(List<MarketDescriptor> markets) {
      this.markets = markets;
      return this;
    }


     /**
      * Get markets
      * @return markets
    **/@ApiModelProperty(value = "")
  public List<MarketDescriptor> getMarkets() {
    return markets;
  }

  public void setMarkets(List<MarketDescriptor> markets) {
    this.markets = markets;
  }

  public MarketContainer totalMarketCount(Long totalMarketCount) {
    this.totalMarketCount = totalMarketCount;
    return this;
  }


     /**
      * Get totalMarketCount
      * @return totalMarketCount
    **/@ApiModelProperty(value = "")
  public Long getTotalMarketCount() {
    return totalMarketCount;
  }

  public void setTotalMarketCount(Long totalMarketCount) {
    this.totalMarketCount = totalMarketCount;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MarketContainer marketContainer = (MarketContainer) o;
    // Two containers are equal only when both the ordered lists and the counts match, with null
    // counting as equal only to null.
    return Objects.equals(this.markets, marketContainer.markets) &&
        Objects.equals(this.totalMarketCount, marketContainer.totalMarketCount);
  }

  @Override
  public int hashCode() {
    return Objects.hash(markets, totalMarketCount);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class MarketContainer {\n").append("    markets: ");
    // Indents each nested market block by four spaces, with null printed as "null".
    String strItem = markets == null ? "null" : markets.toString().replace("\n", "\n    ");
    sb.append(strItem).append("\n").append("    totalMarketCount: ");
    // The null check chooses the text "null"; a Long's text has no newline, so the replace leaves
    // it unchanged.
    strItem = totalMarketCount != null ? totalMarketCount.toString().replace("\n", "\n    ") : "null";
    sb.append(strItem).append("\n").append("}");
    return sb.toString();
  }
}
