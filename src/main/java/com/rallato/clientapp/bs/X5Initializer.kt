/*
 * Sets up the X5 web engine through QbSdk, in the main process only. Below API 29 it enables the
 * speedy classloader and dex loader service, allows core download off Wi-Fi and starts async
 * preloading; when the view init callback fires, it reads the default user agent on an IO thread
 * and hands it to HttpManager on the main thread. On API 29 and above it forces the system WebView
 * instead.
 */
package com.rallato.clientapp.bs

import android.app.Application
import android.content.Context
import android.os.Build
import android.util.ArrayMap
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebSettings
import net.jalvovia.HttpManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import app.util4.LogUtils
import app.util4.isMainProcess

class X5Initializer(val application: Application) {

    fun start() {
        initX5Environment()
    }

    private fun initX5Environment() {

        // Other processes skip all engine setup.
        if (application.isMainProcess()) {
            if (Build.VERSION.SDK_INT < 29) {
                val map = ArrayMap<String, Any>(2)
                map["use_speedy_classloader"] = true
                map["use_dexloader_service"] = true
                QbSdk.initTbsSettings(map)
                val preInitCallback: QbSdk.PreInitCallback = object : QbSdk.PreInitCallback {
                    override fun onCoreInitFinished() {
                        LogUtils.log("cookie", "%s", "onCoreInitFinished")
                    }

                    override fun onViewInitFinished(b: Boolean) {
                        // 内核初始化结果回调
                        LogUtils.log("cookie", "%s", "onViewInitFinished:$b")
                        // Runs whether init succeeded or not; b is only logged.
                        onX5ViewReady(application)
                    }
                }
                QbSdk.setDownloadWithoutWifi(true)//非wifi情况下，主动下载x5内核
                QbSdk.initX5Environment(application, preInitCallback)//x5内核异步预加载
            } else {
                QbSdk.forceSysWebView()
            }
        }
    }

    private fun onX5ViewReady(context: Context) {
        // Any error from reading the user agent goes to the empty error consumer, so it is dropped
        // and HttpManager keeps its previous agent.
        Observable.fromCallable<String>(Callable<String> {
            WebSettings.getDefaultUserAgent(context)
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Consumer { s: String -> HttpManager.setUserAgent(context, s) },
                Consumer { }
            )
    }
}
