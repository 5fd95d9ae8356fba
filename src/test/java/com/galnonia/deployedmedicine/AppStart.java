package com.galnonia.deployedmedicine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The program's start as Android does it, shared by the start program and the start test (both run with
 * AppStartRunner): Robolectric has installed the manifest's content providers and created the Application named
 * in the manifest; this finds the LAUNCHER activity through the package manager, launches it, and lets the main
 * thread handle the backend's answers. It then reads what the screen shows. It also does what the device does
 * around the app: it has a browser (with Custom Tabs) that follows the URLs the app opens, and it runs the
 * services the app starts.
 */
final class AppStart {

    /** How long the screen may take to settle, and how long the main thread must stay idle to count as settled. */
    private static final long SETTLE_LIMIT_MS = 15_000;
    private static final long QUIET_MS = 1_500;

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

    static AppStart launch() {
        Application application = RuntimeEnvironment.getApplication();
        installDeviceApps(application);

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
        ActivityController<? extends Activity> home = Robolectric.buildActivity(launcher, launchIntent).setup().visible();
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
            } else if (System.currentTimeMillis() - idleSince >= QUIET_MS) {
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

    /** The device's apps: a browser that shows http(s) pages and offers Custom Tabs, and a mail app. */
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
    }

    /** The next activity that the app asked Android to start, or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the app's activity that {@code intent} names, as Android does, and lets it settle. */
    static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("The app started an activity that does not exist: " + intent, e);
        }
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
     * Taps the view that shows {@code text} (or an icon that says it to a screen reader) in {@code screen} (or the
     * clickable row that holds it), as the user does, and lets the screen settle.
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

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && text.contentEquals(view.getContentDescription())) {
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

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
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

    private static <T extends View> T first(View view, Class<T> type) {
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
     * The rows of the list that {@code screen} shows, in its pager's visible page when it has one: per item, the texts
     * shown in it; without a list, the texts the screen shows.
     */
    static List<String> rows(Activity screen) {
        View root = shownPage(screen);
        RecyclerView list = first(root, RecyclerView.class);
        if (list == null) {
            return texts(root);
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join(" | ", texts(list.getChildAt(i))));
        }
        return rows;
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

    /** The user scrolls the list that {@code screen} shows (in its pager's visible page) down by its height. */
    static void scrollDown(Activity screen) {
        View root = shownPage(screen);
        RecyclerView list = first(root, RecyclerView.class);
        list.scrollBy(0, list.getHeight());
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
}
