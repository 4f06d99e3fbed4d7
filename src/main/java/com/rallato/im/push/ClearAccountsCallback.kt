/*
 * Resumes a cancellable coroutine from the XG clearAccounts callback, with true on success and
 * with the reported Throwable on failure.
 */
package com.rallato.im.push

import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class ClearAccountsCallback(private val continuation: CancellableContinuation<Boolean>) : XGIOperateCallback {

    override fun onSuccess(p0: Any?, p1: Int) {
        continuation.resume(true)
    }

    override fun onFail(p0: Any?, errorCode: Int, msg: String?) {
     // Error code and message go into the Throwable text, so Bugly and the waiting coroutine see
     // the same details.
     val e= (Throwable("clearAccounts onFail errCode:$errorCode msg:$msg"))
        CrashReport.postCatchedException(e)
        continuation.resumeWithException(e)
    }

}
