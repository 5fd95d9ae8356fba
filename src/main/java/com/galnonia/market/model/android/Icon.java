/*
 * Icon describes an icon by content type, id and a list of sized representations, and converts it
 * from an IconDescriptor. It moves between processes as a Parcelable and is stored through Java
 * serialization. Gson maps JSON keys to the underscored fields through @SerializedName.
 * writeToParcel and the Parcel constructor must keep the same field order: content type, id, then
 * the typed representation list.
 */
package com.galnonia.market.model.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.galnonia.market.model.IconDescriptor;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Icon implements Parcelable, Serializable
{

  @SerializedName("contentType")
  public String _contentType = null;

  @SerializedName("id")
  public String _id = null;

  /**
   * Starts as an empty list, so a freshly built Icon gives an empty list rather than null to
   * callers that iterate it.
   */
  @SerializedName("representations")
  public List<IconRepresentation> _representations = new ArrayList<IconRepresentation>();


  public Icon() {
  }

  /**
   * @return contentType
  **/
  public String getContentType() {
    return _contentType;
  }

  public void setContentType(String contentType) {
    this._contentType = contentType;
  }

  /**
   * @return id
  **/
  public String getId() {
    return _id;
  }

  public void setId(String id) {
    this._id = id;
  }

  /**
   * Get representations
   * @return representations
  **/
  public List<IconRepresentation> getRepresentations() {
    return _representations;
  }

  public void setRepresentations(List<IconRepresentation> representations) {
    this._representations = representations;
  }



  /**
   * Two icons are equal when the class matches exactly and all three fields match; the list
   * comparison checks each representation's equals in order.
   */
  @Override
  public boolean equals(java.lang.Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    Icon icon = (Icon) o;
    return Objects.equals(this._contentType, icon._contentType) &&
            Objects.equals(this._id, icon._id) &&
            Objects.equals(this._representations, icon._representations);
  }


  /**
   * Uses the same three fields as equals, so equal icons hash alike; for a default Icon the steps
   * are 17, 527, 16337, then 31 × 16337 + 1 (the empty list's hash) = 506448.
   */
  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + (_contentType == null ? 0 : _contentType.hashCode());
    result = 31 * result + (_id == null ? 0 : _id.hashCode());
    result = 31 * result + (_representations == null ? 0 : _representations.hashCode());
    return result;
  }



  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("class Icon {\n");
    
    sb.append("    _contentType: ").append(toIndentedString(_contentType)).append("\n");
    sb.append("    id: ").append(toIndentedString(_id)).append("\n");
    sb.append("    representations: ").append(toIndentedString(_representations)).append("\n");
    sb.append("}");
    return sb.toString();
  }


  /**
   * Returns null for a null descriptor; otherwise copies content type and id and converts each
   * representation one by one. The descriptor's representation list must not be null, because its
   * size is read before the loop. A null entry in it becomes a null entry here, since
   * IconRepresentation.from returns null for null.
   */
  public static Icon from(IconDescriptor iconDescriptor)
  {
    if (iconDescriptor == null)
    {
      return null;
    }

    Icon toReturn = new Icon();
    toReturn.setContentType(iconDescriptor.getContentType());
    toReturn.setId(iconDescriptor.getId());
    // Sized up front to the source count so adding the converted entries does not grow the list.
    List<IconRepresentation> reps = new ArrayList<>(iconDescriptor.getRepresentations().size());
    for (com.galnonia.market.model.IconRepresentation rep : iconDescriptor.getRepresentations())
    {
      reps.add(IconRepresentation.from(rep));
    }
    toReturn.setRepresentations(reps);

    return toReturn;
  }

  /**
   * Convert the given object to string with each line indented by 4 spaces
   * (except the first line).
   */
  public final String toIndentedString(java.lang.Object o) {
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
    dest.writeString(_contentType);
    dest.writeString(_id);
    // writeTypedList also handles a null list, and createTypedArrayList then reads it back as
    // null.
    dest.writeTypedList(_representations);
  }

  public static final Parcelable.Creator<Icon> CREATOR = new Parcelable.Creator<Icon>() {
    public Icon createFromParcel(Parcel in) {
      return new Icon(in);
    }

    public Icon[] newArray(int size) {
      return new Icon[size];
    }
  };

  public Icon(Parcel in) {
    _contentType = in.readString();
    _id = in.readString();
    _representations = in.createTypedArrayList(IconRepresentation.CREATOR);
  }
}
