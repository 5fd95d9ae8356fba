/*
 * Merges an incoming progress record with the stored one and saves it through
 * LocalCourseProgressSaveTask on the background executor. callback.progress is the incoming
 * record, while progress is the stored record found by the lookup. Only the online course progress
 * map is merged.
 */
package com.galnonia.market.model.android.data;

import com.galnonia.market.model.android.LocalCourseProgress;

import app.course.progress.LocalCourseProgressSaveTask;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ProgressMergeTask implements Runnable {
    public final ProgressMergeCallback callback;
    public final Throwable error;
    public final LocalCourseProgress progress;

    public ProgressMergeTask(ProgressMergeCallback callback, Throwable error, LocalCourseProgress progress){
        this.callback = callback;
        this.error = error;
        this.progress = progress;
    }

    @Override
    public void run() {
        // A lookup error is logged but not fatal; since the stored record is then null, the
        // incoming progress is saved as new.
        if (error != null) {
            CourseProgressRepository.logger.error("LocalCourseProgress item query error. courseInstanceId: {} error: ",
                    callback.progress.getId(),
                    error);
        }

        // If no progress found, save passed-in progress
        if (progress == null){
            callback.repository.executors.background().execute(
                    new LocalCourseProgressSaveTask(callback.repository, callback.progress));
            return;
        }

        if (progress.equals(callback.progress)){
            // If existing progress equals saved, do nothing
            return;
        }

        // If existing progress is different, merge it with passed in map, keeping the higher values.
        Set entrySet = this.progress.getCourseProgressMap().entrySet();
        Iterator iterator = entrySet.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();

            Double progressValue = callback.progress.getCourseProgressMap().get(entry.getKey());
            // Stored values win when the incoming map lacks the key or holds a lower value.
            // Example: stored {a=0.8, b=0.2} and incoming {a=0.5, c=0.1} give incoming {a=0.8,
            // c=0.1, b=0.2}.
            if (progressValue == null || progressValue < (double) entry.getValue())
                callback.progress.getCourseProgressMap().put((String) entry.getKey(), (Double) entry.getValue());
        }

        // Saves the incoming record with its merged map; its offline map is kept as it was passed
        // in.
        callback.repository.executors.background().execute(
                new LocalCourseProgressSaveTask(callback.repository, callback.progress));
    }
}
