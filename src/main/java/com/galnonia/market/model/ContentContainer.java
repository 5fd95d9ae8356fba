/*
 * Models one page of content items as exchanged through Gson's JSON key mapping: the ordered
 * content list, this page's count, neighbouring page links, page details and the total across all
 * pages. Each field starts null and can be set through a void setter or a fluent method that
 * returns this. equals and hashCode cover the same six fields, and toString lays them out one per
 * line through toIndentedString.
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
 * The representation of the set of contents.
 */
@ApiModel(description = "The representation of the set of contents.")

public class ContentContainer implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("content")
  public List<ContentDescriptor> content = null;

  @SerializedName("count")
  public Integer count = null;

  @SerializedName("next")
  public String next = null;

  @SerializedName("page")
  public PageInfo page = null;

  @SerializedName("previous")
  public String previous = null;

  @SerializedName("totalContentCount")
  public Long totalContentCount = null;

  /**
   * Yields "null" for a null argument. Otherwise it inserts four spaces after every newline of the
   * value's text, so nested content or page output indents one level. For example, "p\nq" becomes
   * "p\n    q".
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

  /**
   * Creates the list only while content is null. After content or setContent, items are added to
   * the caller's own list, which must allow add and will see the change.
   */
  public ContentContainer addContentItem(ContentDescriptor contentItem) {
    if (this.content == null) {
      this.content = new ArrayList<ContentDescriptor>();
    }
    this.content.add(contentItem);
    return this;
  }

  public ContentContainer content(List<ContentDescriptor> content) {
    this.content = content;
    return this;
  }

  public ContentContainer count(Integer count) {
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
    ContentContainer contentContainer = (ContentContainer) o;
    // Uses getClass, so only objects of exactly this class can be equal. Objects.equals makes two
    // null fields match. The content lists must contain equal items in the same order, which
    // matters because their order is meaningful.
    return Objects.equals(content, contentContainer.content) &&
        Objects.equals(count, contentContainer.count) &&
        Objects.equals(next, contentContainer.next) &&
        Objects.equals(page, contentContainer.page) &&
        Objects.equals(previous, contentContainer.previous) &&
        Objects.equals(totalContentCount, contentContainer.totalContentCount);
  }

  /**
   * The ordered list of Content objects
   */
  @ApiModelProperty(value = "The ordered list of Content objects")
  public List<ContentDescriptor> getContent() {
    return content;
  }

  /**
   * The count of Content items returned in this response.
   */
  @ApiModelProperty(value = "The count of Content items returned in this response.")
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
   * The total number of content available, across all pages.
   */
  @ApiModelProperty(value = "The total number of content available, across all pages.")
  public Long getTotalContentCount() {
    return totalContentCount;
  }

  @Override
  public int hashCode() {
    // Hashes the same six fields that equals checks, keeping the two consistent. Mutating the
    // shared content list afterwards changes the result.
    return Objects.hash(content, count, next, page, previous, totalContentCount);
  }

  public ContentContainer next(String next) {
    this.next = next;
    return this;
  }

  public ContentContainer page(PageInfo page) {
    this.page = page;
    return this;
  }

  public ContentContainer previous(String previous) {
    this.previous = previous;
    return this;
  }

  /**
   * Holds on to the given list reference without copying it.
   */
  public void setContent(List<ContentDescriptor> content) {
    this.content = content;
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

  public void setTotalContentCount(Long totalContentCount) {
    this.totalContentCount = totalContentCount;
  }

  @Override
  public String toString() {
    // Lines follow field declaration order. Every value passes through toIndentedString, so the
    // nested content list and page object keep their indentation and a null prints as "null".
    StringBuilder sb = StringHelpers.newBuilderTwoStrings("class ContentContainer {\n", "    content: ");
    sb.append(toIndentedString(content)).append("\n");
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    next: ").append(toIndentedString(next)).append("\n");
    sb.append("    page: ").append(toIndentedString(page)).append("\n");
    sb.append("    previous: ").append(toIndentedString(previous)).append("\n");
    sb.append("    totalContentCount: ").append(toIndentedString(totalContentCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public ContentContainer totalContentCount(Long totalContentCount) {
    this.totalContentCount = totalContentCount;
    return this;
  }
}
