/*
 * Holds one page of a market listing: the markets on that page, how many the page carries, and how
 * many markets exist in total. Gson reads and writes the public fields under their JSON keys. Each
 * field can be set by a plain setter or by a fluent method that returns the same instance for
 * chaining. Equality, hashing and the text form all use the same three fields, so they stay
 * consistent with one another.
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
public class StoreFront implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * This page-level count is set on its own and is not computed from the size of the markets list.
   */
  @SerializedName("count")
  public Integer count = null;

  @SerializedName("markets")
  public List<StoreFrontMarketDescriptor> markets = null;

  @SerializedName("totalMarketCount")
  public Long totalMarketCount = null;

  /**
   * Creates the list on first use, because markets starts as null, and then appends; a null item
   * is appended as given.
   */
  public StoreFront addMarketsItem(StoreFrontMarketDescriptor marketsItem) {
    if (this.markets == null) {
      this.markets = new ArrayList<StoreFrontMarketDescriptor>();
    }
    this.markets.add(marketsItem);
    return this;
  }

  /**
   * @param count
   * @return StoreFront
   */
  public StoreFront count(Integer count) {

    this.count = count;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because exact classes are compared, an instance of a subclass never equals a StoreFront,
    // even when all fields match.
    if ((o == null) || (this.getClass() != o.getClass())) {
      return false;
    }
    StoreFront storeFront = (StoreFront) o;
    return Objects.equals(this.count, storeFront.count)
        && Objects.equals(this.markets, storeFront.markets)
        && Objects.equals(this.totalMarketCount, storeFront.totalMarketCount);
  }

  /**
   * number of markets available for this page
   *
   * @return count
   */
  @ApiModelProperty("number of markets available for this page")
  public Integer getCount() {
    return count;
  }

  /**
   * list of storefront markets
   *
   * @return markets
   */
  @ApiModelProperty("list of storefront markets")
  public List<StoreFrontMarketDescriptor> getMarkets() {
    return markets;
  }

  /**
   * total number of markets
   *
   * @return totalMarketCount
   */
  @ApiModelProperty("total number of markets")
  public Long getTotalMarketCount() {
    return totalMarketCount;
  }

  @Override
  public int hashCode() {
    return Objects.hash(count, markets, totalMarketCount);
  }

  /**
   * @param markets
   * @return StoreFront
   */
  public StoreFront markets(List<StoreFrontMarketDescriptor> markets) {

    // Keeps the caller's list itself rather than a copy, so later changes to that list show up
    // here and in equals and hashCode.
    this.markets = markets;
    return this;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setMarkets(List<StoreFrontMarketDescriptor> markets) {
    this.markets = markets;
  }

  public void setTotalMarketCount(Long totalMarketCount) {
    this.totalMarketCount = totalMarketCount;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StoreFront {\n");

    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    markets: ").append(toIndentedString(markets)).append("\n");
    sb.append("    totalMarketCount: ").append(toIndentedString(totalMarketCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * @param totalMarketCount
   * @return StoreFront
   */
  public StoreFront totalMarketCount(Long totalMarketCount) {

    this.totalMarketCount = totalMarketCount;
    return this;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Indents every line after the first by four spaces so nested objects line up under their
    // label; for example "a\nb" becomes "a\n    b".
    return o.toString().replace("\n", "\n    ");
  }
}
