/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.ui.SimpleExoPlayerView, which the
 * served ExoPlayer 2.14.2 no longer has. It is 2.14.2's PlayerView under the old name.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleExoPlayerView extends PlayerView {

    public SimpleExoPlayerView(Context context) {
        super(context);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
