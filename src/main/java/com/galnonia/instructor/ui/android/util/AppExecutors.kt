/*
 * Bundles two executors so work can run off the main thread and results can be posted back to the
 * Android main thread. The no-argument constructor supplies a single-thread pool and a main-looper
 * Handler. The primary constructor accepts any pair, such as executors that run commands
 * immediately. Callers fetch each executor through background() and main().
 */
package com.galnonia.instructor.ui.android.util

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AppExecutors(private val background: Executor, private val main: Executor) {
    fun background(): Executor {
        return background
    }

    fun main(): Executor {
        return main
    }

    constructor(): this(SingleThreadExecutor(), MainThreadExecutor())

    class MainThreadExecutor : Executor {
        private val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // post always queues the command for a later turn of the main looper, even when called
            // from the main thread itself.
            handler.post(command)
        }
    }

    class SingleThreadExecutor : Executor {
        /**
         * With one worker thread, background tasks run in submission order and never overlap one
         * another.
         */
        private val executorService: ExecutorService = Executors.newSingleThreadExecutor()

        override fun execute(command: Runnable) {
            executorService.execute(command)
        }
    }

}
