/*
 * Drives the home feed's ad carousel. The adapter is wired once in init, and each bind swaps in a
 * new ad list and restarts the carousel. The feed turns autoplay on and off through startPlaying
 * and stopPlaying. A tap opens the ad link through a web view route and records a click, and an
 * exposure event is sent the first time a page is selected while the whole carousel is on screen.
 */
package com.rallato.clientapp.home.home.feed.holder

import android.content.Context
import android.graphics.Rect
import android.view.View
import app.route.RouteBuilder
import track.trackButtonClick
import com.rallato.clientapp.common.CommonHelper
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.feed.adpater.AdvFeedBannerAdapter
import com.rallato.clientapp.home.home.feed.bean.FeedAdv
import com.rallato.clientapp.home.home.feed.view.AdvFeedView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.tencent.mars.xlog.Log
import com.youth.banner.listener.OnPageChangeListener
import logging.logException

/**
 * 广告位
 */
internal class AdvFeedHolder(view: AdvFeedView) : FeedHolder<AdvFeedView, FeedAdv>(view) {

    private val adapter = AdvFeedBannerAdapter()

    init {
        // The link gets businessSource appended before routing; if the built path is null or
        // blank, openUrl does nothing, but the click is still tracked.
        adapter.setOnBannerListener { bean, i ->
            val href = bean.href
            val path = CommonHelper.buildUrl(href, "businessSource" to "APP广告位")
            Log.d("AdvFeedHolder", "bean:$bean path:$path")
            getContext().openUrl(path)
            trackButtonClick("广告详情", bean.name)
        }

        view.setAdapter(adapter)
        view.setIndicatorMargins(
            com.youth.banner.config.IndicatorConfig.Margins(
                0,
                0,
                0,
                getResources().getDimenPixelOffset(R.dimen.common_12)
            )
        )

        view.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // 一个广告只有在完全可见时才开始计算检查是否要上报
                val adv = adapter.getRealData(position)
                // reportCount lives on the ad bean, so each ad bean is reported once. A selection
                // while the carousel is partly off screen sends nothing and is not counted, so a
                // later selection can still report it.
                if (adv.reportCount == 0 && isFullyVisible(view)) {
                    adv.reportCount++
                    reportEvent(
                        adapter.getRealData(position).name,
                        "广告详情"
                    )
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun bindData(data: FeedAdv) {
        val banner = getView()
        adapter.setDatas(data.advertExhibitDTOList)
        try {
            // Jumps to item 1 without animation, then syncs the indicator and starts autoplay; any
            // exception is logged so binding does not crash.
            banner.setCurrentItem(1, false)
            banner.setIndicatorPageChange()
            banner.start()
        } catch (e: Exception) {
            logException(e)
        }

    }

    private fun isFullyVisible(view: View): Boolean {
        val rect = Rect()
        // getGlobalVisibleRect is true if any part shows, so the visible height must also equal
        // the full height. A 300 px view with 100 px clipped gives 200, so the result is false.
        // Only height is checked.
        return view.getGlobalVisibleRect(rect) && rect.bottom - rect.top == view.measuredHeight
    }

    private fun Context.openUrl(url: String?) {
        if (!url.isNullOrBlank()) {
            RouteBuilder("qzd://app/bs/open").putTitle("openWebView").setContext(this).putExtra("url", url)
                .startWithCallback(null)
        }
    }

    override fun startPlaying() {
        getView().start()
    }

    override fun stopPlaying() {
        getView().stop()
    }

    /**
     * 埋点上报用户行为信息
     */
    private fun reportEvent(otherMsg: String?, buttonName: String?) {
        SC_EVENT_00078().let {
            it.otherMsg = otherMsg
            it.moduleName = "商城平台"
            it.buttonName = buttonName ?: "商品详情"
            it.pageTitle = "APP首页"
            it.pageName = "com.rallato.clientapp.main.HomeActivity"
            it.requirement_id = "346"
            it.track_sign = "aqzdys.b2264.c3022.show.SC_EVENT_00078"
            SensorsTracker.track(it)
        }
    }

}
