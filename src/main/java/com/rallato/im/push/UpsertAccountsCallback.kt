/*
 * Turns the XG upsertAccounts callback into a coroutine result: onSuccess resumes with true
 * whatever data or errCode it receives, and onFail reports a Throwable to Bugly before resuming
 * with it.
 */
package com.rallato.im.push

import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

class UpsertAccountsCallback(private val continuation: CancellableContinuation<Boolean>) : XGIOperateCallback {

    override fun onSuccess(data: Any?, errCode: Int) {
        continuation.resume(true)

    }

    override fun onFail(data: Any?, errorCode: Int, msg: String?) {
      val ex = Throwable("upsertAccounts onFail errorCode:$errorCode msg:$msg")
        CrashReport.postCatchedException(
            ex
        )
        // The exception fails the upsert flow, which withRetryBind then retries.
        continuation.resumeWithException( ex)
    }
}
