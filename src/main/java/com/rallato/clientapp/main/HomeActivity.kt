/*
 * Hosts the app's home screen: a tab container that also decides when to show an interstitial
 * advert, a lead-login overlay, version and privacy dialogs, and how to react to login changes,
 * local broadcasts and push launches. createView builds the HomeLayout, initView creates the
 * disposable container, and initPage wires the tab manager, listeners and helper fragments, then
 * runs initAfterLaunch once. Adverts from the presenter go through showAdvert: they are shown on
 * the next idle main-looper pass only when the first tab is selected and viewModel.count is
 * positive; otherwise they wait in pendingAdv until either condition holds. Shared flags such as
 * stopped, advPending, mornState and rightsDialogShown gate these overlays across lifecycle
 * callbacks.
 */
package com.rallato.clientapp.main

import app.config.LoginProvider
import ai.isUsingAi
import ai.setUsingAi
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.tabs.BackTopListener
import com.ixvavik.h5.cache.H5CacheManager
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.api.CommonNetData
import com.rallato.clientapp.common.MainViewModel
import com.rallato.clientapp.common.MournModeHost
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.QZDRouterVendorHandler
import com.rallato.clientapp.common.common.bean.AppUserSettingModel
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.assembleFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.container.R
import com.rallato.clientapp.main.adv.MmsAdvInfo
import com.rallato.clientapp.main.bean.LoginAdv
import com.rallato.clientapp.main.bean.WrapLoginAdv
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.splash.ObserverAppInit
import com.rallato.clientapp.splash.VersionFragment
import com.rallato.clientapp.vendor.utils.DownloadKeyUtils
import com.rallato.clientapp.widget.screenshot.ScreenShotFragment
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseActivity
import com.tencent.bugly.crashreport.CrashReport
import prefs.ConfigStore
import debug.DebugSwitch
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import app.debug.UrlConfig
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import widget.loading.CenterLoadingDialog
import net.ApiException
import app.route.RouteBuilder
import app.screenshot.ScreenShotIgnored
import app.meta.TpnsTracker
import statusbar.StatusBarUtils
import app.util4.AppForegroundMonitor
import app.util4.uninstallApp
import app.util4.ClickGuard
import app.util4.LogUtils
import app.util4.ToastUtils

/**
 * App首页容器
 */
open class HomeActivity : BaseActivity(), MainView, ObserverAppInit.OnAppInitFinishListener, VersionFragment.DismissListener,
    PrivacyFragment.DetachListener, ScreenShotIgnored, MournModeHost, AdvFragment.AdvDismissListener,
    BackTopListener {

    /**
     * Created in initView and cleared in onDestroy; the isInitialized check there covers an
     * activity destroyed before initView ran.
     */
    private lateinit var disposables: CompositeDisposable
    /**
     * The splash-timeout runnable posted on homeLayout, or null when none is scheduled;
     * cancelTimeoutTask and onSplashTimeout reset it.
     */
    private var timeoutTask: Runnable? = null
    private var actionReceiver: BroadcastReceiver? = null
    private var presenter: MainPresenter? = null
    /**
     * Assigned in initTabLayout, which initPage runs before initListeners and initAfterLaunch; the
     * many !! reads depend on that order.
     */
    protected var userRepository: LoginProvider? = null
        private set
    private val viewModel: MainViewModel by viewModels()
    /**
     * True between onStop and the next onResume or initPage; isVisible returns its negation and
     * showAdvert uses it to force openType 0.
     */
    private var stopped: Boolean = false
    /**
     * Set when a direct advert is opened or an advert is dismissed without quitting; the next
     * onResume reports the advert exit once and clears it.
     */
    private var advPending = false
    private var tabManager: HomeActivityTabManger? = null
    /**
     * An advert held back by showAdvert; replayed when the first tab is clicked or when
     * viewModel.count turns positive.
     */
    private var pendingAdv: Pair<MmsAdvInfo, Uri?>? = null
    /**
     * Starts at -1 and is overwritten in onBeforeCreate from saved state and then from the launch
     * intent, before initTabLayout selects it.
     */
    private var currentTabIndex: Int = -1
    /**
     * Holds the last value passed to onMournMode; the value 1 blocks both adverts and the
     * lead-login view.
     */
    private var mornState: Int = -1
    /**
     * Lets initAfterLaunch run its body only once; initPage resets it to false right before
     * calling it.
     */
    private var signatureChecked = false
    private var startTime: Long = 0
    /**
     * Stays true until initPage runs; while true, onNewIntent only logs the intent instead of
     * acting on it.
     */
    private var initialized = true
    /**
     * Once the rights-dialog event arrives it is never reset in this class, so every later
     * queueAdvertisement call returns early.
     */
    private var rightsDialogShown: Boolean = false
    private var progressDialog: CenterLoadingDialog? = null

    private lateinit var homeLayout: HomeLayout

    /**
     * Added to AppForegroundMonitor in initPage and removed in onDestroy; each return to the
     * foreground reports an app start with false as the flag.
     */
    private val lifecycleCallback = object : AppForegroundMonitor.ForegroundListener {
        override fun onBackground() {
        }

        override fun onForeground(activity: Activity) {
            PushLaunchReporter.trackAppStart(activity, false)
        }

    }

    /**
     * Listens for local broadcasts only, so only senders in this process reach it; every action is
     * forwarded to the event bus, and permission or company changes also reload company data for
     * users who are not new.
     */
    private fun registerActionReceiver() {
        val filter = IntentFilter()
        filter.addAction("com.permission.change.action")
        filter.addAction("com.company.change.action")
        filter.addAction("com.melrinex.service.application")
        filter.addAction("com.company.change.name.action")
        filter.addAction("com.update.company.auth")
        filter.addAction("MYORDERLISTFRAGMENT_VIEW_CHANGE")
        actionReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
                val action = intent.action
                // Posted before the null check, so a broadcast without an action still forwards
                // null.
                LiveEventBus.get<String>("event_home_broadcast_action_forward").post(action)
                if (action != null) {
                    when (action) {
                        "com.permission.change.action", "com.company.change.action" -> {
                            if (!userRepository!!.getIsNewUser()) {
                                fetchCompanyData()
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver as BroadcastReceiver, filter)
    }

    private fun cancelTimeoutTask() {
        // View.getHandler is null while homeLayout is detached; in that case the runnable is
        // neither removed nor cleared.
        if (timeoutTask != null && homeLayout.handler != null) {
            homeLayout.handler!!.removeCallbacks(timeoutTask!!)
            timeoutTask = null
        }
    }

    private fun attachPresenter() {
        presenter!!.initialize(applicationContext)
    }

    /**
     * The presenter is initialized for every intent except one carrying isFromVirtualPath=true;
     * used on first launch and on each later intent.
     */
    private fun checkVirtualPathIntent(intent: Intent) {
        if (!intent.getBooleanExtra("isFromVirtualPath", false)) {
            attachPresenter()
        }
    }

    /**
     * Stores the isNotAutoSend setting when a model arrives; errors are dropped, and the
     * subscription is cleared with the other disposables in onDestroy.
     */
    private fun subscribeAppSettings() {
        disposables.add(
            CommonNetData.fetchUserSetting()
                .subscribe({ appUserSettingModel: AppUserSettingModel? ->
                    if (appUserSettingModel != null) {
                        ConfigStore.put("isNotAutoSend", appUserSettingModel.isNotAutoSend())
                    }
                }) { throwable: Throwable? -> }
        )
    }

    /**
     * Takes one of three paths: a direct advert opens its target, an advert with a URL is shown as
     * an AdvFragment, and anything else counts as a quit dismissal.
     */
    private fun showAdvertisement(adv: MmsAdvInfo, url: Uri?) {
        // mornState 1 (set through onMournMode) suppresses both adverts and the lead-login view.
        if (mornState == 1) {
            return
        }
        if (adv.isDirect()) {
            // A direct advert opens only while resumed; advPending then makes the next onResume
            // report the exit. When not resumed it is treated as dismissed.
            if (isPageResumed()) {
                trackDirectAdvClick(adv)
                adv.openAdvert(this)
                advPending = true
            } else {
                onAdvDismiss(true)
            }
            return
        }
        if (url != null) {
            val oldFragment = supportFragmentManager.findFragmentByTag("AdvFragment")
            val fragment = AdvFragment.newInstance(adv, url)
            val transaction = supportFragmentManager.beginTransaction()
            if (oldFragment != null) {
                transaction.remove(oldFragment)
            }
            // Flushes queued asynchronous transactions before the synchronous commit that removes
            // any old AdvFragment and adds the new one.
            supportFragmentManager.executePendingTransactions()
            transaction.add(android.R.id.content, fragment, "AdvFragment").commitNowAllowingStateLoss()
        } else {
            onAdvDismiss(true)
        }
    }

    /**
     * Defers showing to the next idle moment of the main looper; pendingAdv is cleared now, not
     * when the advert appears, and left untouched when the rights dialog blocks it.
     */
    private fun queueAdvertisement(adv: MmsAdvInfo, uri: Uri?) {
        if (rightsDialogShown) {
            return
        }
        Looper.getMainLooper().queue.addIdleHandler {
            showAdvertisement(adv, uri)
            // Returning false removes the idle handler after its single run.
            false
        }
        pendingAdv = null
    }

    private fun trackDirectAdvClick(adv: MmsAdvInfo) {
        val e = SC_EVENT_00079()
        e.buttonName = adv.jumpName
        e.otherMsg = adv.advName
        e.moduleName = "APP首页插屏广告-直接跳转"
        e.pageTitle = "APP首页"
        e.pageName = javaClass.name
        SensorsTracker.report(e, true)
    }

    private fun exitIfPending() {
        if (advPending) {
            advPending = false
            HomeAdvTracker.trackAdvExit(this)
        }
    }

    /**
     * Runs SPLASH_TIMEOUT_MS after an unauthenticated launch; the lead-login view appears only if
     * the user is still logged out then.
     */
    private fun onSplashTimeout() {
        if (!LoginProvider.isLoggedIn) {
            showLeadLoginView()
        }
        timeoutTask = null
    }

    /**
     * On success it broadcasts com.main.update.data; only ApiException failures show a toast. The
     * last two lambdas read and persist the login user through userRepository.
     */
    private fun fetchCompanyData() {
        CommonNetData.loadLoginCompany(this, disposables, { model ->
            sendBroadCast("com.main.update.data")
        }, { e ->
            if (e is ApiException) {
                ToastUtils.showShortToast(this, e.msg)
            }
        }, { userRepository!!.getLoginUser() }, { model -> userRepository!!.saveLoginUser(model) })
    }

    private fun dismissLeadLoginFragment() {
        val fragment = supportFragmentManager.findFragmentByTag("LeadLoginFragment")
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    private fun subscribeIfLoggedIn() {
        val repository = userRepository!!
        if (repository.isLoggedIn()) {
            subscribeAppSettings()
        }
    }

    /**
     * 注册广播、推送及事件总线监听
     */
    private fun initListeners() {
        registerActionReceiver()

        // Two push observables are registered through the router: wake_up_model values feed
        // launch-source tracking, and push_id values feed push-click tracking.
        RouteBuilder("qzd://app/im/registerPushObservable")
            .putExtra("key", "wake_up_model")
            .putExtra("owner", this)
            .putExtra("observer", object : Observer<String> {
                override fun onChanged(state: String) {
                    if (state != null) {
                        PushLaunchReporter.trackLaunchSource(this@HomeActivity, state)
                    }
                }
            })
            .start()

        RouteBuilder("qzd://app/im/registerPushObservable")
            .putExtra("key", "push_id")
            .putExtra("owner", this)
            .putExtra("observer", object : Observer<String> {
                override fun onChanged(pondId: String) {
                    if (pondId != null) {
                        PushLaunchReporter.trackPushClick(pondId)
                    }
                }
            })
            .start()

        LiveEventBus.get<Any>("login_state").observe(this) { o: Any? ->
            val state = o as LoginState?
            when (state) {
                // Logging out resets auto-send to 0, clears the tab badge and shortcut count, and
                // restarts the login flow.
                LoginState.LOGIN_OUT -> {
                    //退出账号执行的操作
                    ConfigStore.put("isNotAutoSend", 0)
                    updateShortcutCount(0)
                    startLoginFlow()
                }
                // Logging in initializes the presenter, loads settings, cancels the pending splash
                // timeout so the lead-login view never appears, and removes any shown lead-login
                // overlay.
                LoginState.LOGIN -> {
                    attachPresenter()
                    subscribeAppSettings()
                    cancelTimeoutTask()
                    //退出引导提示页面
                    dismissLeadLoginFragment()
                }
                else -> {}
            }
        }

        LiveEventBus.get<Any>("event_bus_tab_change").observe(this) { tab: Any ->
            val isFragmentLoaded = tabManager != null
            if (isFragmentLoaded) {
                tabManager!!.refreshTabs()
            }
        }

        // The rights dialog takes priority: any visible advert is removed and later adverts are
        // dropped by queueAdvertisement.
        LiveEventBus.get<Any>("register_rights_dialog_show").observe(this) { event: Any ->
            rightsDialogShown = true
            removeAdvFragment()
        }
        initUnreadListener()
    }

    private fun removeAdvFragment() {
        val fragment = supportFragmentManager.findFragmentByTag("AdvFragment")
        if (fragment != null) {
            // Same flush-then-commitNow order as showAdvertisement, so removal happens immediately
            // even after earlier asynchronous commits.
            supportFragmentManager.executePendingTransactions()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.remove(fragment)
            transaction.commitNowAllowingStateLoss()
        }
    }

    /**
     * 初始化首页tab
     *
     */
    private fun initTabLayout() {
        // Drops the window background, takes the login provider, binds the tab content and selects
        // the tab restored in onBeforeCreate; cached vendor data, when handled, is passed on to
        // HomeAdvTracker.
        window.setBackgroundDrawable(null)
        homeLayout.setWhiteBackground()
        userRepository = LoginProvider.provider
        tabManager?.bindContentView(homeLayout.tabContent)
        tabManager?.selectTabByCode(currentTabIndex)
        if (QZDRouterVendorHandler.handleCachedVendorData(this)) {
            HomeAdvTracker.handleVendorIntent()
        }
    }

    private fun checkLoginState() {
        val repository = userRepository!!
        if (!repository.isLoggedIn()) {
            startLoginFlow()
        }
    }

    private fun startLoginFlow() {
        RouteBuilder("qzd://app/login/mobInit")
            .setContext(this)
            .start()
    }

    private fun initUnreadListener() {
        //注册未读消息数监听
        RouteBuilder("qzd://app/im/initUnreadChangeListener").start()
        // Non-Int payloads are ignored; each Int updates both the tab badge and the launcher
        // shortcut count.
        LiveEventBus.get<Any>("UNREAD_COUNT_ACTION").observe(this) { count: Any ->
            if (count is Int) {
                updateShortcutCount(count)
            }
        }

        //请求刷新未读消息数
        RouteBuilder("qzd://app/im/reqUnreadCount").start()
    }

    /**
     * After the one-time guard it checks the signature, starts login if needed, schedules the
     * splash timeout for logged-out users, initializes the presenter, and preloads the H5 cache on
     * an idle pass.
     */
    private fun initAfterLaunch() {
        if (signatureChecked) {
            return
        }
        signatureChecked = true
        //签名校验
        if (!UrlConfig.isRelease() && getString(R.string.a) != DownloadKeyUtils.getSignature(this)) {
            CrashReport.setUserSceneTag(this, 107129)
            CrashReport.postCatchedException(RuntimeException("hacker"))
            DialogUtils.showOneButtonWithContent(
                this,
                getString(R.string.dialog_errorsignature_title_str),
                getString(R.string.dialog_errorsignature_content_str),
                getString(R.string.dialog_errorsignature_right_btn_str),
                { _, _ ->
                    try {
                        uninstallApp()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, false, BaseDialog.DialogMode.ALL_NOT_DIS
            )
        }
        checkLoginState()
        SharePreferencesManager.setFirstMask(false)
        //未登录状态
        val repository = userRepository!!
        if (!repository.isLoggedIn()) {
            // Cancelling first keeps at most one timeout posted; with SPLASH_TIMEOUT_MS it fires
            // after 180000 ms.
            cancelTimeoutTask()
            timeoutTask = Runnable { onSplashTimeout() }
            homeLayout.postDelayed(timeoutTask, SPLASH_TIMEOUT_MS)
        }
        val intent = intent
        checkVirtualPathIntent(intent)
        mainLooper.queue.addIdleHandler {
            H5CacheManager.preload("")
            false
        }
    }

    companion object {
        /**
         * 1000 * 60 * 3 = 180000 ms, three minutes.
         */
        private const val SPLASH_TIMEOUT_MS = (1000 * 60 * 3).toLong()
    }

    override fun setPresenter(iPresenter: MainPresenter) {
        presenter = iPresenter
    }

    private fun isPageResumed(): Boolean {
        return lifecycle.currentState == Lifecycle.State.RESUMED
    }

    /**
     * The tab badge is updated only once tabs exist, but the shortcut count is always sent through
     * the router.
     */
    private fun updateShortcutCount(count: Int) {
        if (tabManager != null) {
            tabManager!!.setUnreadNum(count)
        }
        RouteBuilder("qzd://app/im/shortcutCount").setContext(this).putExtra("count", count).start()
    }

    override fun refresh() {
        // The !! throws if viewModel.count has no value yet; a positive count reports an advert
        // exit.
        val noticeCount = viewModel.count.value!!
        if (noticeCount > 0) {
            HomeAdvTracker.trackAdvExit(this)
        }
    }

    /**
     * Every guard must pass: not in mourn mode, resumed, positive count, no AdvFragment, not in AI
     * mode, and first tab selected; only then is the register advert requested.
     */
    private fun showLeadLoginView() {
        if (mornState == 1) return
        if (!isPageResumed()) {
            return
        }
        val noticeCount = viewModel.count.value!!
        if (noticeCount <= 0) {
            return
        }
        if (supportFragmentManager.findFragmentByTag("AdvFragment") != null) {
            return
        }
        //AI界面时不需要显示引导
        if (isUsingAi(this)) {
            return
        }
        if (tabManager != null && !tabManager!!.isFirstTabSelected()) {
            return
        }
        val advFlow = createApi().postJson("/qzd-bff-app/qzd/mms/adv/findAppRegisterAdv")
            .assembleFlow(WrapLoginAdv::class.java)
        // A response without advModel throws inside the flow; catch below swallows it, so nothing
        // is shown.
        flow<LoginAdv> {
            advFlow.collect { value ->
                emit(value.data.advModel ?: throw NullPointerException("$value cannot map to null"))
            }
        }
            .onEach { adv: LoginAdv ->
                Glide.with(this@HomeActivity).load(adv.advUrl)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).submit().get()
            }
            .flowOn(Dispatchers.IO)
            .onEach { adv: LoginAdv ->
                if (isUsingAi(this@HomeActivity) || !isPageResumed()) return@onEach
                val manager = tabManager
                if (manager == null || !manager.isFirstTabSelected()) return@onEach
                val fragment = supportFragmentManager.findFragmentByTag("LeadLoginFragment")
                val fragment2 = supportFragmentManager.findFragmentByTag("AdvFragment")
                // An existing LeadLoginFragment is kept; otherwise any AdvFragment is removed in
                // the same transaction that adds the overlay.
                if (fragment == null) {
                    val transaction = supportFragmentManager.beginTransaction()
                    if (fragment2 != null) {
                        transaction.remove(fragment2)
                    }
                    transaction.add(android.R.id.content, LeadLoginFragment.newInstance(adv), "LeadLoginFragment")
                    transaction.commitNowAllowingStateLoss()
                }
            }
            .catch { e: Throwable -> }
            .onCompletion { e: Throwable? -> }
            .launchIn(lifecycleScope)
    }

    private fun showPendingAdv() {
        if (pendingAdv != null) {
            queueAdvertisement(pendingAdv!!.first, pendingAdv!!.second)
        }
    }

    /**
     * Replays the held advert when the observed count is positive, e.g. count 0 keeps it waiting
     * and a later count of 2 queues it.
     */
    private fun showPendingAdvOnCount(agr: Int) {
        if ((agr > 0) && (pendingAdv != null)) {
            queueAdvertisement(pendingAdv!!.first, pendingAdv!!.second)
        }
    }

    /**
     * 初始化内容页面
     */
    override fun initPage() {
        // Order matters here: the tab manager exists before initTabLayout binds it, initTabLayout
        // sets userRepository before initListeners and initAfterLaunch use it, and
        // signatureChecked is reset so initAfterLaunch runs its body.
        stopped = false
        HomePresenter(this)
        val manager = HomeActivityTabManger(this)
        manager.refreshTabs()
        manager.setFirstTabClickListener { showPendingAdv() }
        tabManager = manager

        PushLaunchReporter.trackLaunchIntent(this, intent, TpnsTracker.isTpnsStarted())
        AppForegroundMonitor.getInstance().addListener(lifecycleCallback)

        initialized = false
        RouteBuilder("qzd://app/im/foregroundInit").start()
        DebugSwitch.getInstance().isDebug = true
        initTabLayout()
        initListeners()
        subscribeIfLoggedIn()
        signatureChecked = false

        // Looking up the fragments by tag keeps one screenshot fragment and one push-count
        // fragment even when the activity is recreated.
        if (supportFragmentManager.findFragmentByTag("screenShot") == null) {
            supportFragmentManager.beginTransaction().add(
                ScreenShotFragment.newInstance(),
                "screenShot"
            ).commitAllowingStateLoss()
        }

        if (supportFragmentManager.findFragmentByTag(PushCountFragment::class.java.name) == null) {
            supportFragmentManager.beginTransaction().add(
                PushCountFragment(),
                PushCountFragment::class.java.name
            ).commitAllowingStateLoss()
        }

        initAfterLaunch()
        StatusBarUtils.setStatusBarColor(this, true)
        Uri.parse("qzd://app/voice/attachHomeAiFragment")
        startTime = System.currentTimeMillis()
        // Each new count value may release the advert held in pendingAdv.
        viewModel.count.observe(this) { integer: Int -> showPendingAdvOnCount(integer) }
        // 首次进入时检查剪切板中的分享报告
        showReportIfNeeded()
    }

    override fun scrollToTop() {
        // Leaves AI mode and shows the tabs again, reversing enterAiPage.
        setUsingAi(this, false)
        homeLayout.showTabContent()
    }

    override fun isVisible(): Boolean {
        return !stopped
    }

    /**
     * A quitting dismissal reports the advert exit now; otherwise advPending defers that report to
     * the next onResume.
     */
    override fun onAdvDismiss(quit: Boolean) {
        removeAdvFragment()
        if (quit) {
            HomeAdvTracker.trackAdvExit(this)
        } else {
            advPending = true
        }
    }

    override fun closeProgressDialog() {
        progressDialog?.let {
            it.cancel()
            progressDialog = null
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // homeLayout is lateinit and first set here, so initView and initPage must come after
        // createView.
        homeLayout = HomeLayout(this)
        return homeLayout
    }

    /**
     * With the first tab selected and a positive count the advert is queued at once; otherwise
     * openType is forced to 0 and it waits in pendingAdv, replacing any earlier waiting advert.
     * tabManager!! needs initPage to have run.
     */
    override fun showAdvert(adv: MmsAdvInfo, json: Uri?) {
        if (stopped) {
            adv.openType = 0
        }
        if (tabManager!!.isFirstTabSelected() && viewModel.count.value!! > 0) {
            queueAdvertisement(adv, json)
            return
        }
        adv.openType = 0
        pendingAdv = Pair<MmsAdvInfo, Uri?>(adv, json)
    }

    override fun setBackTopVisible(isShowBackTop: Boolean) {
        tabManager!!.setBackToTop(isShowBackTop)
    }

    override fun showVersionDialog() {
        // Found by tag so a second request while it is showing adds nothing.
        if (supportFragmentManager.findFragmentByTag("version") == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    VersionFragment.newInstance(), "version"
                ).commitAllowingStateLoss()
        }
    }

    override fun fitsSystemDefaultView() {}

    override fun initView(view: View) {
        super.initView(view)
        // Created before any subscription, so subscribeAppSettings in initPage has a container;
        // ObserverAppInit receives this activity, which implements its finish listener.
        disposables = CompositeDisposable()
        homeLayout.clearBackground()
        ObserverAppInit(this)
    }

    override fun enterAiPage() {
        setUsingAi(this, true)
        homeLayout.hideTabContent()
    }

    override fun onFragmentDetached() {}
    /**
     * Dismissing the version dialog leads to the privacy fragment, added once by tag.
     */
    override fun onDismiss() {
        if (supportFragmentManager.findFragmentByTag("PrivacyFragment") == null) {
            supportFragmentManager.beginTransaction()
                .add(
                    PrivacyFragment.newInstance(),
                    "PrivacyFragment"
                )
                .commitAllowingStateLoss()
        }
    }

    override fun onBackPressed() {
        // Registered back callbacks, such as those of fragments, are handled first.
        if (onBackPressedDispatcher.hasEnabledCallbacks()) {
            onBackPressedDispatcher.onBackPressed()
            return
        }
        val orientation = resources.configuration.orientation
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            //退出本应用
            if (ClickGuard.isWithinInterval(3000)) {
                moveTaskToBack(true)
            } else {
                ToastUtils.showShortToast(
                    this,
                    resources.getString(R.string.back_click_toast_str)
                )
            }
        } else {
            // In landscape, back only forces the screen back to portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // The saved tab code is used first, and an intent "position" extra overrides it; both fall
        // back to the current value.
        currentTabIndex = savedInstanceState?.getInt("currentShowIndex", currentTabIndex) ?: currentTabIndex
        currentTabIndex = getIntent().getIntExtra("position", currentTabIndex)
    }

    override fun onDestroy() {
        if (this::disposables.isInitialized) {
            // Also disposes network subscriptions from subscribeAppSettings and fetchCompanyData.
            disposables.clear()
        }
        cancelTimeoutTask()
        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver!!)
        }

        AppForegroundMonitor.getInstance().removeListener(lifecycleCallback)

        super.onDestroy()
    }

    override fun onDestroyX() {
        super.onDestroyX()
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    /**
     * Vendor handling and launch tracking run for every intent; the exit flag, tab selection and
     * presenter initialization apply only after initPage has run.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtils.debug("homeSplashNewIntent", "onNewIntent")
        QZDRouterVendorHandler.handleVendorIntent(this, intent)
        PushLaunchReporter.trackLaunchIntent(this, intent, TpnsTracker.isTpnsStarted())
        if (initialized) {
            LogUtils.debug("homeSplashNewIntent", "%s", "intent:\$$intent")
        } else {
            val isExit = intent.getBooleanExtra("exit", false)
            if (isExit) {
                moveTaskToBack(true)
            }

            QZDRouterVendorHandler.handleCachedVendorData(this)
            // A missing position extra passes -1 to the tab manager.
            selectTab(intent.getIntExtra("position", -1))
            checkVirtualPathIntent(intent)
        }
    }

    private fun selectTab(index: Int) {
        if (tabManager != null) {
            tabManager!!.selectTabByCode(index)
        }
    }

    override fun onResume() {
        super.onResume()
        stopped = false
        // Reports a deferred advert exit once the user is back on this page.
        exitIfPending()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (tabManager != null) {
            // Saved under the key that onBeforeCreate reads back on recreation.
            outState.putInt("currentShowIndex", tabManager!!.getCurrentTabCode())
        }
    }

    override fun onStop() {
        super.onStop()
        stopped = true
    }

    override fun setStatusBarColor() {
        StatusBarUtils.setStatusBarColor(this)
    }

    override fun showProgressDialog() {
        // One dialog is reused across calls until closeProgressDialog or onDestroyX clears it.
        if (progressDialog == null) {
            progressDialog = CenterLoadingDialog(this)
        }
        progressDialog!!.showIfActive()
    }

    override fun onMournMode(mode: Int) {
        // The mode is also passed to the tab manager when tabs exist; showAdvertisement and
        // showLeadLoginView read mornState on each call.
        mornState = mode
        if (tabManager != null) {
            tabManager!!.setDisplayMode(mode)
        }
    }
}
