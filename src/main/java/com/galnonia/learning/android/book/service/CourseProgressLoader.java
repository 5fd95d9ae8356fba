/*
 * Receives the stored progress map for one course instance and merges it into the service's shared
 * elementProgress map, keeping the higher value for each element. When there is no network it
 * reports the merged map to the caller straight away. Otherwise it requests an access token, and
 * CourseProgressAuthCallback fetches the server progress. The service, callback and course id are
 * public so that the auth and response callbacks further down the chain can reach them.
 */
package com.galnonia.learning.android.book.service;

import androidx.annotation.Nullable;

import com.galnonia.identity.android.Identity;
import com.galnonia.learning.course.progress.model.CourseProgress;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.LocalCourseProgress;
import com.galnonia.market.model.android.data.CourseProgressRepository;

import java.util.HashMap;
import java.util.Map;

public class CourseProgressLoader implements CourseProgressRepository.FindLocalCourseProgressCallback {

    public final NativeBookService service;
    public final RenderService.CourseProgressCallback callback;
    public final String courseInstanceId;

    public CourseProgressLoader(NativeBookService service, RenderService.CourseProgressCallback callback,
                         String courseInstanceId) {
        this.service = service;
        this.callback = callback;
        this.courseInstanceId = courseInstanceId;
    }

    @Override
    public void onLocalCourseProgress(@Nullable LocalCourseProgress localCourseProgress, @Nullable Throwable e) {
        // A lookup error is only logged. Processing continues, and a null result is treated as an
        // empty stored map.
        if (e != null) {
            NativeBookService.logger.error("findCourseProgressMapById error: ", e);
        }

        Map<String, Double> localCourseProgressMap = localCourseProgress != null
                ? localCourseProgress.getCourseProgressMap()
                : new HashMap<>();
        // Merge rule: a stored 0.6 replaces an in-memory 0.4, but an in-memory 0.8 is kept; ids
        // that are not in memory yet are added.
        for (Map.Entry<String, Double> entry : localCourseProgressMap.entrySet()) {
            Double localProgress = service.elementProgress.get(entry.getKey());
            if (localProgress == null || localProgress < entry.getValue()) {
                service.elementProgress.put(entry.getKey(), entry.getValue());
            }
        }

        if (!UtilDownloader.isNetworkAvailable(service.context)) {
            NativeBookService.logger.debug("No network available, unable to query content.");
            CourseProgress courseProgress = new CourseProgress();
            // The caller receives a copy, so later changes to elementProgress do not alter the
            // reported object.
            courseProgress.setNodeProgresses(new HashMap<>(service.elementProgress));
            callback.onCourseProgressLoaded(courseProgress);

        } else {
            Identity identity = Identity.getInstance(service.context);
            // The server request starts only after a successful token refresh; a failed refresh
            // reports onFailure through CourseProgressAuthCallback.
            identity.getAccessToken(new CourseProgressAuthCallback(this, identity));
        }
    }
}
