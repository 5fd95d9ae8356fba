/*
 * Holds a JSON-mapped library listing: a list of content descriptors plus two counts. All three
 * fields are nullable and stay null until Gson or the setters fill them. Equality, hashing and the
 * text form all cover the same three fields, so two instances built from the same JSON compare
 * equal.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserLibrary {
  @SerializedName("contents")
  public List<ContentDescriptor> contents = null;

  @SerializedName("count")
  public Integer count = null;

  @SerializedName("totalContentCount")
  public Long totalContentCount = null;

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    UserLibrary userLibrary = (UserLibrary) o;
    // Each field pair matches when both are null or equals() holds. The contents lists compare
    // element by element in order, so the same descriptors in another order are not equal.
    return (this.contents == null ? userLibrary.contents == null : this.contents.equals(userLibrary.contents)) &&
        (this.count == null ? userLibrary.count == null : this.count.equals(userLibrary.count)) &&
        (this.totalContentCount == null ? userLibrary.totalContentCount == null : this.totalContentCount.equals(userLibrary.totalContentCount));
  }

  public java.util.List<ContentDescriptor> getContents() {
    return contents;
  }

  public Integer getCount() {
    return count;
  }

  public Long getTotalContentCount() {
    return totalContentCount;
  }

  @Override
  public int hashCode() {
    // Folds each field into 17 with a multiplier of 31, with a null field contributing 0, so
    // objects that are equal under equals() always hash alike.
    int result = 17;
    result = 31 * result + (this.contents == null ? 0: this.contents.hashCode());
    result = 31 * result + (this.count == null ? 0: this.count.hashCode());
    result = 31 * result + (this.totalContentCount == null ? 0: this.totalContentCount.hashCode());
    return result;
  }

  public void setContents(java.util.List<ContentDescriptor> contents) {
    this.contents = contents;
  }

  public void setCount(Integer count) {
    this.count = count;
  }

  public void setTotalContentCount(Long totalContentCount) {
    this.totalContentCount = totalContentCount;
  }

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class UserLibrary {\n");
    
    // StringBuilder writes a null field as the text null, so no null check is needed here.
    sb.append("  contents: ").append(contents).append("\n");
    sb.append("  count: ").append(count).append("\n");
    sb.append("  totalContentCount: ").append(totalContentCount).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
