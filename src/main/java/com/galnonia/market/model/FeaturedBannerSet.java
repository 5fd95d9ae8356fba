/*
 * Models a labelled, identified group of featured banners for Gson binding. Banners can be added
 * one at a time, which creates the list lazily, or supplied as a whole list. The fluent methods
 * return this for chaining, and equals, hashCode and toString all cover the banner list, the id
 * and the label together.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class FeaturedBannerSet implements Serializable {
  private static final long serialVersionUID = 1L;

    @SerializedName("featuredBanners")
    public List<FeaturedBanner> featuredBanners = null;

    @SerializedName("setId")
    public String setId = null;

    @SerializedName("setLabel")
    public String setLabel = null;

    /**
     * A null list is replaced by a new ArrayList before the add, so the first call always
     * succeeds.
     */
    public FeaturedBannerSet addFeaturedBannersItem(FeaturedBanner featuredBannersItem) {
      if (this.featuredBanners == null) {
        this.featuredBanners = new ArrayList<FeaturedBanner>();
      }
      this.featuredBanners.add(featuredBannersItem);
      return this;
    }

    /**
     * Keeps the caller's list reference rather than building a new list.
     */
    public FeaturedBannerSet featuredBanners(List<FeaturedBanner> featuredBanners) {
      this.featuredBanners = featuredBanners;
      return this;
    }


     /**
      * Get featuredBanners
      * @return featuredBanners
    **/@ApiModelProperty(value = "")
  public List<FeaturedBanner> getFeaturedBanners() {
    return featuredBanners;
  }

  public void setFeaturedBanners(List<FeaturedBanner> featuredBanners) {
    this.featuredBanners = featuredBanners;
  }

  /**
   * This setId is the chaining builder and takes the plain field name; the void JavaBean setter is
   * setSetId below.
   */
  public FeaturedBannerSet setId(String setId) {
    this.setId = setId;
    return this;
  }


     /**
      * Get setId
      * @return setId
    **/@ApiModelProperty(value = "")
  public String getSetId() {
    return setId;
  }

  public void setSetId(String setId) {
    this.setId = setId;
  }

  /**
   * This is likewise the chaining builder; the void setter is setSetLabel.
   */
  public FeaturedBannerSet setLabel(String setLabel) {
    this.setLabel = setLabel;
    return this;
  }


     /**
      * Get setLabel
      * @return setLabel
    **/@ApiModelProperty(value = "")
  public String getSetLabel() {
    return setLabel;
  }

  public void setSetLabel(String setLabel) {
    this.setLabel = setLabel;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    FeaturedBannerSet featuredBannerSet = (FeaturedBannerSet) o;
    // Banner lists compare element by element, using FeaturedBanner.equals on each pair.
    return Objects.equals(this.featuredBanners, featuredBannerSet.featuredBanners) &&
        Objects.equals(this.setId, featuredBannerSet.setId) &&
        Objects.equals(this.setLabel, featuredBannerSet.setLabel);
  }

  @Override
  public int hashCode() {
    return Objects.hash(featuredBanners, setId, setLabel);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class FeaturedBannerSet {\n").append("    featuredBanners: ");
    sb.append(toIndentedString(featuredBanners)).append("\n").append("    setId: ")
        .append(toIndentedString(setId)).append("\n").append("    setLabel: ")
        .append(toIndentedString(setLabel)).append("\n").append("}");
    return sb.toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    // Null prints as "null"; otherwise each newline is followed by four spaces so nested banner
    // blocks indent under their label.
    return o.toString().replace("\n", "\n    ");
  }

}
