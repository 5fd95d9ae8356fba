/*
 * Carries one page of the current user's content library: the contents on the page, the page size
 * and the total across all pages. Gson maps the public fields to the JSON keys contents, count and
 * totalContentCount. Fields can be set by plain setters or by fluent methods that return this for
 * chaining. Equals, hashCode and toString all use the same three fields.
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
 * The representation of the current user's library of content.
 */
@ApiModel(description = "The representation of the current user's library of content.")
public class UserLibrary implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("contents")
  public List<ContentDescriptor> contents = null;

  @SerializedName("count")
  public Integer count = null;

  @SerializedName("totalContentCount")
  public Long totalContentCount = null;

  /**
   * Builds the list on the first call because contents starts as null; a later contents(...) call
   * discards any items added here.
   */
  public UserLibrary addContentsItem(ContentDescriptor contentsItem) {
    if (this.contents == null) {
      this.contents = new ArrayList<ContentDescriptor>();
    }
    this.contents.add(contentsItem);
    return this;
  }

  /**
   * Stores the given list reference directly, so a null argument resets contents to null and the
   * next addContentsItem then starts a fresh list.
   */
  public UserLibrary contents(List<ContentDescriptor> contents) {

    this.contents = contents;
    return this;
  }

  public UserLibrary count(Integer count) {

    this.count = count;
    return this;
  }

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Comparing exact classes keeps a subclass instance from ever being equal to a UserLibrary.
    if ((o == null) || (this.getClass() != o.getClass())) {
      return false;
    }
    UserLibrary userLibrary = (UserLibrary) o;
    return Objects.equals(this.contents, userLibrary.contents)
        && Objects.equals(this.count, userLibrary.count)
        && Objects.equals(this.totalContentCount, userLibrary.totalContentCount);
  }

  /**
   * List of library contents
   *
   * @return contents
   */
  @ApiModelProperty(value = "List of library contents")
  public List<ContentDescriptor> getContents() {
    return contents;
  }

  /**
   * Number of contents available for this page of the user's library.
   *
   * @return count
   */
  @ApiModelProperty(value = "Number of contents available for this page of the user's library.")
  public Integer getCount() {
    return count;
  }

  /**
   * Total number of contents in the user's library.
   *
   * @return totalContentCount
   */
  @ApiModelProperty(value = "Total number of contents in the user's library.")
  public Long getTotalContentCount() {
    return totalContentCount;
  }

  @Override
  public int hashCode() {
    // Objects.hash accepts null fields, so a library with nothing set still hashes without error.
    return Objects.hash(contents, count, totalContentCount);
  }

  public void setContents(List<ContentDescriptor> contents) {
    this.contents = contents;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setTotalContentCount(Long totalContentCount) {
    this.totalContentCount = totalContentCount;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserLibrary {\n");

    sb.append("    contents: ").append(toIndentedString(contents)).append("\n");
    // Integer and Long values contain no line breaks, so for count and the total the indenting
    // step leaves the text unchanged.
    sb.append("    count: ").append(toIndentedString(count)).append("\n");
    sb.append("    totalContentCount: ").append(toIndentedString(totalContentCount)).append("\n");
    sb.append("}");
    return sb.toString();
  }

  public UserLibrary totalContentCount(Long totalContentCount) {

    this.totalContentCount = totalContentCount;
    return this;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    // Returns the text null for a missing field, so toString never calls a method on null.
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }
}
