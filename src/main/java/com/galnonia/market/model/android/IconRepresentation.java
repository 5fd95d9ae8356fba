/*
 * IconRepresentation is one rendition of an icon, given by a URI and a pixel width, and converts
 * from the model-layer class of the same name. It is Parcelable and Serializable, and it sorts by
 * width. The width goes through writeValue and readValue so that a null width survives the parcel
 * round trip, which writeInt could not carry.
 */
package com.galnonia.market.model.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class IconRepresentation implements Comparable<IconRepresentation>, Parcelable, Serializable
{

  @SerializedName("uri")
  public String _uri = null;

  /**
   * A boxed Integer, so a width that is absent from the JSON stays null instead of becoming 0.
   */
  @SerializedName("width")
  public Integer _width = null;


  public IconRepresentation() {
  }

  /**
   * @return uri
  **/
  public String getUri() {
    return _uri;
  }

  public void setUri(String uri) {
    this._uri = uri;
  }

  /**
   * @return width
  **/
  public Integer getWidth() {
    return _width;
  }

  public void setWidth(Integer width) {
    this._width = width;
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
    return Objects.equals(this._uri, iconRepresentation._uri) &&
            Objects.equals(this._width, iconRepresentation._width);
  }


  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (_uri == null ? 0 : _uri.hashCode());
    result = 31 * result + (_width == null ? 0 : _width.hashCode());
    return result;
  }



  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("class IconRepresentation {\n");
    
    sb.append("    uri: ").append(toIndentedString(_uri)).append("\n");
    sb.append("    width: ").append(toIndentedString(_width)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Returns null for null input; otherwise copies the URI and width field by field into a new
   * instance.
   */
  public static IconRepresentation from(com.galnonia.market.model.IconRepresentation rep)
  {
    if (rep == null)
    {
      return null;
    }
    IconRepresentation toReturn = new IconRepresentation();
    toReturn.setUri(rep.getUri());
    toReturn.setWidth(rep.getWidth());

    return toReturn;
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

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dest.writeString(_uri);
    dest.writeValue(_width);
  }

  /**
   * Orders by width, smallest first, so sorting a list puts the narrowest rendition first. A null
   * width on either side makes this throw a NullPointerException.
   */
  @Override public int compareTo(IconRepresentation another)
  {
    return _width.compareTo(another.getWidth());
  }

  public static final Parcelable.Creator<IconRepresentation> CREATOR = new Parcelable.Creator<IconRepresentation>() {
    public IconRepresentation createFromParcel(Parcel in) {
      return new IconRepresentation(in);
    }

    public IconRepresentation[] newArray(int size) {
      return new IconRepresentation[size];
    }
  };

  /**
   * Reads in the order writeToParcel wrote: the URI string, then the width as a nullable value.
   */
  public IconRepresentation(Parcel in) {
    _uri = in.readString();
    // readValue needs a class loader to rebuild the boxed value; the one for Integer is enough
    // here.
    _width = (Integer)in.readValue(Integer.class.getClassLoader());
  }
}
