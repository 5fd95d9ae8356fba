/*
 * Deprecated abstract base activity that shows a book's HTML chapters from local storage in a
 * WebView, with a side drawer that lists chapters and their downloadable videos. onCreate reads
 * the chapter list and ids from the launching Intent, restores the last chosen chapter from
 * preferences and hands it to loadChapter. Reading time is tracked through
 * BookActivityEventManager: spans between onPause and onResume, drawer open and close, and save
 * and restore are added as paused time to the parent, chapter and element events.
 * clearActivityState flushes and resets those events, on close, on back, or three minutes after
 * the app goes to background. Video downloads run from downloadChapterMedia, through an optional
 * access-token refresh, into promptChapterDownload, and EventBus download events then update the
 * drawer adapter.
 */
package com.galnonia.learning.android.book;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.galnonia.identity.android.AccessToken;
import com.galnonia.identity.android.AuthRefreshCallbacks;
import com.galnonia.identity.android.Identity;
import com.galnonia.identity.android.IdentityAnalytics;
import com.galnonia.identity.android.IdentityClientIds;
import com.galnonia.identity.android.chrometabs.ChromeTabsFallback;
import com.galnonia.identity.android.chrometabs.CustomTabActivityHelper;
import com.galnonia.identity.android.data.IdentityPrefManager;
import com.galnonia.identity.android.dialogs.AppNeededDialog;
import com.galnonia.identity.android.dialogs.IdentityErrorDialog;
import com.galnonia.identity.android.exceptions.IdentityException;
import com.galnonia.identity.android.exceptions.SignedOutException;
import com.galnonia.identity.android.util.IdentityUtil;
import com.galnonia.learning.android.book.activityevents.BookActivityEvent;
import com.galnonia.learning.android.book.data.BookActivityEventManager;
import com.galnonia.learning.android.book.data.BookUiSharedPrefs;
import com.galnonia.learning.android.book.dialog.BookUiErrorDialog;
import com.galnonia.learning.android.book.util.BookUiUtil;
import com.galnonia.learning.book.model.Chapter;
import com.galnonia.learning.book.model.ChapterMedia;
import com.galnonia.market.downloader.android.Downloader;
import com.galnonia.market.downloader.android.events.VideoDownloadCompletedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadFailedEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadProgressEvent;
import com.galnonia.market.downloader.android.events.VideoDownloadStartedEvent;
import com.galnonia.market.downloader.android.networking.DownloaderBaseBookMediaService;
import com.galnonia.market.downloader.android.util.UtilDownloader;
import com.galnonia.market.model.android.Video;
import com.galnonia.market.model.android.data.DatabaseManager;
import com.galnonia.market.model.android.data.MarketServiceClient;
import com.galnonia.market.model.android.util.FileUtils;
import com.sjl.foreground.Foreground;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit.RetrofitError;

/**
 * This base activity serves as the default implementation for Android
 * applications using books to display content.
 *
 */
@Deprecated
public abstract class BookBaseUiActivity extends AppCompatActivity implements BookUiDrawerAdapter.DrawerListCallbacks,
        AuthRefreshCallbacks,
        IdentityErrorDialog.IdentityErrorCallbacks, Foreground.Listener, AppNeededDialog.AppNeededCallbacks {

    /**
     * Shared class logger, used for debug traces of lifecycle, link and download decisions and for
     * errors.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BookBaseUiActivity.class);

    /**
     * Intent extra keys written by createIntent and read back by restoreFromIntent, so both must
     * use the same constants.
     */
    public static final String ARG_CHAPTERS = "com.galnonia.learning.android.book.BookBaseUiActivity.ARG_CHAPTERS";
    public static final String ARG_EXTERNAL_CONTENT_ID = "com.galnonia.learning.android.book.BookBaseUiActivity.ARG_EXTERNAL_CONTENT_ID";
    public static final String ARG_MARKET_ID = "com.galnonia.learning.android.book.BookBaseUiActivity.ARG_MARKET_ID";
    public static final String ARG_NAME = "com.galnonia.learning.android.book.BookBaseUiActivity.ARG_NAME";
    public static final String ARG_MARKET_CONTENT_ID = "com.galnonia.learning.android.book.BookBaseUiActivity.ARG_MARKET_CONTENT_ID";

    /**
     * Assigned in onCreate through getDatabaseManager and set to null in onDestroy; the drawer
     * adapter, deleteChapterMedia and promptChapterDownload all read video records through it.
     */
    protected DatabaseManager databaseManager;
    /**
     * Obtained with getInstance in onCreate; its parent event and the per-chapter events created
     * here receive every paused duration measured by this activity.
     */
    protected BookActivityEventManager activityEventManager;

    /**
     * Filled only from the Intent; onCreate returns early when it is null or empty, so the code
     * that indexes it later depends on that check having passed.
     */
    protected ArrayList<Chapter> chapters;

    protected Toolbar toolbar;
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Kept in a field so onDestroy can pass the same instance to removeDrawerListener.
     */
    protected DrawerStateListener drawerListener;
    protected BookUiDrawerAdapter drawerAdapter;
    protected WebView webView;
    /**
     * Analytics events for the current chapter and element, written to the state bundle as
     * Parcelables. This class never creates an element event; it only restores it, adds paused
     * time to it and clears it.
     */
    protected BookActivityEvent chapterEvent, elementEvent;

    /**
     * Its vertical offset is written to the state bundle and comes back as scrollPosition.
     */
    protected NestedScrollView scrollView;

    /**
     * Set to this in onCreate and cleared in onDestroy; the dialogs, toasts and LinkWebViewClient
     * use it.
     */
    private Context context;
    /**
     * Storage root from FileUtils. loadChapter appends externalContentId, a separator and the
     * chapter path to it, so root "/data/m/", id "b1" and path "c1.html" give
     * "/data/m/b1/c1.html".
     */
    private String marketContentPath = "";
    protected String externalContentId = "";
    protected String marketId = "";
    protected String bookName = "";
    protected String marketContentId = "";

    /**
     * Index into chapters of the chapter on screen; chapterItemSelected saves it per book in
     * BookUiSharedPrefs, and onCreate reads it back.
     */
    protected int selectedChapterIndex = 0;
    /**
     * -1 until a download is requested, then the drawer position. -2 marks a blocked or withdrawn
     * request, and promptChapterDownload returns at once when it sees that value.
     */
    protected int downloadChapterIndex = -1;
    /**
     * When true, downloadChapterMedia first fetches an access token; when false, it goes straight
     * to promptChapterDownload with a null token.
     */
    protected boolean shouldAuthorize = true;

    /**
     * -1 means the theme did not supply the attribute, and the matching image setup is then
     * skipped.
     */
    private int drawerHeaderImageResId = -1; // Non-Applicable ID
    private int hamburgerImageResId = -1; // Non-Applicable ID

    /**
     * Registration with Foreground that drives onBecameForeground and onBecameBackground; it is
     * unbound in onDestroy.
     */
    private Foreground.Binding foregroundBinding;
    /**
     * Created in onBecameBackground to run backgroundRunnable after a delay; cancelled and dropped
     * in onBecameForeground and onDestroy.
     */
    private Handler handler;
    private Runnable backgroundRunnable;
    /**
     * Bounds of the current pause. onPause or opening the drawer sets the start, onResume or
     * closing the drawer sets the end, the span is added to the events and both fields go back to
     * null.
     */
    private DateTime pauseStart = null, pauseEnd = null;
    /**
     * True only after a restore from saved state, because onSaveInstanceState always writes true.
     * onResume then adds the pause only to elementEvent, since onCreate already added it to the
     * parent and chapter events.
     */
    private boolean eventChanged = false;
    /**
     * True after a fresh create, so the first onResume adds no paused time at all.
     */
    private boolean newSession = false;
    /**
     * Bundle keys for the analytics state and scroll offset that survive a configuration change.
     */
    private static final String STATE_BUNDLE_EVENT_CHAPTER = "com.galnonia.learning.android.book.BookBaseUiActivity.STATE_BUNDLE_EVENT_CHAPTER";
    private static final String STATE_BUNDLE_EVENT_ELEMENT = "com.galnonia.learning.android.book.BookBaseUiActivity.STATE_BUNDLE_EVENT_ELEMENT";
    private static final String STATE_BUNDLE_PAUSE_START = "com.galnonia.learning.android.book.BookBaseUiActivity.STATE_BUNDLE_PAUSE_START";
    private static final String STATE_BUNDLE_PAUSE_END = "com.galnonia.learning.android.book.BookBaseUiActivity.STATE_BUNDLE_PAUSE_END";
    private static final String STATE_BUNDLE_EVENT_CHANGE = "com.galnonia.learning.android.book.BookBaseUiActivity.STATE_BUNDLE_EVENT_CHANGE";
    private static final String STATE_BUNDLE_SCROLL_POS = "com.galnonia.learning.android.book.BookBaseUiActivity.STATE_BUNDLE_SCROLL_POS";
    /**
     * Restored from the state bundle; loadChapter scrolls the WebView to this offset after
     * loading.
     */
    private int scrollPosition = 0;

    public BookBaseUiActivity() {
    }

    /**
     * Copies the list into a new ArrayList because the extra is stored as a Serializable; the
     * remaining values go under the ARG_ keys that restoreFromIntent reads.
     */
    public static Intent createIntent(Context context, List<Chapter> chapters,
                                      String externalContentId, String marketId, String productName, String marketContentId) {

        Intent intent = new Intent(context, BookBaseUiActivity.class);
        intent.putExtra(ARG_CHAPTERS, new ArrayList<Chapter>(chapters));
        intent.putExtra(ARG_EXTERNAL_CONTENT_ID, externalContentId);
        intent.putExtra(ARG_MARKET_ID, marketId);
        intent.putExtra(ARG_NAME, productName);
        intent.putExtra(ARG_MARKET_CONTENT_ID, marketContentId);
        return intent;
    }

    public void restoreFromIntent(Intent intent) {
        // Unchecked cast of the serialized extra. A missing extra gives null here and for the
        // strings below, which onCreate treats the same as empty.
        chapters = ((ArrayList<Chapter>) intent.getSerializableExtra(ARG_CHAPTERS));
        externalContentId = intent.getStringExtra(ARG_EXTERNAL_CONTENT_ID);
        marketId = intent.getStringExtra(ARG_MARKET_ID);
        bookName = intent.getStringExtra(ARG_NAME);
        marketContentId = intent.getStringExtra(ARG_MARKET_CONTENT_ID);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the context with ViewPump only when that class is found by name at runtime;
        // otherwise it passes the base context through unchanged.
        if (BookUiUtil.isClassNameAvailable("io.github.inflationx.viewpump.ViewPumpContextWrapper"))
            super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
        else
            super.attachBaseContext(newBase);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Every early return below leaves the inflated layout without toolbar, drawer, WebView
        // setup, foreground listener or EventBus registration. That is why the later lifecycle
        // methods null-check drawerToggle, webView and drawerLayout.
        super.onCreate(savedInstanceState);

        // Setup content view
        setContentView(getLayoutResourceId());

        // Keeps the screen awake while the book is open; onDestroy clears this flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context = this;

        // Fetched before the data checks, so clearActivityState and the pause handling always have
        // a manager, even when setup stops early.
        activityEventManager = BookActivityEventManager.getInstance(this);

        // Check for missing data
        restoreFromIntent(getIntent());
        // No chapters means nothing to show or track, so all setup stops here.
        if (chapters == null || chapters.isEmpty()) {
            return;
        }
        // Both ids are required: externalContentId names the book's folder and preference key, and
        // marketContentId is checked but not used further in this class.
        if (TextUtils.isEmpty(externalContentId)) {
            return;
        }
        if (TextUtils.isEmpty(marketContentId)) {
            return;
        }
        // Without a content root no chapter file path can be built, so setup ends.
        marketContentPath = FileUtils.getMarketContentPath(this);
        if (TextUtils.isEmpty(marketContentPath)) {
            return;
        } else {

            // Setup toolbar
            if (TextUtils.isEmpty(bookName)) {
                // Falls back to the app's name when the Intent carried no title.
                bookName = getResources().getString(R.string.app_name);
            }
            // The toolbar is optional. When getToolbarId finds nothing, no support action bar is
            // set, and the drawer toggle gets a null toolbar.
            toolbar = findViewById(getToolbarId());
            if (toolbar != null) {
                toolbar.setTitle(bookName);
                setSupportActionBar(toolbar);
                // Enable back button
                final ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setHomeButtonEnabled(true);
                }
            }

            // Setup menu drawer recycler list
            this.databaseManager = getDatabaseManager();
            // Looked up by a fixed id, not through an overridable getter, so a custom layout must
            // keep nestedScrollView for onSaveInstanceState.
            scrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);

            // Reads two theme attributes in one call. Indices 0 and 1 of the TypedArray follow the
            // order of attrs, and recycle returns the array to the framework.
            final int[] attrs = new int[]{R.attr.bookUiDrawerHeaderImage, R.attr.bookUiHamburgerButtonImage};
            final TypedArray ta = context.obtainStyledAttributes(attrs);
            drawerHeaderImageResId = ta.getResourceId(0, -1); // Non-Applicable ID if not found
            hamburgerImageResId = ta.getResourceId(1, -1);
            ta.recycle();

            // The header image is shown only when the theme names one; the layout must then
            // contain android.R.id.icon, which is used here without a null check.
            if (drawerHeaderImageResId != -1) {
                final ImageView imageView = findViewById(android.R.id.icon);
                imageView.setVisibility(ImageView.VISIBLE);
                imageView.setImageResource(drawerHeaderImageResId);
            }

            // Setup chapter to display
            selectedChapterIndex = BookUiSharedPrefs.getInstance(context).getBooksSelectedChapter(externalContentId);
            // Clamps a stale saved index, for example 7 saved when the book now has 5 chapters, so
            // the index resets to 0.
            if (this.chapters != null && selectedChapterIndex >= this.chapters.size()) {
                // Defaults to 0 if out-of-bounds
                selectedChapterIndex = 0;
            }
            // Ties the drawer to the toolbar's navigation button; the two string resources are the
            // accessibility labels for open and close.
            drawerLayout = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);

            // Drawer open and close are counted as pauses; see DrawerStateListener.
            drawerListener = new DrawerStateListener();
            drawerLayout.addDrawerListener(drawerListener);

            // Add drawer recycler view
            final RecyclerView drawerList = findViewById(getNavigationListId());
            // Item size changes never resize the list, so layout passes can skip measuring it
            // again.
            drawerList.setHasFixedSize(true); // this is for perf
            // This is the default animator so fix to prevent requiring change animations
            SimpleItemAnimator itemAnimator = (SimpleItemAnimator) drawerList.getItemAnimator();
            // Download progress calls notifyItemChanged often; with change animations off, rows
            // redraw in place instead of cross-fading. The cast relies on the default animator
            // being a SimpleItemAnimator.
            itemAnimator.setSupportsChangeAnimations(false);
            // Add divider decoration to drawer items.
            DividerDecoration divider = new DividerDecoration(context, LinearLayoutManager.VERTICAL);
            drawerList.addItemDecoration(divider);
            // Add layout manager to determine views to display vertically
            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            drawerList.setLayoutManager(layoutManager);
            // The adapter gets the chapters and databaseManager so each row can show the download
            // state of its videos.
            drawerAdapter = new BookUiDrawerAdapter(context, getDrawerItemResourceId(), chapters, databaseManager);
            drawerList.setAdapter(drawerAdapter);

            // Add content WebView
            webView = findViewById(R.id.webView);
            // JavaScript is enabled for the chapter pages; wide viewport together with overview
            // mode fits the page width to the screen.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            // Plugin, file and storage support
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
            webView.getSettings().setMediaPlaybackRequiresUserGesture(true);
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Intercepts link clicks so PDFs and web links open outside this WebView.
            webView.setWebViewClient(new LinkWebViewClient());
            // A plain WebChromeClient enables default JavaScript dialogs and progress handling.
            webView.setWebChromeClient(new WebChromeClient());

            // Support pinch to zoom inside of webview
            webView.getSettings().setSupportZoom(true);
            // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
            // hidden.
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);

            // Internal Analytics setup

            if (savedInstanceState != null) { //Orientation change
                // Restoring after a configuration change: the span from the pauseStart saved in
                // onSaveInstanceState until now counts as paused time.
                chapterEvent = savedInstanceState.getParcelable(STATE_BUNDLE_EVENT_CHAPTER);
                elementEvent = savedInstanceState.getParcelable(STATE_BUNDLE_EVENT_ELEMENT);
                pauseStart = (DateTime) savedInstanceState.getSerializable(STATE_BUNDLE_PAUSE_START);
                pauseEnd = (DateTime) savedInstanceState.getSerializable(STATE_BUNDLE_PAUSE_END);
                // Defaults to true, matching what onSaveInstanceState always writes.
                eventChanged = savedInstanceState.getBoolean(STATE_BUNDLE_EVENT_CHANGE, true);
                newSession = false;
                // No resume happened between save and recreate, so the pause ends now.
                if (pauseEnd == null) pauseEnd = DateTime.now();
                // The parent event gets the span here and the chapter event gets it further below,
                // which is why onResume skips both while eventChanged is true.
                if (activityEventManager.getParentBookActivityEvent() != null)
                    activityEventManager.getParentBookActivityEvent().increaseAndSetTotalPausedDuration(
                            new Duration(pauseStart, pauseEnd));

                // Applied when loadChapter scrolls the WebView below.
                scrollPosition = savedInstanceState.getInt(STATE_BUNDLE_SCROLL_POS, 0);
            } else {  //New session
                // Marks the first onResume so it does not count the launch as a pause.
                newSession = true;
                if (activityEventManager.getParentBookActivityEvent() != null)
                    activityEventManager.createNewParentBookEvent(this.externalContentId, getClientScope(), null, null);
            }

            // Load initial chapter
            if (this.chapters != null && !this.chapters.isEmpty()) {
                // Highlights the restored chapter in the drawer before its content loads.
                this.drawerAdapter.setCurrentSelectedChapter(selectedChapterIndex);

                Chapter chapter = this.chapters.get(selectedChapterIndex);
                // A restored chapter event continues and absorbs the restore gap; otherwise a new
                // chapter event starts for the chapter now on screen.
                if (chapterEvent != null)
                    chapterEvent.increaseAndSetTotalPausedDuration(new Duration(pauseStart, pauseEnd));
                else {
                    chapterEvent = activityEventManager.createAndPutNewChapterEvent("chapter", externalContentId, getClientScope(),
                            chapter.getId(), null, null);
                }

                // Loaded only after the chapter event exists, so the analytics event sent from
                // loadChapter matches a tracked chapter.
                loadChapter(chapter);
            } else {
                // Reached only when chapters is null or empty, which the early return at the top
                // of onCreate already excludes.
                LOG.error("Received empty list of chapters. Nothing to display.");
            }

            // Listen for the app moving to foreground or background
            foregroundBinding = Foreground.get(getApplication()).addListener(this);
            // Enables the @Subscribe download handlers below; onDestroy unregisters.
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Runs after onRestoreInstanceState, so syncState sees the restored open or closed drawer
        // and draws the matching indicator.
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        if (drawerToggle != null) drawerToggle.syncState();
        // The custom hamburger replaces the home-as-up indicator. It is set after syncState
        // because syncState installs the toggle's own indicator, and it is applied only when the
        // icon view exists.
        if (hamburgerImageResId != -1) {
            final ImageView imageView = findViewById(android.R.id.icon);
            if (imageView != null) {
                imageView.setVisibility(ImageView.VISIBLE);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setHomeAsUpIndicator(hamburgerImageResId);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Lets the toggle recompute its indicator after rotation or other configuration changes.
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        if (drawerToggle != null) drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the book menu, which contains the close action handled in
        // onOptionsItemSelected.
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.book_ui_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close flushes analytics through clearActivityState and pauses the WebView before
        // finishing, so nothing keeps playing while the activity is torn down.
        if (item.getItemId() == R.id.action_close) {
            clearActivityState();
            webView.onPause();
            finish();
            return true;
        } else if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Closes the pause started in onPause. In the normal case all three events get the span,
        // for example 30 seconds paused adds 30 seconds to each. After a restore only elementEvent
        // gets it, and on a new session nothing is added.
        super.onResume();
        if (webView != null) webView.onResume();
        if (pauseStart != null) {
            pauseEnd = DateTime.now();
            if (!eventChanged && !newSession) {
                final Duration time = new Duration(pauseStart, pauseEnd);
                if (activityEventManager.getParentBookActivityEvent() != null)
                    activityEventManager.getParentBookActivityEvent().increaseAndSetTotalPausedDuration(time);
                if (chapterEvent != null) chapterEvent.increaseAndSetTotalPausedDuration(time);
                if (elementEvent != null) elementEvent.increaseAndSetTotalPausedDuration(time);
            } else if (eventChanged && !newSession && elementEvent != null) {
                elementEvent.increaseAndSetTotalPausedDuration(new Duration(pauseStart, pauseEnd));
            }
        }
        // Clearing these means the next pause and resume are always handled as the normal case.
        eventChanged = false;
        newSession = false;
        pauseStart = null;
        pauseEnd = null;
    }

    @Override
    public void onPause() {
        // Pauses WebView media and JavaScript timers, then starts the pause interval that onResume
        // ends.
        if (webView != null) webView.onPause();
        pauseStart = DateTime.now();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The chapter and element events travel in the bundle so a recreated activity keeps adding
        // to the same events.
        LOG.debug("onSaveInstanceState() bookUI");
        outState.putParcelable(STATE_BUNDLE_EVENT_CHAPTER, chapterEvent);
        outState.putParcelable(STATE_BUNDLE_EVENT_ELEMENT, elementEvent);
        // Makes sure the restore has a start time even when no onPause came first.
        if (pauseStart == null) pauseStart = DateTime.now();
        outState.putSerializable(STATE_BUNDLE_PAUSE_START, pauseStart);
        outState.putSerializable(STATE_BUNDLE_PAUSE_END, pauseEnd);
        // Always true, so the recreated activity's first onResume skips the events onCreate
        // already updated.
        outState.putBoolean(STATE_BUNDLE_EVENT_CHANGE, true);
        // Used without a null check, so it assumes setup got past the early returns in onCreate.
        outState.putInt(STATE_BUNDLE_SCROLL_POS, scrollView.getScrollY());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Undoes the keep-awake flag and releases the listeners and references set in onCreate.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.databaseManager = null;
        if (foregroundBinding != null) foregroundBinding.unbind();
        foregroundBinding = null;
        if (drawerLayout != null) drawerLayout.removeDrawerListener(drawerListener);
        drawerListener = null;
        if (handler != null) {
            // Drops any pending background flush so clearActivityState cannot run after the
            // activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            backgroundRunnable = null;
        }
        context = null;
        // Pairs with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity, then the tracked events are flushed and
        // reset.
        super.onBackPressed();
        clearActivityState();
    }

    /**
     * Delivered on the main thread because the handler changes adapter rows. Progress is matched
     * to a row by market item id and chapter number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadProgressUpdate(VideoDownloadProgressEvent event) {
        this.drawerAdapter.updateButtonProgress(event.marketItemID, event.progress, event.chapterNumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadStarted(VideoDownloadStartedEvent event) {
        // Switches the matching chapter row to its started state.
        drawerAdapter.updateButtonStarted(event.videoId, event.chapterNumber);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadCompleted(VideoDownloadCompletedEvent event) {
        // Completion and failure are handled the same way: the progress display is hidden and the
        // row goes through updateButtonCompleted.
        drawerAdapter.setDownloadProgress(BookUiDrawerAdapter.PROGRESS_GONE);
        drawerAdapter.updateButtonCompleted(event.videoId, event.chapterNumber);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadFailed(VideoDownloadFailedEvent event) {
        // Same as the completed handler, so a failed row returns to a settled state instead of
        // showing progress.
        drawerAdapter.setDownloadProgress(BookUiDrawerAdapter.PROGRESS_GONE);
        drawerAdapter.updateButtonCompleted(event.videoId, event.chapterNumber);
    }

    /**
     * When interaction with Chapter drawer entry - load chapter into viewer
     *
     * @param position
     */
    @Override
    public void chapterItemSelected(int position) {

        // Positions outside the list are ignored, and the drawer stays open.
        if (position >= chapters.size() || position < 0) {
            return;
        }

        // The drawer closes even when the same chapter is picked again.
        drawerLayout.closeDrawer(Gravity.START);

        // Don't reload an unchanged selection
        if (selectedChapterIndex == position) {
            LOG.debug("chapterItemSelected - unchanged selection.");
            return;
        }

        // Ends the outgoing chapter's event with the current time, so reading time is split at the
        // switch.
        if (chapterEvent != null) {
            activityEventManager.endChildBookActivityEvent(chapterEvent.getChapterId(), chapterEvent, DateTime.now());
            chapterEvent = null;
        }

        // Set chapter to display
        selectedChapterIndex = position;
        // Loaded before the new chapter event is created.
        Chapter newChapter = chapters.get(position);
        loadChapter(newChapter);

        // Always true here because the block above set chapterEvent to null; the new event tracks
        // the newly shown chapter.
        if (chapterEvent == null) {
            chapterEvent = activityEventManager.createAndPutNewChapterEvent("chapter", externalContentId, getClientScope(),
                    newChapter.getId(), null, null);
        }

        // Remember the selected chapter
        BookUiSharedPrefs.getInstance(context).putBooksSelectedChapter(externalContentId, position);
    }


    /**
     * This the callback fired when a chapter is clicked to be deleted
     * from the BookUiDrawerAdapter
     *
     * @param itemPosition Position in adapter to delete the content at.
     */
    @Override
    public void deleteChapterMedia(final int itemPosition) {

        // A non-cancelable confirmation, so only OK or Cancel dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_media_title);
        builder.setMessage(R.string.delete_media_message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The drawer closes before any files are removed.
                        drawerLayout.closeDrawer(Gravity.START);

                        // Clean the file locally from disk using our UI
                        // and remove reference from Database
                        final Chapter chapter = chapters.get(itemPosition);
                        // Videos are found by book id and the chapter's content path. Each one has
                        // its local file removed and its database record deleted, and the row is
                        // then refreshed to show it as not downloaded.
                        final String sessionPath = chapter.getContentPath();
                        final List<Video> videos = databaseManager.getVideoItemRepository().
                                getVideoItemsForChapter(externalContentId, sessionPath);
                        if (videos != null) {
                            for (Video video : videos) {
                                MarketServiceClient.deleteVideoContent(context, video.getContentId(),
                                        video.getLocalPath());
                                databaseManager.getVideoItemRepository().removeVideo(video);
                            }
                        }

                        // Reset state of button
                        drawerAdapter.notifyItemChanged(itemPosition);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Dismisses without touching files.
                        dialog.cancel();
                    }
                });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Fired when we actually attempt to download available media.
     *
     * @param position
     */
    @Override
    public void downloadChapterMedia(int position) {

        // Without a network an error dialog is shown, and downloadChapterIndex keeps its previous
        // value.
        if (!UtilDownloader.isNetworkAvailable(context)) {
            BookUiUtil.showDialog(getFragmentManager(), BookUiErrorDialog.newInstance("Please try again later. No network connection currently."));
            return;
        }

        LOG.debug("Download ALl videos! - Position: " + position);
        // Stored because promptChapterDownload may run later, after an asynchronous token refresh,
        // and needs to know which chapter was requested.
        downloadChapterIndex = position;

        // If we don't have to authorize for the media - start downloads
        if (!this.shouldAuthorize) {
            // A null token makes promptChapterDownload use the downloader call that takes no
            // client credentials.
            promptChapterDownload(null);
            return;
        }

        // Call getAccessToken - when it is done - prompt chapter download
        if (getApplication() instanceof IdentityClientIds) {
            // Sets the client credentials, then asks for a token with this activity as
            // AuthRefreshCallbacks; the result arrives in didSuccessfullyRefresh or
            // didFailRefresh.
            IdentityClientIds identityClientIds = ((IdentityClientIds) getApplication());
            Identity.getInstance(this).setClientIdAndSecret(identityClientIds.getClientId(),
                    identityClientIds.getClientSecret()).getAccessToken(this);
        } else {
            // Prevent invalid downloads
            LOG.error("Client Application class must implement IdentityClientIds.");
            // -2 makes any later promptChapterDownload call return without doing anything.
            downloadChapterIndex = -2;
        }
    }

    @Override
    public void didSuccessfullyRefresh(AccessToken accessToken) {
        // With a fresh token, the size check and confirmation dialog for the stored chapter come
        // next.
        promptChapterDownload(accessToken);
    }

    @Override
    public void didFailRefresh(Exception e) {
        // Identity failures show the library's error dialog, whose buttons lead back to the
        // didSelectIdentity methods. Signed-out errors are not logged. Other failures are only
        // logged, so no download starts.
        if (e instanceof IdentityException) {
            Identity.showIdentityErrorDialog(this.getFragmentManager(), e);

            if (!(e instanceof SignedOutException)) {
                LOG.error("didFailRefresh: ", e);
            }
        } else if (e instanceof RetrofitError) {
            try {
                LOG.error("didFailRefresh: ", e);
            } catch (Exception retroFitError) {
                LOG.error("Error while trying to log RetrofitError response in didFailRefresh: ", retroFitError);
            }
        } else {
            LOG.error("didFailRefresh", e);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    @Override
    public void didSelectIdentitySignOut() {
        // Child activities should implement this.
    }

    /**
     * Empty hook for subclasses.
     */
    @Override
    public void didSelectIdentityCancel() {
        // Child activities should implement this.
    }

    @Override
    public void didSelectIdentitySignIn() {
        // The tab's toolbar uses the theme's colorPrimary, falling back to the dark_grey resource
        // when the attribute is missing.
        final TypedArray ta = context.obtainStyledAttributes(new int[]{R.attr.colorPrimary});
        final int colorRes = ta.getResourceId(0, R.color.dark_grey);
        int color = ContextCompat.getColor(context, colorRes);
        ta.recycle();

        CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
        intentBuilder.setToolbarColor(color);
        intentBuilder.setShowTitle(true);
        CustomTabsIntent customTabsIntent = intentBuilder.build();

        // The OAuth2 URL is built from the Application's redirect URI, client id and tenant id;
        // the casts need the Application to implement IdentityClientIds.
        final Uri authUri = Uri.parse(IdentityUtil.createOauth2Url(this, ((IdentityClientIds) getApplication()).getRedirectUri(),
                ((IdentityClientIds) getApplication()).getClientId(), Identity.getInstance(this).
                        getTenantBuilder().getTenantId()));
        // NO_HISTORY keeps the sign-in tab out of the back stack once it is left.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
        // ChromeTabsFallback handles devices that have no custom-tab provider.
        CustomTabActivityHelper.openCustomTab(this, customTabsIntent, authUri, new ChromeTabsFallback(getFragmentManager()));
    }

    @Override
    public void didMakeSelection(boolean didSelect, String packageName) {
        // When the user declines, the toast depends on sign-in state: if getIsSignedIn throws
        // SignedOutException, the browser message is shown; otherwise the PDF reader message is
        // shown.
        if (!didSelect) {
            try {
                IdentityPrefManager.getInstance(this).getIsSignedIn();
                Toast.makeText(context, "Error: PDF reader is necessary!", Toast.LENGTH_LONG).show();
            } catch (SignedOutException sigException) {
                Toast.makeText(context, "Error: Chrome is necessary!", Toast.LENGTH_LONG).show();
            }
        } else {
            // Builds the store intent for the given package; an ACTION_VIEW intent goes through a
            // chooser.
            final Intent intent = IdentityUtil.createGooglePlayIntent(context, packageName);
            try {
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    // ACTION_VIEW intents are opened through a chooser.
                    startActivity(Intent.createChooser(intent, "Choose a browser:"));
                } else {
                    startActivity(intent);
                }
            } catch (ActivityNotFoundException exception) {
                // Only logged; the user gets no message when nothing can handle the intent.
                LOG.error("No GooglePlayStore OR Web Browser installed: " + exception);
            }
        }
    }

    public final void promptChapterDownload(final AccessToken token) {
        // -2 means the request was blocked or withdrawn, so there is nothing to prompt for.
        if (downloadChapterIndex == -2) {
            LOG.debug("Nothing selected, can't download videos.");
            return;
        }

        // Alert dialog requesting clearance
        final Chapter chapter = chapters.get(downloadChapterIndex);

        // Only downloads videos that are un-downloaded
        boolean sendToDownloader = false;
        // Scans the chapter's media in order and stops at the first decision. For media whose
        // states are 1, 3 and 5 in that order, the first is skipped, the second sets
        // sendToDownloader and ends the loop, and the 5 is never checked. A 5 reached first blocks
        // the whole chapter.
        List<ChapterMedia> allChapterMedia = chapter.getMedia();
        if (allChapterMedia != null && !allChapterMedia.isEmpty()) {
            mediaLoop: for (ChapterMedia media : allChapterMedia) {
                // The lookup is keyed by the ChapterMedia entry itself.
                Video video = databaseManager.getVideoItemRepository().findVideoItem(media);
                if (video != null) {
                    if (video.getDownloadState() == 5) {
                        // Don't give them an option to download
                        // UNAUTHORIZED videos - skip.
                        downloadChapterIndex = -2;
                        // Stopping here leaves the chapter index marked as blocked, so no
                        // download is offered.
                        break mediaLoop;
                    } else if (video.getDownloadState() == 4 ||
                            video.getDownloadState() == 2 ||
                            video.getDownloadState() == 1) {
                        // Don't re-download videos that are getting
                        // downloaded, in queue, or already downloaded.
                        LOG.debug(new StringBuilder().append("Video '").append(video.getFullContentPath()).
                                append("' already downloaded").toString());
                        // Moves on to the next media item; if every item is skipped,
                        // sendToDownloader stays false.
                        continue;
                    } else if (video.getDownloadState() == 0 ||
                            video.getDownloadState() == 3) {
                        // Don't continue to check, a video is ready for download
                        // but hasn't been yet, we can enable option to download.
                        sendToDownloader = true;
                        break mediaLoop;
                    }
                } else {
                    // No stored video yet, so it can be downloaded.
                    sendToDownloader = true;
                    break mediaLoop;
                }
            }
        } else {
            // Prevent invalid downloads
            downloadChapterIndex = -2;
        }

        // Nothing left to fetch, or the chapter is blocked, so the method returns without any
        // dialog. The logged chapter number is 1-based.
        if (!sendToDownloader) {
            LOG.debug(new StringBuilder().append("No un-downloaded chapter videos, not ")
                    .append("initiating Video download for chapter number ")
                    .append(downloadChapterIndex + 1).toString());
            return;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

        final List<ChapterMedia> media = chapter.getMedia();
        // The total size adds up each media item's content length and skips null items or null
        // lengths, so unknown sizes count as zero.
        long numBytes = 0;
        if (media != null && !media.isEmpty()) {
            long totalBytes = 0;
            for (ChapterMedia media1 : media) {
                if (media1 != null && media1.getContentLength() != null) {
                    totalBytes += media1.getContentLength();
                }
            }
            numBytes = totalBytes;
        }

        boolean canceled = false;
        // Requires free external space of at least twice the total, for example 600 MB free for
        // 300 MB of media. Below that, the dialog only informs, and the request is marked -2.
        if (FileUtils.getExternalAvailableSpaceInBytes() < 2 * numBytes) {
            canceled = true;
            downloadChapterIndex = -2;
        }

        // Human-readable size, for example "300 MB", placed into whichever message is chosen
        // below.
        String message = Formatter.formatShortFileSize(this, numBytes);
        if (canceled) {
            message = "Not enough space on device to download <b>" + message + "</b> of media.";
            builder.setTitle("No Available Space");
        } else if (!UtilDownloader.isConnectedToWifi(context)) {
            message = String.format(getResources().getString(R.string.video_download_msg), message, downloadChapterIndex + 1);
            builder.setTitle(getResources().getString(R.string.not_on_wifi_title));
        } else {
            message = String.format(getResources().getString(R.string.video_download_msg), message, downloadChapterIndex + 1);
            builder.setTitle(getResources().getString(R.string.video_download_title));
        }

        // Parsed as HTML so the <b> around the size in the no-space message renders as bold.
        builder.setMessage(Html.fromHtml(message, 0))
                .setCancelable(false);
        if (canceled) {
            // The no-space dialog offers only OK, which closes the drawer and keeps the request
            // blocked.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    drawerLayout.closeDrawer(Gravity.START);

                    // Defaulting to None selected will prevent future downloading of chapters
                    downloadChapterIndex = -2;
                    dialog.cancel();
                }
            });
        } else {
            // Confirming closes the drawer and starts the chapter download. Progress comes back as
            // EventBus events handled above.
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    drawerLayout.closeDrawer(Gravity.START);

                    // With a token, the downloader is first called assuming client ids are already
                    // set. On IllegalStateException it retries with the Application's id and
                    // secret, and without a token it uses the plain call.
                    if (token != null) {
                        try {
                            Downloader.getInstance(context).startVideoDownloadForChapterWithClientIdsSet(chapter, marketId,
                                    externalContentId, databaseManager, downloadChapterIndex, getMediaNotificationService());
                        } catch (IllegalStateException ise) {
                            LOG.warn("Did not have clientId or clientSecret initially set before attempting to download a video", ise);
                            if (getApplication() instanceof IdentityClientIds) {
                                Downloader.getInstance(context).startVideoDownloadForChapter(chapter, marketId,
                                        externalContentId, databaseManager, ((IdentityClientIds) getApplication()).getClientId(),
                                        ((IdentityClientIds) getApplication()).getClientSecret(), downloadChapterIndex, getMediaNotificationService());
                            } else {
                                // Prevent invalid downloads
                                LOG.error("Client Application class must implement IdentityClientIds.");
                            }
                        }
                    } else {
                        Downloader.getInstance(context).startVideoDownloadForChapter(chapter, marketId,
                                externalContentId, databaseManager, downloadChapterIndex, getMediaNotificationService());
                    }
                }
            })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        // Declining marks the request withdrawn, so a stray later prompt does
                        // nothing.
                        public void onClick(DialogInterface dialog, int id) {
                            // Prevent invalid downloads
                            downloadChapterIndex = -2;
                            dialog.cancel();
                        }
                    });
        }
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public final void loadChapter(Chapter chapter) {
        // The file path is the content root, the book id, a separator and the chapter's relative
        // path, as described at marketContentPath.
        final String chapterPath = chapter.getContentPath();
        final String content_path = marketContentPath + externalContentId + File.separator + chapterPath;
        try {
            final byte[] buffer;
            // The whole file is read into a buffer sized by available() and decoded with the
            // platform default charset, which is UTF-8 on Android.
            try (final InputStream is = new FileInputStream(content_path)) {
                final int size = is.available();
                buffer = new byte[size];
                //noinspection ResultOfMethodCallIgnored
                is.read(buffer);
            }
            final String html = new String(buffer);

            // Makes sure a WebView hidden by the layout or a subclass becomes visible before
            // content loads.
            if (this.webView.getVisibility() == View.GONE || this.webView.getVisibility() == View.INVISIBLE) {
                this.webView.setVisibility(View.VISIBLE);
            }
            // Using the chapter file itself as the base URL makes relative images, styles and
            // links resolve against the chapter's own folder.
            this.webView.loadDataWithBaseURL(String.format("file://%s", content_path), html, "text/html", "UTF-8", null);
            webView.scrollTo(0, scrollPosition);
        } catch (IOException e) {
            // If reading fails, the path is handed to the WebView as a file URL so it can load or
            // report the file itself.
            LOG.error("Error loading chapter: {}.", chapter, e);
            if (this.webView.getVisibility() == View.GONE || this.webView.getVisibility() == View.INVISIBLE) {
                this.webView.setVisibility(View.VISIBLE);
            }
            this.webView.loadUrl(String.format("file://%s", content_path));
            webView.scrollTo(0, scrollPosition);
        }
        //Analytics
        new IdentityAnalytics.EventChapterViewed(bookName, chapter.getTitle()).
                setContentType("book").
                setContentExternalContentId(externalContentId).buildAndSendEvent();
    }

    public final void clearActivityState() {
        // Asks the manager to build its event request from what has been tracked, then resets the
        // manager. The local references are cleared so later pauses do not touch flushed events.
        // Pending background callbacks are cancelled, but the handler is kept.
        activityEventManager.initiateActivityEventRequestCreation();
        //Reset activityEventManager current ActivityEvent tracker
        activityEventManager.resetManagerInstance();
        chapterEvent = null;
        elementEvent = null;
        pauseStart = null; //clear state if it has been set
        pauseEnd = null; //clear state if it has been set
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Both overloads send links to openLink; returning true stops the WebView from navigating by
     * itself.
     */
    public class LinkWebViewClient extends WebViewClient {

        /**
         * Used from Android N onward; older versions call the String overload below.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return openLink(request.getUrl());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return openLink(Uri.parse(url));
        }

        public final boolean openLink(Uri uri) {
            // Returning false lets the WebView handle an empty link as usual.
            if (uri == null || TextUtils.isEmpty(uri.toString())) {
                LOG.debug("Link Uri is empty/null.");
                return false;
            }
            LOG.debug("Link clicked: " + uri);
            final String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // Since && binds tighter than ||, a link goes to the PDF viewer when its extension is
            // pdf, in any letter case, or when URLUtil rejects it as a URL; for example
            // "guide.PDF" opens in the viewer.
            if (!TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("pdf") ||
                    !URLUtil.isValidUrl(uri.toString())) {
                // The app must declare BookPdfViewerActivity in its manifest; otherwise the error
                // is logged and the click is still consumed.
                final Intent pdfIntent = BookPdfViewerActivity.createIntent(context, uri);
                try {
                    LOG.debug("Opening Pdf in our PDF viewer: " + uri.toString());
                    startActivity(pdfIntent);
                } catch (ActivityNotFoundException activityNotFoundException) {
                    LOG.error("Can't display PDF. App must declare BookPdfViewer Activity in manifest. ", activityNotFoundException);
                }
                return true;
            } else { // String uri is a valid Url, assume its a web address.

                String urlStr = uri.toString();
                // If it doesnt have a protocol, add one so that http is assumed
                if (!(urlStr.startsWith("http://") || urlStr.startsWith("https://"))) {
                    urlStr = "http://" + urlStr;
                }
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                try {
                    // Determine if there's a web browser installed.
                    LOG.debug("Opening link in external WebBrowser. Link: " + urlStr);
                    // A chooser lets the user pick a browser; the book page itself stays in place.
                    context.startActivity(Intent.createChooser(intent, "Choose Web Browser:"));
                } catch (ActivityNotFoundException activityNotFoundException) {
                    LOG.debug("No WebBrowser installed, can't open up embedded link.");

                    // Create Dialog
                    final BookUiErrorDialog dialog =
                            BookUiErrorDialog.newInstance("Web browser needed." +
                                    " Your device needs a Web browser app to view this content.");

                    // Shown through the fragment manager when no activity can handle the link.
                    BookUiUtil.showDialog(getFragmentManager(), dialog);
                }
                return true;
            }
        }
    }

    /**
     * Sets whether this base activity should attempt to get an authorization token before
     * attempting to download a chapter.
     * <P/>
     * True - If authorization to download is required.
     *
     * @param shouldAuthorize Boolean
     */
    public void setShouldAuthorize(boolean shouldAuthorize) {
        // Read by downloadChapterMedia on each download request, so changing it affects later
        // requests only.
        this.shouldAuthorize = shouldAuthorize;
    }

    // +++++++++++++++++++ Abstract Methods  +++++++++++++++++++
    public abstract Class<? extends DownloaderBaseBookMediaService> getMediaNotificationService();

    /**
     * Client credentials supplied by subclasses; downloadChapterMedia takes its credentials from
     * the Application instead.
     */
    public abstract String getClientId();

    public abstract String getClientSecret();

    /**
     * Scope attached to every parent and chapter event this class creates.
     */
    public abstract String getClientScope();

    // +++++++++++++++++++ Non-Abstract Methods  +++++++++++++++++++
    public int getLayoutResourceId() {
        // Overridable layout and view ids. A custom layout must still contain drawer_layout,
        // webView, nestedScrollView and the ids returned by these methods.
        return R.layout.book_ui_activity_content;
    }

    public int getToolbarId() {
        return R.id.toolbar;
    }

    public int getNavigationListId() {
        return R.id.navigationList;
    }

    /**
     * Lazily fetches the shared DatabaseManager the first time it is needed, and returns the
     * stored instance after that.
     */
    public DatabaseManager getDatabaseManager() {
        if (this.databaseManager == null) {
            this.databaseManager = DatabaseManager.getInstance(this);
        }
        return this.databaseManager;
    }

    /**
     * Row layout passed to BookUiDrawerAdapter for each chapter.
     */
    public int getDrawerItemResourceId() {
        return R.layout.book_ui_list_item_drawer;
    }

    // +++++++++++++++++++ Inner Classes  +++++++++++++++++++
    public class DrawerStateListener implements DrawerLayout.DrawerListener {
        public DrawerStateListener() {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Overwrites any pause start already set, so a pause running from onPause is restarted
            // by opening the drawer.
            pauseStart = DateTime.now();
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            // Closing without a recorded start just resets both fields; otherwise the open time is
            // added to all three events and both fields are cleared.
            if (pauseStart == null) {
                pauseEnd = pauseStart = null;
            } else {
                pauseEnd = DateTime.now();

                final Duration time = new Duration(pauseStart, pauseEnd);
                if (activityEventManager.getParentBookActivityEvent() != null)
                    activityEventManager.getParentBookActivityEvent().increaseAndSetTotalPausedDuration(time);
                if (chapterEvent != null) chapterEvent.increaseAndSetTotalPausedDuration(time);
                if (elementEvent != null) elementEvent.increaseAndSetTotalPausedDuration(time);
                pauseEnd = pauseStart = null;
            }
        }

        @Override
        public void onDrawerStateChanged(int newState) {

        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }
    }

    /**
     * Returning to the foreground within the delay cancels the pending flush, so the session
     * continues.
     */
    @Override
    public void onBecameForeground() {
        LOG.debug("App is now Foreground");
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
            backgroundRunnable = null;
        }
    }

    @Override
    public void onBecameBackground() {
        LOG.debug("App is now Background");
        // A new handler is created on each trip to the background; onBecameForeground and
        // onDestroy cancel it.
        handler = new Handler();
        backgroundRunnable = new Runnable() {
            public void run() {
                LOG.debug("Background for 3 minutes, initiating BookEvent upload!");
                // Flushes and resets the tracked events after a long absence.
                clearActivityState();
            }
        };
        // (3 * 60) * 1000L is 180,000 ms, three minutes; the long literal keeps the arithmetic in
        // long.
        handler.postDelayed(backgroundRunnable, (3 * 60) * 1000L);
    }

}
