/*
 * Logs a Throwable's message, without its stack trace, under the view model's tag, and can serve
 * as a plain error callback.
 */
package com.rallato.clientapp.me.mvvm

import com.tencent.mars.xlog.Log

object MeHomeErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Log.e("MeHomeViewModel", "refreshMeHolderDataFromRepository error:" + e.message)
    }
}
