package com.galnonia.market.model.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * A page of contents. The app also uses it as a named row of a store front (name and market id
 * set on the device), and passes it between screens as a Parcelable.
 */
@Data
public class ContentContainer implements Parcelable {

    @SerializedName("content")
    public List<ContentDescriptor> content = new ArrayList<>();

    @SerializedName("count")
    public Integer count = null;

    @SerializedName("totalContentCount")
    public Long totalContentCount = null;

    /** The row title; not sent by the server. */
    @SerializedName("name")
    public String name = null;

    /** The market whose contents fill the row; not sent by the server. */
    @SerializedName("marketId")
    public String marketId = null;

    public ContentContainer() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeTypedList(content);
        dest.writeValue(count);
        dest.writeValue(totalContentCount);
        dest.writeString(name);
        dest.writeString(marketId);
    }

    public ContentContainer(Parcel in) {
        content = in.createTypedArrayList(ContentDescriptor.CREATOR);
        count = (Integer) in.readValue(Integer.class.getClassLoader());
        totalContentCount = (Long) in.readValue(Long.class.getClassLoader());
        name = in.readString();
        marketId = in.readString();
    }

    public static final Parcelable.Creator<ContentContainer> CREATOR = new Parcelable.Creator<ContentContainer>() {
        @Override
        public ContentContainer createFromParcel(Parcel in) {
            return new ContentContainer(in);
        }

        @Override
        public ContentContainer[] newArray(int size) {
            return new ContentContainer[size];
        }
    };
}
