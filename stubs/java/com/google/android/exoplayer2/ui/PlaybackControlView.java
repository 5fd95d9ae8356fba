/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ui.PlaybackControlView, which the
 * served ExoPlayer 2.14.2 no longer has. Only its VisibilityListener is used; it is 2.14.2's
 * PlayerControlView.VisibilityListener under the old name.
 */
package com.google.android.exoplayer2.ui;

public final class PlaybackControlView {

    private PlaybackControlView() {}

    public interface VisibilityListener extends PlayerControlView.VisibilityListener {
    }
}
