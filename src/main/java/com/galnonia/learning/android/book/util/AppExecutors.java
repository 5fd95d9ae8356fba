/*
 * Supplies two executors: background() runs tasks one at a time, in submission order, on a single
 * worker thread, and main() posts tasks to the Android main looper. Each AppExecutors instance
 * creates its own worker thread.
 */
package com.galnonia.learning.android.book.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public final Executor backgroundExecutor;
    public final Executor mainExecutor;

    public AppExecutors() {
        this.backgroundExecutor = new BackgroundExecutor();
        this.mainExecutor = new MainThreadExecutor();
    }

    public Executor background() {
        return backgroundExecutor;
    }

    public Executor main() {
        return mainExecutor;
    }

    public static class BackgroundExecutor implements Executor {

        /**
         * A single thread means background tasks never overlap, so later work can rely on earlier
         * work having finished.
         */
        public final Executor executor = Executors.newSingleThreadExecutor();

        @Override
        public void execute(@NonNull Runnable command) {
            executor.execute(command);
        }
    }

    public static class MainThreadExecutor implements Executor {

        /**
         * Posting always queues the runnable, even from the main thread, so it runs on a later
         * pass of the looper rather than inline.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            handler.post(command);
        }

    }
}
