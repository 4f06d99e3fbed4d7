/*
 * Drives app startup across the Android lifecycle callbacks and hands each step to a task or
 * helper. attachBaseContext and onCreate do the early work. In the main process, onCreate then
 * either initialises only the image module while the show_privacy preference is true, or runs
 * crash reporting and launchMainFlow. onGrantResult reaches that same second branch later.
 * launchMainFlow finishes either synchronously or through parallel coroutines. Both paths set
 * initialized and release the listeners that initModules queued.
 */
package com.rallato.clientapp

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Configuration
import android.content.res.Resources
import boot.BaseContextHelper
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.ModuleInitListener
import com.rallato.clientapp.common.GrantCallback
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.TopInsetHolder
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.library.BaseApplication
import flutter.FlutterInitializer
import flutter.FlutterSetup
import net.jalvovia.HttpManager
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.config.LoginProvider
import app.meta.TpnsTracker
import okhttp3.OkHttpClient
import app.resources.PluginManager
import startup.AccountModuleInitTask
import startup.BaseServicesInitTask
import startup.CrashReportingInitTask
import startup.DataModuleInitTask
import startup.GlobalInitTask
import startup.ImageInitTask
import startup.LoggingInitTask
import startup.NetworkInitTask
import startup.PushAnalyticsInitTask
import startup.RouterInitTask
import startup.SecondaryServicesInitTask
import app.util4.DensityAdapter
import app.util4.PrefsHelper
import app.util4.hasBackgroundTask
import app.util4.isMainProcess

class ClientApplication : BaseApplication(), GrantCallback {

    /**
     * Written only inside the moduleInitListeners lock and never reset to false in this class.
     * Volatile lets initModules read it without taking the lock.
     */
    @Volatile
    private var initialized = false
    /**
     * Holds listeners that registered before module init finished. The first
     * notifyModuleInitListeners call releases them and empties the set.
     */
    private val moduleInitListeners = CopyOnWriteArraySet<ModuleInitListener>()

    private fun initBaseServices() {
        BaseServicesInitTask(this).execute()
    }

    /**
     * Fire-and-forget on the IO dispatcher. Any Exception from the image task is swallowed, so it
     * does not propagate out of the coroutine.
     */
    private fun notAgreePrivacy() {
        // 隐私协议未同意时，只在后台初始化图片模块
        MainScope().launch(Dispatchers.IO) {
            try {
                initImage()
            } catch (e: Exception) {
                // 忽略异常
            }
        }
    }

    private fun notifyModuleInitListeners() {
        // The flag is set and the snapshot taken under the same lock that initModules uses. So
        // each listener is either in this snapshot or sees initialized as true, and none is
        // skipped. onDone is called after the lock is released.
        val listeners = synchronized(moduleInitListeners) {
            initialized = true
            moduleInitListeners.toList().also { moduleInitListeners.clear() }
        }
        listeners.forEach { listener ->
            listener.onDone()
        }
    }

    private fun initPushAndAnalytics() {
        PushAnalyticsInitTask(this).execute()
    }

    private fun initSecondaryServices(): Int {
        SecondaryServicesInitTask(this).execute()
        return 0
    }

    private fun initGlobal() {
        GlobalInitTask(this).execute()
    }

    /**
     * The Flutter step receives a lambda, so HttpManager's file client is fetched only when the
     * initializer invokes it.
     */
    private fun launchMainFlow() {
        // 第一步：FlutterSetup 初始化
        FlutterSetup.init(this)

        // 第二步：初始化公共配置
        initGlobal()

        // 第三步：初始化和缓存Flutter
        FlutterInitializer.initAndCacheFlutter(this) {
            createFileHttpClient()
        }

        // 第四步：根据后台任务状态，直接初始化各模块或走冷启动流程
        val backgroundTaskDone = hasBackgroundTask()
        // Stores the inverse of hasBackgroundTask(): true there saves false, which goes with the
        // synchronous branch. The coldStart branch saves true.
        SharePreferencesManager.setSaveLauncherState(!backgroundTaskDone)
        // Runs every module task in turn on the current thread. Here logging runs before listeners
        // are notified, whereas coldStart notifies first.
        if (backgroundTaskDone) {
            initPushAndAnalytics()
            initAccountModule()
            initSecondaryServices()
            initNetwork()
            initDataModule()
            initLogging()
            notifyModuleInitListeners()
        } else {
            coldStart()
        }
    }

    private fun createFileHttpClient(): OkHttpClient {
        return HttpManager.getFileHttpClient()
    }

    private fun coldStart() {
        // 第一步：在 IO 线程初始化数据模块
        MainScope().launch(Dispatchers.IO) {
            // Launched on its own and never awaited, so listeners can be notified while the data
            // module is still initialising.
            initDataModule()
        }
        // 第二步：并行执行各初始化任务
        MainScope().launch {
            val moduleInitTask = async(Dispatchers.IO) {
                initAccountModule()
            }
            val splashTask = async(Dispatchers.IO) {
                initPushAndAnalytics()
            }
            val webViewInitTask = async(Dispatchers.IO) {
                initSecondaryServices()
            }
            val imInitTask = async(Dispatchers.IO) {
                initNetwork()
            }
            // 第三步：依次等待所有并行任务完成
            moduleInitTask.await()
            // Awaiting one by one still lasts as long as the slowest task. If any task throws, the
            // enclosing launch is cancelled and notifyModuleInitListeners is not reached.
            splashTask.await()
            webViewInitTask.await()
            imInitTask.await()
            // 第四步：通知模块初始化监听器
            notifyModuleInitListeners()
            initLogging()
        }
    }

    private fun observeLoginState() {
        // Only the main process observes. observeForever has no lifecycle owner, and the observer
        // is never removed here.
        if (isMainProcess()) {
            LiveEventBus.get<Any>("login_state").observeForever { loginState ->
                handleLoginState(this, loginState)
            }
        }
    }

    private fun handleLoginState(application: ClientApplication, loginState: Any) {
        // Matches by equality; any other payload, including non-LoginState values, has no effect.
        when (loginState) {
            LoginState.LOGIN -> {
                HttpManager.setDebug(application, true)
                HttpManager.setUid(LoginProvider.provider.getIdentifier())
            }

            LoginState.LOGIN_OUT -> {
                HttpManager.setDebug(application, false)
                HttpManager.setUid(LoginProvider.provider.getRefreshToken())
            }
        }
    }

    private fun initLogging() {
        LoggingInitTask(this).execute()
    }

    private fun initRouter() {
        RouterInitTask(this).execute()
    }

    private fun initNetwork(): Int {
        NetworkInitTask(this).execute()
        return 0
    }

    private fun initImage(): Int {
        ImageInitTask(this).execute()
        return 0
    }

    private fun initCrashReporting() {
        CrashReportingInitTask(this).execute()
    }

    private fun initCiModule() {
        BaseContextHelper.attach(this)
    }

    private fun initAccountModule() {
        AccountModuleInitTask(this).execute()
    }

    private fun initDataModule() {
        DataModuleInitTask(this).execute()
    }

    override fun onGrantResult(isGrant: Boolean) {
        // A denied grant does nothing. A granted one repeats onCreate's agreed-privacy branch,
        // without its main-process check.
        if (isGrant) {
            initCrashReporting()
            launchMainFlow()
        }
    }

    override fun attachBaseContext(base: Context) {
        // Runs before onCreate. Super comes first so that the base context is set before the three
        // steps.
        super.attachBaseContext(base)

        // 第一步：初始化Tpns统计
        TpnsTracker.register(this)

        // 第二步：初始化CI模块服务
        initCiModule()

        // 第三步：初始化Router服务
        initRouter()
    }

    override fun initModules(iModuleInitListener: ModuleInitListener) {
        // This is the fast path, checked without the lock. If notify runs between this check and
        // the lock, the inner recheck fails and queued is false, so the listener is called right
        // here. Otherwise it waits for notifyModuleInitListeners.
        if (initialized) {
            iModuleInitListener.onDone()
        } else {
            val queued = synchronized(moduleInitListeners) {
                if (!initialized) moduleInitListeners += iModuleInitListener
                !initialized
            }
            if (!queued) iModuleInitListener.onDone()
        }
    }

    override fun getAssets(): AssetManager {
        return PluginManager.assetManager ?: super.getAssets()
    }

    override fun getClassLoader(): ClassLoader {
        return PluginManager.classLoader ?: super.getClassLoader()
    }

    override fun getResources(): Resources {
        val resources = PluginManager.resources ?: super.getResources()
        // Recomputed on every call. The metrics are written only when the value differs, so
        // repeated calls with the same result leave them unchanged.
        val xdpi = DensityAdapter.computeXdpi(this, 750f)
        if (resources.displayMetrics.xdpi != xdpi) {
            resources.displayMetrics.xdpi = xdpi
        }
        return resources
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Zeroed before the superclass handles the change; the TopInset cache is cleared
        // afterwards.
        DensityAdapter.xdpi = 0f
        super.onConfigurationChanged(newConfig)
        // 清除 TopInset 缓存值
        TopInsetHolder.topInset = 0
    }

    override fun onCreate() {
        super.onCreate()

        // 第一步：初始化基础服务
        initBaseServices()

        if (isMainProcess()) {
            // 初始化其他第三方库
            LibraryInitializer.initLibrary()

            // Defaults to true, so when nothing is stored only the image module starts here. The
            // main flow is then reached only through onGrantResult.
            val showPrivacy = PrefsHelper.getBoolean(
                PrefsHelper.getPreferences("privacy_agreement"),
                "show_privacy", true
            )
            if (showPrivacy) {
                // 隐私协议尚未同意
                notAgreePrivacy()
            } else {
                initCrashReporting()
                // 第二步：启动主流程服务
                launchMainFlow()
            }
        }

        // 第三步：监听登录状态变化
        observeLoginState()
    }
}
