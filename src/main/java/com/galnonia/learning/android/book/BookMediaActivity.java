package com.galnonia.learning.android.book;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.learning.android.book.contract.BasePresenter;
import com.galnonia.learning.android.book.contract.NativeBookContract;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.android.book.presenter.NativeBookPresenter;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.learning.android.book.util.MediaUtil;
import com.galnonia.learning.android.book.util.PlayerEventLogger;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An activity that plays media using {@link SimpleExoPlayer}.
 */
public class BookMediaActivity extends AppCompatActivity implements Player.EventListener,
        PlaybackControlView.VisibilityListener, PlayerEventLogger.OnMediaProgressListener {

    /**
     * Required extra: onCreate finishes the activity when it is missing or empty.
     */
    public static final String ARG_CONTENT_PATH = "com.galnonia.learning.android.book.BookMediaActivity.ARG_CONTENT_PATH";
    /**
     * Optional extra; onCreate keeps it only when it equals one of the two values below and
     * otherwise drops it.
     */
    public static final String ARG_ACCEPT_HEADER = "com.galnonia.learning.android.book.BookMediaActivity.ARG_ACCEPT_HEADER";
    public static final String ACCEPT_HEADER_AUDIO = "audio/*";
    public static final String ACCEPT_HEADER_VIDEO = "video/*";

    public static final Logger LOGGER = LoggerFactory.getLogger(BookMediaActivity.class);
    /**
     * A single meter, handed to both the HTTP factory and the wrapping DefaultDataSourceFactory in
     * onCreate.
     */
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    public SimpleExoPlayerView playerView;

    /**
     * Built once in onCreate and used by every media source that initializePlayer creates.
     */
    public DataSource.Factory dataSourceFactory;
    /**
     * Non-null only between initializePlayer and releasePlayer, and several methods use that null
     * check to tell whether a player exists.
     */
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public Handler handler;
    public PlayerEventLogger eventLogger;

    /**
     * Play state and position carried across a release: releasePlayer and updateResumePosition
     * write them, and initializePlayer applies them to the next player.
     */
    public boolean playWhenReady;
    public int resumeWindowIndex;
    public long resumePosition;
    public String contentPath;
    public String acceptHeader;
    public Context context;

    public NativeBookContract.Presenter presenter;
    public LocalCourseInstance courseInstance;
    public String chapterId;
    public String elementId;
    public String externalContentId;
    /**
     * Null when the extra is absent or zero.
     */
    public Integer bookVersion;
    /**
     * Name handed to MediaUtil.calculateMediaProgress; onCreate defaults it to "duration".
     */
    public String progressAlgorithm;
    /**
     * Play-time timers: resumedAt marks the first resume of a session, pausedAt the start of the
     * current pause, and pausedDuration holds the finished pauses. Resumed at 10:00, paused 10:02
     * to 10:05 and released at 10:10 gives 10 minutes minus 3, or 7 minutes of play.
     */
    public DateTime resumedAt;
    public DateTime pausedAt;
    public Duration pausedDuration = new Duration(Duration.ZERO);
    /**
     * Progress stored for the element when the activity opened; it is also the fallback when the
     * calculation throws.
     */
    public double initialProgress;
    /**
     * Furthest position reached, in milliseconds; it only grows.
     */
    public double maxPlayedPosition;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's inflation interceptors act on this activity's
        // views.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // See whether the player view wants to handle media or DPAD keys events.
        playerView.showController();
        // Normal dispatch gets the event first, and the player view sees it as a media key only
        // when nothing else handled it.
        return super.dispatchKeyEvent(event) || playerView.dispatchMediaKeyEvent(event);
    }

    /**
     * Closes an open pause by adding the time since pausedAt to pausedDuration and clearing
     * pausedAt, so a second call adds nothing. With pausedAt 30 s ago and pausedDuration at 1 min,
     * the total becomes 1 min 30 s.
     */
    public final void accumulatePauseDuration() {
        if (pausedAt == null) return;
        DateTime now = DateTime.now();
        Duration elapsedPauseDuration = new Duration(pausedAt, now);
        pausedDuration = pausedDuration.plus(elapsedPauseDuration);
        pausedAt = null;
    }

    public final void resetPlaybackPosition() {
        // The UNSET values mean no saved position; onCreate or updateResumePosition may overwrite
        // them.
        resumeWindowIndex = C.INDEX_UNSET;
        resumePosition = C.TIME_UNSET;
    }

    public final void initializePlayer() {
        // Does nothing while a player exists, so overlapping calls from onStart and onResume build
        // only one.
        if (player == null) {
            ExoTrackSelection.Factory trackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();

            // Kept in a field because onTracksChanged reads its mapped track info.
            trackSelector =
                    new DefaultTrackSelector(trackSelectionFactory);

            DefaultLoadControl loadControl = new DefaultLoadControl();

            player =
                    ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);

            // contentPath comes from onCreate, so this must not run before onCreate has set it.
            Uri uri = Uri.parse(contentPath);

            // The logger also reports pause, resume and end back to this activity through
            // OnMediaProgressListener. It exists before the media source, which reports its loads to it.
            eventLogger = new PlayerEventLogger(trackSelector, this);

            MediaSource mediaSource;
            // Explicit file extension override; unset, so the type comes from the URI's last path segment.
            String overrideExtension = null;
            String filename = !TextUtils.isEmpty(overrideExtension) ?
                    "." + overrideExtension : uri.getLastPathSegment();

            // inferContentType maps the name's extension to DASH, SmoothStreaming, HLS or other;
            // only TYPE_OTHER, a progressive file, is played, and any other type throws here.
            int type = Util.inferContentType(filename);
            switch (type) {
                case C.TYPE_OTHER:
                    // The extractor source reads the container through dataSourceFactory and
                    // reports load events to eventLogger on handler's thread.
                    mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(
                            uri, handler, eventLogger);
                    break;
                default: {
                    throw new IllegalStateException("Unsupported type: " + type);
                }
            }

            // The logger gets player, analytics and metadata events; from these it makes its
            // pause, resume and end callbacks back to this activity.
            player.addListener(eventLogger);
            player.addAnalyticsListener(eventLogger);
            player.addMetadataOutput(eventLogger);

            // Seeks to the position from saved state, preferences or the last release;
            // resumeWindowIndex is not applied.
            player.seekTo(resumePosition);
            playerView.setPlayer(player);
            // The activity hears controller visibility changes so the top bars can follow the
            // controls.
            playerView.setControllerVisibilityListener(this);
            player.setPlayWhenReady(playWhenReady);
            // prepare comes last, after the seek, view binding and play state are in place, and
            // keeps the position that the seek set.
            player.prepare(mediaSource, false, false);
        }
    }

    public String getClientId() {
        // Casts the Application to IdentityClientIds, so any other Application class throws
        // ClassCastException here.
        return ((IdentityClientIds) getApplication()).getClientId();
    }

    public String getClientSecret() {
        return ((IdentityClientIds) getApplication()).getClientSecret();
    }

    /**
     * Does nothing when no player exists, so the back, Up, onNewIntent and onPause/onStop paths
     * can each call it and only the first has an effect.
     */
    public final void releasePlayer() {
        if (player != null) {
            // Fraction of the item reached; position 60000 of duration 60000 gives 1.0, which is
            // later read as finished.
            double playedFraction = (double) player.getCurrentPosition() / player.getDuration();
            DateTime endedAt = DateTime.now();
            // Wall time since the first resume; the open pause is closed next and all pauses are
            // subtracted, giving active play time.
            Duration duration = new Duration(resumedAt, endedAt);
            // A release while paused still leaves that pause out of the play time.
            accumulatePauseDuration();
            // Taking the max keeps a larger value, such as the full duration set by onMediaEnded,
            // even if the user later seeked back.
            maxPlayedPosition = Math.max(maxPlayedPosition, player.getCurrentPosition());
            duration = duration.minus(pausedDuration);
            double elementProgress = initialProgress;
            try {
                // Arguments are the algorithm, total duration in ms, starting progress, furthest
                // position in ms and active play time in ms.
                elementProgress = MediaUtil.calculateMediaProgress(progressAlgorithm, player.getDuration(), initialProgress, maxPlayedPosition, duration.getMillis());
            }
            catch (IllegalArgumentException e) {
                LOGGER.error("calculateMediaProgress error", e);
            }
            // Clears the timers so a later session in this activity measures from its own next
            // resume.
            resumedAt = null;
            pausedDuration = new Duration(Duration.ZERO);
            if (presenter != null) {
                if (chapterId == null) { //no chapter id, the media is in a book
                    presenter.uploadBookEvents(courseInstance, getClientId(), getClientSecret()); //events are of the full book
                }
                else { //we have chapter id, the media is in a course
                    // Sends the progress just computed for this element of the chapter.
                    presenter.updateElementEvents(courseInstance, chapterId, externalContentId, bookVersion, new ElementProgressData(elementId, elementProgress));
                    if (courseInstance != null) presenter.uploadCourseProgress(courseInstance); //if this is a course, upload the course progress
                }
                // The result is set only when a presenter exists, that is, when the intent carried
                // an external content id.
                setResult(Activity.RESULT_OK);
            }

            // Saved so the next initializePlayer restores playing or paused.
            playWhenReady = player.getPlayWhenReady();
            if (contentPath.startsWith("file://")) {
                // A finished file is stored at 0 so it restarts: a fraction of 1.0 stores 0, while
                // 0.5 stores the current position.
                long position = playedFraction >= 1 ? 0 : player.getCurrentPosition();
                BookUiSharedPrefs.getInstance(context).putLastResumePosition(contentPath, position);
            }
            // Must come before release because it reads the player.
            updateResumePosition();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
        }
    }

    public void hideTopBars() {
        // The fullscreen flag hides the status bar; the action bar is hidden separately.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.hide();
    }

    public final void updateResumePosition() {
        resumeWindowIndex = player.getCurrentWindowIndex();
        // Clamped at 0; an unseekable window stores TIME_UNSET so the next player starts at its
        // default position.
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0, player.getCurrentPosition())
                : C.TIME_UNSET;
    }

    @Override
    public void onBackPressed() {
        // Release before super so progress is reported and setResult is called before the activity
        // finishes.
        releasePlayer();
        super.onBackPressed();
    }

    // Activity lifecycle

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_media_player_layout);
        // Keeps the screen on during playback; onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Lowers Glide's memory use while media plays; onDestroy puts it back to NORMAL.
        Glide.get(this).setMemoryCategory(MemoryCategory.LOW);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The field is used later by the renderers factory, the preferences and the presenter
        // service.
        context = this;
        if (toolbar != null) setSupportActionBar(toolbar);

        Intent intent = getIntent();

        contentPath = intent.getStringExtra(ARG_CONTENT_PATH);
        if (contentPath == null || contentPath.isEmpty()) {
            LOGGER.error("Empty video contentPath, unable to display video.");
            finish();
            // Returning skips the rest of setup, so playerView, dataSourceFactory and handler stay
            // null.
            return;
        }
        Intent videoIntent = getIntent();
        // These extras use fully qualified string keys that the launching side must match.
        externalContentId = videoIntent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID");
        courseInstance = (LocalCourseInstance) videoIntent.getSerializableExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE");
        chapterId = videoIntent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID");
        elementId = videoIntent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID");
        int version = videoIntent.getIntExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", 0);
        // getIntExtra returns 0 when the extra is absent, so a missing version and a zero version
        // both become null.
        bookVersion = version == 0 ? null : version;
        progressAlgorithm = videoIntent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_MEDIA_PROGRESS_ALGORITHM");
        if (progressAlgorithm == null) progressAlgorithm = "duration";

        // A presenter exists only with an external content id, and every progress path checks it
        // for null, so without one nothing is reported.
        if (externalContentId != null) {
            presenter = new NativeBookPresenter(NativeBookService.getInstance(context));
            initialProgress = presenter.getElementProgress(elementId);
            if (chapterId != null) {
                // In a course the element is registered with progress 0 at open; in a book a fresh
                // book event record is created instead.
                presenter.updateElementEvents(courseInstance, chapterId, externalContentId, bookVersion, new ElementProgressData(elementId, 0));
            }
            else {
                presenter.createNewBookEvents(courseInstance, externalContentId, bookVersion);
            }
        }

        acceptHeader = intent.getStringExtra(ARG_ACCEPT_HEADER);
        if (acceptHeader != null &&
                ! acceptHeader.equals(ACCEPT_HEADER_AUDIO) &&
                ! acceptHeader.equals(ACCEPT_HEADER_VIDEO)) {
            acceptHeader = null;
        }

        playerView = findViewById(R.id.player_view);

        playWhenReady = true;
        // Saved instance state wins over the position stored for a file.
        if (savedInstanceState != null) {
            // Both default to 0 when the key is missing.
            resumeWindowIndex = savedInstanceState.getInt("com.galnonia.learning.android.book.BookMediaActivity.STATE_CURRENT_MEDIA_WINDOW", 0);
            resumePosition = savedInstanceState.getLong("com.galnonia.learning.android.book.BookMediaActivity.STATE_CURRENT_MEDIA_POSITION", 0L);
        } else {
            resetPlaybackPosition();
            // Local files resume from their stored position; other paths keep TIME_UNSET.
            if (contentPath.startsWith("file://")) {
                resumePosition = BookUiSharedPrefs.getInstance(context).getLastResumePosition(contentPath);
            }
        }

        // The final true allows redirects that switch between HTTP and HTTPS.
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(
                BookUiUtil.getUserAgent(context), BANDWIDTH_METER, DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
                DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS, true);
        if (acceptHeader != null && !acceptHeader.isEmpty()) {
            // Set as a default request property, so every HTTP request from this factory carries
            // the header.
            httpDataSourceFactory.getDefaultRequestProperties().set("Accept", acceptHeader);
        }
        // Picks a file, asset, content or HTTP source by the URI's scheme and uses
        // httpDataSourceFactory for network URIs.
        dataSourceFactory = new DefaultDataSourceFactory(this, BANDWIDTH_METER, httpDataSourceFactory);
        // Created on the main thread; the media source posts its events to the logger through it.
        handler = new Handler();
        playerView.requestFocus();

        // Show the Up button in the action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Releases first, which reports progress and sets the result, then closes the screen.
            releasePlayer();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Ends the current item and clears the position so the next initializePlayer starts at the
        // default position with playback on.
        releasePlayer();
        playWhenReady = true;
        resetPlaybackPosition();
        setIntent(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Above SDK 23 the player lives from onStart to onStop, so it keeps playing while visible
        // without focus; at 23 and below it lives from onResume to onPause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also creates it when the player is null, covering a release while the activity stayed
        // started.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        playerView = null;
        // Removes the keep-screen-on flag that onCreate added.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);
        // The presenter exists only when the intent carried an external content id.
        if (presenter != null) presenter.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the fields, which hold the position from the last release or player error, not the
        // live player position.
        outState.putInt("com.galnonia.learning.android.book.BookMediaActivity.STATE_CURRENT_MEDIA_WINDOW", resumeWindowIndex);
        outState.putLong("com.galnonia.learning.android.book.BookMediaActivity.STATE_CURRENT_MEDIA_POSITION", resumePosition);
        super.onSaveInstanceState(outState);
    }

    // PlayerEventLogger.OnMediaProgressListener implementation

    @Override
    public void onMediaPaused() {
        // Pause and resume timing is kept only when a presenter exists.
        if (presenter == null) return;
        // The cast requires the presenter object to also be a BasePresenter.
        BasePresenter basePresenter = (BasePresenter) presenter;
        basePresenter.pause();
        // Keeps the earliest pause time when a pause is reported more than once.
        if (pausedAt == null) pausedAt = DateTime.now();
    }

    @Override
    public void onMediaResumed() {
        if (presenter == null) return;
        BasePresenter basePresenter = (BasePresenter) presenter;
        basePresenter.resume();
        // Set only on the first resume; later pauses are subtracted through pausedDuration instead
        // of moving this start.
        if (resumedAt == null) resumedAt = DateTime.now();
        // Closes any pause that this resume ends.
        accumulatePauseDuration();
    }

    @Override
    public void onMediaEnded() {
        if (contentPath.startsWith("file://")) {
            // A finished local file restarts from 0 next time.
            BookUiSharedPrefs.getInstance(context).putLastResumePosition(contentPath, 0);
        }
        if (presenter != null && chapterId != null) {
            // Starts a pause at the end, so time between the end and the release is not counted as
            // play.
            pausedAt = DateTime.now();
            if (progressAlgorithm.equals("duration")) {
                // Under "duration" the element is marked complete at once with progress 1.
                presenter.updateElementEvents(courseInstance, chapterId, externalContentId, bookVersion, new ElementProgressData(elementId, 1));
            }
            else {
                // Other algorithms record the full length as reached and leave the calculation to
                // releasePlayer.
                maxPlayedPosition = player.getDuration();
            }
        }
    }

    // UI changes for full screen.

    public void showTopBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.show();
    }

    // PlaybackControlView.VisibilityListener

    @Override
    public void onVisibilityChange(int visibility) {
        // Show the top bars together with the playback controls.
        if (visibility == View.VISIBLE) {
            // The top bars show and hide with the playback controls.
            showTopBars();
        } else {
            hideTopBars();
        }
    }

    // Player.EventListener implementation.

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        // Do nothing.
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // Shows a toast when the media has video or audio tracks that no renderer on the device
        // can play.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                    == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unsupported_video), Toast.LENGTH_LONG).show();
            }
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                    == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                Toast.makeText(getApplicationContext(), getString(R.string.error_unsupported_audio), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Do nothing.
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        // Do nothing.
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        // Do nothing.
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        // A message is built only for decoder start-up failures in a renderer; other errors show
        // no toast.
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;
                // A null codec info means no suitable decoder was found, as opposed to one that
                // failed to start.
                if (decoderInitializationException.codecInfo == null) {
                    // Querying the device's decoder list failed.
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string.error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        // The media needs a secure decoder for this MIME type and none was found.
                        errorString = getString(R.string.error_no_secure_decoder,
                                decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    // A decoder was found but could not be created; the message names it.
                    errorString = getString(R.string.error_instantiating_decoder,
                            decoderInitializationException.codecInfo.name);
                }
            }
        }
        if (errorString != null) {
            Toast.makeText(getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
        }

        boolean isBehindLiveWindow = false;
        if (e.type == ExoPlaybackException.TYPE_SOURCE) {
            // Walks the whole cause chain, since the live-window exception may be wrapped.
            for (Throwable cause = e.getSourceException(); cause != null; cause = cause.getCause()) {
                if (cause instanceof BehindLiveWindowException) {
                    isBehindLiveWindow = true;
                    break;
                }
            }
        }
        if (isBehindLiveWindow) {
            // Re-initialize player at the start of the current live window.
            resetPlaybackPosition();
            initializePlayer();
        } else {
            // Stores the position where the error happened so the next player resumes there.
            updateResumePosition();
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Do nothing.
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Do nothing.
    }

    @Override
    public void onSeekProcessed() {
        // Do nothing.
    }

}
