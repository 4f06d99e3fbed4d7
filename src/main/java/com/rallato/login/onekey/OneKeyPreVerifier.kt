/*
 * Starts FlyVerify pre-verification and records in a volatile flag whether that attempt has
 * finished. Each start resets the flag to false, and both the success and failure callbacks set it
 * to true, so the flag means "done" rather than "succeeded". Volatile makes a write from a
 * callback visible to other threads.
 */
package com.rallato.login.onekey

import androidx.compose.runtime.internal.StabilityInferred
import cn.fly.verify.FlyVerify
import cn.fly.verify.PreVerifyCallback
import cn.fly.verify.common.exception.VerifyException
import app.util4.LogUtils

@StabilityInferred(parameters = 1)
class OneKeyPreVerifier {
    companion object {

        // Set once pre-verification has finished, whether it succeeded or failed.
        @Volatile
        private var preVerified: Boolean = false

        fun setPreVerified(isTrue: Boolean) {
            preVerified = isTrue
        }

        fun startPreVerify() {
            preVerify()
        }

        private fun preVerify() {
            // The reset comes first so that a true left over from an earlier run is not read while
            // the new attempt is still pending.
            setPreVerified(false)
            // 5 * 1000 gives 5000; the timeout and debug mode are set before preVerify is called.
            FlyVerify.setTimeOut(5 * 1000)
            FlyVerify.setDebugMode(false)
            FlyVerify.preVerify(object : PreVerifyCallback() {
                override fun onComplete(o: Void?) {
                    setPreVerified(true)
                    LogUtils.log("SecVerify.preVerify-onComplete", "$o")
                }

                override fun onFailure(verifyException: VerifyException?) {
                    setPreVerified(true)
                    LogUtils.log("SecVerify.preVerify-onFailure", "${verifyException?.message}")
                }
            })
        }
    }
}
