/*
 * Describes one market inside a storefront listing: its id, name, description and iconUri, plus
 * one page of its contents with the page size and the overall content total. Gson reads and writes
 * the public fields under their JSON keys. Each field has a getter, a plain setter and a fluent
 * method returning this, so a descriptor can be built in one chained expression such as new
 * StoreFrontMarketDescriptor().id(..).name(..). The equals, hashCode and toString methods all
 * cover the same seven fields.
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
 * The representation of a market when retrieving multiple markets for a super-market.
 */
@ApiModel(
    description = "The representation of a market when retrieving multiple markets for a super-market."
)
public class StoreFrontMarketDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Starts as null rather than empty, so a descriptor with no contents set is not equal to one
   * that holds an empty list.
   */
  @SerializedName("contents")
  public List<ContentDescriptor> contents = null;

  /**
   * This page size is set on its own and is not computed from the contents list, and it is kept
   * apart from totalContentCount.
   */
  @SerializedName("count")
  public Integer count = null;

  @SerializedName("description")
  public String description = null;

  @SerializedName("iconUri")
  public String iconUri = null;

  @SerializedName("id")
  public String id = null;

  @SerializedName("name")
  public String name = null;

  @SerializedName("totalContentCount")
  public Long totalContentCount = null;

  /**
   * Creates the list lazily on the first add, so chained addContentsItem calls work on a fresh
   * descriptor without setting contents first.
   */
  public StoreFrontMarketDescriptor addContentsItem(ContentDescriptor contentsItem) {
    if (this.contents == null) {
      this.contents = new ArrayList<ContentDescriptor>();
    }
    this.contents.add(contentsItem);
    return this;
  }

  /**
   * @param contents
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor contents(List<ContentDescriptor> contents) {

    // Replaces any list built by addContentsItem with the given reference, which is stored as is,
    // null included.
    this.contents = contents;
    return this;
  }

  /**
   * @param count
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor count(Integer count) {

    this.count = count;
    return this;
  }

  /**
   * @param description
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor description(String description) {

    this.description = description;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (this.getClass() != o.getClass())) {
      return false;
    }
    StoreFrontMarketDescriptor storeFrontMarketDescriptor = (StoreFrontMarketDescriptor) o;
    // All seven fields must match; the contents lists compare element by element, in order, using
    // each element's own equals.
    return Objects.equals(this.contents, storeFrontMarketDescriptor.contents)
        && Objects.equals(this.count, storeFrontMarketDescriptor.count)
        && Objects.equals(this.description, storeFrontMarketDescriptor.description)
        && Objects.equals(this.iconUri, storeFrontMarketDescriptor.iconUri)
        && Objects.equals(this.id, storeFrontMarketDescriptor.id)
        && Objects.equals(this.name, storeFrontMarketDescriptor.name)
        && Objects.equals(this.totalContentCount, storeFrontMarketDescriptor.totalContentCount);
  }

  /**
   * list of market contents
   *
   * @return contents
   */
  @ApiModelProperty("list of market contents")
  public List<ContentDescriptor> getContents() {
    return contents;
  }

  /**
   * number of contents available for this market page
   *
   * @return count
   */
  @ApiModelProperty("number of contents available for this market page")
  public Integer getCount() {
    return count;
  }

  /**
   * description of market
   *
   * @return description
   */
  @ApiModelProperty("description of market")
  public String getDescription() {
    return description;
  }

  /**
   * icon uri of market
   *
   * @return iconUri
   */
  @ApiModelProperty("icon uri of market")
  public String getIconUri() {
    return iconUri;
  }

  /**
   * The Id
   *
   * @return id
   */
  @ApiModelProperty(required = true, value = "The Id")
  public String getId() {
    return id;
  }

  /**
   * name of market
   *
   * @return name
   */
  @ApiModelProperty("name of market")
  public String getName() {
    return name;
  }

  /**
   * total number of contents in the market
   *
   * @return totalContentCount
   */
  @ApiModelProperty("total number of contents in the market")
  public Long getTotalContentCount() {
    return totalContentCount;
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields as equals, so equal descriptors give equal hash codes; changing
    // a field after the object is put into a hash set changes its hash.
    return Objects.hash(contents, count, description, iconUri, id, name, totalContentCount);
  }

  /**
   * @param iconUri
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor iconUri(String iconUri) {

    this.iconUri = iconUri;
    return this;
  }

  /**
   * @param id
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor id(String id) {

    // Accepts null even though getId is marked required in the API model annotation; that flag
    // only feeds the API description.
    this.id = id;
    return this;
  }

  /**
   * @param name
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor name(String name) {

    this.name = name;
    return this;
  }

  public void setContents(List<ContentDescriptor> contents) {
    this.contents = contents;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void setIconUri(String iconUri) {
    this.iconUri = iconUri;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setTotalContentCount(Long totalContentCount) {
    this.totalContentCount = totalContentCount;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class StoreFrontMarketDescriptor {\n");

    // Any line breaks in the list's text are indented one level, so multi-line elements nest under
    // the contents label.
    sb.append("    contents: ").append(toIndentedString(contents)).append("\n");
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    description: ").append(toIndentedString(description)).append("\n");
    sb.append("    iconUri: ").append(toIndentedString(iconUri)).append("\n");
    sb.append("    id: ").append(toIndentedString(id)).append("\n");
    sb.append("    name: ").append(toIndentedString(name)).append("\n");
    sb.append("    totalContentCount: ").append(toIndentedString(totalContentCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  /**
   * @param totalContentCount
   * @return StoreFrontMarketDescriptor
   */
  public StoreFrontMarketDescriptor totalContentCount(Long totalContentCount) {

    this.totalContentCount = totalContentCount;
    return this;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    // A null field prints as the text null instead of failing, because calling o.toString() on
    // null would throw.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
