/*
 * Describes one page of a paged result as a Jackson-mapped object with three nullable numbers:
 * page number, page size and total element count. Boxed Integer and Long types let a missing JSON
 * property stay null instead of becoming zero. equals, hashCode and toString all use the three
 * fields.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * The information related to a particular page of results.
 */
public class PageInfo implements Serializable {
  private static final long serialVersionUID = 1L;
  

  /**
   * All three numbers are boxed, so null means not given; nothing here checks that they are
   * non-negative or that the size fits the total.
   */
  @JsonProperty("number")
  private Integer number = null;
  @JsonProperty("size")
  private Integer size = null;
  @JsonProperty("totalElements")
  private Long totalElements = null;

  /**
   * The page number
   * @return number
  **/
 @ApiModelProperty(value = "The page number")
  public Integer getNumber() {
    return number;
  }

  public void setNumber(Integer number) {
    this.number = number;
  }

  /**
   * Returns this so a page can be built in one expression, e.g. new
   * PageInfo().number(2).size(20).totalElements(57L).
   */
  public PageInfo number(Integer number) {
    this.number = number;
    return this;
  }

  /**
   * Gets the size of this page. It may differ from the requested size.
   * @return size
  **/
 @ApiModelProperty(value = "Gets the size of this page. It may differ from the requested size.")
  public Integer getSize() {
    return size;
  }

  public void setSize(Integer size) {
    this.size = size;
  }

  public PageInfo size(Integer size) {
    this.size = size;
    return this;
  }

  /**
   * The total elements available.
   * @return totalElements
  **/
 @ApiModelProperty(value = "The total elements available.")
  public Long getTotalElements() {
    return totalElements;
  }

  public void setTotalElements(Long totalElements) {
    this.totalElements = totalElements;
  }

  public PageInfo totalElements(Long totalElements) {
    this.totalElements = totalElements;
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
    PageInfo pageInfo = (PageInfo) o;
    return Objects.equals(this.number, pageInfo.number) &&
        Objects.equals(this.size, pageInfo.size) &&
        Objects.equals(this.totalElements, pageInfo.totalElements);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares; with all three null the result is 31 cubed,
    // 29791.
    return Objects.hash(number, size, totalElements);
  }


  @Override
  public String toString() {
    // For number 2, size 20 and total 57 this yields class PageInfo { followed by number: 2, size:
    // 20 and totalElements: 57 on separate indented lines, then }.
    return new StringBuilder().append("class PageInfo {\n").append("    number: ")
         .append(toIndentedString(number)).append("\n")
         .append("    size: ").append(toIndentedString(size)).append("\n")
         .append("    totalElements: ").append(toIndentedString(totalElements)).append("\n")
         .append("}")
         .toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
