/*
 * Describes one container together with its list of markets, identifiers, name, description,
 * tenant, counts and creation and update timestamps, each bound to a JSON key through Gson's
 * SerializedName. Every field starts null. Values are set with void setters or with fluent methods
 * that return this, and the markets list can also be grown one entry at a time. equals, hashCode
 * and toString all cover the same ten fields, and toString nests the markets list through
 * toIndentedString.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import app.util.StringHelpers;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContainerStoreFrontContainerAndMarkets implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("collectionsSpaceId")
  public String collectionsSpaceId = null;

  @SerializedName("count")
  public Integer count = null;

  /**
   * Timestamps are stored as plain strings. Nothing here parses or checks their format, so callers
   * must do any date comparison or ordering themselves.
   */
  @SerializedName("createTimestamp")
  public String createTimestamp = null;

  @SerializedName("description")
  public String description = null;

  @SerializedName("id")
  public String id = null;

  @SerializedName("markets")
  public List<MarketDescriptor> markets = null;

  @SerializedName("name")
  public String name = null;

  @SerializedName("tenantId")
  public String tenantId = null;

  /**
   * Held as a Long while count is an Integer. Nothing here ties either value to the actual size of
   * markets, so all three can disagree.
   */
  @SerializedName("totalMarketCount")
  public Long totalMarketCount = null;

  @SerializedName("updateTimestamp")
  public String updateTimestamp = null;

  /**
   * Turns null into the text "null". Otherwise it puts four spaces after each newline of the
   * value's toString, so a nested market list lines up one level deeper. For example, "x\ny"
   * becomes "x\n    y".
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Creates an ArrayList only when markets is still null, so an existing list, including one
   * passed to markets or setMarkets, is appended to directly and must allow add. Returns this for
   * chaining.
   */
  public ContainerStoreFrontContainerAndMarkets addMarketsItem(MarketDescriptor marketsItem) {
    if (this.markets == null) {
      this.markets = new ArrayList<MarketDescriptor>();
    }
    this.markets.add(marketsItem);
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets collectionsSpaceId(String collectionsSpaceId) {
    this.collectionsSpaceId = collectionsSpaceId;
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets count(Integer count) {
    this.count = count;
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets createTimestamp(String createTimestamp) {
    this.createTimestamp = createTimestamp;
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets description(String description) {
    this.description = description;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ContainerStoreFrontContainerAndMarkets containerStoreFrontContainerAndMarkets = 
        (ContainerStoreFrontContainerAndMarkets) o;
    // The class check uses getClass, so a subclass is never equal to this type. Each of the ten
    // fields is compared with Objects.equals, where two nulls match. The markets lists must hold
    // equal MarketDescriptor entries in the same order.
    return Objects.equals(collectionsSpaceId, 
        containerStoreFrontContainerAndMarkets.collectionsSpaceId) &&
        Objects.equals(count, containerStoreFrontContainerAndMarkets.count) &&
        Objects.equals(createTimestamp, containerStoreFrontContainerAndMarkets.createTimestamp) &&
        Objects.equals(description, containerStoreFrontContainerAndMarkets.description) &&
        Objects.equals(id, containerStoreFrontContainerAndMarkets.id) &&
        Objects.equals(markets, containerStoreFrontContainerAndMarkets.markets) &&
        Objects.equals(name, containerStoreFrontContainerAndMarkets.name) &&
        Objects.equals(tenantId, containerStoreFrontContainerAndMarkets.tenantId) &&
        Objects.equals(totalMarketCount, containerStoreFrontContainerAndMarkets.totalMarketCount) &&
        Objects.equals(updateTimestamp, containerStoreFrontContainerAndMarkets.updateTimestamp);
  }

  @ApiModelProperty(value = "")
  public String getCollectionsSpaceId() {
    return collectionsSpaceId;
  }

  @ApiModelProperty(value = "")
  public Integer getCount() {
    return count;
  }

  /**
   * Get createTimestamp
   */
  @ApiModelProperty(value = "")
  public String getCreateTimestamp() {
    return createTimestamp;
  }

  @ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }

  @ApiModelProperty(value = "")
  public String getId() {
    return id;
  }

  @ApiModelProperty(value = "")
  public List<MarketDescriptor> getMarkets() {
    // Returns the live list rather than a copy. Edits made by the caller change this object's
    // equals, hashCode and toString results.
    return markets;
  }

  @ApiModelProperty(value = "")
  public String getName() {
    return name;
  }

  @ApiModelProperty(value = "")
  public String getTenantId() {
    return tenantId;
  }

  @ApiModelProperty(value = "")
  public Long getTotalMarketCount() {
    return totalMarketCount;
  }

  /**
   * Get updateTimestamp
   */
  @ApiModelProperty(value = "")
  public String getUpdateTimestamp() {
    return updateTimestamp;
  }

  @Override
  public int hashCode() {
    // Takes the same ten fields as equals, in declaration order, so equal objects hash alike.
    // Objects.hash accepts null fields without error.
    return Objects.hash(collectionsSpaceId, count, createTimestamp, description, id, markets, name, 
        tenantId, totalMarketCount, updateTimestamp);
  }

  public ContainerStoreFrontContainerAndMarkets id(String id) {
    this.id = id;
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets markets(List<MarketDescriptor> markets) {
    this.markets = markets;
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets name(String name) {
    this.name = name;
    return this;
  }

  public void setCollectionsSpaceId(String collectionsSpaceId) {
    this.collectionsSpaceId = collectionsSpaceId;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setCreateTimestamp(String createTimestamp) {
    this.createTimestamp = createTimestamp;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Stores the given reference as is, with no copy. Passing null puts markets back into the state
   * where the next addMarketsItem creates a new list.
   */
  public void setMarkets(List<MarketDescriptor> markets) {
    this.markets = markets;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }

  public void setTotalMarketCount(Long totalMarketCount) {
    this.totalMarketCount = totalMarketCount;
  }

  public void setUpdateTimestamp(String updateTimestamp) {
    this.updateTimestamp = updateTimestamp;
  }

  public ContainerStoreFrontContainerAndMarkets tenantId(String tenantId) {
    this.tenantId = tenantId;
    return this;
  }

  @Override
  public String toString() {
    // Prints one line per field in declaration order. Each value goes through toIndentedString, so
    // the markets list's line breaks are indented under its label.
    StringBuilder sb = StringHelpers.newBuilderTwoStrings("class ContainerStoreFrontContainerAndMarkets {\n", 
        "    collectionsSpaceId: ");
    sb.append(toIndentedString(collectionsSpaceId)).append("\n");
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    createTimestamp: ").append(toIndentedString(createTimestamp)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    markets: ").append(toIndentedString(markets)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    tenantId: ").append(toIndentedString(tenantId)).append("\n");
    sb.append("    totalMarketCount: ").append(toIndentedString(totalMarketCount)).append("\n");
    sb.append("    updateTimestamp: ").append(toIndentedString(updateTimestamp)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public ContainerStoreFrontContainerAndMarkets totalMarketCount(Long totalMarketCount) {
    this.totalMarketCount = totalMarketCount;
    return this;
  }

  public ContainerStoreFrontContainerAndMarkets updateTimestamp(String updateTimestamp) {
    this.updateTimestamp = updateTimestamp;
    return this;
  }
}
