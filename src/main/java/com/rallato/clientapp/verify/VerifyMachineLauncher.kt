package com.rallato.clientapp.verify

import android.app.Application
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import app.util4.AppActivityStack
import app.util4.isMainProcess
import network.RetrofitHelper

/**
 * Routes RetrofitHelper's verification callback (code, details, server message) to the verify
 * screen, registered only in the main process.
 */
class VerifyMachineLauncher(private val application: Application) {

    fun start() {
        if (application.isMainProcess()) {
            RetrofitHelper.onErrorCallback = { code1, url1, msg1 ->
                openVerifyActivity(code1.toInt(), url1, msg1)
            }
        }
    }

    private fun openVerifyActivity(code: Int, url: String, msg: String?) {
        Handler(Looper.getMainLooper())
        val context: ContextWrapper =
            AppActivityStack.getTopActivity() ?: application
        VerifyMachineActivity.launch(context, code, url, msg)
    }
}
