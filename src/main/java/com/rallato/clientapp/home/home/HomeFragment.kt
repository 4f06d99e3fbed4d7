/*
 * Runs the home screen: a collapsing app bar with a top search area and a fixed head, a channel
 * tab strip over a ViewPager, a pull-down two-level panel, and an ad overlay. onViewCreated
 * records the current user and login state, creates the presenter, wires the views in initView,
 * subscribes to view-model data and app-wide LiveEventBus events in initListener, and then starts
 * the location upload, ad query and mourn-state query. The presenter answers through the HomeView
 * overrides such as showAdv, showState, refreshRegion and showMessage. Events that arrive while
 * the screen is in the background only set needScrollToTop or refreshRequestCount, and onResume
 * acts on them. The app bar offset listener decides when the fixed head, the indicator background,
 * the back-to-top button and the AI button flag change.
 */
package com.rallato.clientapp.home.home

import app.config.LoginProvider
import app.tabs.BackTopListener
import android.content.Context
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LoginState
import com.rallato.clientapp.common.MainViewModel
import com.rallato.clientapp.common.MournModeHost
import app.util4.NetworkUtils
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.setGrayscale
import com.rallato.clientapp.common.common.TopInsetHolder
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.adv.AdvImageView
import com.rallato.clientapp.home.home.adv.AdvInfo
import com.rallato.clientapp.home.home.bean.EnterpriseLocation
import com.rallato.clientapp.home.home.indicator.AppHomePage
import com.rallato.clientapp.home.home.indicator.HomeIndicatorView
import com.rallato.clientapp.home.home.indicator.HomePagerAdapter
import com.rallato.clientapp.home.home.indicator.RedDotIndicatorView
import com.rallato.clientapp.home.home.mvvm.HomeViewModel
import com.rallato.clientapp.home.home.mvvm.OpenKcGptSessionEvent as NoticeEvent
import com.rallato.clientapp.home.home.mvvm.HomeRefreshEvent as NoticeReset
import com.rallato.clientapp.home.home.mvvm.RefreshFailed
import com.rallato.clientapp.home.home.mvvm.HomeLoginEvent as RefreshSuccess
import com.rallato.clientapp.home.home.top.TopFragment
import com.rallato.clientapp.home.home.top.HeadLayoutProvider as TopHost
import com.rallato.clientapp.home.home.top.fix.FixHeadLayout
import com.rallato.clientapp.home.home.view.HomeClassicsHeader
import com.rallato.clientapp.home.home.view.HomeRefreshHeader
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.home.home.view.HomeTwoLevelContainerLayout
import com.rallato.clientapp.home.home.view.IndicatorBackgroundDrawable
import com.rallato.clientapp.home.twolevel.TwoLevelFragment
import com.rallato.clientapp.home.twolevel.RecentlyChangeCallback as TwoLevelHost
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.RubbishReport
import com.rallato.clientapp.sensors.SensorsTracker
import com.scwang.smart.refresh.header.TwoLevelHeader
import host.HomeHostActivity
import host.HomeTabHost
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import app.router2.openHomeAiFragment as updateNotice
import statusbar.StatusBarUtils as StatusBarUtil
import app.util4.ToastUtils as ToastUtil
import app.model.UiData as TrackPage
import app.model.UiDataSource as TrackPageProvider
import unnamed.Router as UriRouter
import kotlin.math.abs
import kotlin.properties.Delegates

/**
 * Besides the HomeView callbacks, this class acts as the two-level host (onChanged), supplies the
 * fixed head to children (getHeadLayout), supplies page tracking data (getUiData), and answers tab
 * and red-dot queries for the host (HomeTabHost).
 */
class HomeFragment : Fragment(), HomeView, TwoLevelHost, TopHost, TrackPageProvider, HomeTabHost {

    /**
     * Scoped to this fragment, unlike mainViewModel, which is scoped to the activity and shared
     * beyond this screen.
     */
    private val homeViewModel: HomeViewModel by viewModels()

    // Mirrors the AI button visibility to the voice module whenever it changes
    private var showAiBtnFlag: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        if (oldValue != newValue && isAdded) {
            // The router is only called on a real change while the fragment is attached, and
            // "isFirstScreen" is always sent as the inverse of "show".
            UriRouter.open(
                Uri.parse("qzd://app/voice/showHomeAiFragment"),
                requireContext(),
                "show" to newValue,
                "isFirstScreen" to !newValue
            )
        }
    }

    /**
     * A null value means no state has been recorded yet. In that case the first login_state event
     * only stores the state and does not trigger any reloads.
     */
    private var loginState: LoginState? = null
    /**
     * Set by login, logout and role-change events. checkRefreshOnResume consumes it once and
     * clears it.
     */
    private var needScrollToTop: Boolean = false
    private lateinit var locationManger: LocationManger
    private lateinit var twoLevelHeader: TwoLevelHeader
    private lateinit var indicatorBg: IndicatorBackgroundDrawable
    /**
     * The page that setupViewPager selects the next time it runs. It is reset to 1 after each use,
     * and the login callback sets it to 0 so the next rebuild opens the first tab.
     */
    private var defaultPageIndex: Int = 1
    /**
     * Holds the title view built for index 0. The red-dot methods act only on this view, so they
     * do nothing before the indicator has been built.
     */
    private var redDotView: RedDotIndicatorView? = null

    /**
     * Jumps to the top and reloads. firstShow is set to true only when the behavior is a
     * FixAppBarLayoutBehavior, and zeroOffsetCount is reset with it. This lets the offset listener
     * keep the fixed head up through the next few offset-0 callbacks.
     */
    private fun scrollToTop() {
        fixHeadContent.firstShow = false
        val layoutParams = appBarLayout.layoutParams
        val behavior = (layoutParams as CoordinatorLayout.LayoutParams).behavior as? FixAppBarLayoutBehavior
        behavior?.let {
            fixHeadContent.firstShow = true
            zeroOffsetCount = 0
            it.stopAppbarLayoutFling(appBarLayout)
        }
        // Expands without animation, and only then asks the view model to reload everything.
        appBarLayout.setExpanded(true, false)
        homeViewModel.getAll()
    }

    /**
     * Builds the tab strip for the given adapter and ties it to viewPager. Tab 0 gets a red-dot
     * title and is guarded by login; every other tab simply switches pages.
     */
    private fun setupIndicator(adapter: HomePagerAdapter) {
        val navigator = CommonNavigator2(context)
        val padding = navigator.resources.getDimensionPixelOffset(R.dimen.common_14)
        navigator.setLeftPadding(padding)
        navigator.setRightPadding(padding)
        navigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int = adapter.count

            override fun getIndicator(context: Context): LinePagerIndicator {
                val lineIndicator = LinePagerIndicator(context)
                val color = ContextCompat.getColor(context, R.color.common_3981f4)
                lineIndicator.setColors(color, color)
                lineIndicator.setmColorMode(10)
                lineIndicator.setLineHeight(lineIndicator.resources.getDimension(R.dimen.common_6))
                lineIndicator.setRoundRadius(lineIndicator.resources.getDimension(R.dimen.common_4))
                lineIndicator.setXOffset(lineIndicator.resources.getDimension(R.dimen.common_20))
                lineIndicator.setYOffset(lineIndicator.resources.getDimension(R.dimen.common_6))
                return lineIndicator
            }

            override fun getTitleView(context: Context, index: Int): HomeIndicatorView {
                // The first tab needs a logged-in user. Tapping it while logged out starts login
                // instead of switching pages.
                if (index == 0) {
                    val titleView = RedDotIndicatorView(context)
                    redDotView = titleView
                    titleView.textView.text = adapter.getPageTitle(0)
                    titleView.setOnClickListener {
                        if (!LoginProvider.isLoggedIn) {
                            login()
                        } else {
                            viewPager.setCurrentItem(0, false)
                        }
                    }
                    return titleView
                }
                val titleView = HomeIndicatorView(context)
                titleView.textView.text = adapter.getPageTitle(index)
                titleView.setOnClickListener {
                    viewPager.setCurrentItem(index, false)
                }
                return titleView
            }
        })
        indicator.setNavigator(navigator)
        // Clears every page-change listener before binding again. Without this, each rebuild
        // through setupViewPager would add one more set of listeners.
        viewPager.clearOnPageChangeListeners()
        ViewPagerHelper.bind(indicator, viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // If the user swipes to page 0 while logged out, the pager bounces back to page 1.
                // The indicator is synced by hand before the login prompt opens.
                if (position == 0 && !LoginProvider.isLoggedIn) {
                    viewPager.setCurrentItem(1, false)
                    indicator.onPageSelected(1)
                    login()
                }

                // Tracking fires only when the indicator's tag is exactly false. A null tag or any
                // other value skips it.
                if (indicator.tag == false) {
                    trackChannelClick(viewPager.adapter?.getPageTitle(position).toString())
                }
            }
        })
    }

    /**
     * Binds the lateinit views first, because every listener set up later in this method reads
     * them.
     */
    private fun initView(rootView: View) {
        indicatorBg = IndicatorBackgroundDrawable(requireContext())
        refreshHeader = rootView.findViewById(R.id.refresh_header)!!
        refreshLayout = rootView.findViewById<HomeTwoLevelContainerLayout>(R.id.refresh_layout)!!.apply {
            this.setEnableLoadMore(false)
            this.setEnableAutoLoadMore(false)
            this.setEnableLoadMoreWhenContentNotFull(false)
        }
        homeTopLayout = rootView.findViewById(R.id.layout_top_content)!!
        coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout)!!
        appBarLayout = rootView.findViewById(R.id.app_bar)!!
        viewPager = rootView.findViewById(R.id.viewpager)!!
        indicator = rootView.findViewById(R.id.indicator)!!
        rootView.findViewById<FixHeadLayout>(R.id.layout_head_fix)!!.let {
            // This one-shot listener removes itself on the first layout. It then copies the fixed
            // head's measured height into the top layout's minimum height, so the top layout
            // cannot shrink below the fixed head.
            it.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    homeTopLayout.minimumHeight = it.measuredHeight
                }
            })
            fixHeadContent = it
        }
        TopInsetHolder.observeTopInset(rootView) {
            onStatusBarHeightChanged(it)
        }
        // The search hint starts out as the name of the current city.
        homeViewModel.searchHint.setValue(getCurrentLocation().cityName)
        // Reuses a TopFragment found by tag, for example after recreation. Otherwise it adds one
        // synchronously, so topFragment is in place before the offset listener below calls it.
        val topFragment = (childFragmentManager.findFragmentByTag(TopFragment::class.java.simpleName)
            ?: TopFragment().also {
                childFragmentManager.beginTransaction()
                    .add(homeTopLayout.id, it, TopFragment::class.java.simpleName)
                    .commitNowAllowingStateLoss()
            }) as TopFragment
        // Flushes any other pending child transactions before the two-level setup below.
        childFragmentManager.executePendingTransactions()
        rootView.findViewById<TwoLevelHeader>(R.id.header)!!.let { header ->
            header.setEnableRefresh(false)
            // Opening the two-level panel hides the host's bottom bar and turns off pull-to-close.
            header.setOnTwoLevelListener {
                (requireActivity() as? HomeHostActivity)?.hideBottomBar()
                header.setEnablePullToCloseTwoLevel(false)
                true
            }

            twoLevelHeader = header
        }
        // A new TwoLevelFragment replaces whatever is in the container. It starts hidden and is
        // capped at STARTED, so it is not resumed until the panel opens.
        val twoLevelFragment = TwoLevelFragment()
        RubbishReport.reportRubbish(twoLevelFragment)
        childFragmentManager.beginTransaction()
            .replace(R.id.tow_level_content, twoLevelFragment, "twoLevel")
            .hide(twoLevelFragment)
            .setMaxLifecycle(twoLevelFragment, Lifecycle.State.STARTED)
            .commitAllowingStateLoss()
        rootView.findViewById<HomeClassicsHeader>(R.id.classics)!!.let {
            // While the two-level state is on, the refresh layout's gesture check is off and the
            // bottom bar is hidden. Both are restored when the state turns off.
            it.twoLevelCallBack = { isTwoLevel ->
                if (isTwoLevel) {
                    refreshLayout.setGestureCheck(false)
                    (requireActivity() as? HomeHostActivity)?.hideBottomBar()
                } else {
                    refreshLayout.setGestureCheck(true)
                    (requireActivity() as? HomeHostActivity)?.showBottomBar()
                }
                refreshLayout.stopNestedScroll()
            }
            it.twoLevelDragProgressCall = { progress ->
                twoLevelFragment.onPercentChanged(progress)
            }
            // Opening shows the fragment and lets it reach RESUMED; closing hides it and caps it
            // at STARTED again. The isHidden checks keep repeated calls from committing the same
            // transaction twice.
            it.openTwoLevelCall = { isOpen ->
                if (isOpen) {
                    if (twoLevelFragment.isHidden) {
                        childFragmentManager.beginTransaction()
                            .show(twoLevelFragment)
                            .setMaxLifecycle(twoLevelFragment, Lifecycle.State.RESUMED)
                            .commitAllowingStateLoss()
                    }

                    hideKeyboard()
                } else if (!twoLevelFragment.isHidden) {
                    childFragmentManager.beginTransaction()
                        .hide(twoLevelFragment)
                        .setMaxLifecycle(twoLevelFragment, Lifecycle.State.STARTED)
                        .commitAllowingStateLoss()
                }
            }
        }
        homeViewModel.homePage.observe(viewLifecycleOwner) {
            onHomePageChanged(it)
        }
        // Let T be verticalFixHeadThreshold and H the fixed head's height. When offset > T, the
        // fixed head is shown and the search bar moves into it. When offset ≤ T and firstShow is
        // false, the fixed head is hidden. When firstShow is true, the head is hidden only once
        // offset drops below T − H and is not zero.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            val offset = abs(verticalOffset)
            if (offset > homeTopLayout.verticalFixHeadThreshold) {
                fixHeadContent.show()
                topFragment.attachSearchBar(fixHeadContent.searchViewContent)
            } else if (fixHeadContent.firstShow) {
                // Example: with T = 300 and H = 100, offsets of 250 or 200 keep the head up, while
                // 150 hides it and clears firstShow.
                if (offset < homeTopLayout.verticalFixHeadThreshold - fixHeadContent.measuredHeight && offset != 0) {
                    fixHeadContent.hide()
                    topFragment.stopSearch()
                    fixHeadContent.firstShow = false
                }
                if (offset == 0) {
                    // At offset 0, firstShow survives two callbacks. On the third one the count
                    // becomes 3, which is greater than 2, so firstShow is cleared and the next
                    // callback hides the head.
                    if (++zeroOffsetCount > 2) {
                        fixHeadContent.firstShow = false
                    }
                }
            } else {
                fixHeadContent.hide()
                topFragment.stopSearch()
            }
            // The indicator gets its background only when the bar is fully collapsed, meaning
            // offset is at least totalScrollRange.
            indicator.background = if (offset >= appBarLayout.totalScrollRange) indicatorBg else null
            val newShowFix = offset > homeTopLayout.verticalFixHeadThreshold
            // The activity is notified about the back-to-top button only when the fixed-head state
            // flips, not on every offset.
            if (newShowFix != isFixHeadShown) {
                isFixHeadShown = newShowFix
                (activity as? BackTopListener)?.setBackTopVisible(isFixHeadShown)
            }
            if (offset > homeTopLayout.deepSeekAnchorOverHeight) {
                if (homeTopLayout.hasFocus()) {
                    hideKeyboard()
                }
            }

            // Example: with deepSeekAnchorBottom = 500 and H = 120, the flag turns on once offset
            // exceeds 380. The observable delegate ignores values that did not change.
            updateAiBtnFlag(offset > homeTopLayout.deepSeekAnchorBottom - fixHeadContent.measuredHeight)
        })

        appBarLayout.bindAppBar(homeTopLayout, indicator, viewPager)
        // When the keyboard hides, focus leaves the top layout. When it shows and covers part of
        // that layout, a nested pre-scroll of the overlap is fed to the AppBarLayout.Behavior as a
        // touch-type scroll (type 0), pushing the bar up by that many pixels. firstShow is set
        // beforehand so the listener keeps the fixed head up.
        deepSeekKeyboard.setHeightListener { isShow, keyboardHeight ->
            if (!isShow) {
                homeTopLayout.clearFocus()
            } else {
                val offset = homeTopLayout.keyboardOverlap(keyboardHeight)
                if (offset > 0) {
                    (appBarLayout.layoutParams as CoordinatorLayout.LayoutParams).behavior?.let {
                        if (it is AppBarLayout.Behavior) {
                            fixHeadContent.firstShow = true
                            zeroOffsetCount = 0
                            it.onNestedPreScroll(coordinatorLayout, appBarLayout, viewPager, 0, offset, intArrayOf(0, 0), 0)
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the status bar height as the top padding of the classic header and as the top margin
     * of the refresh header, plus the common_14 dimension.
     */
    private fun onStatusBarHeightChanged(height: Int) {
        (refreshLayout.refreshHeader as? HomeClassicsHeader)?.setTopPadding(refreshLayout, height)

        (refreshHeader.layoutParams as ConstraintLayout.LayoutParams).apply {
            topMargin = height + this@HomeFragment.resources.getDimenPixelOffset(R.dimen.common_14)

            // Setting layoutParams again makes the changed margin take effect.
            this@HomeFragment.refreshHeader.layoutParams = this
        }
    }

    /**
     * Fragments whose container id is viewPager's id are pages from the previous adapter. They are
     * removed before the pager is rebuilt for the new data.
     */
    private fun onHomePageChanged(data: AppHomePage) {
        val withoutRemoved = mutableListOf<Fragment>()
        childFragmentManager.fragments.forEach { if (it.id == viewPager.id) withoutRemoved.add(it) }
        val cleanFragment = withoutRemoved.takeIf { it.isNotEmpty() }
        if (cleanFragment != null) {
            // Detaches the navigator before the old pages go away.
            indicator.setNavigator(null)
            val transaction = childFragmentManager.beginTransaction()
            cleanFragment.forEach { transaction.remove(it) }
            // The removal commit and the rebuild run together on the view's queue and are skipped
            // if the fragment has been detached by then. If there is no view, post is not reached,
            // posted is null, and the pager is rebuilt right away.
            val posted = view?.post {
                if (!isAdded) return@post
                transaction.commitNowAllowingStateLoss()
                setupViewPager(data)
            }
            if (posted != null) return
        }

        setupViewPager(data)
    }

    /**
     * Each call creates a new adapter. The indicator is built from that adapter before the pager
     * gets it.
     */
    private fun setupViewPager(data: AppHomePage) {
        viewPager.let {
            val homePagerAdapter = HomePagerAdapter(data, childFragmentManager, false)
            setupIndicator(homePagerAdapter)
            it.adapter = homePagerAdapter
            // Keeps up to five pages on each side of the current one alive.
            it.offscreenPageLimit = 5
            it.setCurrentItem(defaultPageIndex, false)
            // Only the first rebuild after a successful login opens page 0; later rebuilds open
            // page 1 again.
            defaultPageIndex = 1
            it.adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Starts login with a business-source parameter. The callback passed to requireLogin makes the
     * next pager rebuild open page 0.
     */
    private fun login() {
        val params = ArrayMap<String, String>().apply {
            this["businessSource"] = "APP首页-千企千面-频道栏-关注频道"
        }
        LoginProvider.requireLogin(requireContext(), params) {
            defaultPageIndex = 0
        }
    }

    /**
     * needScrollToTop takes priority over pending tab-refresh requests. Otherwise, any tab-refresh
     * events received since the last resume lead to one scroll-to-top with refreshMode 2. The
     * counter is cleared in every case, so several requests collapse into a single reload.
     */
    private fun checkRefreshOnResume() {
        if (needScrollToTop) {
            scrollToTop()
            needScrollToTop = false
        } else if (refreshRequestCount > 0) {
            refreshMode = 2
            scrollToTop()
        }
        refreshRequestCount = 0
    }

    /**
     * Marks the first load as done and uploads the stored location with the update flag set to
     * false. mPresenter must already have been assigned through setPresenter.
     */
    private fun initLocation() {
        isFirstLoad = false
        refreshMode = 0
        mPresenter.uploadLocation(SharePreferencesManager.location, false)
    }

    /**
     * Does nothing unless the top layout holds focus. The window token comes from the root of the
     * activity's content view.
     */
    private fun hideKeyboard() {
        if (homeTopLayout.hasFocus()) {
            homeTopLayout.clearFocus()
            val view = requireActivity().findViewById<View>(android.R.id.content)
            val token = view?.rootView?.windowToken
            if (token != null) {
                val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(token, 0)
            }
        }
    }

    private fun initListener() {
        homeViewModel.searchHint.observe(viewLifecycleOwner) {
            fixHeadContent.homeCityTextView.text = it
        }
        homeViewModel.config.observe(viewLifecycleOwner) {
            fixHeadContent.companyView.bind(it)
        }
        // A count of 0 sends an event with a null URL, which showNotice treats as a request to
        // clear. Any other count, including null, replays the last session event if one exists.
        mainViewModel.count.observe(viewLifecycleOwner) {
            if (it != null && it == 0) {
                showNotice(NoticeEvent(null))
            } else {
                homeViewModel.session.value?.let {
                    showNotice(it)
                }
            }
        }

        // Collected in the view lifecycle scope, so collection ends when the view is destroyed.
        homeViewModel.events.onEach { event ->
            when (event) {
                is RefreshSuccess -> refreshHeader.showRefreshSuccess()
                is RefreshFailed -> refreshHeader.showRefreshFailed(NetworkUtils.isConnected(requireContext()))
                is NoticeEvent -> {
                    // Session events are shown only while the shared count is null or non-zero. A
                    // reset event sets the count to 1, and the count observer above then replays
                    // the stored session.
                    val state = mainViewModel.count.value
                    if (state == null || state != 0) {
                        showNotice(event)
                    }
                }
                is NoticeReset -> mainViewModel.count.value = 1
                else -> {}
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)

        LiveEventBus.get<Any>("EVENT_LOCATION_CHANGE").observe(viewLifecycleOwner) {
            (it as? HomeLocation)?.apply {
                changeLocation(cityName, cityCode, positionType, tempDistrictName, tempDistrictCode, this)
            }
        }
        // Repeated states are ignored. After a real change, the location is uploaded again and ads
        // are reloaded. A login also requests location, a logout copies the config, and both
        // schedule a scroll to top for the next resume. An event that is not a LoginState sets
        // loginState to null, so the following event is only recorded.
        LiveEventBus.get<Any>("login_state").observe(viewLifecycleOwner) {
            val state = it as? LoginState
            if (state == loginState) return@observe
            if (loginState == null) {
                loginState = state
                return@observe
            }
            loginState = state
            mPresenter.uploadLocation(SharePreferencesManager.location, false)
            mPresenter.getAdv()
            when (state) {
                LoginState.LOGIN -> {
                    locationManger.requestLocation()
                    needScrollToTop = true
                }

                LoginState.LOGIN_OUT -> {
                    needScrollToTop = true
                    homeViewModel.copyConfig()
                }

                else -> {
                }
            }
        }
        // The identity is the user id, or the device id when the user id is missing or empty. A
        // reload and a location refresh happen only when that identity differs from the stored
        // userId.
        LiveEventBus.get<Any>("event_home_broadcast_action_forward").observe(viewLifecycleOwner) {
            val id = (userManager.getUserId()?.toString() ?: "").let {
                if (it.isEmpty()) userManager.getDeviceId() else it
            }
            if (id != userId) {
                userId = id
                homeViewModel.getAll()
                locationManger.refreshLocation()
            }
        }
        LiveEventBus.get<Any>("COMPANY_PRE_AUTH_SUCCESS").observe(viewLifecycleOwner) {
            refreshMode = -1
            homeViewModel.getAll()
        }

        // Only counts the request here; checkRefreshOnResume acts on it.
        LiveEventBus.get<Any>("event_homepage_tab_home_refresh").observe(viewLifecycleOwner) {
            refreshRequestCount++
        }

        LiveEventBus.get<Any>("EVENT_ME_ROLE_CHANGE_ACTION").observe(viewLifecycleOwner) {
            needScrollToTop = true
        }

        LiveEventBus.get<Any>("home_back_to_top").observe(viewLifecycleOwner) {
            scrollToTop()
        }
        // Collapses at once. firstShow is cleared so the offset listener's normal branch decides
        // whether the fixed head shows.
        LiveEventBus.get<Any>("home_action_fold").observe(viewLifecycleOwner) {
            fixHeadContent.firstShow = false
            appBarLayout.setExpanded(false, false)
        }
        LiveEventBus.get<Any>("event_home_refresh_apps").observe(viewLifecycleOwner) {
            homeViewModel.refreshApps()
        }
        LiveEventBus.get<Any>("event_config_recommend_company_done").observe(viewLifecycleOwner) {
            scrollToTop()
        }
    }

    /**
     * Reports one channel-click event. The tapped tab's title is the button name, and the current
     * context's class name is the page name.
     */
    private fun trackChannelClick(text: String) {
        SC_EVENT_00079().apply {
            this.pageName = requireContext().javaClass.name
            this.pageTitle = "APP首页"
            this.moduleName = "千人千面-频道栏"
            this.buttonName = text
            this.track_sign = "ageneral.b2090.c5035.click.SC_EVENT_00079"
            this.requirement_id = "574"
        }.let {
            SensorsTracker.report(it)
        }
    }

    private fun applyGrayMode(view: View) {
        view.setGrayscale(true)
    }

    /**
     * -1 means grayscale has not been applied. While the screen is gray, this holds the
     * blackAndWhite value that turned it on (1).
     */
    private var mournState = -1
    /**
     * Position type 2 expands the app bar first. When updateLocation calls back, the search hint
     * is re-read from the current location and the address is uploaded with the flag it reports.
     */
    fun changeLocation(tempName: String?, tempId: String?, positionType: Int, districtName: String?, districtCode: String?, homeLocation: HomeLocation?) {
        if (positionType == 2) {
            fixHeadContent.firstShow = false
            appBarLayout.setExpanded(true, false)
        }
        trackDistrictFilter(tempName, tempId)
        updateLocation(tempName, tempId, positionType, districtName, districtCode, homeLocation) { addressBean, isAddressUpdate ->
            homeViewModel.searchHint.setValue(getCurrentLocation().cityName)
            mPresenter.uploadLocation(addressBean, isAddressUpdate)
        }
    }

    /**
     * Built on the first call and cached in trackPage; later calls return the same object.
     */
    override fun getUiData(): TrackPage =
        trackPage ?: TrackPage().let {
            it.title = requireActivity().javaClass.name
            it.subtitle = "首页推荐频道"
            it.also { trackPage = it }
        }

    private fun updateAiBtnFlag(show: Boolean) {
        showAiBtnFlag = show
    }

    private var trackPage: TrackPage? = null

    override fun getHeadLayout(): FixHeadLayout {
        return fixHeadContent
    }

    /**
     * The only place mPresenter is assigned. Every other presenter call in this class depends on
     * it having run.
     */
    override fun setPresenter(presenter: HomePresenter) {
        mPresenter = presenter
    }

    /**
     * Always broadcasts an address update. The feed reloads only when isNeedRefreshFlow is true.
     */
    override fun refreshRegion(regionCode: String, isNeedRefreshFlow: Boolean) {
        LiveEventBus.get<Any>("event_bus_address_update").post(true)
        refreshMode = -1
        if (isNeedRefreshFlow) {
            homeViewModel.getAll()
        }
    }

    override fun showLocation(enterpriseLocation: EnterpriseLocation) {
        locationManger.onLocationChanged(enterpriseLocation)
    }

    override fun onDataLoaded() {
        locationManger.requestLocation()
    }

    /**
     * After the toast, the previous location is restored and the hint is read again, so the
     * visible city matches the restored one.
     */
    override fun showMessage(msg: String) {
        ToastUtil.showShortToastIfNotEmpty(requireContext(), msg)
        restorePreviousLocation()
        homeViewModel.searchHint.setValue(getCurrentLocation().cityName)
    }

    /**
     * Runs on the view's queue and is skipped once the fragment is detached. A null or blank URL
     * clears the notice. Otherwise the URL is passed on, and the visible flag is true only when
     * this fragment is resumed and the two-level fragment exists and is hidden.
     */
    private fun showNotice(event: NoticeEvent) {
        view?.post {
            if (!isAdded) {
                return@post
            }
            val content = event.kcGptSessionUrl
            if (content.isNullOrBlank()) {
                activity?.updateNotice(false, clearUrl = true)
                return@post
            }

            val twoLevelFragment = childFragmentManager.findFragmentByTag("twoLevel")
            val hidden = twoLevelFragment != null && twoLevelFragment.isHidden
            activity?.updateNotice(isResumed && hidden, event.kcGptSessionUrl)
        }
    }

    /**
     * Called by the two-level side to close the panel.
     */
    override fun onChanged() {
        twoLevelHeader.finishTwoLevel()
    }

    /**
     * The mourn value goes to the host activity, and the voice module is told whether mount state
     * is on, which happens when blackAndWhite is 1. A value of 1 grays the view and records it.
     * Any other value undoes an earlier gray state by giving the view a hardware layer with a
     * default Paint.
     */
    override fun showState(data: MournState) {
        (activity as? MournModeHost)?.onMournMode(data.blackAndWhite)
        val isMournState = data.blackAndWhite == 1
        activity?.let {
            UriRouter.open(Uri.parse("qzd://app/voice/homeAiBtnMountState"), it, "isMountState" to isMournState)
        }

        if (isMournState) {
            view?.let {
                applyGrayMode(it)
            }
            mournState = data.blackAndWhite
            return
        }

        if (mournState > 0) {
            view?.setLayerType(View.LAYER_TYPE_HARDWARE, Paint())
            mournState = -1
        }
    }

    /**
     * Removes any earlier ad view with the same id first, so the container holds at most one ad.
     * The new ad fills the container, sits at the bottom, and is brought to the front. Closing it
     * reports the ad id through clickAdv and removes it.
     */
    override fun showAdv(adv: AdvInfo, url: String) {
        view?.findViewById<ViewGroup>(R.id.home_tab_content)?.let { container ->
            container.findViewById<View>(R.id.home_adv)?.let {
                container.removeView(it)
            }

            AdvImageView(requireContext()).apply {
                id = R.id.home_adv
                layoutParams = FrameLayout.LayoutParams(-1, -1).apply {
                    gravity = Gravity.BOTTOM
                }
                onClosedClick = { closedView ->
                    mPresenter.clickAdv(adv.id.toString())
                    container.removeView(closedView)
                }
                container.addView(this)
                bindAdvInfo(adv, url)
                bringToFront()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RubbishReport.reportRubbish(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home2, container, false)
    }

    /**
     * userId and loginState are read before initListener, so the first events compare against
     * them. Views are bound before listeners because the listeners use them. The presenter must be
     * set before initLocation and the ad and mourn queries. locationManger is created last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = (userManager.getUserId()?.toString() ?: "").let {
            if (it.isEmpty()) userManager.getDeviceId() else it
        }
        loginState = userManager.getUserState()

        Home2Presenter(this, viewLifecycleOwner.lifecycleScope)
        initView(view)
        initListener()
        initLocation()

        mPresenter.getAdv()
        mPresenter.queryMournState()

        // The first callback refreshes the search hint and uploads the current location with the
        // update flag set to true. The second callback asks the presenter for the enterprise
        // location of the given type and city code.
        locationManger = LocationManger(this, {
            homeViewModel.searchHint.setValue(getCurrentLocation().cityName)
            mPresenter.uploadLocation(getCurrentLocation(), true)
        }, { type, cityCode ->
            mPresenter.queryEnterpriseLocation(type, cityCode)
        })
    }

    override fun onResume() {
        super.onResume()

        StatusBarUtil.setDarkText(requireActivity(), false)

        // Runs after the status bar text color is set, so any scroll or reload queued in the
        // background happens each time the screen resumes.
        checkRefreshOnResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // The presenter is detached together with the view, not in onDestroy.
        mPresenter.detach()
    }

    /**
     * Counts offset-0 callbacks while firstShow is true. It is reset wherever firstShow is set to
     * true.
     */
    private var zeroOffsetCount: Int = 0
    /**
     * The fixed-head state last reported to the activity. It is used to send only changes.
     */
    private var isFixHeadShown: Boolean = false

    override fun currentTabIndex(): Int {
        return viewPager.currentItem
    }

    /**
     * Only tab 0 has a red dot; other indexes are ignored.
     */
    override fun showTabRedDot(tabIndex: Int) {
        if (tabIndex == 0) {
            redDotView?.showRedDot()
        }
    }

    override fun isTabRedDotShowing(tabIndex: Int) = (tabIndex == 0) && (redDotView?.isRedDotVisible() == true)

    override fun hideTabRedDot(tabIndex: Int) {
        if (tabIndex == 0) {
            redDotView?.hideRedDot()
        }
    }

    /**
     * Tab-refresh events received since the last resume.
     */
    private var refreshRequestCount: Int = 0
    private var refreshMode: Int = 0
    private var isFirstLoad: Boolean = true
    private val userManager: LoginProvider by lazy { LoginProvider.provider }
    private var userId: String = ""
    /**
     * Scoped to the activity. Its count decides whether session notices are shown.
     */
    private val mainViewModel: MainViewModel by viewModels({ requireActivity() })
    /**
     * Created on first use, which is the keyboard listener set up in initView.
     */
    private val deepSeekKeyboard: DeepSeekKeyboard by lazy { DeepSeekKeyboard(requireActivity(), this) }
    private lateinit var viewPager: ViewPager
    private lateinit var indicator: MagicIndicator
    private lateinit var homeTopLayout: HomeTopLayout
    private lateinit var fixHeadContent: FixHeadLayout
    private lateinit var mPresenter: HomePresenter
    private lateinit var refreshLayout: HomeTwoLevelContainerLayout
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var refreshHeader: HomeRefreshHeader

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun onPause() {
        super.onPause()
    }

}
