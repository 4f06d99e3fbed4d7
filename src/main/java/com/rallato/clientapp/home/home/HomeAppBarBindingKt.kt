/*
 * Tracks how far the home app bar has collapsed, to drive the top layout's scroll-aware children
 * and fire one exposure report. bindAppBar stores a usable screen height on the ViewPager, marks
 * the indicator's tag true as a pending-report flag, and registers an offset listener. Each offset
 * change passes the scroll amount to the ScrollListener children. Once the top layout's bottom
 * comes within that height while the pager has pages, it reports once, clears the flag and runs
 * the ExposeCallback stored on the pager.
 */
package com.rallato.clientapp.home.home

import androidx.core.view.children
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.top.ScrollListener
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import net.lucode.hackware.magicindicator.MagicIndicator

fun AppBarLayout.bindAppBar(
    homeTopLayout: HomeTopLayout,
    indicator: MagicIndicator,
    viewpager: ViewPager
) {
    indicator.tag = true
    // Screen height minus a fixed dimension; TabChildReport reads it back through the same tag id.
    val screenHeight = resources.displayMetrics.heightPixels - resources.getDimensionPixelSize(R.dimen.common_120)
    viewpager.setTag(R.id.id_home_screen_height, screenHeight)
    addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        onAppBarOffsetChanged(viewpager, indicator, homeTopLayout, screenHeight, appBarLayout, verticalOffset)
    })
}

private fun onAppBarOffsetChanged(
    pager: ViewPager,
    indicator: MagicIndicator,
    layout: HomeTopLayout,
    height: Int,
    appBarLayout: AppBarLayout,
    verticalOffset: Int
) {
    val offset = Math.abs(verticalOffset)
    pager.setTag(R.id.id_home_vertical_offset, indicator.bottom)
    for (view in layout.children) {
        if (view is ScrollListener) {
            view.onScroll(offset, height)
        }
    }

    if (indicator.tag == true) {
        val adapter = pager.adapter
        // Example: with bottom 2500, offset 600 and height 2000 this is 1900, so the report fires;
        // offset 400 gives 2100, so it waits.
        val vertical = layout.bottom - offset
        if (adapter != null && adapter.count > 0 && vertical <= height) {
            // 顶部布局滚动到可视高度内时，上报一次频道栏曝光
            val pageName = layout.context.javaClass.name
            reportPageExpose(pageName)
            indicator.tag = false
            val exposeCallback: ExposeCallback? = pager.getTag(R.id.id_recommend_expose_call) as? ExposeCallback
            exposeCallback?.call()
        }
    }
}

private fun reportPageExpose(pageName: String) {
    val sc = SC_EVENT_00078().apply {
        requirement_id = "574"
        track_sign = "ageneral.b2090.c5035.show.SC_EVENT_00078"
        moduleName = "千企千面-频道栏"
        pageTitle = "APP首页"
        this.pageName = pageName
    }
    SensorsTracker.report(sc)
}
