/*
 * Bridges a progress lookup to the merge: it keeps the repository and the incoming progress, and
 * when the lookup result arrives on the main executor it moves the merge back onto the background
 * executor.
 */
package com.galnonia.market.model.android.data;

import androidx.annotation.Nullable;

import com.galnonia.market.model.android.LocalCourseProgress;

public class ProgressMergeCallback implements CourseProgressRepository.FindLocalCourseProgressCallback {
    public final CourseProgressRepository repository;
    public final LocalCourseProgress progress;

    public ProgressMergeCallback(CourseProgressRepository repository, LocalCourseProgress progress){
        this.repository = repository;
        this.progress = progress;
    }

    @Override
    public void onLocalCourseProgress(@Nullable LocalCourseProgress localCourseProgress, @Nullable Throwable error) {
        repository.executors.background().execute(new ProgressMergeTask(this, error, localCourseProgress));
    }

}
