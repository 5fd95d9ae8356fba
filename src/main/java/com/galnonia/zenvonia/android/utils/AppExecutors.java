/*
 * Gives callers two executors: one runs tasks on a background thread, one after another, and the
 * other posts them to the Android main thread. Each AppExecutors object creates its own background
 * thread.
 */
package com.galnonia.zenvonia.android.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors
{
    public final Executor diskExecutor;
    public final Executor mainThreadExecutor;

    public AppExecutors()
    {
        diskExecutor = new DiskIOExecutor();
        mainThreadExecutor = new MainThreadExecutor();
    }

    public Executor diskIO()
    {
        return diskExecutor;
    }

    public Executor mainThread()
    {
        return mainThreadExecutor;
    }

    public static class DiskIOExecutor implements Executor
    {
        public final Executor singleThreadExecutor;

        public DiskIOExecutor()
        {
            // A single worker thread, so submitted tasks run one at a time in the order they were
            // submitted.
            singleThreadExecutor = Executors.newSingleThreadExecutor();
        }

        @Override
        public void execute(@NonNull Runnable runnable)
        {
            singleThreadExecutor.execute(runnable);
        }
    }

    public static class MainThreadExecutor implements Executor
    {
        /**
         * Bound to the main looper, so posted tasks run on the UI thread once the work already
         * queued there is done.
         */
        public Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable runnable)
        {
            handler.post(runnable);
        }
    }
}
