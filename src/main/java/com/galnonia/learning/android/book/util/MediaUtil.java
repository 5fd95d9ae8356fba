package com.galnonia.learning.android.book.util;

import android.content.Context;

import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.VideoItemRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class for managing media of different types.
 */
public final class MediaUtil {

    public static final Logger logger = LoggerFactory.getLogger(MediaUtil.class);

    /**
     * Mode value where the watched time (or the minimum playback time, if larger) is capped by
     * the watched time plus the time-based progress.
     */
    private static final String ALGORITHM_VALUE_MINIMUM_PLAYBACK_TIME_OR_DURATION = "minimumPlaybackTimeOrDuration";

    /**
     * Mode value where the watched time (or the minimum playback time, if larger) is measured
     * against the total duration.
     */
    private static final String ALGORITHM_VALUE_DURATION = "duration";

    /**
     * Calculate the progress based on the algorithm preference selected.
     *
     * @param algorithmKey the algorithm to use.
     * @param totalDurationMillis the total duration in milliseconds.
     * @param rollingProgress the rolling progress in percentage (0.0 - 1.0)
     * @param minimumTimePlaybackMillis the amount of minimum playback counted as watched time.
     * @param timebasedProgressMillis the amount of progress measured in milliseconds to be
     *                                accounted for in
     *                                {@link #ALGORITHM_VALUE_MINIMUM_PLAYBACK_TIME_OR_DURATION} mode.
     * @return the progress as a percentage as a {@link Double}.
     */
    public static double calculateMediaProgress(final String algorithmKey,
                                                final double totalDurationMillis,
                                                final double rollingProgress,
                                                final double minimumTimePlaybackMillis,
                                                final double timebasedProgressMillis) {

        // Rejecting zero and negative durations keeps the divisions below finite. algorithmKey
        // must not be null, because a switch on a null String throws NullPointerException.
        if(totalDurationMillis <= 0d) {
            throw new IllegalArgumentException("The totalTimeMillis must be greater than zero.");
        }

        // rollingProgress is a 0–1 fraction, so 0.2 of 100000 ms is 20000 ms watched.
        final double timeWatchedMillis = rollingProgress * totalDurationMillis;

        // Apply the progress rules based on the algorithm.
        final double adjustedTimeWatchedMillis = Math.max(timeWatchedMillis, minimumTimePlaybackMillis);

        // Calculate the progress for this time signature.
        double progress;

        // Compute progress based on the algorithm type.
        switch(algorithmKey) {

            case ALGORITHM_VALUE_MINIMUM_PLAYBACK_TIME_OR_DURATION:

                // Worked example: total 100000, watched 20000, minimum 30000, time-based 5000. The
                // adjusted time is 30000 and the cap is 25000, so 25000 is counted and progress is
                // 0.25. A negative sum is clamped to 0, giving 0 progress.
                final double minimumHitTime = Math.max(0.0, timeWatchedMillis + timebasedProgressMillis);
                final double accountedTime = Math.min(adjustedTimeWatchedMillis, minimumHitTime);
                progress = Math.min(1d, accountedTime / totalDurationMillis);

                break;

            // Progress is the adjusted watched time over the total duration, capped at 1.0.
            case ALGORITHM_VALUE_DURATION:
            // Unknown keys fall back to duration mode. With the numbers above, progress here is
            // 30000 / 100000 = 0.3, so the minimum playback time can lift progress above what was
            // actually watched.
            default:

                progress = Math.min(1d, adjustedTimeWatchedMillis / totalDurationMillis);

                break;

        }

        return progress;

    }

    /**
     * Add the total byte size of videos in a chapter to get a number of bytes related to network
     * resources referenced by a {@link ChapterMedia} record.
     *
     * @param subjectChapter the chapter to calculate the total size of videos in.
     * @return the total size of videos in a chapter.
     */
    public static long calculateTotalVideoSize(final Chapter subjectChapter) {

        // subjectChapter must be non-null. Null media entries and entries with no content length
        // are skipped, adding 0 instead of failing.
        List<ChapterMedia> chapterMediaList = subjectChapter.getMedia();
        if(chapterMediaList == null || chapterMediaList.isEmpty()) {
            return 0L;
        }

        long accumulator = 0L;
        for (ChapterMedia chapterMedia : chapterMediaList) {

            if(chapterMedia == null || chapterMedia.getContentLength() == null) {
                continue;
            }

            accumulator += chapterMedia.getContentLength();
        }

        return accumulator;
    }

    /**
     * Shortcircuit when any non-local video is found.
     *
     * @param context the {@link Context} used to resolve {@link DatabaseManager}.
     * @param chapterMediaList the list of {@link ChapterMedia} to check.
     * @return true if any non-local {@link ChapterMedia} is found.
     */
    public static boolean doesHaveNonLocalMedia(final Context context,
                                                 final List<ChapterMedia> chapterMediaList) {

        if(chapterMediaList == null || chapterMediaList.isEmpty()) {
            return false;
        }

        // DatabaseManager is looked up again on every iteration. States other than 0, 3, 4 and 5
        // neither return nor count as local; the loop just moves on.
        for (ChapterMedia chapterMedia : chapterMediaList) {

            // Search for media already downloaded.
            Video existingVideo = DatabaseManager.getInstance(context)
                    .getVideoItemRepository()
                    .findVideoItem(chapterMedia);
            if(existingVideo == null) {
                return true;
            }

            // Download states 5 and 4 count as already downloaded.
            if(existingVideo.getDownloadState() == 5
                    || existingVideo.getDownloadState() == 4) {
                logger.debug("Video '"
                        + existingVideo.getFullContentPath()
                        + "' already downloaded");
                continue;
            }

            // Download states 0 and 3 still need a download.
            if(existingVideo.getDownloadState() == 0
                    || existingVideo.getDownloadState() == 3) {
                return true;
            }

        }

        // All videos have been checked for if they are downloaded and no
        // non-local videos found.
        return false;

    }

    /**
     * Same check as {@link #doesHaveNonLocalMedia(Context, List)}, reading from the given
     * repository. Intended for tests.
     * @param existingVideoRepository the repository used to look up videos.
     * @param chapterMediaList the list of {@link ChapterMedia} to check.
     * @return true when this list has non-local videos.
     */
    public static boolean testOnlyDoesHaveNonLocalMedia(final VideoItemRepository existingVideoRepository,
                                                        final List<ChapterMedia> chapterMediaList) {

        // This loop must stay in step with doesHaveNonLocalMedia; only the source of the
        // repository differs. The result is true on the first missing record or the first state 0
        // or 3.
        if(chapterMediaList == null || chapterMediaList.isEmpty()) {
            return false;
        }

        for (ChapterMedia chapterMedia : chapterMediaList) {

            // Search for media already downloaded.
            Video existingVideo = existingVideoRepository.findVideoItem(chapterMedia);
            if(existingVideo == null) {
                return true;
            }

            // Download states 5 and 4 count as already downloaded.
            if(existingVideo.getDownloadState() == 5
                    || existingVideo.getDownloadState() == 4) {
                logger.debug("Video '"
                                            + existingVideo.getFullContentPath()
                                            + "' already downloaded");
                continue;
            }

            // Download states 0 and 3 still need a download.
            if(existingVideo.getDownloadState() == 0
                    || existingVideo.getDownloadState() == 3) {
                return true;
            }

        }

        // All videos have been checked for if they are downloaded and no
        // non-local videos found.
        return false;

    }

}
