/*
 * Runs a bottom tab bar that builds one view per visible tab into a bound LinearLayout and shows
 * each tab's fragment in the tabcontent container. A click first updates the selection styling in
 * selectTab, then swaps fragments in switchToTab, then reports analytics. Only the shown fragment
 * may reach RESUMED, and the previously shown one is hidden and capped at STARTED. The ready flag
 * blocks selection and switching while onTabsChanged rebuilds views and removes fragments for tabs
 * that are gone, and the removal commit turns it back on. bindContentView must run before any tab
 * change arrives, because onTabsChanged uses contentView.
 */
package com.rallato.clientapp.main

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import app.router4.showHomeAiFragment
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.container.home.HomeOpViewModel
import com.rallato.clientapp.common.setGrayscale
import com.rallato.clientapp.main.tab.BaseTab
import com.rallato.clientapp.main.tab.FlexTab
import com.rallato.clientapp.main.tab.HomeTab
import com.rallato.clientapp.main.tab.MeTab
import com.rallato.clientapp.main.tab.BossViewRenderer
import com.rallato.clientapp.main.tab.TabView
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker

class HomeActivityTabManger(private val activity: FragmentActivity) : LifecycleEventObserver {

    private lateinit var contentView: LinearLayout
    private val tabs = BossViewRenderer(activity)
    /**
     * currentTab and currentFragment are assigned together in showTabFragment, and both are null
     * until a tab is shown or after the shown page is removed.
     */
    private var currentTab: BaseTab? = null
    private var currentFragment: Fragment? = null
    /**
     * Lazy, so the ViewModelProvider lookup runs only when getViewModel is first called, and that
     * happens only from a double tap.
     */
    private val viewModel = lazy { ViewModelProvider(activity).get(HomeOpViewModel::class.java) }
    /**
     * Checked by selectTab and switchToTab. onTabsChanged clears it during a rebuild and sets it
     * again either directly or from a commit callback.
     */
    private var ready = false

    /**
     * When the value is 1, the Home tab's view is drawn in grayscale through updateViewStyle; any
     * other value turns grayscale off.
     */
    private var displayMode = 0
    private var firstTabClickListener: (() -> Unit)? = null

    init {
        activity.lifecycle.addObserver(this)
        ready = true
    }

    private val fragmentManager get() = activity.supportFragmentManager

    /**
     * Handles selection styling only; callers follow it with switchToTab for the fragment swap.
     * Clicking a Home tab that is already selected also posts true to home_back_to_top.
     */
    private fun selectTab(tab: BaseTab, isClick: Boolean) {
        if (!ready) return
        if (isClick && tab is HomeTab && tab.isViewSelected()) {
            if (tab.isViewSelected()) {
                LiveEventBus.get<Boolean>("home_back_to_top").post(true)
            }
        }
        updateStatusBar(tab)
        // Every visible tab is toggled, so only the one equal to tab ends up selected.
        for (item in tabs.visibleTabs) {
            item.setSelected(tab == item)
        }
        if (tab is HomeTab) {
            // Reapplies the current grayscale mode when Home becomes selected.
            tab.view?.also { updateViewStyle(it) }
        }
    }

    private fun updateStatusBar(tab: BaseTab) {
        // The Home tab gets the white style, and every other tab gets the non-white one.
        val whiteStyle = tab is HomeTab
        activity.showHomeAiFragment(whiteStyle)
    }

    /**
     * A null code, an unknown code, or a code equal to the current tab leaves target null. If
     * nothing is shown yet, the first visible tab is used, which requires visibleTabs to be
     * non-empty. Example: code 3 matching the current tab skips both branches.
     */
    fun selectTabByCode(code: Int?) {
        var target: BaseTab? = null
        code?.also { intCode ->
            target = tabs.visibleTabs.find { it.code == intCode }.takeIf { it != currentTab }
        }
        if (target != null) {
            selectTab(target!!, false)
            switchToTab(target!!)
        }
        if (currentTab == null) {
            val first = tabs.visibleTabs[0]
            selectTab(first, false)
            switchToTab(first)
        }
    }

    private fun showTabFragment(tab: BaseTab) {
        // Once the FragmentManager is destroyed, nothing changes, including currentTab.
        if (fragmentManager.isDestroyed == true) return
        val tag = tab.tag
        var fragment = fragmentManager.findFragmentByTag(tag)
        var added = false
        val ft = fragmentManager.beginTransaction()
        // A FlexTab flagged needRefresh has its cached fragment dropped so a new instance is added
        // under the same tag. Clearing the flag makes this happen once per request.
        if (tab is FlexTab) {
            if (tab.needRefresh) {
                fragment?.also { ft.remove(it) }
                fragment = null
                tab.needRefresh = false
            }
        }
        if (fragment == null) {
            added = true
            // If the factory is null or throws, an empty Fragment is added instead so the
            // transaction still goes through.
            fragment = try {
                tab.fragment!!.invoke()
            } catch (ex: Exception) {
                ex.printStackTrace()
                Fragment()
            }
        }
        if (added) {
            ft.add(android.R.id.tabcontent, fragment!!, tag)
        } else {
            ft.show(fragment!!)
        }
        // Caps the lifecycle so that only the shown tab's fragment resumes.
        ft.setMaxLifecycle(fragment!!, Lifecycle.State.RESUMED)
        currentFragment?.also {
            ft.hide(it)
            ft.setMaxLifecycle(it, Lifecycle.State.STARTED)
        }
        // Fields are updated before the asynchronous commit, so currentTab already reflects the
        // swap before it executes.
        currentFragment = fragment
        currentTab = tab
        ft.commitAllowingStateLoss()
    }

    private fun switchToTab(tab: BaseTab) {
        if (!ready) return
        // Reselecting the current tab leaves the fragments untouched.
        if (currentTab == tab) return
        showTabFragment(tab)
        currentTab = tab
    }

    private fun findTabByTag(tag: String?, list: List<BaseTab>): BaseTab? {
        return list.find { it.tag == tag }
    }

    /**
     * If the tab lists match in order, each tab is only refreshed. Otherwise, tabcontent fragments
     * whose tag matches no new tab are collected, every tab view is rebuilt, and those fragments
     * are removed with a synchronous commit.
     */
    private fun onTabsChanged(old: List<BaseTab>, list: List<BaseTab>) {
        if (!isSameTabs(old, list)) {
            val fm = fragmentManager
            val oldFragments = fm.fragments
            val removedFragments = mutableListOf<Fragment>()
            oldFragments.forEach {
                if (findTabByTag(it.tag, list) == null && it.id == android.R.id.tabcontent) {
                    removedFragments.add(it)
                }
            }
            // Blocks clicks on the rebuilt views until the removal below has committed.
            ready = false
            contentView.removeAllViews()
            old.forEach {
                it.clearViews()
            }
            list.forEach {
                it.clearViews()
            }
            // Views are built from visibleTabs rather than from list.
            tabs.visibleTabs.forEach {
                val tabView = createTabView(it)
                contentView.addView(tabView)
            }
            // The reset makes selectTabByCode(null) in the commit callback fall back to the first
            // visible tab.
            if (removedFragments.contains(currentFragment)) {
                // 当前显示的页面被移除了
                currentTab = null
                currentFragment = null
                val tx = fragmentManager.beginTransaction()
                removedFragments.forEach { tx.remove(it) }
                tx.runOnCommit(this::restoreTabSelection)
                tx.commitNowAllowingStateLoss()
            } else if (removedFragments.isNotEmpty()) {
                val tx = fragmentManager.beginTransaction()
                removedFragments.forEach { tx.remove(it) }
                tx.runOnCommit(this::enableTabs)
                tx.commitNowAllowingStateLoss()
            } else {
                // With nothing to remove, tabs are enabled at once.
                ready = true
            }
        } else {
            list.forEach { it.refresh() }
        }
    }

    private fun restoreTabSelection() {
        ready = true
        selectTabByCode(null)
    }

    private fun enableTabs() {
        ready = true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun createTabView(tab: BaseTab): View {
        val tabView = TabView(activity)
        // A width of 0 with weight 1 splits the row evenly, so four tabs each take a quarter.
        val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        params.weight = 1.0f
        tabView.layoutParams = params
        val iconView = tabView.icon
        val titleView = tabView.title
        // The tab keeps its view, title and icon, which selectTab and setDisplayMode use later.
        tab.view = tabView
        tab.titleView = titleView
        tab.iconView = iconView
        tab.titleView?.text = tab.title
        tab.iconView?.setImageDrawable(tab.icon)
        when(tab){
            is MeTab->{
                tabView.apply {
                    tab.setBadgeView(unReadNum)
                }
            }
            else -> {}
        }
        // Restores the selected state of the current tab when views are rebuilt.
        if (tab == currentTab) {
            tab.setSelected(true)
        }


        // This title gets its own color pair: the first color when selected and the second
        // otherwise.
        when(tab.title){
            "科创空间"->{
                titleView.setTextColor(ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
                    intArrayOf(Color.parseColor("#CB8932"), Color.parseColor("#434951")
                    )))
            }
        }
        if (tab is FlexTab) {
            tabView.setOnTouchListener(DoubleTapListener(tab, this))
        }
        // Order matters: the first-tab hook runs, then selection styling, then the fragment
        // switch, then analytics.
        tabView.setOnClickListener {
            if (tab == tabs.visibleTabs[0]) {
                firstTabClickListener?.invoke()
            }
            selectTab(tab, true)
            switchToTab(tab)
            trackTabClick(tab)
        }
        return tabView
    }

    private fun getViewModel(): HomeOpViewModel {
        return viewModel.value
    }

    private fun trackTabClick(tab: BaseTab) {
        SC_EVENT_00079().apply {
            pageName = HomeActivity::class.java.name
            pageTitle = "APP首页"
            moduleName = "底部导航栏"
            buttonName = tab.title
            requirement_id="447"
            track_sign = "ageneral.c3902.click.SC_EVENT_00079"
            SensorsTracker.report(this, true)
        }
    }

    private fun updateViewStyle(view: View) {
        view.setGrayscale(displayMode == 1)
    }

    /**
     * The check is order-sensitive, so the same tabs in a new order count as changed and cause a
     * full rebuild.
     */
    private fun isSameTabs(old: List<BaseTab>, list: List<BaseTab>): Boolean {
        if (old.size == list.size) {
            for (i in 0 until old.size) {
                val a = old[i]
                val b = list[i]
                if (a != b) {
                    return false
                }
            }
            return true
        } else {
            return false
        }
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {

    }

    /**
     * Returns -1 while no tab is shown.
     */
    fun getCurrentTabCode() = currentTab?.code ?: -1

    fun setUnreadNum(num: Int) {
        tabs.setMeBadgeCount(num)
    }

    /**
     * An unchanged mode returns early; otherwise grayscale is reapplied only if Home is the
     * current tab.
     */
    fun setDisplayMode(mornState: Int) {
        if (displayMode != mornState) {
            displayMode = mornState
        } else {
            return
        }
        currentTab.takeIf { it is HomeTab }?.view?.also {
            updateViewStyle(it)
        }
    }

    fun isFirstTabSelected(): Boolean {
        // Also true before any tab has been shown.
        return currentTab == null || currentTab == tabs.visibleTabs[0]
    }

    /**
     * 设置刷新首页
     */
    fun setBackToTop(isBackTop: Boolean) {
        tabs.updateHomeDisplay(isBackTop)
    }

    fun refreshTabs() {
        tabs.checkConfig()
    }

    fun bindContentView(contentView: LinearLayout) {
        this.contentView = contentView
        contentView.removeAllViews()
        tabs.visibleTabs.forEach {
            contentView.addView(createTabView(it))
        }
        // Registered after the initial views exist, so later changes rebuild them through
        // onTabsChanged.
        tabs.onTabsChanged = { old, list -> onTabsChanged(old, list) }
    }

    fun setFirstTabClickListener(listener: () -> Unit) {
        this.firstTabClickListener = listener
    }

    /**
     * Keeps the last two ACTION_UP times in a sliding array and fires when the older one is within
     * 300 ms of now. Example: ups at 1000 and 1200 give 1000 >= 900, which fires; ups at 1000 and
     * 1400 give 1000 < 1100, which does not.
     */
    private class DoubleTapListener(private val tab: BaseTab, private val manger: HomeActivityTabManger) :
        View.OnTouchListener {

        private val clickCount = 2
        private val intervalMs = 300L

        /**
         * The array starts at zero, so a first tap fires only if the uptime is under 300 ms.
         */
        private val clickTimes = LongArray(clickCount)

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
                clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()
                if (clickTimes[0] >= SystemClock.uptimeMillis() - intervalMs) {
                    if (tab is FlexTab) {
                        // Posts to the event named by the tab's url, or to an empty name when url
                        // is null.
                        LiveEventBus.get<Boolean>(tab.url.orEmpty()).post(true)
                    } else if (tab is MeTab) {
                        // 拉起客服聊天
                        manger.getViewModel().opLiveData.value = "im"
                    }
                }
            }
            // Returning false lets the click listener still run for the same touch.
            return false
        }

    }

}
