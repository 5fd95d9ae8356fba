/*
 * Holds an ordered list of featured banner sets for JSON binding through Gson. The list starts
 * null; it can be built one item at a time or replaced whole. Equality, hashing and the text form
 * depend only on that list.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeaturedBannerContainer implements Serializable {
  private static final long serialVersionUID = 1L;

    @SerializedName("featuredBannerSets")
    public List<FeaturedBannerSet> featuredBannerSets = null;

    /**
     * Creates the list on the first add, so a container with no items serializes with the field
     * absent rather than as an empty array.
     */
    public FeaturedBannerContainer addFeaturedBannerSetsItem(FeaturedBannerSet featuredBannerSetsItem) {
      if (this.featuredBannerSets == null) {
        this.featuredBannerSets = new ArrayList<FeaturedBannerSet>();
      }
      this.featuredBannerSets.add(featuredBannerSetsItem);
      return this;
    }

    /**
     * Stores the given list reference as is, so later changes the caller makes to that list show
     * up here.
     */
    public FeaturedBannerContainer featuredBannerSets(List<FeaturedBannerSet> featuredBannerSets) {
      this.featuredBannerSets = featuredBannerSets;
      return this;
    }


     /**
      * Get featuredBannerSets
      * @return featuredBannerSets
    **/@ApiModelProperty(value = "")
  public List<FeaturedBannerSet> getFeaturedBannerSets() {
    return featuredBannerSets;
  }

  public void setFeaturedBannerSets(List<FeaturedBannerSet> featuredBannerSets) {
    this.featuredBannerSets = featuredBannerSets;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeaturedBannerContainer featuredBannerContainer = (FeaturedBannerContainer) o;
    // List equality is element by element in order, so the same sets in a different order are not
    // equal.
    return Objects.equals(this.featuredBannerSets, featuredBannerContainer.featuredBannerSets);
  }

  @Override
  public int hashCode() {
    return Objects.hash(featuredBannerSets);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeaturedBannerContainer {\n").append("    featuredBannerSets: ");
    // Indents the nested list's lines by four spaces, the same way the other models'
    // toIndentedString helper does.
    String strItem = featuredBannerSets == null ? "null" : featuredBannerSets.toString().replace("\n", "\n    ");
    sb.append(strItem).append("\n").append("}");
    return sb.toString();
  }
}
