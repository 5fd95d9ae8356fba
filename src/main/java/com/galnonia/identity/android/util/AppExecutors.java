/*
 * Supplies two executors: a single background thread that runs tasks one at a time, and a
 * main-thread executor that posts tasks to the UI looper. Work can run off-thread on the first and
 * then hand its result back to the UI through the second.
 */
package com.galnonia.identity.android.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    public final Executor diskExecutor;

    public final Executor mainExecutor;

    public AppExecutors() {
        this.diskExecutor = new DiskIoExecutor();
        this.mainExecutor = new MainThreadExecutor();
    }

    public Executor diskIO() {
        return diskExecutor;
    }

    public Executor mainThread() {
        return mainExecutor;
    }

    public static class MainThreadExecutor implements Executor {

        public Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // post always queues the task behind pending main-looper messages, so it runs later
            // even when called from the main thread.
            mainHandler.post(command);
        }
    }

    public static class DiskIoExecutor implements Executor {

        public final Executor executor;

        public DiskIoExecutor() {
            // With a single worker thread, disk tasks never overlap and run in submission order.
            // The thread is not shut down here.
            this.executor = Executors.newSingleThreadExecutor();
        }

        @Override
        public void execute(@NonNull Runnable command) {
            executor.execute(command);
        }
    }
}
