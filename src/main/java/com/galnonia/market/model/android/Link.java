/*
 * Link is a typed value, such as a content link, that Gson maps from JSON keys "type" and "value".
 * It can be built either with plain setters or with the chaining methods type(...) and value(...).
 * It supports Java serialization but not parcelling.
 */
package com.galnonia.market.model.android;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class Link implements Serializable
{
 
  /**
   * Type string that marks a link whose value refers to content.
   */
  public static final String LINK_TYPE_CONTENT = "content";

  @SerializedName("type")
  public String _type = null;

  @SerializedName("value")
  public String _value = null;


  /**
   * Sets the type and returns the same instance, so calls chain, e.g. new
   * Link().type("content").value(x).
   */
  public Link type(String type) {
    this._type = type;
    return this;
  }

   /**
   * @return type
  **/
  public String getType() {
    return _type;
  }

  public void setType(String type) {
    this._type = type;
  }

  public Link value(String value) {
    this._value = value;
    return this;
  }

   /**
   * @return value
  **/
  public String getValue() {
    return _value;
  }

  public void setValue(String value) {
    this._value = value;
  }



  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Link link = (Link) o;
    return Objects.equals(this._type, link._type) &&
        Objects.equals(this._value, link._value);
  }


  /**
   * Starts from the type's hash rather than a seed, so a link with both fields null hashes to 0.
   */
  @Override
  public int hashCode() {
    int result = _type != null ? _type.hashCode() : 0;
    result = 31 * result + (_value != null ? _value.hashCode() : 0);
    return result;
  }



  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("class Link {\n");
    
    sb.append("    type: ").append(toIndentedString(_type)).append("\n");
    sb.append("    value: ").append(toIndentedString(_value)).append("\n");
    sb.append("}");
    return sb.toString();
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
