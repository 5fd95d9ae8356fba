/*
 * Models a labelled shelf of content items that belongs to a team and tenant, for JSON binding
 * through Gson. Items can be appended one at a time, with the list created lazily on the first
 * add, or supplied as a list. Every property has a chaining builder, a getter and a setter.
 * Equality, hashing and the text form all include the same six fields.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MarketShelf implements Serializable {
  private static final long serialVersionUID = 1L;

    /**
     * Like every field here it starts null, and Gson leaves it null when the key is absent from
     * the JSON.
     */
    @SerializedName("description")
    public String description = null;

    /**
     * Unlike the ids in the market and icon descriptors, this id carries no required flag in its
     * annotation.
     */
    @SerializedName("id")
    public String id = null;

    /**
     * Keeps its items in the order they were added or supplied; equality depends on that order.
     */
    @SerializedName("items")
    public List<ContentDescriptor> items = null;

    @SerializedName("label")
    public String label = null;

    @SerializedName("teamId")
    public String teamId = null;

    @SerializedName("tenantId")
    public String tenantId = null;

    /**
     * Creates the list on the first add, so a shelf that was never given items keeps a null list
     * rather than an empty one.
     */
    public MarketShelf addItemsItem(ContentDescriptor itemsItem) {
      if (this.items == null) {
        this.items = new ArrayList<ContentDescriptor>();
      }
      this.items.add(itemsItem);
      return this;
    }

    public MarketShelf description(String description) {
      this.description = description;
      return this;
    }


     /**
      * Get description
      * @return description
    **/@ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public MarketShelf id(String id) {
    this.id = id;
    return this;
  }


     /**
      * Get id
      * @return id
    **/@ApiModelProperty(value = "")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  /**
   * Keeps the given list reference, so replacing it drops any items added through addItemsItem.
   */
  public MarketShelf items(List<ContentDescriptor> items) {
    this.items = items;
    return this;
  }


     /**
      * Get items
      * @return items
    **/@ApiModelProperty(value = "")
  public List<ContentDescriptor> getItems() {
    return items;
  }

  public void setItems(List<ContentDescriptor> items) {
    this.items = items;
  }

  /**
   * Returns this, e.g. new MarketShelf().id("s1").label("New").addItemsItem(item).
   */
  public MarketShelf label(String label) {
    this.label = label;
    return this;
  }


     /**
      * Get label
      * @return label
    **/@ApiModelProperty(value = "")
  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * The team and tenant ids are plain strings; nothing here checks that they match those of any
   * market.
   */
  public MarketShelf teamId(String teamId) {
    this.teamId = teamId;
    return this;
  }


     /**
      * Get teamId
      * @return teamId
    **/@ApiModelProperty(value = "")
  public String getTeamId() {
    return teamId;
  }

  public void setTeamId(String teamId) {
    this.teamId = teamId;
  }

  public MarketShelf tenantId(String tenantId) {
    this.tenantId = tenantId;
    return this;
  }


     /**
      * Get tenantId
      * @return tenantId
    **/@ApiModelProperty(value = "")
  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MarketShelf marketShelf = (MarketShelf) o;
    // Item lists compare element by element in order through each item's own equals.
    return Objects.equals(this.description, marketShelf.description) &&
        Objects.equals(this.id, marketShelf.id) &&
        Objects.equals(this.items, marketShelf.items) &&
        Objects.equals(this.label, marketShelf.label) &&
        Objects.equals(this.teamId, marketShelf.teamId) &&
        Objects.equals(this.tenantId, marketShelf.tenantId);
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals compares, in the same order.
    return Objects.hash(description, id, items, label, teamId, tenantId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Prints one labelled line per field inside "class MarketShelf { ... }".
    sb.append("class MarketShelf {\n").append("    description: ");
    sb.append(toIndentedString(description)).append("\n").append("    id: ")
        .append(toIndentedString(id)).append("\n").append("    items: ")
        .append(toIndentedString(items)).append("\n").append("    label: ")
        .append(toIndentedString(label)).append("\n").append("    teamId: ")
        .append(toIndentedString(teamId)).append("\n").append("    tenantId: ")
        .append(toIndentedString(tenantId)).append("\n").append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Null becomes "null"; each newline in an item list's text gets four spaces so the items sit
    // under the items label.
    return o.toString().replace("\n", "\n    ");
  }

}
