package com.rallato.clientapp.me.mvvm

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.graphics.toColorInt
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.config.LoginProvider
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder

import app.util4.ClickGuard

import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.common.openLogin
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.me.MeInfoActivity
import com.rallato.clientapp.me.MeSettingActivity
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.FragmentHomeMeBinding
import com.rallato.clientapp.me.mvvm.adapter.MeHomeAdapter
import com.rallato.clientapp.me.mvvm.decoration.MeHomeBlackGoldDecoration
import com.rallato.clientapp.me.mvvm.decoration.MeHomeItemDecoration
import com.rallato.clientapp.me.mvvm.holder.MeHomeFollowHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeInfoHolder
import com.rallato.clientapp.me.mvvm.holder.MeHomeServiceHolder
import com.rallato.clientapp.me.mvvm.sensor.ReportSensor
import com.rallato.clientapp.me.mvvm.view.MeRefreshHeader
import com.rallato.clientapp.sensors.RubbishReport
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.mars.xlog.Log

import app.ui.drawable.SolidColorDrawable

import kotlin.math.min

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import app.view.isLoggedIn as isBlackGoldUser

import mehome.HomeCard
import mehome.MeHomeInfoBean

import app.model.UiData
import app.model.UiDataSource

import app.route.RouteBuilder

import unnamed.navigate
import unnamed.navigateWithParams

import statusbar.StatusBarUtils

/**
 * 我的首页 Fragment
 */
class MeHomeFragment : Fragment(), UiDataSource {

    private val viewModel: MeHomeViewModel by viewModels()

    private val subViewModel: MeHomeSubViewModel by viewModels()

    private var _binding: FragmentHomeMeBinding? = null

    private val binding: FragmentHomeMeBinding
        get() = _binding!!

    /** 滚动到此距离时，顶部元素透明度达到 1（px） */
    private val scrollRange by lazy {
        resources.getDimensionPixelOffset(R.dimen.common_24)
    }

    private val layoutManager by lazy { LinearLayoutManager(requireContext()) }
    private val session = AppSessionHolder.provider

    private val refreshHeader by lazy {
        MeRefreshHeader(requireContext())
    }

    private val backgroundDrawable = SolidColorDrawable()

    // 状态栏
    private var refreshStatusBarAction: () -> Unit = ::enableLightStatusBar
    private val pageBgColor by lazy { ContextCompat.getColor(requireContext(), R.color.common_F5F7FA) }
    private val blackGoldColor by lazy { "#17181B".toColorInt() }
    private val topBarHeight by lazy { resources.getDimensionPixelOffset(R.dimen.common_90) }
    private val blackGoldDecoration by lazy {
        MeHomeBlackGoldDecoration(
            pageBgColor,
            blackGoldColor,
            topBarHeight,
            resources.getDimensionPixelSize(R.dimen.common_360)
        )
    }

    private val blackGoldTopScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateTopBarAlpha()
            }
        }
    }

    private val defaultTopScrollListener by lazy {
        object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // This is recomputed when scrolling stops so the final alpha matches the resting
                // offset, even if the last onScrolled call ran before the list settled.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateScrollAlpha()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Log.d("MeHomeFragment", "defaultTopScroll")
                updateScrollAlpha()
            }
        }
    }

    private val adapter: MeHomeAdapter by lazy {
        MeHomeAdapter()
    }

    // 页面基础信息
    private var pageInfo: UiData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        RubbishReport.reportRubbish(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeMeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupClickListeners()
        observeEvents()

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    // 界面不可见/切换页面 个人中心埋点统计
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        // This applies the last recorded status bar mode, or light mode if no style has been set
        // yet.
        refreshStatusBarAction.invoke()
        // Data is reloaded on every resume, and each bind then calls setMeUiStyle again.
        viewModel.onResumeRefresh()
        requestUnreadCount()

        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onPause() {
        super.onPause()

        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun setUserVisibleHint(isVisible: Boolean) {
        super.setUserVisibleHint(isVisible)

        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisible)
    }

    override fun getUiData(): UiData {
        // This is built once and cached. Its title and subtitle also serve as the page name and
        // title for tracked events.
        if (pageInfo == null) {
            pageInfo = UiData().apply {
                title = MeHomeFragment::class.java.name
                subtitle = "APP我的首页"
            }
        }
        return pageInfo!!
    }

    private fun setupRecyclerView() {
        binding.topBar.setBackgroundColors(pageBgColor, blackGoldColor)
        binding.meRv.run {
            setBackgroundColor(pageBgColor)
            setAdapter(this@MeHomeFragment.adapter)
            this.layoutManager = this@MeHomeFragment.layoutManager
            itemAnimator = null
            addItemDecoration(MeHomeItemDecoration(context))
        }

        binding.refreshLayout.apply {
            setBackground(backgroundDrawable)
            setRefreshHeader(this@MeHomeFragment.refreshHeader)
        }

        setMeUiStyle()

    }

    private fun setMeUiStyle() {
        val blackGoldStyle = isBlackGoldUser()
        Log.d("MeHomeFragment", "setMeUiStyle isBlackGoldUser:$blackGoldStyle")

        binding.meRv.apply {
            // Both style listeners are created once and reused. Clearing first means only the
            // listener for the current style is attached after a style change.
            clearOnScrollListeners()
            // Index 0 is assumed to hold the MeHomeItemDecoration added in setupRecyclerView, so
            // only a later decoration is dropped. This runs on every data bind, which keeps
            // decorations from piling up and avoids adding the black-gold one twice.
            if (itemDecorationCount > 1) {
                removeItemDecorationAt(1)
            }
            if (blackGoldStyle) {
                addItemDecoration(blackGoldDecoration)
                addOnScrollListener(blackGoldTopScrollListener)
            } else {
                removeItemDecoration(blackGoldDecoration)
                addOnScrollListener(defaultTopScrollListener)
            }
        }

        setBlackGoldStyle(blackGoldStyle)
        refreshHeader.setBlack(blackGoldStyle)
        backgroundDrawable.setColor(
            if (blackGoldStyle) {
                blackGoldColor
            } else {
                Color.TRANSPARENT
            }
        )
        binding.meRv.invalidateItemDecorations()
    }

    private fun setBlackGoldStyle(isBlackGoldStyle: Boolean) {
        // Black-gold always shows the bar elements fully opaque. Its darkness follows the first
        // visible holder, not the scroll distance.
        if (isBlackGoldStyle) {
            setElementAlpha(1f)
            updateTopBarAlpha()
        } else {
            // The default style always starts with a light bar. Its elements then fade in with
            // scroll distance.
            setTopBarDark(false)
            updateScrollAlpha()
        }
    }

    /**
     * 根据列表当前滚动位置映射到元素透明度：
     * 滚动 0 → alpha 0；滚动 >= scrollRange → alpha 1
     */
    private fun updateScrollAlpha() {
        val offset = binding.meRv.computeVerticalScrollOffset()
        // Example: with scrollRange = 24 px, an offset of 12 gives alpha 0.5, and offsets of 24 or
        // more are clamped to 1. The offset is never negative, so alpha stays within 0 to 1.
        val fraction = min(1f, offset * 1f / scrollRange)
        setElementAlpha(fraction)
    }

    private fun updateTopBarAlpha() {
        val firstVisible = layoutManager.findFirstVisibleItemPosition()
        // NO_POSITION means the list is empty. The divider is hidden and the dark or light state
        // is left as it is.
        if (firstVisible == RecyclerView.NO_POSITION) {
            binding.topBar.bottomLine.alpha = 0f
            return
        }

        val vh = binding.meRv.findViewHolderForAdapterPosition(firstVisible)
            ?: return

        binding.topBar.bottomLine.alpha = 1f

        // Info and follow holders are drawn over the black-gold background, so the bar must stay
        // dark while either one is the first visible item.
        if (vh is MeHomeInfoHolder || vh is MeHomeFollowHolder) {
            setTopBarDark(true)
        } else if (vh is MeHomeServiceHolder) {
            // The negated top is how far this holder has scrolled above the list top. While that
            // is less than topBarHeight the holder still sits under the bar, so the bar stays
            // dark. For example, a top of -40 with a height of 90 keeps it dark.
            val fraction = -vh.itemView.top
            setTopBarDark(fraction < topBarHeight)
        } else {
            setTopBarDark(false)
        }
    }

    /**
     * 设置顶部栏元素透明度。
     */
    private fun setElementAlpha(alpha: Float) {
        binding.topBar.setElementAlpha(alpha)
    }

    // 记录并应用状态栏样式，同时切换顶部栏黑金样式
    private fun setTopBarDark(dark: Boolean) {
        // This replaces the default light-mode action, so once any style has been set, resuming
        // reuses the last dark flag.
        refreshStatusBarAction = { setDarkStatusBar(dark) }
        refreshStatusBarAction.invoke()
        binding.topBar.setBlackGoldStyle(dark)
    }

    private fun setDarkStatusBar(dark: Boolean) {
        // Light mode means dark status bar icons, so a dark bar needs light mode turned off.
        StatusBarUtils.setDarkText(requireActivity(), !dark)
    }

    private fun enableLightStatusBar() {
        StatusBarUtils.setDarkText(requireActivity(), true)
    }

    private fun setupClickListeners() {
        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadItems(isPullDownRefresh = true)
            // A new logged-in user with no real name is sent to the company-switch flow on each
            // pull-to-refresh.
            if (session.isLoggedIn() && session.isNewUser() && session.getUserRealName().isEmpty()) {
                "qzd://app/login/individualAccountSwitchCompany".toUri().navigate(requireContext())
            }
            requestUnreadCount()
        }

        viewModel.refreshComplete.observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh(it)
        }

        binding.topBar.userInfoView.setOnClickListener { v ->

            if (binding.topBar.isUserInfoHidden) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }

            checkLoginThen(requireActivity()) {
                openUserInfo()
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.topBar.switchCompanyTv.setOnClickListener { v ->
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            "qzd://app/login/skipToSwitchCompanyView".toUri().navigate(requireContext())
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.topBar.ringView.setOnClickListener { v ->
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            trackMessageClick()
            "qzd://app/im/goToMessage".toUri().navigate(requireContext())
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.topBar.customerServiceIv.setOnClickListener { v ->
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            LoginProvider.requireLoginWithSource(requireContext(), "APP我的-我的首页-客服") { showCustomerH5() }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        binding.topBar.settingIv.setOnClickListener { v ->
            if (ClickGuard.isFastClick()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
                return@setOnClickListener
            }
            startActivity(Intent(requireActivity(), MeSettingActivity::class.java))
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        ReportSensor(binding.meRv)
    }

    private fun observeEvents() {
        // This observer is tied to the fragment's lifecycle, not the view's, so login changes are
        // still received while the view is destroyed. viewModel.refresh() must therefore not touch
        // the binding.
        LiveEventBus.get<Any>("login_state").observe(this) {
            if (it == LoginState.ROLE_INFO_UPDATE
                || it == LoginState.LOGIN_OUT
                || it == LoginState.LOGIN
            ) {
                viewModel.refresh()
            }
        }

        LiveEventBus.get<Any>("PERSON_AUTH_SUBMIT").observe(viewLifecycleOwner) {
            viewModel.refresh()
        }
        LiveEventBus.get<Any>("COMPANY_AUTH_SUBMIT").observe(viewLifecycleOwner) {
            viewModel.refresh()
        }

        LiveEventBus.get<Any>("COMPANY_PRE_AUTH_SUCCESS").observe(viewLifecycleOwner) {
            viewModel.refresh()
        }

        LiveEventBus.get<Any>("event_home_broadcast_action_forward").observe(viewLifecycleOwner) {
            // Payloads that are not String are ignored.
            if (it is String) {
                viewModel.handleBroadcastAction(it)
            }
        }

        LiveEventBus.get<Any>("EVENT_USER_INFO_CHANGE").observe(viewLifecycleOwner) {
            viewModel.observeHomeInfo()
        }

        observeUnreadCount()
        viewModel.homeInfo.observe(viewLifecycleOwner) {
            bindUserInfo(it)
        }

        viewModel.items.observe(viewLifecycleOwner) {
            bindServiceList(it)
        }
        LiveEventBus.get<Any>("MeHomeItemClick").observe(viewLifecycleOwner) {
            viewModel.handleEvent(it)
        }

        // 当前界面地址更新
        LiveEventBus.get<Any>("event_bus_address_update").observe(viewLifecycleOwner) {
            viewModel.refresh()
        }

        // The collection is scoped to the view lifecycle, so it stops in onDestroyView and starts
        // again with the next view.
        subViewModel.bindFlag
            .onEach {
                if (it) {
                    "qzd://app/login/showCompleteDialog".toUri().navigateWithParams(context)
                }
            }
            .launchIn(viewLifecycleScope)
    }

    private fun observeUnreadCount() {
        LiveEventBus.get<Any>("UNREAD_COUNT_ACTION")
            .observeSticky(viewLifecycleOwner) {
                if (it is Int) {
                    setUnreadCount(it)
                }
            }
    }

    private fun requestUnreadCount() {
        RouteBuilder("qzd://app/im/reqQzdPushUnreadCount").start()
    }

    private fun setUnreadCount(count: Int) {
        binding.topBar.ringView.setCount(count)
    }

    private fun openUserInfo() {
        startActivity(Intent(requireActivity(), MeInfoActivity::class.java))
    }

    private fun showCustomerH5() {
        openCustomerService(
            requireContext(),
            CustomerH5Param().apply {
                expertPageSource = "APP我的-我的首页-客服"
                pageName = requireActivity()::class.java.name
                pageTitle = "APP我的首页"
                sourceData = "90096"
            }
        )
    }

    private fun bindUserInfo(data: MeHomeInfoBean) {
        binding.topBar.setData(data)
        setMeUiStyle()
    }

    private fun bindServiceList(items: List<HomeCard>) {
        // The first list delivery hides the loading bar, and later deliveries leave it hidden.
        binding.meProgressBar.visibility = View.GONE
        adapter.submitItems(items)
        // The style is reapplied because the black-gold state can change together with the list or
        // the user info.
        setMeUiStyle()
    }

    private fun checkLoginThen(context: Context, doing: () -> Unit) {
        // A fast repeated tap is dropped without running the action.
        if (ClickGuard.isFastClick()) {
            return
        }

        // Here isVipUser sends the user to login instead of running the action.
        if (session.isVipUser()) {
            context.openLogin()
            return
        }

        doing()
    }

    private fun trackMessageClick() {
        // 埋点上报
        val event = SC_EVENT_00079().apply {
            pageName = getUiData()?.title
            pageTitle = getUiData()?.subtitle
            buttonName = "我的消息"
            moduleName = "我的消息"
            track_sign = "ageneral.b1736.c3905.click.SC_EVENT_00079"
            requirement_id = "447"
        }
        SensorsTracker.track(event, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released because the view is gone. Any later access through binding will
        // throw until onCreateView runs again.
        _binding = null
    }
}
