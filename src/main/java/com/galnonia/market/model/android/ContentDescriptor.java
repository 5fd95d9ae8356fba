/*
 * Converts a server content descriptor into the device form through from(), stores it as an
 * ORMLite row, and passes it between Android components as a Parcelable. The Parcel constructor
 * must read the fields in exactly the order that writeToParcel writes them. from() fills only
 * server fields and leaves the download, opened, alarm and time fields at their defaults.
 */
package com.galnonia.market.model.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.joda.time.DateTime;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * One market content item on the device: the server's content descriptor (Gson, same JSON names
 * as {@link com.galnonia.market.model.ContentDescriptor}) plus the local state kept in ORMLite
 * (tenant, download state, saved-for-later and last-activity times, opened flag, alarm type).
 * The market content id is the row id.
 */
@Data
@DatabaseTable
public class ContentDescriptor implements Parcelable, Serializable, Downloadable {

    /**
     * Keeps Java serialization of this class stable across builds; changing it makes earlier
     * serialized copies unreadable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ORMLite uses this column as the row id (id = true), so two descriptors with the same server
     * id map to one row.
     */
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    public String marketContentId = null;

    @SerializedName("externalContentId")
    @DatabaseField(columnName = "external_content_id")
    public String externalContentId = null;

    @SerializedName("tenantId")
    @DatabaseField(columnName = "tenantId")
    public String tenantId = null;

    /**
     * The JSON name owningMarketId is stored in the column market_id and the field marketId;
     * from() copies it from getOwningMarketId.
     */
    @SerializedName("owningMarketId")
    @DatabaseField(columnName = "market_id")
    public String marketId = null;

    @SerializedName("type")
    @DatabaseField(columnName = "content_type")
    public String type = null;

    @SerializedName("name")
    @DatabaseField(columnName = "name")
    public String name = null;

    @SerializedName("author")
    @DatabaseField(columnName = "author")
    public String author = null;

    @SerializedName("description")
    @DatabaseField(columnName = "description")
    public String description = null;

    @SerializedName("iconUri")
    @DatabaseField(columnName = "iconUri")
    public String iconUri = null;

    /**
     * Stored as a serialized blob (DataType.SERIALIZABLE), so Icon must be Serializable for
     * ORMLite to save the row; in the Parcel it travels through writeParcelable instead.
     */
    @SerializedName("icon")
    @DatabaseField(columnName = "icon", dataType = DataType.SERIALIZABLE)
    public Icon icon = null;

    /**
     * from() does not set coverImage, categoryId or courseCodeRequired, so after a conversion they
     * keep their defaults and get values only from Gson or the database.
     */
    @SerializedName("coverImage")
    @DatabaseField(columnName = "coverImage")
    public String coverImage = null;

    @SerializedName("contentUri")
    @DatabaseField(columnName = "contentUri")
    public String contentUri = null;

    /**
     * A primitive int: from() maps a null server revision to 0, and the Parcel carries it with
     * writeInt.
     */
    @SerializedName("revision")
    @DatabaseField(columnName = "revision")
    public int revision;

    @SerializedName("lastRevisionComment")
    @DatabaseField(columnName = "lastRevisionComment")
    public String lastRevisionComment = null;

    @SerializedName("lastPublicationTimestamp")
    @DatabaseField(columnName = "lastPublicationTimestamp")
    public String lastPublicationTimestamp = null;

    @SerializedName("averageRatingValue")
    @DatabaseField(columnName = "averageRatingValue")
    public Double averageRatingValue = null;

    @SerializedName("categoryId")
    @DatabaseField(columnName = "categoryId")
    public String categoryId = null;

    @SerializedName("courseCodeRequired")
    @DatabaseField(columnName = "courseCodeRequired")
    public boolean courseCodeRequired;

    @SerializedName("compressedSize")
    @DatabaseField(columnName = "compressedSize")
    public Long compressedSize = null;

    @SerializedName("explodedSize")
    @DatabaseField(columnName = "explodedSize")
    public Long explodedSize = null;

    @SerializedName("secondaryDownloadSize")
    @DatabaseField(columnName = "secondaryDownloadSize")
    public Long secondaryDownloadSize = null;

    /**
     * Declared as a HashMap rather than a Map, so ORMLite's SERIALIZABLE column and
     * Parcel.writeSerializable get a Serializable type; the getter and setter below expose it as a
     * Map.
     */
    @SerializedName("externalMetadata")
    @DatabaseField(columnName = "externalMetadata", dataType = DataType.SERIALIZABLE)
    public HashMap<String, Object> externalMetadata = null;

    /** Local only: one of the download states of {@link Downloadable}. */
    @DatabaseField(columnName = "download_state")
    public int downloadState;

    @DatabaseField(columnName = "opened")
    public boolean opened;

    @DatabaseField(columnName = "alarm_type")
    public int alarmType;

    /**
     * The Joda DateTime columns use ORMLite's DATE_TIME type; a null value stays null in the
     * database and in the Parcel.
     */
    @DatabaseField(columnName = "saved_for_later_datetime", dataType = DataType.DATE_TIME)
    public DateTime savedForLaterDateTime = null;

    @DatabaseField(columnName = "lastContentActivityDateTime", dataType = DataType.DATE_TIME)
    public DateTime lastContentActivityDateTime = null;

    public ContentDescriptor() {
    }

    /**
     * Returns the stored HashMap itself, not a copy, so changes made through the result change
     * this descriptor.
     */
    public Map<String, Object> getExternalMetadata() {
        return externalMetadata;
    }

    public void setExternalMetadata(Map<String, Object> externalMetadata) {
        // Copies the argument into a new HashMap, so any Map is accepted, the field stays a
        // HashMap, and later changes to the caller's map do not reach this object; null clears the
        // field.
        this.externalMetadata = externalMetadata == null ? null : new HashMap<>(externalMetadata);
    }

    /**
     * The device copy of a server descriptor. Null gives null; the local state starts empty.
     */
    @SuppressWarnings("unchecked")
    public static ContentDescriptor from(com.galnonia.market.model.ContentDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        ContentDescriptor toReturn = new ContentDescriptor();
        // Each server field is copied one by one; a new field needs a line here, one in
        // writeToParcel and one at the same position in the Parcel constructor.
        toReturn.setMarketContentId(descriptor.getId());
        toReturn.setExternalContentId(descriptor.getExternalContentId());
        toReturn.setTenantId(descriptor.getTenantId());
        toReturn.setMarketId(descriptor.getOwningMarketId());
        toReturn.setType(descriptor.getType());
        toReturn.setName(descriptor.getName());
        toReturn.setAuthor(descriptor.getAuthor());
        toReturn.setDescription(descriptor.getDescription());
        toReturn.setIconUri(descriptor.getIconUri());
        toReturn.setIcon(Icon.from(descriptor.getIcon()));
        toReturn.setContentUri(descriptor.getContentUri());
        // Without the null check, unboxing a null Integer would throw a NullPointerException; a
        // server descriptor with no revision gets revision 0.
        toReturn.setRevision(descriptor.getRevision() == null ? 0 : descriptor.getRevision());
        toReturn.setLastRevisionComment(descriptor.getLastRevisionComment());
        toReturn.setLastPublicationTimestamp(descriptor.getLastPublicationTimestamp());
        toReturn.setAverageRatingValue(descriptor.getAverageRatingValue());
        toReturn.setCompressedSize(descriptor.getCompressedSize());
        toReturn.setExplodedSize(descriptor.getExplodedSize());
        toReturn.setSecondaryDownloadSize(descriptor.getSecondaryDownloadSize());
        // The instanceof test leaves externalMetadata null for a null or non-Map value; the cast
        // assumes String keys, and the setter then copies the map.
        if (descriptor.getExternalMetadata() instanceof Map) {
            toReturn.setExternalMetadata((Map<String, Object>) descriptor.getExternalMetadata());
        }
        return toReturn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads the fields back in this order.
        dest.writeString(marketContentId);
        dest.writeString(externalContentId);
        dest.writeString(tenantId);
        dest.writeString(marketId);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(description);
        dest.writeString(iconUri);
        // writeParcelable also records the Icon's class name, which the constructor resolves with
        // Icon's class loader.
        dest.writeParcelable(icon, flags);
        dest.writeString(coverImage);
        dest.writeString(contentUri);
        dest.writeInt(revision);
        dest.writeString(lastRevisionComment);
        dest.writeString(lastPublicationTimestamp);
        // writeValue rather than writeDouble, so a null rating comes back as null; the three Long
        // sizes below follow the same rule.
        dest.writeValue(averageRatingValue);
        dest.writeString(categoryId);
        // Booleans travel as 1 or 0; the constructor reads any nonzero int as true.
        dest.writeInt(courseCodeRequired ? 1 : 0);
        dest.writeValue(compressedSize);
        dest.writeValue(explodedSize);
        dest.writeValue(secondaryDownloadSize);
        // The map and the two DateTime values go through Java serialization, so every value placed
        // in the map must itself be Serializable or writing fails.
        dest.writeSerializable(externalMetadata);
        dest.writeInt(downloadState);
        dest.writeInt(opened ? 1 : 0);
        dest.writeInt(alarmType);
        dest.writeSerializable(savedForLaterDateTime);
        dest.writeSerializable(lastContentActivityDateTime);
    }

    @SuppressWarnings("unchecked")
    public ContentDescriptor(Parcel in) {
        // Reads in the exact order that writeToParcel writes; one field out of place shifts every
        // later read.
        marketContentId = in.readString();
        externalContentId = in.readString();
        tenantId = in.readString();
        marketId = in.readString();
        type = in.readString();
        name = in.readString();
        author = in.readString();
        description = in.readString();
        iconUri = in.readString();
        icon = in.readParcelable(Icon.class.getClassLoader());
        coverImage = in.readString();
        contentUri = in.readString();
        revision = in.readInt();
        lastRevisionComment = in.readString();
        lastPublicationTimestamp = in.readString();
        averageRatingValue = (Double) in.readValue(Double.class.getClassLoader());
        categoryId = in.readString();
        courseCodeRequired = in.readInt() != 0;
        compressedSize = (Long) in.readValue(Long.class.getClassLoader());
        explodedSize = (Long) in.readValue(Long.class.getClassLoader());
        secondaryDownloadSize = (Long) in.readValue(Long.class.getClassLoader());
        // readSerializable returns an Object, and the casts assume the Parcel came from
        // writeToParcel; any other content throws a ClassCastException.
        externalMetadata = (HashMap<String, Object>) in.readSerializable();
        downloadState = in.readInt();
        opened = in.readInt() != 0;
        alarmType = in.readInt();
        savedForLaterDateTime = (DateTime) in.readSerializable();
        lastContentActivityDateTime = (DateTime) in.readSerializable();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild instances from a Parcel;
     * newArray supplies typed arrays.
     */
    public static final Parcelable.Creator<ContentDescriptor> CREATOR = new Parcelable.Creator<ContentDescriptor>() {
        @Override
        public ContentDescriptor createFromParcel(Parcel in) {
            return new ContentDescriptor(in);
        }

        @Override
        public ContentDescriptor[] newArray(int size) {
            return new ContentDescriptor[size];
        }
    };
}
