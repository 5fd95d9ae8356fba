/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.source.ExtractorMediaSource, which the
 * served ExoPlayer 2.14.2 no longer has. Its Factory hands on to 2.14.2's ProgressiveMediaSource.
 */
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.upstream.DataSource;

public final class ExtractorMediaSource {

    private ExtractorMediaSource() {}

    public static final class Factory {

        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        /**
         * The listener is attached only when both it and the handler are given.
         */
        public MediaSource createMediaSource(Uri uri, @Nullable Handler eventHandler,
                                             @Nullable MediaSourceEventListener eventListener) {
            MediaSource mediaSource = factory.createMediaSource(uri);
            if (eventHandler != null && eventListener != null) {
                mediaSource.addEventListener(eventHandler, eventListener);
            }
            return mediaSource;
        }
    }
}
