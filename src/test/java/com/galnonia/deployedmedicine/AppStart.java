package com.galnonia.deployedmedicine;

import android.view.Menu;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkQuery;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSearchManager;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The program's start as Android does it, shared by the start program and the start test (both run with
 * AppStartRunner): Robolectric has installed the manifest's content providers and created the Application named
 * in the manifest; this finds the LAUNCHER activity through the package manager, launches it, and lets the main
 * thread handle the backend's answers. It then reads what the screen shows. It also does what the device does
 * around the app: it has a browser (with Custom Tabs) that follows the URLs the app opens, storage with room, and it
 * runs the services the app starts and the work it gives WorkManager.
 */
final class AppStart {

    /**
     * How long the screen may take to settle, and how long the main thread must stay idle, with no call to the backend
     * being answered, to count as settled.
     */
    private static final long SETTLE_LIMIT_MS = 15_000;
    private static final long QUIET_MS = 600;

    final Application application;
    final Activity activity;
    private final ActivityController<? extends Activity> home;

    private AppStart(Application application, ActivityController<? extends Activity> home) {
        this.application = application;
        this.home = home;
        this.activity = home.get();
    }

    /** The device's browser, which offers Custom Tabs, and its mail app. */
    static final String BROWSER_PACKAGE = "org.example.browser";
    static final String MAIL_PACKAGE = "org.example.mail";
    /** The device's messaging app, which takes shared text. */
    static final String MESSAGES_PACKAGE = "org.example.messages";
    /** The device's PDF reader, which views a PDF. */
    static final String PDF_READER_PACKAGE = "org.example.pdfreader";

    static AppStart launch() {
        Application application = RuntimeEnvironment.getApplication();
        installDeviceApps(application);
        installMediaDecoders();
        // The device's storage has room (2 GB free): downloads check it first.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);

        Intent launchIntent = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        if (launchIntent == null) {
            throw new IllegalStateException("The manifest names no LAUNCHER activity.");
        }
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launchIntent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The manifest's LAUNCHER activity does not exist.", e);
        }
        // Shown on top, its window has the focus (a search field's suggestions drop down only in a focused window).
        ActivityController<? extends Activity> home = Robolectric.buildActivity(launcher, launchIntent).setup().visible()
                .windowFocusChanged(true);
        settle();
        return new AppStart(application, home);
    }

    /**
     * Runs the main thread's work, including the answers that network threads post to it, and the services that the
     * app starts, until it stays idle.
     */
    static void settle() {
        long end = System.currentTimeMillis() + SETTLE_LIMIT_MS;
        long idleSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (startNextService()) {
                idleSince = System.currentTimeMillis();
            } else if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                idleSince = System.currentTimeMillis();
            } else if (workPending()) {
                idleSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - Math.max(idleSince, AppStartRunner.backend().lastActive()) >= QUIET_MS) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Starts the next service that the app asked for, as Android does; false when none is waiting. */
    private static boolean startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (intent == null) {
            return false;
        }
        try {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The app started a service that does not exist: " + intent, e);
        }
        return true;
    }

    /** True while WorkManager, which runs the app's work on its own threads as on a device, holds unfinished work. */
    private static boolean workPending() {
        WorkQuery unfinished = WorkQuery.Builder.fromStates(
                Arrays.asList(WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED)).build();
        try {
            return !WorkManager.getInstance(RuntimeEnvironment.getApplication()).getWorkInfos(unfinished).get().isEmpty();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException("WorkManager does not answer", e);
        }
    }

    /**
     * The device's apps: a browser that shows http(s) pages and offers Custom Tabs, a mail app (which also takes a
     * shared PDF), a messaging app that takes shared text, and a PDF reader.
     */
    private static void installDeviceApps(Application application) {
        ShadowPackageManager packages = shadowOf(application.getPackageManager());
        ComponentName browser = new ComponentName(BROWSER_PACKAGE, BROWSER_PACKAGE + ".Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter pages = new IntentFilter(Intent.ACTION_VIEW);
        pages.addCategory(Intent.CATEGORY_DEFAULT);
        pages.addCategory(Intent.CATEGORY_BROWSABLE);
        pages.addDataScheme("http");
        pages.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, pages);
        ComponentName tabs = new ComponentName(BROWSER_PACKAGE, BROWSER_PACKAGE + ".CustomTabsService");
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        ComponentName mail = new ComponentName(MAIL_PACKAGE, MAIL_PACKAGE + ".Compose");
        packages.addActivityIfNotPresent(mail);
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, mailto);
        ComponentName messages = new ComponentName(MESSAGES_PACKAGE, MESSAGES_PACKAGE + ".Share");
        packages.addActivityIfNotPresent(messages);
        IntentFilter share = new IntentFilter(Intent.ACTION_SEND);
        share.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            share.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        packages.addIntentFilterForActivity(messages, share);
        ComponentName pdfReader = new ComponentName(PDF_READER_PACKAGE, PDF_READER_PACKAGE + ".View");
        packages.addActivityIfNotPresent(pdfReader);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            pdf.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        packages.addIntentFilterForActivity(pdfReader, pdf);
        // The mail app also takes a shared PDF, as an attachment.
        IntentFilter attachment = new IntentFilter(Intent.ACTION_SEND);
        attachment.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            attachment.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalStateException(e);
        }
        packages.addIntentFilterForActivity(mail, attachment);
    }

    /** The next activity that the app asked Android to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the app's activity that {@code intent} names, as Android does, and lets it settle. */
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            screens.put(screen.get(), screen);
            settle();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The app started an activity that does not exist: " + intent, e);
        }
    }

    /** The user turns the device: Android recreates a screen that open() launched from its saved state. */
    static Activity turn(Activity screen) {
        ActivityController<? extends Activity> turned = screens.remove(screen).recreate();
        screens.put(turned.get(), turned);
        settle();
        return turned.get();
    }

    /** The screens that open() launched, so that the user can leave them (back). */
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    /** The user presses Back on a screen that open() launched: it finishes, and Android pauses and destroys it. */
    static void back(Activity screen) {
        screen.onBackPressed();
        screens.remove(screen).pause().stop().destroy();
        settle();
    }

    /** Launches the activity that the app started next. */
    static Activity openNext() {
        Intent intent = nextStarted();
        if (intent == null) {
            throw new AssertionError("The app started no activity.");
        }
        return open(intent);
    }

    /**
     * The browser's part: the page that the app last opened is fetched from the stand-in, following its redirects,
     * until one leads out of the web to a URL that an app's filter takes; that activity is launched with it, as
     * Android hands it on, and returned.
     */
    static Activity browse() throws IOException {
        Intent view = nextStarted();
        if (view == null || !Intent.ACTION_VIEW.equals(view.getAction()) || view.getData() == null) {
            throw new AssertionError("The app opened no page: " + view);
        }
        String url = view.getDataString();
        for (int hops = 0; hops < 10 && url.startsWith("http"); hops++) {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            String location = connection.getHeaderField("Location");
            connection.disconnect();
            if (status / 100 != 3 || location == null) {
                throw new IllegalStateException("The browser stays on " + url + " (" + status + ")");
            }
            url = location;
        }
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(redirect, 0);
        if (target == null) {
            throw new IllegalStateException("No activity takes " + url);
        }
        redirect.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        return open(redirect);
    }

    /**
     * Signs in from the More tab as the user whom the stand-in's sign-in page knows (StandInBackend.signInAs), as the
     * user does, and comes back to the home screen, leaving the profile screen that a first sign-in opens unopened.
     */
    void signIn() throws IOException {
        showTab(4);
        tap(activity, "Sign In");
        browse();
        nextStarted();
        backHome();
    }

    /** The user comes back to the home screen from the screens that covered it: Android stops it and starts it again. */
    void backHome() {
        home.pause().stop().restart().start().resume();
        settle();
    }

    /** The user leaves the app from its home screen: Android stops and destroys the screen; the process stays. */
    void leave() {
        home.pause().stop().destroy();
        settle();
    }

    /** Taps the tab at {@code index}, as the user does, and lets the screen settle. */
    void showTab(int index) {
        TabLayout tabs = first(activity.getWindow().getDecorView(), TabLayout.class);
        tabs.getTabAt(index).select();
        // The pager scrolls to the page over the frames that the screen draws.
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
        settle();
    }

    /**
     * Taps the view that shows {@code text} (or, while empty, that hint; or an icon that says it to a screen reader) in
     * {@code screen}, or the clickable row that holds it, as the user does, and lets the screen settle.
     */
    static void tap(Activity screen, String text) {
        View view = withText(screen.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("Nothing on " + screen.getClass().getSimpleName() + " shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof RecyclerView) {
                break;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Whether the user can see {@code view}: visible, and not laid out to nothing (a button's word goes with it). */
    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && !(view.isLaidOut() && (view.getWidth() == 0 || view.getHeight() == 0));
    }

    static View withText(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence shown = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (shown != null && text.contentEquals(shown)) {
                return view;
            }
        }
        if (view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    CharSequence toolbarTitle() {
        Toolbar toolbar = first(activity.getWindow().getDecorView(), Toolbar.class);
        return toolbar == null ? activity.getTitle() : toolbar.getTitle();
    }

    List<String> tabTitles() {
        TabLayout tabs = first(activity.getWindow().getDecorView(), TabLayout.class);
        List<String> titles = new ArrayList<>();
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) {
            titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return titles;
    }

    int selectedTab() {
        ViewPager pager = first(activity.getWindow().getDecorView(), ViewPager.class);
        return pager == null ? -1 : pager.getCurrentItem();
    }

    /**
     * The rows of the visible tab: per item of its list, the texts shown in it (a row of pictures alone as their
     * count); without a list or with an empty one, the texts the tab shows.
     */
    List<String> visibleTabRows() {
        View page = visiblePage();
        List<String> rows = new ArrayList<>();
        if (page == null) {
            return rows;
        }
        RecyclerView list = first(page, RecyclerView.class);
        if (list == null || list.getChildCount() == 0) {
            rows.addAll(texts(page));
            return rows;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            List<String> texts = texts(item);
            if (!texts.isEmpty()) {
                rows.add(String.join(" | ", texts));
            } else {
                int pictures = count(item, ImageView.class);
                rows.add(pictures == 0 ? "(empty row)" : pictures == 1 ? "(1 picture)" : "(" + pictures + " pictures)");
            }
        }
        return rows;
    }

    void screenshot(File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private View visiblePage() {
        ViewPager pager = first(activity.getWindow().getDecorView(), ViewPager.class);
        if (pager == null) {
            return null;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        return null;
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static int count(View view, Class<? extends View> type) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int count = type.isInstance(view) ? 1 : 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += count(group.getChildAt(i), type);
            }
        }
        return count;
    }

    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = first(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Firebase Cloud Messaging's delivery: the push message with this data payload is handed to the service that
     * the manifest registers for com.google.firebase.MESSAGING_EVENT, on a worker thread as Firebase does, and the
     * app settles.
     */
    static void push(Map<String, String> data) throws InterruptedException {
        FirebaseMessagingService service = (FirebaseMessagingService) firebaseService("com.google.firebase.MESSAGING_EVENT");
        onWorkerThread(() -> service.onMessageReceived(new RemoteMessage(data)));
    }

    /**
     * Firebase Instance ID's part: it makes a new push token and tells the service that the manifest registers for
     * com.google.firebase.INSTANCE_ID_EVENT, on a worker thread, and the app settles.
     */
    static void refreshPushToken() throws InterruptedException {
        FirebaseInstanceIdService service = (FirebaseInstanceIdService) firebaseService("com.google.firebase.INSTANCE_ID_EVENT");
        FirebaseInstanceId.getInstance().rotateToken();
        onWorkerThread(service::onTokenRefresh);
    }

    private static Service firebaseService(String action) {
        Application application = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action).setPackage(application.getPackageName());
        List<ResolveInfo> found = application.getPackageManager().queryIntentServices(intent, 0);
        if (found.size() != 1) {
            throw new IllegalStateException("The manifest registers " + found.size() + " services for " + action);
        }
        try {
            return Robolectric.buildService(Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class), intent)
                    .create().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The manifest's service for " + action + " does not exist.", e);
        }
    }

    private static void onWorkerThread(Runnable work) throws InterruptedException {
        Thread thread = new Thread(work, "Firebase");
        thread.start();
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(20);
        }
        settle();
    }

    /** The user taps {@code notification}: Android sends its PendingIntent, and the screen it names opens. */
    static Activity tapNotification(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        return openNext();
    }

    /** The user taps the link to {@code url} in {@code text}, and the screen settles. */
    static void tapLink(TextView text, String url) {
        for (URLSpan span : ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class)) {
            if (span.getURL().equals(url)) {
                span.onClick(text);
                settle();
                return;
            }
        }
        throw new AssertionError("\"" + text.getText() + "\" has no link to " + url);
    }

    /**
     * The device's web engine: the web view on {@code screen} loads the page it was asked for from the stand-in and
     * tells its client that the page finished; answers the page's text.
     */
    static String showPage(Activity screen) throws IOException {
        WebView webView = first(screen.getWindow().getDecorView(), WebView.class);
        if (webView == null || shadowOf(webView).getLastLoadedUrl() == null) {
            throw new AssertionError(screen.getClass().getSimpleName() + " shows no web page");
        }
        String html;
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        settle();
        return html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    /**
     * Taps item {@code item} of the horizontal row at {@code row} of the visible tab's list (a row of pictures, such
     * as the markets or the banners), as the user does, and lets the screen settle; returns the tapped item's position
     * in the row's list (a carousel moves on by itself).
     */
    int tapInRow(int row, int item) {
        RecyclerView list = first(visiblePage(), RecyclerView.class);
        RecyclerView inner = first(list.getChildAt(row), RecyclerView.class);
        View tapped = inner.getChildAt(item);
        int position = inner.getChildAdapterPosition(tapped);
        tapped.performClick();
        settle();
        return position;
    }

    /** Taps item {@code item} of the horizontal list in the row of {@code screen} that shows {@code title}. */
    static void tapInRow(Activity screen, String title, int item) {
        first(rowOf(screen, title), RecyclerView.class).getChildAt(item).performClick();
        settle();
    }

    /** Taps the view that shows {@code text} in the visible tab (or the clickable row that holds it). */
    void tapInTab(String text) {
        View view = withText(visiblePage(), text);
        if (view == null) {
            throw new AssertionError("Nothing on the visible tab shows \"" + text + "\"");
        }
        while (!view.isClickable() && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    /** Chooses the item titled {@code title} in the toolbar menu of {@code screen}, as the user does. */
    static void chooseMenuItem(Activity screen, String title) {
        android.view.Menu menu = first(screen.getWindow().getDecorView(), Toolbar.class).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.contentEquals(menu.getItem(i).getTitle()) && menu.getItem(i).isVisible()) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("The menu of " + screen.getClass().getSimpleName() + " has no \"" + title + "\"");
    }

    /** Types {@code text} into the field of {@code screen} whose hint is {@code hint}, as the user does. */
    static void type(Activity screen, String hint, String text) {
        android.widget.EditText field = withHint(screen.getWindow().getDecorView(), hint);
        if (field == null) {
            throw new AssertionError(screen.getClass().getSimpleName() + " has no field \"" + hint + "\"");
        }
        field.setText(text);
    }

    /** Gives {@code stars} on the first rating bar of {@code screen} that takes a rating, as the user does. */
    static void rate(Activity screen, int stars) {
        android.widget.RatingBar bar = first(screen.getWindow().getDecorView(), android.widget.RatingBar.class);
        if (bar == null || bar.isIndicator()) {
            throw new AssertionError(screen.getClass().getSimpleName() + " takes no rating");
        }
        bar.setRating(stars);
    }

    /**
     * Swipes the row that shows {@code text} in the list of {@code screen} to the left, past the middle of the list,
     * as the user does, and lets the swipe's animation and the screen settle.
     */
    static void swipeLeft(Activity screen, String text) {
        View row = rowOf(screen, text);
        RecyclerView list = (RecyclerView) row.getParent();
        drag(list, list.getWidth() - 10f, row.getTop() + row.getHeight() / 2f, -list.getWidth() * 0.08f, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
    }

    /**
     * Drags a finger across {@code view} as the user does: down at ({@code x}, {@code y}), ten moves of ({@code dx},
     * {@code dy}) a frame apart, and up one step further.
     */
    private static void drag(View view, float x, float y, float dx, float dy) {
        long down = android.os.SystemClock.uptimeMillis();
        int action = android.view.MotionEvent.ACTION_DOWN;
        for (int step = 0; step <= 11; step++) {
            long now = android.os.SystemClock.uptimeMillis();
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, now, action, x, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            x += dx;
            y += dy;
            action = step < 10 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP;
        }
    }

    /** The user leaves {@code screen}, which {@code caller} started for a result: Android hands its result back. */
    static void back(Activity caller, Activity screen) {
        org.robolectric.shadows.ShadowActivity left = shadowOf(screen);
        shadowOf(caller).receiveResult(screen.getIntent(), left.getResultCode(), left.getResultIntent());
        settle();
    }

    /** The user opens {@code url} from another app and chooses this app for it: Android starts the app's activity. */
    static Activity openLink(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        link.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        if (target == null) {
            throw new AssertionError("No activity of the app takes " + url);
        }
        return open(link.setClassName(target.activityInfo.packageName, target.activityInfo.name));
    }

    /** Every text that {@code screen} shows. */
    static List<String> shownTexts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** The row (a child of a list) of {@code screen} that shows {@code text}. */
    private static View rowOf(Activity screen, String text) {
        View row = withText(screen.getWindow().getDecorView(), text);
        if (row == null) {
            throw new AssertionError("Nothing on " + screen.getClass().getSimpleName() + " shows \"" + text + "\"");
        }
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    static android.widget.EditText withHint(View view, String hint) {
        if (view instanceof android.widget.EditText && ((android.widget.EditText) view).getHint() != null
                && hint.contentEquals(((android.widget.EditText) view).getHint())) {
            return (android.widget.EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = withHint(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The device's search service: Android's SearchManager reads the searchable configuration that the manifest names
     * for an activity (its android.app.searchable meta-data), which a SearchView then launches that activity with.
     * Robolectric's answers none; AppStartRunner installs this one.
     */
    @Implements(SearchManager.class)
    public static class SearchService extends ShadowSearchManager {

        @Implementation
        protected SearchableInfo getSearchableInfo(ComponentName component) {
            Application application = RuntimeEnvironment.getApplication();
            try {
                ActivityInfo activity = application.getPackageManager().getActivityInfo(component,
                        PackageManager.GET_META_DATA);
                XmlResourceParser xml = activity.loadXmlMetaData(application.getPackageManager(),
                        "android.app.searchable");
                if (xml == null) {
                    return null;
                }
                // The framework's own reader of that configuration, as the system's search service calls it.
                Method read = SearchableInfo.class.getDeclaredMethod("getActivityMetaData", Context.class,
                        XmlPullParser.class, ComponentName.class);
                read.setAccessible(true);
                return (SearchableInfo) read.invoke(null, application, xml, component);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The rows of the list that {@code screen} shows, in its pager's visible page when it has one: per item, the texts
     * shown in it; without a list or with an empty one, the texts the screen shows.
     */
    static List<String> rows(Activity screen) {
        View root = shownPage(screen);
        RecyclerView list = first(root, RecyclerView.class);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows.isEmpty() ? texts(root) : rows;
    }

    /** The texts that the window on top shows: a dialog, or a popup menu, over the screen. */
    static List<String> dialogTexts() {
        return texts(topWindow());
    }

    /**
     * Taps the view that shows {@code text} (or the icon that says it) in the window on top (a dialog, or a popup
     * menu's list), or the clickable row that holds it, as the user does, and lets the screen settle.
     */
    static void tapDialog(String text) {
        View view = withText(topWindow(), text);
        if (view == null) {
            throw new AssertionError("No dialog shows \"" + text + "\"");
        }
        while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView)
                && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        settle();
    }

    /**
     * The root view of the dialog or popup window added last (a screen's own window can be added after a dialog
     * that its fragments show while it starts), else of the screen's window added last.
     */
    private static View topWindow() {
        ShadowWindowManagerImpl windows =
                Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            ViewGroup.LayoutParams params = views.get(i).getLayoutParams();
            if (params instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) params).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                return views.get(i);
            }
        }
        return views.get(views.size() - 1);
    }

    /** The titles of the visible items of {@code screen}'s toolbar menu, as the user sees them. */
    static List<String> menuTitles(Activity screen) {
        Menu menu = first(screen.getWindow().getDecorView(), Toolbar.class).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                titles.add(String.valueOf(menu.getItem(i).getTitle()));
            }
        }
        return titles;
    }

    /** Taps the item titled {@code title} of {@code screen}'s toolbar menu, as the user does, and lets it settle. */
    static void tapMenu(Activity screen, String title) {
        Menu menu = first(screen.getWindow().getDecorView(), Toolbar.class).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible() && title.contentEquals(menu.getItem(i).getTitle())) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                settle();
                return;
            }
        }
        throw new AssertionError("The menu of " + screen.getClass().getSimpleName() + " shows no \"" + title + "\"");
    }

    /**
     * Taps the view that shows {@code text} (or the icon that says it) in the row of {@code screen}'s list (in its
     * pager's visible page) that shows {@code rowText}, as the user does, and lets the screen settle.
     */
    static void tapIn(Activity screen, String rowText, String text) {
        View row = withText(shownPage(screen), rowText);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        View view = row == null ? null : withText(row, text);
        if (view == null) {
            throw new AssertionError("No row of " + screen.getClass().getSimpleName() + " shows \"" + rowText
                    + "\" with \"" + text + "\"");
        }
        view.performClick();
        settle();
    }

    /** Taps the tab titled {@code title} of {@code screen}'s pager, as the user does, and lets the page scroll in. */
    static void showPage(Activity screen, String title) {
        tap(screen, title);
        drawFrames(screen);
    }

    /** The screen draws its frames for a while (a pager scrolls, a list lays out), then settles. */
    private static void drawFrames(Activity screen) {
        View decor = screen.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /**
     * Drags the list that {@code screen} shows (in its pager's visible page) up by most of its height, as the user
     * scrolls down, and lets the fling and the screen settle.
     */
    static void scrollDown(Activity screen) {
        RecyclerView list = first(shownPage(screen), RecyclerView.class);
        drag(list, list.getWidth() / 2f, list.getHeight() - 10f, 0, -list.getHeight() * 0.07f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    /**
     * The texts of the checked buttons (a pass or fail toggle, a check box) in the row of {@code screen}'s list (in its
     * pager's visible page) that shows {@code rowText}.
     */
    static List<String> checkedIn(Activity screen, String rowText) {
        View row = withText(shownPage(screen), rowText);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        List<String> checked = new ArrayList<>();
        collectChecked(row, checked);
        return checked;
    }

    private static void collectChecked(View view, List<String> checked) {
        if (view instanceof CompoundButton && ((CompoundButton) view).isChecked()) {
            checked.add(((CompoundButton) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectChecked(((ViewGroup) view).getChildAt(i), checked);
            }
        }
    }

    /**
     * The screen {@code finished} has finished: Android hands its result back to {@code caller}, which started it for
     * a result, and lets it settle.
     */
    static void returnTo(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        settle();
    }

    /** What {@code screen} shows: its pager's visible page when it has a pager, else its whole window. */
    private static View shownPage(Activity screen) {
        View root = screen.getWindow().getDecorView();
        ViewPager pager = first(root, ViewPager.class);
        for (int i = 0; pager != null && i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        return root;
    }

    /**
     * The device's media decoders, which Robolectric has none of: an MP3 decoder (audio/mpeg) and an H.264 decoder
     * (video/avc) through Robolectric's media codec shadows, listed and run as the platform does. Each MP3 frame
     * decodes to its 1152 samples per channel of 16-bit PCM; the seed's audio is silence, and so is what this decoder
     * gives. Each H.264 frame decodes to a picture of the stream's size (YUV 4:2:0), which the player releases to the
     * display's surface (DisplaySurfaces); nothing draws that surface, so the picture is left blank.
     */
    private static void installMediaDecoders() {
        MediaCodecInfo.CodecProfileLevel baseline = new MediaCodecInfo.CodecProfileLevel();
        baseline.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        baseline.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        installDecoder("c2.android.avc.decoder", MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/avc", 1280, 720))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[] {baseline})
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible}),
                new ShadowMediaCodec.CodecConfig(1 << 16, 1280 * 720 * 3 / 2, blankDecoder(
                        format -> format.getInteger(MediaFormat.KEY_WIDTH) * format.getInteger(MediaFormat.KEY_HEIGHT) * 3 / 2)));
        installDecoder("c2.android.mp3.decoder", MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createAudioFormat("audio/mpeg", 48000, 2)),
                new ShadowMediaCodec.CodecConfig(8192, 8192,
                        blankDecoder(format -> 1152 * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) * 2)));
    }

    /** Lists the decoder {@code name} with its capabilities, as the platform does, and runs it as {@code config}. */
    private static void installDecoder(String name, MediaCodecInfoBuilder.CodecCapabilitiesBuilder capabilities,
                                       ShadowMediaCodec.CodecConfig config) {
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsSoftwareOnly(true)
                .setCapabilities(capabilities.build()).build());
        ShadowMediaCodec.addDecoder(name, config);
    }

    /** A decoder that decodes each frame it is given to {@code frameBytes} of the configured format, all zero. */
    private static ShadowMediaCodec.CodecConfig.Codec blankDecoder(java.util.function.ToIntFunction<MediaFormat> frameBytes) {
        return new ShadowMediaCodec.CodecConfig.Codec() {
            private int size;

            @Override
            public void onConfigured(MediaFormat format, android.view.Surface surface, android.media.MediaCrypto crypto,
                                     int flags) {
                size = frameBytes.applyAsInt(format);
            }

            @Override
            public void process(java.nio.ByteBuffer in, java.nio.ByteBuffer out) {
                if (in.hasRemaining()) {
                    in.position(in.limit());
                    out.put(new byte[size]);
                }
            }
        };
    }

    /**
     * Time passes on the device while the user watches (a player plays): the clock that the app's threads time their
     * work by runs on for {@code duration}, and the app settles.
     */
    static void passTime(Duration duration) throws InterruptedException {
        for (long ms = 0; ms < duration.toMillis(); ms += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        settle();
    }

    /**
     * The device's web engine, when the user fills in the form of the page that the web view on {@code screen} was
     * asked for and sends it: the page is loaded (with the headers the app gave), its form's {@code fields} are
     * posted to the form's action, and the answer's text is returned.
     */
    static String submitPage(Activity screen, Map<String, String> fields) throws IOException {
        WebView webView = first(screen.getWindow().getDecorView(), WebView.class);
        URL page = new URL(shadowOf(webView).getLastLoadedUrl());
        HttpURLConnection get = (HttpURLConnection) page.openConnection();
        shadowOf(webView).getLastAdditionalHttpHeaders().forEach(get::setRequestProperty);
        String html;
        try (InputStream in = get.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(html);
        if (!action.find()) {
            throw new AssertionError(screen.getClass().getSimpleName() + " shows no form: " + html);
        }
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            body.append(body.length() == 0 ? "" : "&").append(java.net.URLEncoder.encode(field.getKey(), "UTF-8"))
                    .append('=').append(java.net.URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection post = (HttpURLConnection) new URL(page, action.group(1)).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = post.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        settle();
        return html.replaceAll("<[^>]+>", " ").replaceAll("\\s+", " ").trim();
    }

    /** The network the device was connected to before it went offline. */
    private static android.net.NetworkInfo lastNetwork;

    /** The device loses its network connection (false), or has it again (true). */
    static void setOnline(boolean online) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            lastNetwork = manager.getActiveNetworkInfo();
        }
        shadowOf(manager).setActiveNetworkInfo(online ? lastNetwork : null);
    }

    /**
     * The user pulls the list of {@code screen} down from its top (to refresh it), as the user does, and the screen
     * draws its frames while the spinner moves to its place (Android tells a view that its animation ended from the
     * frame that draws the end, which the device's display draws here), then settles.
     */
    static void pullDown(Activity screen) {
        View layout = first(screen.getWindow().getDecorView(),
                androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class);
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        try {
            drag(layout, layout.getWidth() / 2f, 10f, 0, layout.getHeight() * 0.08f);
            android.app.UiAutomation display =
                    androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().getUiAutomation();
            for (int frame = 0; frame < 30; frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                display.takeScreenshot();
            }
        } finally {
            org.robolectric.shadows.ShadowView.setUseRealViewAnimations(false);
        }
        settle();
    }

    /**
     * The device's location: it is at {@code latitude}, {@code longitude} (its GPS has this fix, and the user has let
     * the app use the location in the device's settings), and the device's geocoder knows the address there.
     */
    static void placeDevice(double latitude, double longitude, String... addressLines) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager locations =
                (android.location.LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        android.location.Address address = new android.location.Address(java.util.Locale.getDefault());
        for (int i = 0; i < addressLines.length; i++) {
            address.setAddressLine(i, addressLines[i]);
        }
        GeocoderService.addresses.put(latitude + "," + longitude, address);
    }

    /**
     * The device's geocoder: it answers the address of a place that placeDevice set, none elsewhere. Robolectric's
     * answers none for a geocoder that the app makes itself; AppStartRunner installs this one.
     */
    @Implements(android.location.Geocoder.class)
    public static class GeocoderService {

        static final Map<String, android.location.Address> addresses = new HashMap<>();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<android.location.Address> getFromLocation(double latitude, double longitude, int maxResults) {
            android.location.Address address = addresses.get(latitude + "," + longitude);
            return address == null || maxResults < 1 ? new ArrayList<>() : new ArrayList<>(Arrays.asList(address));
        }
    }

    /**
     * The device's picture picker (gallery or camera), which {@code screen} started for a result: the user picks
     * the picture {@code image} (PNG or JPEG bytes), which the picker hands back as a content URI of its own.
     */
    static void pickPicture(Activity screen, byte[] image) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        if (request == null) {
            throw new AssertionError(screen.getClass().getSimpleName() + " asked for no picture");
        }
        Uri picture = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picture,
                () -> new java.io.ByteArrayInputStream(image));
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picture));
        settle();
    }

    /**
     * The device's display: a SurfaceView has its surface once the view exists, as the window manager gives it one
     * (Robolectric's holder has none), so that a player shows its video on it. AppStartRunner installs this.
     */
    @Implements(android.view.SurfaceView.class)
    public static class DisplaySurfaces extends org.robolectric.shadows.ShadowSurfaceView {

        private final android.view.SurfaceHolder holder = new FakeSurfaceHolder() {
            private final android.view.Surface surface = new android.view.Surface(new android.graphics.SurfaceTexture(0));

            @Override
            public android.view.Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected android.view.SurfaceHolder getHolder() {
            return holder;
        }
    }

    /**
     * The device's Google Play services: installed, current and genuine, as on a phone with the Play Store.
     * Robolectric's device has none (and its play-services shadows are not served); AppStartRunner installs this.
     * It also stands for the manifest's com.google.android.gms.version meta-data, which Play services' library
     * manifest adds on a device build: with meta-data in its application element, Robolectric loses the
     * application's process name, and WorkManager then runs no work.
     */
    @Implements(com.google.android.gms.common.GooglePlayServicesUtilLight.class)
    public static class PlayServices {

        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
            return com.google.android.gms.common.ConnectionResult.SUCCESS;
        }
    }
}
