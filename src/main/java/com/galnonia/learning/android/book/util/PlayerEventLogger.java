/*
 * Gets callbacks from the player, its media sources, metadata output and analytics, and logs most
 * of them through one slf4j logger with the seconds since construction. Only onPlayerStateChanged
 * drives the progress listener. It keeps the last ready play-when-ready value in playing, so
 * repeated reports of the same state fire nothing. The track selector is read only to count
 * renderers when tracks change.
 */
package com.galnonia.learning.android.book.util;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;

/**
 * Logs what the player does and tells the media screen when playback pauses, resumes or reaches
 * the end, so it can time the pauses and record progress.
 */
public class PlayerEventLogger implements Player.EventListener, MetadataOutput, MediaSourceEventListener, AnalyticsListener {

    /**
     * One static logger is shared by every instance.
     */
    public static final Logger logger = LoggerFactory.getLogger(PlayerEventLogger.class);

    /**
     * Told of the changes in playback that count for progress.
     */
    public interface OnMediaProgressListener {
        /**
         * Called when the player is ready with play-when-ready false and the last value seen was
         * true or none.
         */
        void onMediaPaused();

        /**
         * Called when the player is ready with play-when-ready true and the last value seen was
         * false or none, which includes the first ready state.
         */
        void onMediaResumed();

        /**
         * Called on every ended report, which also clears playing, so the next ready state fires
         * again.
         */
        void onMediaEnded();
    }

    public final MappingTrackSelector trackSelector;
    public final OnMediaProgressListener listener;
    /**
     * elapsedRealtime does not move with wall-clock changes, so session times stay steady.
     */
    public final long startTimeMs;
    /**
     * The last play-when-ready flag seen while the player was ready; null before the first one.
     */
    public Boolean playing;

    public PlayerEventLogger(MappingTrackSelector trackSelector, OnMediaProgressListener listener) {
        this.trackSelector = trackSelector;
        this.listener = listener;
        this.startTimeMs = SystemClock.elapsedRealtime();
    }

    // Player.EventListener

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        logger.debug("state [" + getSessionTimeString() + ", " + playWhenReady + ", " + playbackState + "]");
        // Ready/true gives resumed. Ready/true again gives nothing, and ready/false gives paused.
        // Buffering and idle reports are ignored, so a stall is not a pause. Ended gives ended,
        // and a ready/true after it gives resumed again.
        if (playbackState == Player.STATE_ENDED) {
            playing = null;
            listener.onMediaEnded();
        } else if (playbackState == Player.STATE_READY && (playing == null || playing != playWhenReady)) {
            playing = playWhenReady;
            if (playWhenReady) {
                listener.onMediaResumed();
            } else {
                listener.onMediaPaused();
            }
        }
    }

    @Override
    public void onPlayerError(@NonNull ExoPlaybackException e) {
        // The error is logged with its stack trace, and the progress listener is not called.
        logger.error("playerFailed [" + getSessionTimeString() + "]", e);
    }

    @Override
    public void onTracksChanged(@NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {
        // Before any selection the mapped info can be null, which is logged as 0 renderers.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        logger.debug("tracksChanged [" + getSessionTimeString() + ", renderers: "
                + (mappedTrackInfo == null ? 0 : mappedTrackInfo.getRendererCount()) + "]");
    }

    // MetadataOutput

    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        logger.debug("onMetadata [" + metadata + "]");
    }

    // MediaSourceEventListener

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                            @NonNull LoadEventInfo loadEventInfo, @NonNull MediaLoadData mediaLoadData,
                            @NonNull IOException error, boolean wasCanceled) {
        // Load errors are logged at error level, whether or not wasCanceled is set.
        logger.error("loadError [" + getSessionTimeString() + "]", error);
    }

    // AnalyticsListener: the audio and video renderer events

    @Override
    public void onAudioInputFormatChanged(@NonNull EventTime eventTime, @NonNull Format format) {
        logger.debug("audioFormatChanged [" + getSessionTimeString() + ", " + Format.toLogString(format) + "]");
    }

    @Override
    public void onVideoInputFormatChanged(@NonNull EventTime eventTime, @NonNull Format format) {
        logger.debug("videoFormatChanged [" + getSessionTimeString() + ", " + Format.toLogString(format) + "]");
    }

    @Override
    public void onDroppedVideoFrames(@NonNull EventTime eventTime, int droppedFrames, long elapsedMs) {
        // Only the dropped-frame count is logged; elapsedMs is not used.
        logger.debug("droppedFrames [" + getSessionTimeString() + ", " + droppedFrames + "]");
    }

    public final String getSessionTimeString() {
        // Seconds since construction, to two places, with the US locale so the decimal mark is '.'
        // on every device: 83456 ms gives "83.46".
        return String.format(java.util.Locale.US, "%.2f", (SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }
}
