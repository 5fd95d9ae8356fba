/*
 * Wraps the single id returned after a checklist is posted, as a Jackson-mapped object whose
 * getter, setter and chainable setter all reach one nullable field; equals, hashCode and toString
 * use only that id.
 */
package com.galnonia.performance.assessment.api.android.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.Objects;

/**
 * A representation of the response when posting a checklist.
 */
public class PostChecklistResponse implements Serializable {
  private static final long serialVersionUID = 1L;
  

  @JsonProperty("id")
  private String id = null;

  /**
   * Checklist Response Id
   * @return id
  **/
 @ApiModelProperty(value = "Checklist Response Id")
  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public PostChecklistResponse id(String id) {
    this.id = id;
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
    PostChecklistResponse postChecklistResponse = (PostChecklistResponse) o;
    return Objects.equals(this.id, postChecklistResponse.id);
  }

  @Override
  public int hashCode() {
    // Objects.hash with one argument wraps it in an array, so the result is 31 plus the id's hash
    // code, or 31 when the id is null.
    return Objects.hash(id);
  }


  @Override
  public String toString() {
    // Prints class PostChecklistResponse { then an indented id line, then }; a null id prints as
    // null.
    return new StringBuilder().append("class PostChecklistResponse {\n").append("    id: ")
         .append(toIndentedString(id)).append("\n")
         .append("}")
         .toString();
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  private String toIndentedString(java.lang.Object o) {
    if (o == null) {
      return "null";
    }
    return o.toString().replace("\n", "\n    ");
  }

}
