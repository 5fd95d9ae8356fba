/*
 * Delivers the course instances read after the last enrollments page to the load listener;
 * EnrollmentsPageCallback runs it on the mainThread executor.
 */
package com.galnonia.market.android.service;

import java.util.List;

public class CourseInstancesLoadedRunnable implements Runnable {
    public final EnrollmentsPageCallback enrollmentsPageCallback;
    public final List savedCourseInstances;

    public CourseInstancesLoadedRunnable(EnrollmentsPageCallback enrollmentsPageCallback, List savedCourseInstances) {
        this.enrollmentsPageCallback = enrollmentsPageCallback;
        this.savedCourseInstances = savedCourseInstances;
    }

    @Override
    public void run() {
        // A null list from the repository becomes a failure rather than an empty result.
        if (this.savedCourseInstances == null) {
            enrollmentsPageCallback.tokenCallback.callback.onFailure(new Exception("Error: getCourseContents null localCourseInstances list."));
        } else {
            enrollmentsPageCallback.tokenCallback.callback.onCourseInstancesLoaded(this.savedCourseInstances);
        }
    }
}
