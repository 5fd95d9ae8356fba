/*
 * Pairs a content id with its average rating as a Double, which Gson reads and writes under the
 * keys averageRatingValue and contentId. Both fields start as null and are set through setters or
 * directly.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * The average rating value of a content.
 */
public class AverageRatingValue {
  @SerializedName("averageRatingValue")
  public Double averageRatingValue = null;

  @SerializedName("contentId")
  public String contentId = null;

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    // Because exact classes are compared, a subclass instance never equals this one.
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    AverageRatingValue averageRatingValue = (AverageRatingValue) o;
    // The ratings are compared with Double.equals, so NaN equals NaN while 0.0 and -0.0 are
    // treated as different.
    return Objects.equals(this.averageRatingValue, averageRatingValue.averageRatingValue)
        && Objects.equals(this.contentId, averageRatingValue.contentId);
  }

  /**
   * The average rating value for this content.
   *
   * @return averageRatingValue
   */
  public Double getAverageRatingValue() {
    return averageRatingValue;
  }

  /**
   * The content that this rating applies to.
   *
   * @return contentId
   */
  public String getContentId() {
    return contentId;
  }

  @Override
  public int hashCode() {
    // A null field hashes as 0, so with both fields null the result is 31*0+0 = 0, which stays
    // consistent with equals on the same two fields.
    int result = averageRatingValue != null ? averageRatingValue.hashCode() : 0;
    result = 31 * result + (contentId != null ? contentId.hashCode() : 0);
    return result;
  }

  public void setAverageRatingValue(Double averageRatingValue) {
    this.averageRatingValue = averageRatingValue;
  }

  public void setContentId(String contentId) {
    this.contentId = contentId;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AverageRatingValue {\n");

    sb.append("    averageRatingValue: ")
        .append(averageRatingValue == null
            ? "null" : averageRatingValue.toString().replace("\n", "\n    "))
        .append("\n");
    // contentId is already a String, so toString returns the same text before its line breaks are
    // indented.
    sb.append("    contentId: ")
        .append(contentId != null ? contentId.toString().replace("\n", "\n    ") : "null")
        .append("\n");
    sb.append("}");
    return sb.toString();
  }
}
