/*
 * Drives the home screen's startup from its constructor. It forwards any external route Intent and
 * asks the Application, cast to GrantCallback, to initialise modules. It then either shows the
 * privacy dialog on first launch or clears the first-entry flag. When the modules report done
 * through ModuleInitListener, onInitCompleted reports the install source and calls the activity
 * back to build the page and show the version dialog. It also queues a network-bound log upload
 * and stops observing. The lifecycle observer is removed either there or on ON_DESTROY, whichever
 * comes first.
 */
package com.rallato.clientapp.splash

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.SharedPreferences
import android.os.Process
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.util.apk.ApkDigestCache
import appinfo.AppInfoUtils
import com.rallato.clientapp.common.GrantCallback
import com.rallato.clientapp.common.ModuleInitListener
import com.rallato.clientapp.common.OaidHelper
import com.rallato.clientapp.common.common.QZDRouterVendorHandler
import com.rallato.clientapp.main.clearFirstIntoApp
import com.rallato.clientapp.sensors.initAnalytics
import com.rallato.clientapp.sensors.initChannel
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.library.BaseApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import app.util4.ClickGuard
import app.util4.PrefsHelper
import kotlin.coroutines.resume

/**
 * 首页的初始化观察者：
 * 1. 处理外部路由跳转
 * 2. 首次开屏时弹出《隐私政策》和《用户协议》
 * 3. 模块初始化完成后，上报安装来源、通知页面，并启动日志上传任务
 */

class ObserverAppInit(context: AppCompatActivity) : LifecycleEventObserver {
    val activity: AppCompatActivity = context
    /**
     * The host activity must implement OnAppInitFinishListener; otherwise this cast throws
     * ClassCastException while the observer is being constructed.
     */
    private val listener: OnAppInitFinishListener = context as OnAppInitFinishListener
    private val initCallback: ModuleInitListener = object : ModuleInitListener {
        override fun onDone() {
            // 模块初始化完成的回调
            onInitCompleted()
        }
    }
    private val moduleIniter: GrantCallback
    private val privacyPrefs: SharedPreferences
    private var toast: Toast? = null

    interface OnAppInitFinishListener {
        fun initPage()
        fun showVersionDialog()
    }

    /**
     * The observer is registered first so ON_DESTROY can detach it even if module init never
     * completes; agreeing in the privacy dialog later reports through onGrantResult on the same
     * moduleIniter.
     */
    init {
        // 监听系统生命周期 onDestroyed 用于注销监听，防止内存泄露
        context.lifecycle.addObserver(this)

        // 路由外部跳转
        handleRouterIntent()

        // 模块初始化，完成后回调
        moduleIniter = context.applicationContext as GrantCallback
        moduleIniter.initModules(initCallback)

        privacyPrefs = PrefsHelper.getPreferences("privacy_agreement")
        // The default of true means a missing key counts as not yet agreed, so a fresh install
        // shows the dialog.
        if (PrefsHelper.getBoolean(privacyPrefs, "show_privacy", true)) {
            // 用于首次开屏，咨询用户，需要给出《用户协议》的「同意」或「拒绝」
            showPrivacyDialog()
        }else {
            // 如果你，已经同意，则：去除了首次进入App的key
            clearFirstIntoApp()
        }

    }

    /**
     * 用于初始化完毕后的回调
     */
    private fun onInitCompleted() {
        // 上报安装来源
        trackAppInstall()

        // 通知页面初始化
        listener.initPage()

        // 触发版本更新的提示弹窗
        notifyListenerReady()

        // 启动工作流
        startWorkManager()

        // 完成初始化之后，注销生命周期观察
        unregisterLifecycle()
    }

    /**
     * 启动日志上传任务，仅在联网时执行
     */
    private fun startWorkManager() {
        // CONNECTED accepts any network type, so the upload waits until the device is online.
        val build = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val workRequest = OneTimeWorkRequest.Builder(UploadXlogWorker::class.java)
            .setConstraints(build)
            .build()
        // A plain enqueue rather than unique work, so every completed init adds another upload
        // request.
        WorkManager.getInstance(activity.applicationContext).enqueue(workRequest)
    }

    /**
     * 用于通知版本更新的观察
     */
    private fun notifyListenerReady() {
        listener.showVersionDialog()
    }

    /**
     * 注销系统生命周期的监听，防止 onDestroy() 之后的、内存泄露
     */
    private fun unregisterLifecycle() {
        activity.lifecycle.removeObserver(this)
    }

    /**
     * 获取安装渠道：优先取渠道号，其次取 APK 中的标识，都没有则用默认值
     */
    private fun resolveTrackingId(): String {
        // The APK hash is read even when the channel id ends up being used.
        val apkVerifyCode = ApkDigestCache.getApkHash(BaseApplication.appContext)
        val channelId = AppInfoUtils.getChannelId(activity)
        // Example: a channel of "" and a hash of "ab12" give "ab12"; a null or empty channel and
        // hash give "rallato".
        return when {
            !channelId.isNullOrEmpty() -> channelId
            !apkVerifyCode.isNullOrEmpty() -> apkVerifyCode
            else -> "rallato"
        }
    }

    /**
     * 并行获取渠道和 oaid，然后上报安装来源
     */
    @SuppressLint("CheckResult")
    private fun trackAppInstall() {
        // Runs on lifecycleScope, so the install report is dropped if the activity is destroyed
        // before the oaid arrives.
        activity.lifecycleScope.launch {

            // The oaid lookup runs on IO while resolveTrackingId runs on the launching dispatcher;
            // await suspends until the oaid is ready, so both are available before trackInstall.
            val oaidAsyncTask = async(Dispatchers.IO) { fetchOaid() }             // 获取 oaid
            val trackingId = resolveTrackingId()
            val oaid = oaidAsyncTask.await()

            SensorsTracker.trackInstall(trackingId, oaid)

            // 上报安装渠道
            initChannel(activity, trackingId)
        }
    }

    /**
     * 获取 oaid，在 IO 线程中调用；失败时返回空字符串
     */
    private suspend fun fetchOaid(): String = suspendCancellableCoroutine { cont ->
        try {
            // Suspends until OaidHelper calls back; if it never does, the coroutine waits until
            // lifecycleScope cancels it.
            val helper = OaidHelper()
            helper.setCallback(object : OaidHelper.OaidCallback {
                override fun onOaidReceived(oaid: String?) {
                    // 防止重复resume
                    if (cont.isActive) {
                        cont.resume(oaid ?: "")
                    }
                }
            })
            helper.init()
        } catch (e: Throwable) {
            // Any exception while creating or starting the helper yields an empty oaid instead of
            // failing the install report.
            cont.resume("")
        }
    }

    /**
     * 用户《隐私政策》和《用户协议》的弹窗
     */
    private fun showPrivacyDialog() {
        // Captured by refuseAction and assigned only after show, so it is set by the time a button
        // can be tapped.
        var privacyDialog: Dialog? = null
        // Agreeing initialises analytics, stores show_privacy as false so later launches skip the
        // dialog, and passes true to onGrantResult. Refusing exits only when
        // ClickGuard.isWithinInterval(1000) is true; otherwise it replaces any previous toast with
        // a new one.
        val dialog = PrivacyDialog(
            context = activity,
            refuseAction = {
                if (ClickGuard.isWithinInterval(1000)) {
                    toast?.cancel()
                    privacyDialog?.dismiss()
                    activity.finish()
                    // Kills this process outright after finishing, rather than leaving it to the
                    // system.
                    Process.killProcess(Process.myPid())
                } else {
                    toast?.cancel()
                    toast = Toast.makeText(activity, "快速点击退出App", Toast.LENGTH_SHORT)
                    toast?.show()
                }
            },
            agreeAction = {
                SensorsTracker.init(activity)
                initAnalytics(activity)
                PrefsHelper.putBoolean(privacyPrefs, "show_privacy", false)
                moduleIniter.onGrantResult(true)
            }
        )
        dialog.show()
        privacyDialog = dialog
    }

    /** 如果外部跳转，真正响应、是在这儿 */
    private fun handleRouterIntent() {
        // Without an Intent nothing is routed.
        activity.intent?.let { QZDRouterVendorHandler.handleVendorIntent(activity, it) }
    }

    /**
     * 观察系统生命周期，首先，在 onDestroy() 之后 停止观测，防止内存泄露
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Detaches on destroy so the lifecycle no longer holds this observer; every other
            // event is ignored.
            Lifecycle.Event.ON_DESTROY -> { unregisterLifecycle() }
            else -> {}
        }
    }
}
