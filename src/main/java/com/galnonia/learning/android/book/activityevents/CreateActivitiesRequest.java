/*
 * Wraps a list of BookActivityEvent objects so Gson writes them under the "activities" key, with
 * equals, hashCode and toString delegating to the list.
 */
package com.galnonia.learning.android.book.activityevents;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CreateActivitiesRequest implements Serializable {

    @Expose
    @SerializedName("activities")
    public ArrayList<BookActivityEvent> bookActivities = new ArrayList<>();


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CreateActivitiesRequest anyDropDepersistedBookActivities = (CreateActivitiesRequest) o;
        return bookActivities == null ? anyDropDepersistedBookActivities.bookActivities == null
                : bookActivities.equals(anyDropDepersistedBookActivities.bookActivities);
    }

    public ArrayList<BookActivityEvent> getBookActivities() {
        return bookActivities;
    }

    @Override
    public int hashCode() {
        // Example: a null list gives 31 * 17 + 0 = 527; otherwise the list's own hash, built from
        // each event's hashCode, is added.
        int result = 17;
        result = 31 * result + (bookActivities == null ? 0 : bookActivities.hashCode());
        return result;
    }

    public void setBookActivities(ArrayList<BookActivityEvent> bookActivities) {
        this.bookActivities = bookActivities;
    }

    @Override
    public String toString() {
        // Indents the list's multi-line text by four spaces so each event's fields nest under the
        // label.
        return new StringBuilder().append(
                "class CreateActivitiesRequest {\n").append(
                "    bookActivities: ").append(bookActivities == null ? "null" :
                bookActivities.toString().replace("\n", "\n    "))
                .append("\n")
                .append("}").toString();
    }
}
