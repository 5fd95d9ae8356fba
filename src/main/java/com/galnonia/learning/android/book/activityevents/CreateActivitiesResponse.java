package com.galnonia.learning.android.book.activityevents;

import java.io.Serializable;

/**
 * Response to a CreateActivitiesRequest. Its body is only logged.
 */
public class CreateActivitiesResponse implements Serializable {

    @Override
    public String toString() {
        return "class CreateActivitiesResponse {\n}";
    }
}
