/*
 * Holds a list of CollectionShelf items, which Gson reads and writes under the JSON key "shelves",
 * with a getter, plain and fluent setters, value-based equality and a readable text form. The list
 * starts null and is created on the first addShelvesItem call. setShelves and shelves store the
 * caller's list reference without copying, so later adds change that same list.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import app.util.StringHelpers;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CollectionShelfList implements Serializable {
  private static final long serialVersionUID = 1L;

  @SerializedName("shelves")
  public List<CollectionShelf> shelves = null;

  /**
   * Creates an ArrayList only when shelves is null, so a list set earlier, even an empty one, is
   * kept and appended to; the list must accept add. Returns this so calls can be chained.
   */
  public CollectionShelfList addShelvesItem(CollectionShelf shelvesItem) {
    if (this.shelves == null) {
      this.shelves = new ArrayList<CollectionShelf>();
    }
    this.shelves.add(shelvesItem);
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
    CollectionShelfList collectionShelfList = (CollectionShelfList) o;
    return Objects.equals(this.shelves, collectionShelfList.shelves);
  }

  @ApiModelProperty(value = "")
  public List<CollectionShelf> getShelves() {
    return shelves;
  }

  @Override
  public int hashCode() {
    return Objects.hash(shelves);
  }

  public void setShelves(List<CollectionShelf> shelves) {
    this.shelves = shelves;
  }

  public CollectionShelfList shelves(List<CollectionShelf> shelves) {
    this.shelves = shelves;
    return this;
  }

  @Override
  public String toString() {
    StringBuilder sb = StringHelpers.newBuilderTwoStrings("class CollectionShelfList {\n", "    shelves: ");
    List<CollectionShelf> shelvesAsList = this.shelves;
    // A null list prints as "null". Otherwise every newline in the list text is followed by four
    // spaces, so multi-line shelf entries stay indented under the "shelves:" label.
    String shelvesString = shelvesAsList == null ? "null" : shelvesAsList.toString();
    return StringHelpers.appendThreeStringsAndGet(sb, shelvesString.replace("\n", "\n    "), "\n", "}");
  }
}
