/*
 * Handles the server's reply to the course progress request started after a token refresh. On
 * success it merges the remote values into the service's elementProgress with the same
 * keep-the-higher rule used for stored progress. It then saves the merged map and reports a copy
 * to the original caller. On failure it logs the error and reports it to that caller.
 */
package com.galnonia.learning.android.book.service;

import com.galnonia.learning.course.progress.model.CourseProgress;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourseProgressResponseCallback implements Callback {

    public final CourseProgressAuthCallback authCallback;

    public CourseProgressResponseCallback(CourseProgressAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    /**
     * Successful HTTP response.
     *
     * @param course   Parsed data from response body.
     */
    @Override
    public void success(Object course, Response response) {
        // The body is assumed to be a CourseProgress; any other type fails this cast with a
        // ClassCastException.
        CourseProgress courseProgress = (CourseProgress) course;

        // Compare existing local progress to server progress results
        // and add / update the map if necessary.
        Map<String, Double> remoteElementProgress = courseProgress.getNodeProgresses();
        for (Map.Entry<String, Double> entry : remoteElementProgress.entrySet()) {
            Double localProgress = authCallback.loader.service.elementProgress.get(entry.getKey());
            if (localProgress == null || localProgress < entry.getValue()) {
                authCallback.loader.service.elementProgress.put(entry.getKey(), entry.getValue());
            }
        }

        CourseProgress newCourseProgress = new CourseProgress();
        // The snapshot is taken before saving, so the caller gets an independent copy of the
        // merged map.
        newCourseProgress.setNodeProgresses(new HashMap<>(authCallback.loader.service.elementProgress));

        // A null pending map stores the merged progress without queueing anything for upload.
        authCallback.loader.service.databaseManager.getCourseProgressRepository()
                .addCourseProgressMap(authCallback.loader.courseInstanceId,
                        authCallback.loader.service.elementProgress,
                        null);
        authCallback.loader.callback.onCourseProgressLoaded(newCourseProgress);
    }

    /**
     * Unsuccessful HTTP response due to network failure, non-2XX status code, or unexpected
     * exception.
     */
    @Override
    public void failure(RetrofitError error) {
        NativeBookService.logger.error("Error: " + error);
        // The Retrofit error is passed on as the failure cause, so the caller sees the network or
        // HTTP problem directly.
        authCallback.loader.callback.onFailure(error);
    }
}
