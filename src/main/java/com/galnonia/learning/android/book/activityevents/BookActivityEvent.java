/*
 * Models one tracked activity against a book: identity, tenant, book, course, chapter, element and
 * parent ids, start and end timestamps, a computed duration string and a nested AppIdentifier.
 * calculateAndSetFinalTotalDuration reads startedAt, endedAt and the pause total built up by
 * increaseAndSetTotalPausedDuration, so it gives the intended result only once those are in place.
 * Gson writes the @Expose fields under their @SerializedName keys. Parcel transport goes through
 * writeToParcel and the Parcel constructor, which must keep one field order and carry startedAt,
 * endedAt, appIdentifier and totalPausedDuration as Serializable objects.
 */
package com.galnonia.learning.android.book.activityevents;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.Duration;

public class BookActivityEvent implements Serializable, Parcelable {

    /**
     * Android uses this to rebuild events from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<BookActivityEvent> CREATOR = new Parcelable.Creator<BookActivityEvent>() {
        @Override
        public BookActivityEvent createFromParcel(Parcel source) {
            return new BookActivityEvent(source);
        }

        @Override
        public BookActivityEvent[] newArray(int size) {
            return new BookActivityEvent[size];
        }
    };
    final public static String TYPE_LINK = "link";
    final public static String TYPE_AUDIO = "audio";
    final public static String TYPE_VIDEO = "video";
    final public static String TYPE_IMAGE = "image";
    final public static String TYPE_PDF = "pdf";
    final public static String TYPE_ELEMENT = "element";
    final public static String TYPE_CHAPTER = "chapter";
    final public static String TYPE_BOOK = "book";
    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("identityId")
    public String identityId;
    @Expose
    @SerializedName("tenantId")
    public String tenantId;
    @Expose
    @SerializedName("activityType")
    public String activityType;
    @Expose
    @SerializedName("startedAt")
    public DateTime startedAt;
    @Expose
    @SerializedName("endedAt")
    public DateTime endedAt;
    /**
     * Holds the ISO-8601 text of a Joda Duration once calculateAndSetFinalTotalDuration has run,
     * such as "PT240S"; it stays null until then unless a setter-free path such as a Parcel
     * supplies it.
     */
    @Expose
    @SerializedName("duration")
    public String duration;
    @Expose
    @SerializedName("bookId")
    public String bookId;
    @Expose
    @SerializedName("courseInstanceId")
    public String courseInstanceId;
    @Expose
    @SerializedName("chapterId")
    public String chapterId;
    @Expose
    @SerializedName("elementId")
    public String elementId;
    @Expose
    @SerializedName("parentActivityId")
    public String parentActivityId;
    @Expose
    @SerializedName("appIdentifier")
    public AppIdentifier appIdentifier;
    @SerializedName("totalPausedDuration")
    public Duration totalPausedDuration;
    @Expose
    @SerializedName("bookVersion")
    public Integer bookVersion;


    public BookActivityEvent() {
        // Passes nulls for all six arguments, leaving every field null except totalPausedDuration,
        // which the delegate sets to zero.
        this(null, null, null, null, null, null);
    }

    public BookActivityEvent(String id, String identityId, String tenantId, String activityType, DateTime startedAt, String bookId) {
        // Clears every field before assigning the arguments; fields outside the six parameters,
        // such as endedAt, chapterId and appIdentifier, stay null until set later.
        this.id = null;
        this.identityId = null;
        this.tenantId = null;
        this.activityType = null;
        this.startedAt = null;
        this.endedAt = null;
        this.duration = null;
        this.bookId = null;
        this.courseInstanceId = null;
        this.chapterId = null;
        this.elementId = null;
        this.parentActivityId = null;
        this.appIdentifier = null;
        // Starting at zero lets increaseAndSetTotalPausedDuration call plus on a non-null value
        // from the first pause onward.
        this.totalPausedDuration = new Duration(Duration.ZERO);
        this.id = id;
        this.identityId = identityId;
        this.tenantId = tenantId;
        this.activityType = activityType;
        this.startedAt = startedAt;
        this.bookId = bookId;
    }

    /**
     * Convert the given object to string with each line indented by 4 spaces
     * (except the first line).
     */
    public final String toIndentedString(Object o) {
        if (o == null) {
            return "null";
        }
        return o.toString().replace("\n", "\n    ");
    }

    public void calculateAndSetFinalTotalDuration() {
        // Example: startedAt 10:00:00 and endedAt 10:05:00 span 300000 ms; with 60000 ms of pauses
        // the result is 240000 ms, stored as "PT240S". Both timestamps need to be set first, since
        // the span is measured between them.
        Duration totalDurationWithPauses = new Duration(getStartedAt(), getEndedAt());
        Duration finalDuration = totalDurationWithPauses.minus(getTotalPausedDuration());
        this.duration = finalDuration.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        BookActivityEvent that = (BookActivityEvent) o;
        // Compares all fifteen instance fields, including the nested AppIdentifier through its own
        // equals and the pause total; hashCode hashes the same set so equal events hash alike.
        return  Objects.equals(id, that.id) &&
                Objects.equals(identityId, that.identityId) &&
                Objects.equals(tenantId, that.tenantId) &&
                Objects.equals(activityType, that.activityType) &&
                Objects.equals(startedAt, that.startedAt) &&
                Objects.equals(endedAt, that.endedAt) &&
                Objects.equals(duration, that.duration) &&
                Objects.equals(bookId, that.bookId) &&
                Objects.equals(bookVersion, that.bookVersion) &&
                Objects.equals(courseInstanceId, that.courseInstanceId) &&
                Objects.equals(chapterId, that.chapterId) &&
                Objects.equals(elementId, that.elementId) &&
                Objects.equals(parentActivityId, that.parentActivityId) &&
                Objects.equals(appIdentifier, that.appIdentifier) &&
                Objects.equals(totalPausedDuration, that.totalPausedDuration);
    }

    public String getActivityType() {
        return activityType;
    }

    public AppIdentifier getAppIdentifier() {
        return appIdentifier;
    }

    public String getBookId() {
        return bookId;
    }

    public Integer getBookVersion() {
        return bookVersion;
    }

    public String getChapterId() {
        return chapterId;
    }

    public String getCourseInstanceId() {
        return courseInstanceId;
    }

    public String getDuration() {
        return duration;
    }

    public String getElementId() {
        return elementId;
    }

    public DateTime getEndedAt() {
        return endedAt;
    }

    public String getId() {
        return id;
    }

    public String getIdentityId() {
        return identityId;
    }

    public String getParentActivityId() {
        return parentActivityId;
    }

    public DateTime getStartedAt() {
        return startedAt;
    }

    public String getTenantId() {
        return tenantId;
    }

    public Duration getTotalPausedDuration() {
        return totalPausedDuration;
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, identityId, tenantId, activityType, startedAt, endedAt, duration, bookId, bookVersion, courseInstanceId, chapterId, elementId, parentActivityId, appIdentifier, totalPausedDuration);
    }

    public void increaseAndSetTotalPausedDuration(Duration duration) {
        // Accumulates pauses: from zero, adding 30 s and then 45 s leaves 75000 ms. The total is
        // subtracted only when calculateAndSetFinalTotalDuration runs, so pauses added afterwards
        // leave duration unchanged until it is called again.
        this.totalPausedDuration = totalPausedDuration.plus(duration);
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public void setAppIdentifier(AppIdentifier appIdentifier) {
        this.appIdentifier = appIdentifier;
    }

    public void setBookVersion(Integer bookVersion) {
        this.bookVersion = bookVersion;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setCourseInstanceId(String courseInstanceId) {
        this.courseInstanceId = courseInstanceId;
    }

    public void setElementId(String elementId) {
        this.elementId = elementId;
    }

    public void setEndedAt(DateTime endedAt) {
        this.endedAt = endedAt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdentityId(String identityId) {
        this.identityId = identityId;
    }

    public void setParentActivityId(String parentActivityId) {
        this.parentActivityId = parentActivityId;
    }

    public void setStartedAt(DateTime startedAt) {
        this.startedAt = startedAt;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String toString() {
        // Uses toIndentedString so multi-line values, such as the nested appIdentifier text, are
        // indented one level under their labels.
        return new StringBuilder().append(
                "class BookActivity {\n").append(
                "    id: ").append(toIndentedString(id)).append("\n")
                .append("    identityId: ").append(toIndentedString(identityId)).append("\n")
                .append("    tenantId: ").append(toIndentedString(tenantId)).append("\n")
                .append("    activityType: ").append(toIndentedString(activityType)).append("\n")
                .append("    startedAt: ").append(toIndentedString(startedAt)).append("\n")
                .append("    endedAt: ").append(toIndentedString(endedAt)).append("\n")
                .append("    duration: ").append(toIndentedString(duration)).append("\n")
                .append("    bookId: ").append(toIndentedString(bookId)).append("\n")
                .append("    bookVersion: ").append(toIndentedString(bookVersion)).append("\n")
                .append("    courseInstanceId: ").append(toIndentedString(courseInstanceId)).append("\n")
                .append("    chapterId: ").append(toIndentedString(chapterId)).append("\n")
                .append("    elementId: ").append(toIndentedString(elementId)).append("\n")
                .append("    parentActivityId: ").append(toIndentedString(parentActivityId)).append("\n")
                .append("    appIdentifier: ").append(toIndentedString(appIdentifier)).append("\n")
                .append("    totalPausedDuration: ").append(toIndentedString(totalPausedDuration)).append("\n")
                .append("}").toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order field for field;
        // inserting a field on one side only shifts every later value into the wrong field.
        dest.writeString(this.id);
        dest.writeString(this.identityId);
        dest.writeString(this.tenantId);
        dest.writeString(this.activityType);
        // Joda DateTime and Duration, like AppIdentifier below, go through Java serialization and
        // are read back with readSerializable plus a cast, so each must stay Serializable.
        dest.writeSerializable(this.startedAt);
        dest.writeSerializable(this.endedAt);
        dest.writeString(this.duration);
        dest.writeString(this.bookId);
        // Parcel has no null int, so a null bookVersion is written as -1 and the reader maps -1
        // back to null; a real version of -1 therefore also comes back as null.
        dest.writeInt(this.bookVersion != null ? this.bookVersion : -1);
        dest.writeString(this.courseInstanceId);
        dest.writeString(this.chapterId);
        dest.writeString(this.elementId);
        dest.writeString(this.parentActivityId);
        dest.writeSerializable(this.appIdentifier);
        dest.writeSerializable(this.totalPausedDuration);
    }

    public BookActivityEvent(Parcel in) {
        // Resets the same defaults as the main constructor, then overwrites every field from the
        // Parcel, including totalPausedDuration.
        this.id = null;
        this.identityId = null;
        this.tenantId = null;
        this.activityType = null;
        this.startedAt = null;
        this.endedAt = null;
        this.duration = null;
        this.bookId = null;
        this.courseInstanceId = null;
        this.chapterId = null;
        this.elementId = null;
        this.parentActivityId = null;
        this.appIdentifier = null;
        this.totalPausedDuration = new Duration(Duration.ZERO);
        this.id = in.readString();
        this.identityId = in.readString();
        this.tenantId = in.readString();
        this.activityType = in.readString();
        this.startedAt = (DateTime) in.readSerializable();
        this.endedAt = (DateTime) in.readSerializable();
        this.duration = in.readString();
        this.bookId = in.readString();
        // Reverses the -1 sentinel written by writeToParcel.
        int tmpBookVersion = in.readInt();
        this.bookVersion = tmpBookVersion == -1 ? null : tmpBookVersion;
        this.courseInstanceId = in.readString();
        this.chapterId = in.readString();
        this.elementId = in.readString();
        this.parentActivityId = in.readString();
        this.appIdentifier = (AppIdentifier) in.readSerializable();
        this.totalPausedDuration = (Duration) in.readSerializable();
    }
}
