/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ExoPlayerFactory, which the served
 * ExoPlayer 2.14.2 no longer has. It hands on to 2.14.2's SimpleExoPlayer.Builder.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

import java.lang.reflect.Field;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {}

    /**
     * 2.8 built a player without a Context; 2.14.2's builder needs one, so it is taken from the
     * DefaultRenderersFactory that every caller passes.
     */
    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory,
                                                    TrackSelector trackSelector,
                                                    LoadControl loadControl) {
        return new SimpleExoPlayer.Builder(contextOf(renderersFactory), renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
    }

    private static Context contextOf(RenderersFactory renderersFactory) {
        try {
            Field field = DefaultRenderersFactory.class.getDeclaredField("context");
            field.setAccessible(true);
            return (Context) field.get(renderersFactory);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("A DefaultRenderersFactory is needed to create a player", e);
        }
    }
}
