package com.galnonia.learning.book.model;

/**
 * Names of the algorithms used to measure media progress.
 */
public class MediaProgressAlgorithmTypes {
    // Progress is measured against a minimum playback time or the media's duration.
    public static final String MINIMUM_PLAYBACK_TIME_OR_DURATION = "minimumPlaybackTimeOrDuration";

    // Progress is measured against the media's duration.
    public static final String DURATION = "duration";
}
