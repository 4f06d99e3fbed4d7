/*
 * start() does nothing in a non-main process. Otherwise it installs two HTTP interceptors,
 * configures the login API with a channel supplier and registers a foreground listener. On each
 * foreground callback, initDeferredServices reads the login state on the io scheduler, drops false
 * values and delivers true ones to the main thread, where both handlers are empty.
 */
package app.startup

import android.annotation.SuppressLint
import android.app.Application
import app.network.SignatureInterceptors
import app.util4.isMainProcess
import channel.readChannel
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.vendor.soslogin.api.LoginBaseApi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.jalvovia.HttpManager
import app.config.LoginProvider

/**
 * Application 启动流程协调器
 * 负责在进程启动时完成网络、第三方服务及登录态相关的顺序初始化。
 */
class AppInitializer(private val application: Application) {

    /**
     * This runs each time configure's lambda is invoked, not once when start runs.
     */
    private fun getChannelName(): String = readChannel("release")

    private fun initDeferredServices() {
        // Because filter passes only true, onFlagResult never receives false.
        Observable.fromCallable { readEnabledFlag() }
            .filter { isTrue(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onFlagResult(it) },
                { onFlagError(it) }
            )
    }

    private fun readEnabledFlag(): Boolean = LoginProvider.provider.isLoggedIn()

    private fun isTrue(value: Boolean): Boolean = value

    private fun onFlagResult(value: Boolean) {
        // 当前流程无需执行额外逻辑
    }

    private fun onFlagError(value: Throwable) {
        // 忽略错误处理逻辑
    }

    @SuppressLint("CheckResult")
    fun start() {
        // Interceptors and the login configuration are set up only in the main process.
        if (!application.isMainProcess()) {
            return
        }

        HttpManager.setAppInterceptor(SignatureInterceptors.getAuthInterceptor())
        HttpManager.setNetworkInterceptor(SignatureInterceptors.getHeaderInterceptor())

        LoginBaseApi.configure("YOUR_LOGIN_APP_ID") { getChannelName() }

        // The callback may fire on every foreground event, and each time it starts a new
        // subscription.
        SensorsTracker.registerForegroundListener(application) {
            initDeferredServices()
        }

    }
}
