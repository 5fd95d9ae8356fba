/*
 * Bundles two executors so work can move off the main thread and back onto it; the no-argument
 * constructor supplies the defaults, and the primary constructor accepts any other pair.
 */
package com.chat.galnonia.android.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors(
    @JvmField val backgroundExecutor: Executor,
    @JvmField val mainExecutor: Executor
) {

    constructor() : this(BackgroundExecutor(), MainThreadExecutor())

    fun background(): Executor {
        return backgroundExecutor
    }

    fun main(): Executor {
        return mainExecutor
    }

    class MainThreadExecutor : Executor {
        /**
         * The handler is bound to the main looper, so posted commands run on the UI thread after
         * the current message, even when posted from that thread.
         */
        @JvmField val handler: Handler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            handler.post(command)
        }
    }

    class BackgroundExecutor : Executor {
        /**
         * There is one worker thread, so background tasks run one at a time in submission order.
         */
        @JvmField val executorService: Executor = Executors.newSingleThreadExecutor()
        override fun execute(command: Runnable) {
            executorService.execute(command)
        }
    }
}
