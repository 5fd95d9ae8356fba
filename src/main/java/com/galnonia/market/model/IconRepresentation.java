/*
 * Models one rendition of an icon: its pixel height and width and the URI to fetch it from, bound
 * to JSON through Gson. Each property has a chaining builder, a getter and a setter. Equality and
 * hashing are based on all three values.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

public class IconRepresentation implements Serializable {
  private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer rather than int, so a missing dimension stays null instead of defaulting to 0.
     */
    @SerializedName("height")
    public Integer height = null;

    @SerializedName("uri")
    public String uri = null;

    @SerializedName("width")
    public Integer width = null;

    /**
     * Returns this, e.g. new IconRepresentation().height(32).width(32).uri(u).
     */
    public IconRepresentation height(Integer height) {
      this.height = height;
      return this;
    }


     /**
      * Get height
      * @return height
    **/@ApiModelProperty(value = "")
  public Integer getHeight() {
    return height;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }

  public IconRepresentation uri(String uri) {
    this.uri = uri;
    return this;
  }


     /**
      * Get uri
      * @return uri
    **/@ApiModelProperty(value = "")
  public String getUri() {
    return uri;
  }

  public void setUri(String uri) {
    this.uri = uri;
  }

  public IconRepresentation width(Integer width) {
    this.width = width;
    return this;
  }


     /**
      * Get width
      * @return width
    **/@ApiModelProperty(value = "")
  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IconRepresentation iconRepresentation = (IconRepresentation) o;
    // Objects.equals compares boxed Integers by value, so two separately created 300 values still
    // match.
    return Objects.equals(this.height, iconRepresentation.height) &&
        Objects.equals(this.uri, iconRepresentation.uri) &&
        Objects.equals(this.width, iconRepresentation.width);
  }

  @Override
  public int hashCode() {
    // Objects.hash accepts nulls, so a representation with no fields set still hashes without
    // error.
    return Objects.hash(height, uri, width);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class IconRepresentation {\n").append("    height: ");
    sb.append(toIndentedString(height)).append("\n").append("    uri: ")
        .append(toIndentedString(uri)).append("\n").append("    width: ")
        .append(toIndentedString(width)).append("\n").append("}");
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
    // Numbers and URIs have no newlines, so for these fields only the null case changes the
    // output.
    return o.toString().replace("\n", "\n    ");
  }

}
