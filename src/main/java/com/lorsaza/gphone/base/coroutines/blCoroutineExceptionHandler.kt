/*
 * Reports any error that escapes a coroutine through BaseApplication.logError, with the
 * coroutine's name in the message.
 */
package com.lorsaza.gphone.base.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import unnamed.BaseApplication

/**
 * The app's handler of errors that escape a coroutine: they are logged and reported instead of
 * ending the process.
 */
class blCoroutineExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // A coroutine without a CoroutineName yields null here, so the message reads "coroutine
        // null error".
        BaseApplication.logError("coroutine " + context[CoroutineName]?.name + " error", exception)
    }
}
