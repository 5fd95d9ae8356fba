/*
 * Wraps a list of average ratings that Gson maps to the JSON key ratingValues. The list starts
 * empty, so callers can add to it right away.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/** A container for average rating values. */
public class AverageRatingValueContainer {
  public AverageRatingValueContainer() {}

  /**
   * Unlike the list fields in the other models, this one starts as an empty list rather than null,
   * though setRatingValues can still set it to null.
   */
  @SerializedName("ratingValues")
  public List<AverageRatingValue> ratingValues = new ArrayList<AverageRatingValue>();

  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if ((o == null) || (getClass() != o.getClass())) {
      return false;
    }
    AverageRatingValueContainer averageRatingValueContainer = (AverageRatingValueContainer) o;
    return Objects.equals(this.ratingValues, averageRatingValueContainer.ratingValues);
  }

  /**
   * The list of rating values.
   *
   * @return ratingValues
   */
  public List<AverageRatingValue> getRatingValues() {
    return ratingValues;
  }

  @Override
  public int hashCode() {
    // Uses the list's own hash, which combines each element's hashCode in order; a null list
    // hashes to 0.
    return ratingValues != null ? ratingValues.hashCode() : 0;
  }

  public void setRatingValues(List<AverageRatingValue> ratingValues) {
    this.ratingValues = ratingValues;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class AverageRatingValueContainer {\n");

    sb.append("    ratingValues: ")
        .append(ratingValues == null ? "null" : ratingValues.toString().replace("\n", "\n    "))
        .append("\n");
    sb.append("}");
    return sb.toString();
  }
}
