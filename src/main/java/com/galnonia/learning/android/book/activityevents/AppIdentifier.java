/*
 * Holds four strings describing the platform and application behind an event, with platformType
 * starting as "android" and applicationId as null. Gson writes the @Expose fields under the JSON
 * keys named by @SerializedName. The class also travels through an Android Parcel, where
 * writeToParcel and the Parcel constructor must handle the fields in the same order. equals,
 * hashCode and toString all cover the same four fields.
 */
package com.galnonia.learning.android.book.activityevents;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

public class AppIdentifier implements Serializable, Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel delegates to the
     * Parcel constructor, which reads fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<AppIdentifier> CREATOR = new Parcelable.Creator<AppIdentifier>() {
        @Override
        public AppIdentifier createFromParcel(Parcel source) {
            return new AppIdentifier(source);
        }

        @Override
        public AppIdentifier[] newArray(int size) {
            return new AppIdentifier[size];
        }
    };
    @Expose
    @SerializedName("platformType")
    public String platformType = "android";

    @Expose
    @SerializedName("applicationId")
    public String applicationId = null;

    @Expose
    @SerializedName("appVersion")
    public String appVersion;

    @Expose
    @SerializedName("platformVersion")
    public String platformVersion;

    public AppIdentifier() {}

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final String toIndentedString(Object o) {
        // Example: "a\nb" becomes "a\n    b"; null yields the text "null" rather than a call on a
        // null reference.
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AppIdentifier that = (AppIdentifier) o;
        return platformType.equals(that.platformType) &&
                Objects.equals(applicationId, that.applicationId) &&
                Objects.equals(appVersion, that.appVersion) &&
                Objects.equals(platformVersion, that.platformVersion);
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal instances get equal hashes.
        return Objects.hash(platformType, applicationId, appVersion, platformVersion);
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(
                "class AppIdentifier {\n").append(
                "    platformType: ").append(toIndentedString(platformType)).append("\n")
                .append("    applicationId: ").append(toIndentedString(applicationId)).append("\n")
                .append("    appVersion: ").append(toIndentedString(appVersion)).append("\n")
                .append("    platformVersion: ").append(toIndentedString(platformVersion)).append("\n")
                .append("}").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the wire order: the Parcel constructor reads platformType, applicationId,
        // appVersion and platformVersion in exactly this sequence, and reordering only one side
        // swaps values between fields.
        dest.writeString(this.platformType);
        dest.writeString(this.applicationId);
        dest.writeString(this.appVersion);
        dest.writeString(this.platformVersion);
    }

    public AppIdentifier(Parcel in) {
        this.platformType = in.readString();
        this.applicationId = in.readString();
        this.appVersion = in.readString();
        this.platformVersion = in.readString();
    }
}
