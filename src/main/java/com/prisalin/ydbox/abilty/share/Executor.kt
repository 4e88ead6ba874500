package com.prisalin.ydbox.abilty.share

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

/**
 * Runs a callable's onBackground on a worker thread and hands its result to onCompleted on the
 * main thread.
 */
object Executor {

    private val pool = Executors.newCachedThreadPool()
    private val main = Handler(Looper.getMainLooper())

    abstract class ExecutorCallable<T> {
        abstract fun onBackground(): T
        abstract fun onCompleted(t: T)
    }

    fun <T> execute(callable: ExecutorCallable<T>) {
        pool.execute {
            val result = callable.onBackground()
            main.post { callable.onCompleted(result) }
        }
    }
}
