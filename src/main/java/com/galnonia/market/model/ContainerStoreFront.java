/*
 * Models one page of containers as Gson maps it to and from JSON: the container list, this page's
 * count, links to the neighbouring pages, page details and the grand total. Each field starts null
 * and has a getter, a void setter and a fluent setter that returns this, so the fluent calls can
 * be chained in any order. equals and hashCode cover the same six fields. toString prints each
 * field on its own line, passing every value through toIndentedString.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import app.util.StringHelpers;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The representation of the set of containers.
 */
@ApiModel(description = "The representation of the set of containers.")

public class ContainerStoreFront implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("containers")
  public List<ContainerStoreFrontContainerAndMarkets> containers = null;

  @SerializedName("count")
  public Integer count = null;

  @SerializedName("next")
  public String next = null;

  @SerializedName("page")
  public PageInfo page = null;

  @SerializedName("previous")
  public String previous = null;

  @SerializedName("totalContainerCount")
  public Long totalContainerCount = null;

  /**
   * Returns "null" for a null value. Otherwise it adds four spaces after every newline in the
   * value's toString, so a multi-line nested object sits one level deeper. For example, "A {\n
   * b\n}" becomes "A {\n      b\n    }".
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Creates the list only when it is still null. A list supplied through containers or
   * setContainers is appended to in place, so that list must support add.
   */
  public ContainerStoreFront addContainersItem(ContainerStoreFrontContainerAndMarkets containersItem) {
    if (this.containers == null) {
      this.containers = new ArrayList<ContainerStoreFrontContainerAndMarkets>();
    }
    this.containers.add(containersItem);
    return this;
  }

  public ContainerStoreFront containers(List<ContainerStoreFrontContainerAndMarkets> containers) {
    this.containers = containers;
    return this;
  }

  public ContainerStoreFront count(Integer count) {
    this.count = count;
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
    ContainerStoreFront containerStoreFront = (ContainerStoreFront) o;
    // getClass is compared rather than using instanceof, so a subclass instance never equals a
    // ContainerStoreFront. Objects.equals counts two null fields as equal. Container lists match
    // only when they have the same elements, checked with equals, in the same order.
    return Objects.equals(containers, containerStoreFront.containers) &&
        Objects.equals(count, containerStoreFront.count) &&
        Objects.equals(next, containerStoreFront.next) &&
        Objects.equals(page, containerStoreFront.page) &&
        Objects.equals(previous, containerStoreFront.previous) &&
        Objects.equals(totalContainerCount, containerStoreFront.totalContainerCount);
  }

  /**
   * list of workspace containers
   */
  @ApiModelProperty(value = "list of workspace containers")
  public List<ContainerStoreFrontContainerAndMarkets> getContainers() {
    return containers;
  }

  /**
   * number of containers available for this page
   */
  @ApiModelProperty(value = "number of containers available for this page")
  public Integer getCount() {
    return count;
  }

  /**
   * The URI to load the next page.
   */
  @ApiModelProperty(value = "The URI to load the next page.")
  public String getNext() {
    return next;
  }

  /**
   * Gets page information.
   */
  @ApiModelProperty(value = "Gets page information.")
  public PageInfo getPage() {
    return page;
  }

  /**
   * The URI to load the previous page.
   */
  @ApiModelProperty(value = "The URI to load the previous page.")
  public String getPrevious() {
    return previous;
  }

  /**
   * total number of containers for the tenantId
   */
  @ApiModelProperty(value = "total number of containers for the tenantId")
  public Long getTotalContainerCount() {
    return totalContainerCount;
  }

  @Override
  public int hashCode() {
    // Hashes exactly the six fields that equals compares, so two equal objects always get the same
    // hash. Changing a field, or the contents of the shared list, changes the hash, which matters
    // if the object is used as a map key.
    return Objects.hash(containers, count, next, page, previous, totalContainerCount);
  }

  public ContainerStoreFront next(String next) {
    this.next = next;
    return this;
  }

  public ContainerStoreFront page(PageInfo page) {
    this.page = page;
    return this;
  }

  public ContainerStoreFront previous(String previous) {
    this.previous = previous;
    return this;
  }

  /**
   * Keeps the caller's list itself rather than a copy. Later changes made through either reference
   * are visible in both places.
   */
  public void setContainers(List<ContainerStoreFrontContainerAndMarkets> containers) {
    this.containers = containers;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setNext(String next) {
    this.next = next;
  }

  public void setPage(PageInfo page) {
    this.page = page;
  }

  public void setPrevious(String previous) {
    this.previous = previous;
  }

  public void setTotalContainerCount(Long totalContainerCount) {
    this.totalContainerCount = totalContainerCount;
  }

  @Override
  public String toString() {
    // Lines follow the field declaration order. The containers, page and other values go through
    // toIndentedString, so their own line breaks are indented under each label and a null prints
    // as "null".
    StringBuilder sb = StringHelpers.newBuilderTwoStrings("class ContainerStoreFront {\n", "    containers: ");
    sb.append(toIndentedString(containers)).append("\n");
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    next: ").append(toIndentedString(next)).append("\n");
    sb.append("    page: ").append(toIndentedString(page)).append("\n");
    sb.append("    previous: ").append(toIndentedString(previous)).append("\n");
    sb.append("    totalContainerCount: ").append(toIndentedString(totalContainerCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public ContainerStoreFront totalContainerCount(Long totalContainerCount) {
    this.totalContainerCount = totalContainerCount;
    return this;
  }
}
