/*
 * Fills a shared HomeTopLayout with the home page's top sections, but returns only an empty Space
 * as its own view. onCreateView takes the container passed in as the HomeTopLayout, forces the
 * first helpers into existence, starts homeViewModel.getAll() and sends each LiveData of the
 * parent-scoped HomeViewModel to the binder that draws that section. Every helper is a lazy that
 * captures homeTopLayout, so none may be touched before onCreateView assigns it. Login events
 * either refresh the feed or clear its error view. City picking and scanning leave this screen: a
 * city result goes back to the parent HomeFragment, and a scan runs through the login check, then
 * camera permission, then the router.
 */
package com.rallato.clientapp.home.home.top

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import home.banner.HomeBannerController
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.MainViewModel
import com.rallato.clientapp.common.common.RouteUrls
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.HomeFragment
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.home.home.countLaunch
import com.rallato.clientapp.home.home.getCurrentLocation
import com.rallato.clientapp.home.home.bean.HomeConfig
import com.rallato.clientapp.home.home.mvvm.HomeLoginEvent
import com.rallato.clientapp.home.home.mvvm.HomeViewModel
import com.rallato.clientapp.home.home.top.ai.AiCardManager
import com.rallato.clientapp.home.home.top.ai.AiChatApps
import com.rallato.clientapp.home.home.top.app.AppLayoutHolder
import com.rallato.clientapp.home.home.top.deepseek.DeepSeekBean
import com.rallato.clientapp.home.home.top.search.SearchViewTopHelper
import com.rallato.clientapp.home.home.top.square.SquareHelper
import com.rallato.clientapp.home.home.top.square2.SquareHelper2
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import deepseek.DeepSeekHelper
import feed.FeedHelper
import app.home.head.HomeHeadBinder
import app.home.hotword.HotWordHeader
import ui.home.incisive.IncisiveAppsBinder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.config.LoginProvider
import app.util.requestCameraPermission
import app.home.incisive.IncisiveAppsBinder as RecommendAppsBinder
import app.home.top.TopReportBinder
import app.ui4.QzdContext
import app.model.UiData
import app.model.UiDataSource
import unnamed.Router

class TopFragment: Fragment(), UiDataSource {

    /**
     * Scoped to the parent fragment so its state is shared with it; requireParentFragment throws
     * if this fragment is not nested in another.
     */
    private val homeViewModel: HomeViewModel by viewModels(ownerProducer = { requireParentFragment() })
    private val requestManager = QzdContext.createBuilder().setTarget(this).build()
    /**
     * Carries the request manager built for this fragment; only the banner controller receives it.
     */
    private val viewHolderHelper = ViewHolderHelper(requestManager)

    /**
     * Assigned in onCreateView; reading any lazy helper before then throws, because each
     * initializer reads this field.
     */
    private lateinit var homeTopLayout: HomeTopLayout

//        定义辅助类
    private val homeTopHelper by lazy { HomeHeadBinder(this, homeTopLayout) }
    /**
     * Gets function references, so the search helper can build the channel map and start a city
     * pick through this fragment's launcher.
     */
    private val searchHelper by lazy { SearchViewTopHelper(this, ::buildChannelParams, ::launchCityPick, homeTopLayout) }
    private val quickEntryHelper by lazy { HotWordHeader(this, homeTopLayout) }
    private val aiChatHelper by lazy { AiCardManager(homeTopLayout) }
    private val serviceHelper by lazy { HomeBannerController(homeTopLayout, viewHolderHelper) }
    private val appHelper by lazy { AppLayoutHolder(homeTopLayout) }
    private val deepSeekHelper by lazy { DeepSeekHelper(homeTopLayout) }
    /**
     * Registered in onCreate because an activity result launcher must be registered before the
     * fragment is started.
     */
    private lateinit var cityPickLauncher: ActivityResultLauncher<Intent>

    private val operationHelper by lazy { TopReportBinder(homeTopLayout) }
    private val functionHelper by lazy { IncisiveAppsBinder(homeTopLayout) }
    private val recommendHelper by lazy { RecommendAppsBinder(homeTopLayout) }
    private val squareHelper by lazy { SquareHelper(homeTopLayout) }
    private val squareHelper2 by lazy { SquareHelper2(this, homeTopLayout) }
    private val feedHelper by lazy { FeedHelper(homeTopLayout) }

    /**
     * Activity-scoped; onDeepSeekChanged writes 1 into its count.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    /**
     * Lazy because requireActivity only works once the fragment is attached; it is built on the
     * first getUiData call.
     */
    private val pageInfo by lazy {
        UiData().apply {
            title = requireActivity()::class.java.name
            subtitle = "APP首页"
            setBody("推荐" + "-" + "1")
            timestamp = "1"
            linkUrl = "推荐"
            extra = "推荐"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both openCityPicker and launchCityPick use this launcher, so every result from either
        // one reaches onCityPickResult.
        cityPickLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCityPickResult(result)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws if the container is null or not a HomeTopLayout; this must come before any helper
        // is used.
        homeTopLayout = container as HomeTopLayout
        // A bare reference forces the lazy binder to be created before the fixed head is bound to
        // it.
        homeTopHelper
        // The fixed head is bound only when the parent implements HeadLayoutProvider and returns a
        // non-null layout.
        val headProvider = parentFragment as? HeadLayoutProvider
        headProvider?.getHeadLayout()?.let { fixHeadLayout ->
            homeTopHelper.bindFixHead(fixHeadLayout)
        }
        // Forces the search and hot-word helpers to be created now, before any data arrives.
        searchHelper
        quickEntryHelper
        // The load can start before the observers below, because an active LiveData observer still
        // receives the latest value when it attaches.
        homeViewModel.getAll()
        // The search hint goes to the head binder's city text, not to the search helper.
        homeViewModel.searchHint.observe(viewLifecycleOwner, ::applySearchHint)
        homeViewModel.keywords.observe(viewLifecycleOwner, ::onSearchWordsChanged)
        homeViewModel.hotWords.observe(viewLifecycleOwner, ::onSquareDataChanged)
        homeViewModel.apps.observe(viewLifecycleOwner, ::onServiceDataChanged)
        // 监听推荐应用数据
        homeViewModel.recommendApps.observe(viewLifecycleOwner, ::onAppListChanged)
        // 监听背景数据
        homeViewModel.config.observe(viewLifecycleOwner, ::onHomeConfigChanged)
        // 监听DeepSeek数据
        homeViewModel.deepSeek.observe(viewLifecycleOwner, ::onDeepSeekChanged)
        // 观察AI全能App列表
        homeViewModel.aiChatApps.observe(viewLifecycleOwner, ::onAiAppsChanged)
        // 监听运营数据
        homeViewModel.topApps.observe(viewLifecycleOwner, ::onOperationDataChanged)
        // 观察个性化功能数据
        homeViewModel.sideApps.observe(viewLifecycleOwner, ::onFunctionDataChanged)
        // 观察推荐服务数据
        homeViewModel.bottomApps.observe(viewLifecycleOwner, ::onRecommendDataChanged)
        // 观察AppBeanSet数据
        homeViewModel.appSets.observe(viewLifecycleOwner, ::onAppBeanSetChanged)

        // 监听登录事件
        homeViewModel.events
            .onEach {
                // Only HomeLoginEvent is handled; every other event is ignored.
                when (it) {
                    is HomeLoginEvent -> {
                        // 判断当前是否已有数据
                        if (isHomeDataEmpty()) {
                            // 如果没有数据，刷新数据
                            feedHelper.performRefresh {
                                // 刷新完数据后回到列表头部
                                LiveEventBus.get<Any>("home_back_to_top").post(true)
                                // Both posts run in the callback handed to performRefresh.
                                LiveEventBus.get<Any>("event_bus_tab_change").post(true)
                            }
                        } else {
                            // 如果有数据
                            countLaunch()
                            // 清除错误视图
                            if (homeTopLayout.findViewWithTag<View>(HomeSectionTag.TAG_ERROR) != null) {
                                // dismissError runs only when a child tagged TAG_ERROR is present
                                // in the layout.
                                feedHelper.dismissError()
                            }
                        }
                    }
                    else -> {}
                }
            }
            .launchIn(getViewLifecycleScope())
        // The Space is this fragment's own view; the real content lives in the container.
        return Space(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after onCreateView has created homeTopHelper, which wires the scan and city buttons
        // to this fragment.
        homeTopHelper.scanCallback = ::onScanButtonClick
        homeTopHelper.cityCallback = ::onCityButtonClick
    }

    /**
     * 判断首页是否有数据
     */
    private fun isHomeDataEmpty(): Boolean {
        // 检查是否有数据，如果数据为null则认为是空状态
        val isEmpty = homeViewModel.config.value == null
        // Emptiness is judged by config alone, so other loaded lists do not count.
        return isEmpty
    }

    fun attachSearchBar(target: ViewGroup) {
        // Moves the search bar into another parent; stopSearch puts it back.
        searchHelper.moveTo(target)
    }

    fun stopSearch() {
        searchHelper.restoreToContainer()
    }

    override fun getUiData(): UiData {
        return pageInfo
    }

    /**
     * Builds a new map on every call, holding the fixed channel name and code that pageInfo also
     * uses.
     */
    private fun buildChannelParams(): Map<String, String> = ArrayMap<String, String>().apply {
        put("channelName", "推荐")
        put("channelCode", "1")
    }

    private fun onCityButtonClick() {
//        点击城市信息
        openCityPicker()
    }

    private fun applySearchHint(text: String) {
        homeTopHelper.setCityText(text)
    }

    private fun onSearchWordsChanged(list: List<String>) {
        setSearchWords(list)
    }

    private fun onSquareDataChanged(list: List<HotWord>) {
        quickEntryHelper.setHotWords(list)
    }

    private fun onServiceDataChanged(list: List<AppBean>) {
        serviceHelper.bindData(list)
    }

    private fun onAppListChanged(list: List<AppBean>) {
        setAppList(list)
    }

    private fun onHomeConfigChanged(config: HomeConfig) {
        applyHomeConfig(config)
    }

    private fun onDeepSeekChanged(data: DeepSeekBean?) {
        if (data != null) {
            // Example: not from cache, displayguide 1 and the guide preference on gives showGuide
            // true and leaves count alone; with the preference off, showGuide is false and count
            // becomes 1; cached data never sets count.
            val shouldShow = !data.isFromCache && data.displayguide == 1
            val showGuide = shouldShow && SharePreferencesManager.isDeepSeekGuideEnabled()
            deepSeekHelper.bindDeepSeek(data, showGuide)
            if (!showGuide && !data.isFromCache) {
                mainViewModel.count.value = 1
            }
        } else {
            // Null removes the section if it exists and still sets count to 1.
            removeTagView(HomeSectionTag.TAG_DEEP_SEEK)
            mainViewModel.count.value = 1
        }
    }

    private fun onAiAppsChanged(data: AiChatApps?) {
        if (data != null) {
            aiChatHelper.bindData(data)
        } else {
            // Null removes the tagged section; removeTagView does nothing if it is not there.
            removeTagView(HomeSectionTag.TAG_AI_ALL)
        }
    }

    /**
     * 处理运营数据变化
     */
    private fun onOperationDataChanged(list: List<AppBean>) {
        operationHelper.bindCards(list)
    }

    /**
     * 处理个性化功能数据变化
     */
    private fun onFunctionDataChanged(list: List<AppBean>) {
        functionHelper.showApps(list)
    }

    /**
     * 处理推荐服务数据变化
     */
    private fun onRecommendDataChanged(list: List<AppBean>) {
        recommendHelper.bindCards(list)
    }

    /**
     * 处理AppBeanSet数据变化
     */
    private fun onAppBeanSetChanged(list: List<AppBeanSet>?) {
        // A null or empty list resets both square helpers with null. Otherwise unknown cardCodes
        // are skipped, each matching entry is bound in list order, and a helper whose code is
        // absent keeps its old data.
        if (!list.isNullOrEmpty()) {
            list.forEach { appBeanSet ->
                when (appBeanSet.cardCode) {
                    "squareEntrance1" -> {
                        squareHelper.updateSquare(appBeanSet)
                    }
                    "squareEntrance2" -> {
                        squareHelper2.bindData(appBeanSet)
                    }
                }
            }
        } else {
            // 数据为空
            squareHelper.updateSquare(null)
            squareHelper2.bindData(null)
        }
    }

    /*
    UI事件监听
     */
    private fun onScanButtonClick() {
//        跳转到扫码界面
        openScanner()
    }

    private fun removeTagView(tag: HomeSectionTag) {
        // Does nothing when no child carries the tag.
        homeTopLayout.findViewWithTag<View>(tag)?.let {
            homeTopLayout.removeView(it)
        }
    }

    private fun launchCityPick(intent: Intent) {
        cityPickLauncher.launch(intent)
        // Applies fade transitions to the launch, unlike openCityPicker, which uses module
        // animations.
        requireActivity().overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    private fun onCityPickResult(result: ActivityResult) {
        // RESULT_OK with data carries the picked name and code. Result code 10001 carries a
        // position int array for the search animation, and any other code is ignored.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            if (data != null) {
                val name = data.getStringExtra("name")
                val code = data.getStringExtra("code")
                // Posting to the decor view defers the change to a later main-thread message
                // instead of running it inside the result callback.
                requireActivity().window.decorView.post {
                    notifyHomeCityChanged(name, code)
                }
            }
        } else if (result.resultCode == 10001) {
            val data = result.data
            if (data != null) {
                data.getIntArrayExtra("position")?.let {
                    searchHelper.animateFrom(it)
                }
            }
        }
    }

    /**
     * Does nothing if the parent is not a HomeFragment; it always passes 2 and three nulls after
     * the name and code.
     */
    private fun notifyHomeCityChanged(cityName: String?, cityCode: String?) {
        (parentFragment as? HomeFragment)?.changeLocation(cityName, cityCode, 2, null, null, null)
    }

    /*
    跳转其他页面
     */
    private fun openCityPicker() {
//        点击城市信息-携带当前城市
        val currentName = getCurrentLocation().cityName
        // A null city code is sent to the intent as an empty string, while the name is passed as
        // it is.
        val currentCode = getCurrentLocation().cityCode
        val intent = RouteUrls.createSelectCityIntent(
            this,
            0,
            currentName,
            currentCode ?: ""
        )
        cityPickLauncher.launch(intent)
        // Set right after launch so it applies to the picker's entry transition.
        requireActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.push_hold)
    }

    private fun openScanner() {
//        跳转到扫码界面
        val parameters = ArrayMap<String, String>(1).apply {
            // The map is sized for its single entry, which names the scan's business source for
            // the login check.
            put("businessSource", "APP综合-首页顶部-扫码")
        }
        // requestScanPermission is passed as the callback for the login check.
        LoginProvider.requireLogin(
            requireActivity(), parameters, ::requestScanPermission
        )
    }

    /*
    工具方法
     */
    private fun applyHomeConfig(data: HomeConfig) {
        // A null or empty background is skipped, keeping the current picture; otherwise its
        // toString value is used.
        data.background?.takeIf { it.isNotEmpty() }?.let { homeTopLayout.setBackgroundPic(it.toString()) }
        homeTopHelper.bindCompanyInfo(data)
    }

    private fun setSearchWords(data: List<String>) {
        searchHelper.setHintList(data)
    }

    private fun setAppList(data: List<AppBean>) {
        appHelper.bindData(data)
    }

    private fun requestScanPermission() {
//        申请权限后打开扫码
        requestCameraPermission(requireActivity()) {
            // The scanner opens only from the permission callback.
            openQrCodeCapture()
        }
    }

    private fun openQrCodeCapture() {
        // Opens the QR capture route with isShake set to true.
        Router.navigate(
            Uri.parse("qzd://app/scan/qrCodeCapture"),
            requireActivity(),
            "isShake" to true
        )
    }

}
