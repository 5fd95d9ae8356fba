/*
 * Describes one market for JSON binding through Gson: its ids, name and description, a banner and
 * an icon, an icon URI, a configuration and a container of featured banner sets. It composes the
 * other model classes, so serializing a descriptor walks down through the banner sets to single
 * banners, and through the icon descriptors to their representations. Every property has a fluent
 * builder that returns this, a getter and a setter. Equality, hashing and the indented text form
 * recurse into the nested objects through their own equals, hashCode and toString.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

public class MarketDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;

    /**
     * Banner and icon use the same IconDescriptor type but are separate properties that are set
     * independently.
     */
    @SerializedName("banner")
    public IconDescriptor banner = null;

    @SerializedName("collectionsSpaceId")
    public String collectionsSpaceId = null;

    /**
     * The JSON key is "configuration", while the builder and the toString label use the name
     * _configuration.
     */
    @SerializedName("configuration")
    public ModelConfiguration configuration = null;

    @SerializedName("description")
    public String description = null;

    /**
     * Nests the container, then its sets, then each set's banners, so one descriptor can carry
     * several groups of banners.
     */
    @SerializedName("featuredBannerContainer")
    public FeaturedBannerContainer featuredBannerContainer = null;

    @SerializedName("icon")
    public IconDescriptor icon = null;

    /**
     * A plain URI string stored apart from the icon descriptor; nothing here keeps the two
     * consistent.
     */
    @SerializedName("iconUri")
    public String iconUri = null;

    /**
     * Marked required in the Swagger annotation on the getter; this class does not enforce it.
     */
    @SerializedName("id")
    public String id = null;

    @SerializedName("name")
    public String name = null;

    @SerializedName("teamId")
    public String teamId = null;

    @SerializedName("tenantId")
    public String tenantId = null;

    public MarketDescriptor banner(IconDescriptor banner) {
      this.banner = banner;
      return this;
    }


     /**
      * Get banner
      * @return banner
    **/@ApiModelProperty(value = "")
  public IconDescriptor getBanner() {
    return banner;
  }

  public void setBanner(IconDescriptor banner) {
    this.banner = banner;
  }

  public MarketDescriptor collectionsSpaceId(String collectionsSpaceId) {
    this.collectionsSpaceId = collectionsSpaceId;
    return this;
  }


     /**
      * Get collectionsSpaceId
      * @return collectionsSpaceId
    **/@ApiModelProperty(value = "")
  public String getCollectionsSpaceId() {
    return collectionsSpaceId;
  }

  public void setCollectionsSpaceId(String collectionsSpaceId) {
    this.collectionsSpaceId = collectionsSpaceId;
  }

  /**
   * Writes the configuration field; the leading underscore is only in the builder's name.
   */
  public MarketDescriptor _configuration(ModelConfiguration _configuration) {
    this.configuration = _configuration;
    return this;
  }


     /**
      * Get _configuration
      * @return _configuration
    **/@ApiModelProperty(value = "")
  public ModelConfiguration getConfiguration() {
    return configuration;
  }

  /**
   * The parameter keeps the underscored name, but the setter follows the getConfiguration naming.
   */
  public void setConfiguration(ModelConfiguration _configuration) {
    this.configuration = _configuration;
  }

  public MarketDescriptor description(String description) {
    this.description = description;
    return this;
  }


     /**
      * Get description
      * @return description
    **/@ApiModelProperty(value = "")
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Stores the given container by reference, so changes made to it later show up in this
   * descriptor.
   */
  public MarketDescriptor featuredBannerContainer(FeaturedBannerContainer featuredBannerContainer) {
    this.featuredBannerContainer = featuredBannerContainer;
    return this;
  }


     /**
      * Get featuredBannerContainer
      * @return featuredBannerContainer
    **/@ApiModelProperty(value = "")
  public FeaturedBannerContainer getFeaturedBannerContainer() {
    return featuredBannerContainer;
  }

  public void setFeaturedBannerContainer(FeaturedBannerContainer featuredBannerContainer) {
    this.featuredBannerContainer = featuredBannerContainer;
  }

  public MarketDescriptor icon(IconDescriptor icon) {
    this.icon = icon;
    return this;
  }


     /**
      * Get icon
      * @return icon
    **/@ApiModelProperty(value = "")
  public IconDescriptor getIcon() {
    return icon;
  }

  public void setIcon(IconDescriptor icon) {
    this.icon = icon;
  }

  public MarketDescriptor iconUri(String iconUri) {
    this.iconUri = iconUri;
    return this;
  }


     /**
      * Get iconUri
      * @return iconUri
    **/@ApiModelProperty(value = "")
  public String getIconUri() {
    return iconUri;
  }

  public void setIconUri(String iconUri) {
    this.iconUri = iconUri;
  }

  /**
   * Returns this, e.g. new MarketDescriptor().id("m1").name("Shop").description("d").
   */
  public MarketDescriptor id(String id) {
    this.id = id;
    return this;
  }


     /**
      * The Id
      * @return id
    **/@ApiModelProperty(required = true, value = "The Id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public MarketDescriptor name(String name) {
    this.name = name;
    return this;
  }


     /**
      * Get name
      * @return name
    **/@ApiModelProperty(value = "")
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public MarketDescriptor teamId(String teamId) {
    this.teamId = teamId;
    return this;
  }


     /**
      * Get teamId
      * @return teamId
    **/@ApiModelProperty(value = "")
  public String getTeamId() {
    return teamId;
  }

  public void setTeamId(String teamId) {
    this.teamId = teamId;
  }

  public MarketDescriptor tenantId(String tenantId) {
    this.tenantId = tenantId;
    return this;
  }


     /**
      * Get tenantId
      * @return tenantId
    **/@ApiModelProperty(value = "")
  public String getTenantId() {
    return tenantId;
  }

  public void setTenantId(String tenantId) {
    this.tenantId = tenantId;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MarketDescriptor marketDescriptor = (MarketDescriptor) o;
    // Compares all eleven fields; nested fields use their own equals, so two descriptors match
    // only when every nested banner set and icon representation matches as well.
    return Objects.equals(this.banner, marketDescriptor.banner) &&
        Objects.equals(this.collectionsSpaceId, marketDescriptor.collectionsSpaceId) &&
        Objects.equals(this.configuration, marketDescriptor.configuration) &&
        Objects.equals(this.description, marketDescriptor.description) &&
        Objects.equals(this.featuredBannerContainer, marketDescriptor.featuredBannerContainer) &&
        Objects.equals(this.icon, marketDescriptor.icon) &&
        Objects.equals(this.iconUri, marketDescriptor.iconUri) &&
        Objects.equals(this.id, marketDescriptor.id) &&
        Objects.equals(this.name, marketDescriptor.name) &&
        Objects.equals(this.teamId, marketDescriptor.teamId) &&
        Objects.equals(this.tenantId, marketDescriptor.tenantId);
  }

  @Override
  public int hashCode() {
    // Hashes the same eleven fields in the same order as equals; nested objects contribute through
    // their own hashCode.
    return Objects.hash(banner, collectionsSpaceId, configuration, description, featuredBannerContainer, icon, iconUri, id, name, teamId, tenantId);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    // Labels each field on its own line; the configuration field is printed under the label
    // _configuration.
    sb.append("class MarketDescriptor {\n").append("    banner: ");
    sb.append(toIndentedString(banner)).append("\n").append("    collectionsSpaceId: ")
        .append(toIndentedString(collectionsSpaceId)).append("\n").append("    _configuration: ")
        .append(toIndentedString(configuration)).append("\n").append("    description: ")
        .append(toIndentedString(description)).append("\n").append("    featuredBannerContainer: ")
        .append(toIndentedString(featuredBannerContainer)).append("\n").append("    icon: ")
        .append(toIndentedString(icon)).append("\n").append("    iconUri: ")
        .append(toIndentedString(iconUri)).append("\n").append("    id: ")
        .append(toIndentedString(id)).append("\n").append("    name: ")
        .append(toIndentedString(name)).append("\n").append("    teamId: ")
        .append(toIndentedString(teamId)).append("\n").append("    tenantId: ")
        .append(toIndentedString(tenantId)).append("\n").append("}");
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
    // Each nesting level adds four more spaces after every newline, so a banner inside a set
    // inside a container ends up indented twelve spaces more than this descriptor's own field
    // labels.
    return o.toString().replace("\n", "\n    ");
  }
}
