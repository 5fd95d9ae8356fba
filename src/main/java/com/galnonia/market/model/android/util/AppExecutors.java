package com.galnonia.market.model.android.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public final Executor backgroundExecutor;
    public final Executor mainExecutor;

    public AppExecutors() {
        backgroundExecutor = new BackgroundExecutor();
        mainExecutor = new MainThreadExecutor();
    }

    public Executor background() {
        return backgroundExecutor;
    }

    public Executor main() {
        return mainExecutor;
    }

    public static class BackgroundExecutor implements Executor {
        /**
         * One worker thread runs tasks one at a time in submission order.
         */
        public final Executor executor = Executors.newSingleThreadExecutor();
        @Override
        public void execute(@NonNull Runnable command) {
            executor.execute(command);
        }
    }

    public static class MainThreadExecutor implements Executor {
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // The task is queued on the main looper and runs later on the UI thread, never inline.
            handler.post(command);
        }
    }
}
