package com.galnonia.deployedmedicine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start as Android does it, shared by the start program and the start test (both run with
 * AppStartRunner): Robolectric has installed the manifest's content providers and created the Application named
 * in the manifest; this finds the LAUNCHER activity through the package manager, launches it, and lets the main
 * thread handle the backend's answers. It then reads what the screen shows.
 */
final class AppStart {

    /** How long the screen may take to settle, and how long the main thread must stay idle to count as settled. */
    private static final long SETTLE_LIMIT_MS = 15_000;
    private static final long QUIET_MS = 1_500;

    final Application application;
    final Activity activity;

    private AppStart(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
    }

    static AppStart launch() {
        Application application = RuntimeEnvironment.getApplication();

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
        Activity activity = Robolectric.buildActivity(launcher, launchIntent).setup().visible().get();
        settle();
        return new AppStart(application, activity);
    }

    /** Runs the main thread's work, including the answers that network threads post to it, until it stays idle. */
    static void settle() {
        long end = System.currentTimeMillis() + SETTLE_LIMIT_MS;
        long idleSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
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
}
