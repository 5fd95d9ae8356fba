/*
 * Describes an icon as a content type, an id and a list of sized image representations, bound to
 * JSON through Gson. Representations can be appended one by one, with the list created on the
 * first add, or set as a whole list. Every fluent method returns this, and equality, hashing and
 * the text form use all three fields.
 */
package com.galnonia.market.model;

import com.google.gson.annotations.SerializedName;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class IconDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;

    /**
     * Starts null like every field here; Gson leaves a field untouched when its key is missing.
     */
    @SerializedName("contentType")
    public String contentType = null;

    /**
     * The Swagger annotation on the getter marks this as required, but nothing in this class
     * checks that it is set.
     */
    @SerializedName("id")
    public String id = null;

    @SerializedName("representations")
    public List<IconRepresentation> representations = null;

    /**
     * Creates the list lazily, so an icon with no representations keeps a null field.
     */
    public IconDescriptor addRepresentationsItem(IconRepresentation representationsItem) {
      if (this.representations == null) {
        this.representations = new ArrayList<IconRepresentation>();
      }
      this.representations.add(representationsItem);
      return this;
    }

    public IconDescriptor contentType(String contentType) {
      this.contentType = contentType;
      return this;
    }


     /**
      * Get contentType
      * @return contentType
    **/@ApiModelProperty(value = "")
  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public IconDescriptor id(String id) {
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

  /**
   * Replaces any list built through addRepresentationsItem with the given reference.
   */
  public IconDescriptor representations(List<IconRepresentation> representations) {
    this.representations = representations;
    return this;
  }


     /**
      * Get representations
      * @return representations
    **/@ApiModelProperty(value = "")
  public List<IconRepresentation> getRepresentations() {
    return representations;
  }

  public void setRepresentations(List<IconRepresentation> representations) {
    this.representations = representations;
  }


  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    IconDescriptor iconDescriptor = (IconDescriptor) o;
    // Representation lists compare in order, using IconRepresentation.equals on each pair.
    return Objects.equals(this.contentType, iconDescriptor.contentType) &&
        Objects.equals(this.id, iconDescriptor.id) &&
        Objects.equals(this.representations, iconDescriptor.representations);
  }

  @Override
  public int hashCode() {
    // Hashes the same fields that equals compares, as HashMap and HashSet need.
    return Objects.hash(contentType, id, representations);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("class IconDescriptor {\n").append("    contentType: ");
    sb.append(toIndentedString(contentType)).append("\n").append("    id: ")
        .append(toIndentedString(id)).append("\n").append("    representations: ")
        .append(toIndentedString(representations)).append("\n").append("}");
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
    // Null becomes "null"; nested multi-line text is indented four spaces after each newline.
    return o.toString().replace("\n", "\n    ");
  }

}
