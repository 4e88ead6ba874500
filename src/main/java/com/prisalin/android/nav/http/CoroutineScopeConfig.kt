package com.prisalin.android.nav.http

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Collects the body and the error handler of a safeLaunch call. The body runs on the main thread;
 * any exception it throws goes to the error handler instead of the scope.
 */
class CoroutineScopeConfig(private val scope: CoroutineScope) {

    private var tryBlock: (suspend CoroutineScope.() -> Unit)? = null
    private var catchBlock: ((Throwable) -> Unit)? = null

    fun tryBlock(block: suspend CoroutineScope.() -> Unit) {
        tryBlock = block
    }

    fun catchError(block: (Throwable) -> Unit) {
        catchBlock = block
    }

    fun launch(): Job = scope.launch(Dispatchers.Main) {
        try {
            tryBlock?.invoke(this)
        } catch (e: Throwable) {
            if (e is kotlinx.coroutines.CancellationException) throw e
            catchBlock?.invoke(e) ?: e.printStackTrace()
        }
    }
}
