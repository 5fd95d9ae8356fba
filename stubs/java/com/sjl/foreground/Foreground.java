// Stand-in for the Foreground helper library (com.sjl.foreground), which no registry serves; see
// README. Only the members the app calls. It tells listeners when the app's first activity is
// resumed (foreground) and when no activity was resumed for a short while after the last pause
// (background), from the Application's activity lifecycle callbacks.
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Resumes and pauses are handled on the main thread. Any resume cancels a pending background check
 * and, if the app was in the background, tells each listener that it became foreground. Each pause
 * schedules a new check CHECK_DELAY ms later that reports background. For example, a pause
 * followed by the next activity's resume 200 ms later reports nothing.
 */
public class Foreground implements Application.ActivityLifecycleCallbacks {

    /** How long after the last pause the app counts as in the background. */
    public static final long CHECK_DELAY = 500;

    public interface Listener {
        void onBecameForeground();

        void onBecameBackground();
    }

    public interface Binding {
        void unbind();
    }

    private static Foreground instance;

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean foreground;
    private Runnable check;

    public static synchronized Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get(Context context) {
        if (instance == null) {
            Context appContext = context.getApplicationContext();
            if (appContext instanceof Application) {
                return init((Application) appContext);
            }
            throw new IllegalStateException("Foreground is not initialised: call Foreground.init(Application) first");
        }
        return instance;
    }

    public boolean isForeground() {
        return foreground;
    }

    public Binding addListener(final Listener listener) {
        listeners.add(listener);
        return new Binding() {
            @Override
            public void unbind() {
                listeners.remove(listener);
            }
        };
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (check != null) {
            handler.removeCallbacks(check);
            check = null;
        }
        if (!foreground) {
            foreground = true;
            for (Listener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (check != null) {
            handler.removeCallbacks(check);
        }
        check = new Runnable() {
            @Override
            public void run() {
                check = null;
                if (foreground) {
                    foreground = false;
                    for (Listener listener : listeners) {
                        listener.onBecameBackground();
                    }
                }
            }
        };
        handler.postDelayed(check, CHECK_DELAY);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
