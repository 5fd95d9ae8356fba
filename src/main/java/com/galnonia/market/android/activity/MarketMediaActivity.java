/*
 * Plays one media file from a content path in an ExoPlayer view and reports how much of it was
 * played to a book-progress presenter. onCreate reads the intent extras, builds the HTTP data
 * source factory with an optional Accept header, and restores the saved position. initializePlayer
 * builds the player and releasePlayer tears it down; above SDK 23 they follow onStart/onStop, and
 * at or below it onResume/onPause. Progress goes out as a fraction: 0 in onCreate, the played
 * share in releasePlayer, and 1.0 in onMediaEnded. Decoder failures and unsupported tracks are
 * shown as toasts.
 */
package com.galnonia.market.android.activity;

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
import androidx.appcompat.widget.Toolbar;

import com.galnonia.learning.android.book.contract.NativeBookContract;
import com.galnonia.learning.android.book.data.ElementProgressData;
import com.galnonia.learning.android.book.presenter.NativeBookPresenter;
import com.galnonia.learning.android.book.service.NativeBookService;
import com.galnonia.market.android.R;
import com.galnonia.learning.android.book.util.PlayerEventLogger;
import com.galnonia.market.android.util.Utility;
import com.galnonia.market.model.android.LocalCourseInstance;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives player events, controller visibility changes and media progress callbacks from
 * PlayerEventLogger, all of them on this same instance.
 */
@Deprecated
public class MarketMediaActivity extends MarketBaseActivity implements
		Player.EventListener, PlaybackControlView.VisibilityListener, PlayerEventLogger.OnMediaProgressListener {

	public static final Logger LOGGER = LoggerFactory.getLogger(MarketMediaActivity.class);

	/**
	 * A single static meter shared by every instance, passed to both the HTTP factory and the
	 * wrapping DefaultDataSourceFactory.
	 */
	public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

	public static final String ARG_ACCEPT_HEADER = "com.galnonia.market.android.activity.MarketMediaActivity.ARG_ACCEPT_HEADER";
	public static final String ARG_CONTENT_PATH = "com.galnonia.market.android.activity.MarketMediaActivity.ARG_CONTENT_PATH";

	/**
	 * Only these two values survive onCreate's check; any other Accept extra is dropped to null.
	 */
	public static final String ACCEPT_HEADER_AUDIO = "audio/*";
	public static final String ACCEPT_HEADER_VIDEO = "video/*";

	/**
	 * Keys for the window index and position written in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String STATE_CURRENT_MEDIA_WINDOW = "com.galnonia.market.android.activity.MarketMediaActivity.STATE_CURRENT_MEDIA_WINDOW";
	private static final String STATE_CURRENT_MEDIA_POS = "com.galnonia.market.android.activity.MarketMediaActivity.STATE_CURRENT_MEDIA_POS";

	/**
	 * Built in onCreate and required by initializePlayer when it creates the media source.
	 */
	public DataSource.Factory dataSourceFactory;
	public PlayerEventLogger eventLogger;
	public SimpleExoPlayer player;
	public DefaultTrackSelector trackSelector;
	public SimpleExoPlayerView playerView;
	/**
	 * These three values outlive each player instance, so a player rebuilt after releasePlayer
	 * resumes with the same play state and position.
	 */
	public boolean playWhenReady;
	public int currentWindowIndex;
	public long playbackPosition;
	public String contentPath;
	public String acceptHeader;
	public String externalContentId;
	public String chapterId;
	public String elementId;
	/**
	 * Null when the intent carried no version or carried 0.
	 */
	public Integer bookVersion;
	public LocalCourseInstance courseInstance;
	/**
	 * Created in onCreate and given to createMediaSource so media source events reach eventLogger.
	 */
	public Handler handler;

	/**
	 * Only set when an external content id was passed, so every progress callback checks it for
	 * null first.
	 */
	public NativeBookContract.Presenter presenter;

	@Override
	public boolean dispatchKeyEvent(KeyEvent ev) {
		// Any key press brings up the controller. The activity gets the first chance to handle the
		// event, and the player view's media-key handling runs only if the activity declines it.
		playerView.showController();
		return super.dispatchKeyEvent(ev) || playerView.dispatchMediaKeyEvent(ev);
	}

	/**
	 * Puts both values back to ExoPlayer's unset markers, so the next seekTo in initializePlayer
	 * starts from the default position.
	 */
	public final void resetPlaybackPosition () {
		currentWindowIndex = C.INDEX_UNSET;
		playbackPosition = C.TIME_UNSET;
	}

	public final void initializePlayer() {
		// Does nothing while a player exists, so overlapping calls from onStart and onResume do
		// not build a second one.
		if (player == null) {
			// 1. Create a default TrackSelector
			ExoTrackSelection.Factory videoTrackSelectionFactory =
					new AdaptiveTrackSelection.Factory();
			trackSelector =
					new DefaultTrackSelector(videoTrackSelectionFactory);

			// 2. Create a default LoadControl
			LoadControl loadControl = new DefaultLoadControl();

			// 3. Create the player
			player =
					ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector, loadControl);
			eventLogger = new PlayerEventLogger(trackSelector, this);

			// 4. Set the media source
			Uri uri = Uri.parse(contentPath);
			// Always null here, so the content type comes from the URI's last path segment alone.
			String overrideExtension = null;
			MediaSource mediaSource;
			int type = Util.inferContentType(!TextUtils.isEmpty(overrideExtension) ? "." + overrideExtension
					: uri.getLastPathSegment());
			// Only progressive files (C.TYPE_OTHER) are played. A path inferred as DASH, HLS or
			// SmoothStreaming, for example one ending in .m3u8, throws IllegalStateException out
			// of initializePlayer.
			switch (type) {

				case  C.TYPE_OTHER:
					mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory)
							.createMediaSource(uri, handler, eventLogger);
					break;
				default: {
					throw new IllegalStateException("Unsupported type: " + type);
				}
			}

			// 5. Set up the player
			player.addListener(eventLogger);
			player.addAnalyticsListener(eventLogger);
			player.addMetadataOutput(eventLogger);

			// 6. Restore the playback position and attach the player to the playerView
			player.seekTo(playbackPosition);
			playerView.setPlayer(player);
			playerView.setControllerVisibilityListener(this);
			player.setPlayWhenReady(playWhenReady);
			player.prepare(mediaSource);
		}
	}

	public final void releasePlayer() {
		if (player != null) {
			// Fraction of the media played. For example, 30000 ms into a 120000 ms file gives
			// 0.25.
			double amountPlayed = player.getCurrentPosition()/(double)player.getDuration();

			// Progress is reported and RESULT_OK is set only when a presenter exists. The course
			// upload additionally needs a course instance.
			if(presenter != null) {
				presenter.updateElementEvents(courseInstance,
						chapterId,
						externalContentId,
						bookVersion,
						new ElementProgressData(elementId, amountPlayed));
				if(courseInstance != null) {
					presenter.uploadCourseProgress(courseInstance);
				}
				setResult(RESULT_OK);
			}

			// The play state and position must be read before release(), because
			// updatePlaybackPosition queries the live player.
			playWhenReady = player.getPlayWhenReady();
			updatePlaybackPosition();
			player.release();
			// Clearing the player lets the null check in initializePlayer build a fresh one later.
			player = null;
			trackSelector = null;
			eventLogger = null;
		}
	}

	@Override
	public int getLayoutResourceId () {
		return R.layout.market_media_player_layout;
	}

	@Override
	public int getToolbarId () {
		return R.id.toolbar;
	}

	public final void updatePlaybackPosition () {
		currentWindowIndex = player.getCurrentWindowIndex();
		// A window that is not seekable stores TIME_UNSET. Otherwise a negative position is
		// clamped to 0.
		playbackPosition = player.isCurrentWindowSeekable()
				? Math.max(0, player.getCurrentPosition()) : C.TIME_UNSET;
	}

	// Visibility Listener implementation
	@Override
	public void onVisibilityChange(int visibility) {
		// The system UI and action bar follow the playback controller, showing and hiding with it.
		if (visibility == View.VISIBLE) {
			showTopBars();
		} else {
			hideTopBars();
		}
	}

	public void hideTopBars () {
		getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.hide();
		}
	}

	@Override
	public void onBackPressed() {
		// Releasing first reports progress and sets the result before the activity finishes.
		releasePlayer();
		super.onBackPressed();
	}

	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(getLayoutResourceId());
		//keep the screen on so videos won't stop playing on accident
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Lowers Glide's memory use while media plays. onDestroy restores it to NORMAL.
		Glide.get(this).setMemoryCategory(MemoryCategory.LOW);

		this.toolbar = (Toolbar) findViewById(getToolbarId());
		if (this.toolbar != null) {
			setSupportActionBar(this.toolbar);
		}

		//get the content path based on the args passed in to start this Activity
		Intent data = getIntent();
		this.contentPath = data.getStringExtra(ARG_CONTENT_PATH);
		// With no path there is nothing to play, so the activity finishes before any player setup.
		if (this.contentPath == null || this.contentPath.isEmpty()) {
			LOGGER.error("Empty video contentPath, unable to display video.");
			finish();
			return;
		}

		readContentExtras(data);

		// The presenter exists only for book content. An initial progress of 0 marks the element
		// as opened.
		if(externalContentId != null) {
			NativeBookService nativeBookService = NativeBookService.getInstance(context);
			presenter = new NativeBookPresenter(nativeBookService);

			presenter.updateElementEvents(courseInstance,
					chapterId,
					externalContentId,
					bookVersion,
					new ElementProgressData(elementId, 0d));
		}

		this.acceptHeader = data.getStringExtra(ARG_ACCEPT_HEADER);
		if (this.acceptHeader != null) {
			if (this.acceptHeader.equals(ACCEPT_HEADER_AUDIO) || this.acceptHeader.equals(ACCEPT_HEADER_VIDEO)) {
				// it is valid
			} else {
				// invalid, set it to null
				this.acceptHeader = null;
			}
		}

		playerView = (SimpleExoPlayerView) findViewById(R.id.player_view);
		// A freshly created activity starts playing as soon as the media is ready.
		playWhenReady = true;

		if (savedInstanceState != null) {
			// Both values fall back to 0 when the saved bundle lacks them.
			currentWindowIndex = savedInstanceState.getInt(STATE_CURRENT_MEDIA_WINDOW, 0);
			playbackPosition = savedInstanceState.getLong(STATE_CURRENT_MEDIA_POS, 0);
		} else {
			resetPlaybackPosition();
		}

		//Set the user-agent agent
		String userAgent = Utility.getApplicationInfoString(context, false) + " ; ExoPlayerLib/2.6.1";

		// Lets redirects cross between http and https.
		final boolean CROSS_PROTOCOL_REDIRECTS_DEFAULT = true;
		DefaultHttpDataSourceFactory defaultHttpDataSourceFactory = new DefaultHttpDataSourceFactory(
				userAgent,
				MarketMediaActivity.BANDWIDTH_METER,
				DefaultHttpDataSource.DEFAULT_CONNECT_TIMEOUT_MILLIS,
				DefaultHttpDataSource.DEFAULT_READ_TIMEOUT_MILLIS,
				CROSS_PROTOCOL_REDIRECTS_DEFAULT);

		//If there is only one accept header, set it here as the header
		if (this.acceptHeader != null && !this.acceptHeader.isEmpty()) {
			// Sent on every HTTP request made through this factory.
			defaultHttpDataSourceFactory.getDefaultRequestProperties().set("Accept", this.acceptHeader);
		}

		// The default factory also serves local file, asset and content URIs, and uses the HTTP
		// factory for network URIs.
		dataSourceFactory = new DefaultDataSourceFactory(MarketMediaActivity.this, MarketMediaActivity.BANDWIDTH_METER, defaultHttpDataSourceFactory);
		handler = new Handler();

		//so we can drop touches into the player view
		playerView.requestFocus();

		// The up arrow is handled in onOptionsItemSelected, which releases the player before
		// finishing.
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(true);
		}

	}

	@Override
	public void onDestroy() {
		playerView = null;
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Glide.get(this).setMemoryCategory(MemoryCategory.NORMAL);

		super.onDestroy();
	}

	@Override
	public void onMediaEnded() {
		// Without a presenter there is no book element to report on.
		if(presenter == null) {
			return;
		}
		// Marks the element fully played at 1.0, regardless of the position saved later.
		presenter.updateElementEvents(courseInstance,
				chapterId,
				externalContentId,
				bookVersion,
				new ElementProgressData(elementId, 1.0));
	}

	@Override
	public void onMediaPaused() {
		if(presenter == null) {
			return;
		}
		presenter.pause();
	}

	@Override
	public void onMediaResumed() {
		if(presenter == null) {
			return;
		}
		presenter.resume();
	}

	@Override
	public void onNewIntent (Intent intent) {
		super.onNewIntent(intent);
		// Releasing first reports progress for the old item while its extras are still loaded. The
		// new extras are read only afterwards.
		releasePlayer();
		//since we are creating a new intent, we want the playhead to start at the beginning
		playWhenReady = true;
		// A replacing intent always starts at the beginning. With the player now null, the
		// following onResume builds it for the new path.
		resetPlaybackPosition();
		setIntent(intent);
		this.contentPath = intent.getStringExtra(ARG_CONTENT_PATH);
		readContentExtras(intent);
	}

	/**
	 * Reads the element's ids, course instance and book version from the intent that started or
	 * replaced this Activity.
	 */
	private void readContentExtras(Intent intent) {
		externalContentId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_EXTERNAL_CONTENT_ID");
		courseInstance = (LocalCourseInstance) intent.getSerializableExtra("com.galnonia.market.model.android.Constants.ARG_LOCAL_COURSE_INSTANCE");
		chapterId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_CHAPTER_ID");
		elementId = intent.getStringExtra("com.galnonia.market.model.android.Constants.ARG_ELEMENT_ID");
		int version = intent.getIntExtra("com.galnonia.market.model.android.Constants.ARG_BOOK_VERSION", 0);
		// Treats the default 0 as "no version".
		bookVersion = version == 0 ? null : version;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Releases before finishing so progress is reported, as on back press.
				this.releasePlayer();
				this.finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause () {
		super.onPause();
		// At or below SDK 23 the player lives only between onResume and onPause.
		if (Util.SDK_INT <= 23) {
			releasePlayer();
		}
	}

	@Override
	public void onPlaybackParametersChanged (PlaybackParameters playbackParameters) {

	}

	@Override
	public void onLoadingChanged (boolean isLoading) {
		// Do nothing.
	}

	@Override
	public void onPlayerStateChanged (boolean playWhenReady, int playbackState) {

	}

	@Override
	public void onPlayerError (ExoPlaybackException e) {
		String errorString = null;
		// Only renderer failures caused by decoder initialization get a message. Other errors show
		// no toast.
		if (e.type == ExoPlaybackException.TYPE_RENDERER) {
			Exception cause = e.getRendererException();
			if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
				// Special case for decoder initialization failures.
				MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
						(MediaCodecRenderer.DecoderInitializationException) cause;
				// A null codec info means no decoder was found for the mime type. Otherwise the
				// named decoder failed to instantiate.
				if (decoderInitializationException.codecInfo == null) {
					// No decoder was found: either the decoder query itself failed, or a secure
					// decoder was needed, or no decoder exists for the mime type.
					if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
						errorString = getString(R.string.error_querying_decoders);
					} else if (decoderInitializationException.secureDecoderRequired) {
						errorString =
								getString(
										R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
					} else {
						errorString =
								getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
					}
				} else {
					// A matching decoder was found but failed to start, so it is named in the
					// message.
					errorString =
							getString(
									R.string.error_instantiating_decoder,
									decoderInitializationException.codecInfo.name);
				}
			}
		}
		if (errorString != null) {
			Toast.makeText(
					getApplicationContext(),
					errorString,
					Toast.LENGTH_LONG)
					.show();
		}
		boolean isBehindLiveWindow = false;
		if (e.type == ExoPlaybackException.TYPE_SOURCE) {
			Throwable cause = e.getSourceException();
			// Walks the whole cause chain, because the behind-live-window exception may be
			// wrapped.
			while (cause != null) {
				if (cause instanceof BehindLiveWindowException) {
					isBehindLiveWindow = true;
					break;
				}
				cause = cause.getCause();
			}
		}
		// A behind-live-window failure clears the saved position before calling initializePlayer.
		if (isBehindLiveWindow) {
			resetPlaybackPosition();
			initializePlayer();
		} else {
			// Records where playback stopped, so a later rebuild resumes from there.
			updatePlaybackPosition();
		}
	}

	@Override
	public void onPositionDiscontinuity(int reason) {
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
	public void onResume () {
		super.onResume();
		// Also builds the player on any SDK when none exists, for example after onNewIntent
		// released it.
		if ((Util.SDK_INT <= 23 || player == null)) {
			initializePlayer();
		}
	}

	@Override
	public void onSaveInstanceState (Bundle outState) {
		// Without a player, the values stored at the last release are saved unchanged.
		if (player != null) {
			updatePlaybackPosition();
		}
		outState.putInt(STATE_CURRENT_MEDIA_WINDOW, currentWindowIndex);
		outState.putLong(STATE_CURRENT_MEDIA_POS, playbackPosition);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSeekProcessed() {

	}

	@Override
	public void onStart () {
		super.onStart();
		// Above SDK 23 the player lives between onStart and onStop.
		if (Util.SDK_INT > 23) {
			initializePlayer();
		}
	}

	@Override
	public void onStop () {
		super.onStop();
		if (Util.SDK_INT > 23) {
			releasePlayer();
		}
	}

	@Override
	public void onTimelineChanged (Timeline timeline, Object manifest, int reason) {
		// Do nothing.
	}

	@Override
	public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
		// Both video and audio are checked separately, so two toasts can appear when neither track
		// type is supported.
		MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
		if (trackInfo != null) {
			if (trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
					== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
				String errorString = getString(R.string.error_unsupported_video);
				Toast.makeText(
						getApplicationContext(),
						errorString,
						Toast.LENGTH_LONG)
						.show();
			}
			if (trackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
					== MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
				String errorString = getString(R.string.error_unsupported_audio);
				Toast.makeText(
						getApplicationContext(),
						errorString,
						Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public void showTopBars () {
		getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.show();
		}
	}
}
