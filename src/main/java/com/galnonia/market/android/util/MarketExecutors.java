/*
 * Supplies two executors: one runs tasks one at a time on a single background thread, and the
 * other posts tasks to the main thread's looper. Each MarketExecutors instance creates its own
 * background thread, so only tasks given to one shared instance are serialized with each other.
 */
package com.galnonia.market.android.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MarketExecutors {

    public final Executor diskIOExecutor;

    public final Executor mainThreadExecutor;

    public MarketExecutors() {
        BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
        MainThreadExecutor mainExecutor = new MainThreadExecutor();
        diskIOExecutor = backgroundExecutor;
        mainThreadExecutor = mainExecutor;
    }

    public Executor diskIO() {
        return diskIOExecutor;
    }

    public Executor mainThread() {
        return mainThreadExecutor;
    }

    public static class MainThreadExecutor implements Executor {
        public Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // Posted runnables run on the main thread in posting order, after the message
            // currently being handled returns.
            mainHandler.post(command);
        }
    }

    public static class BackgroundExecutor implements Executor {
        public final Executor singleThreadExecutor;

        public BackgroundExecutor() {
            this.singleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // The single worker thread runs commands in submission order, never two at once.
            singleThreadExecutor.execute(command);
        }
    }
}
