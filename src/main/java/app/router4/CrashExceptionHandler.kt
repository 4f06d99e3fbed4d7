/*
 * Coroutine context element that reports each uncaught coroutine exception to Bugly as a caught
 * exception. It does not rethrow the exception.
 */
package app.router4

import com.tencent.bugly.crashreport.CrashReport
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CrashExceptionHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
  override fun handleException(context: CoroutineContext, exception: Throwable) {
    CrashReport.postCatchedException(exception)
  }
}
