/*
 * Builds a HeadLayout, adds it to the root HomeTopLayout during construction, and sends scan and
 * city clicks to two shared callbacks. The clicks can come from that layout or from a
 * FixHeadLayout bound later. bindCompanyInfo fills the company view on both heads. A company click
 * checks kcIsExist: true opens the switch-company route, and anything else opens data.lpUrl
 * through the scheme parser. Each branch then reports its own SC_EVENT_00079. The event's page
 * name is read from the fragment, which must implement UiDataSource or construction throws
 * ClassCastException.
 */
package app.home.head

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.bean.HomeConfig
import com.rallato.clientapp.home.home.top.fix.FixHeadLayout
import com.rallato.clientapp.home.home.top.head.HeadLayout
import com.rallato.clientapp.home.home.view.HomeSectionTag
import com.rallato.clientapp.home.home.view.HomeTopLayout
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.model.UiDataSource
import unnamed.Router as RouterHelper

/**
 * 首页Head绑定控制类
 */
class HomeHeadBinder constructor(private val fragment: Fragment, private val rootView: HomeTopLayout) {

    /**
     * Stays null until bindFixHead runs; while it is null, bindCompanyInfo updates only the
     * scrolling head.
     */
    private var headView: FixHeadLayout? = null

    //统计需要
    private val pageInfo = fragment as UiDataSource

    //扫一扫点击回调
    var scanCallback: (() -> Unit)? = null
    //地址点击回调
    var cityCallback: (() -> Unit)? = null

    /**
     * Listeners read scanCallback and cityCallback at click time, so callbacks set after
     * construction still apply. If a callback is unset, the click is still tracked.
     */
    private val headLayout = HeadLayout(rootView.context).apply {
        layoutParams = HomeTopLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        tag = HomeSectionTag.TAG_HEAD
        ivScan.setOnClickListener {
            scanCallback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)

        }
        homeCityTextView.setOnClickListener {
            cityCallback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so headLayout is already
     * built when it is added here.
     */
    init {
        rootView.addView(headLayout)
    }

    /**
     * 绑定固定状态Head
     */
    fun bindFixHead(headView: FixHeadLayout) {
        // A second call replaces the stored head, but the earlier head keeps its listeners.
        this.headView = headView
        headView.ivScan.setOnClickListener {
            scanCallback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        headView.homeCityTextView.setOnClickListener {
            cityCallback?.invoke()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * 绑定科创空间信息
     */
    fun bindCompanyInfo(data: HomeConfig) {
        // Only a head bound before this call gets the data. A head bound afterwards needs this
        // method called again.
        headView?.let { head ->
            head.companyView.bind(data)
            head.companyView.setOnClickListener {
                // Only an exact true opens the switch-company route; every other result falls
                // through to lpUrl.
                if (data.kcIsExist() == true) {
                    val uri = Uri.parse("qzd://app/login/skipToSwitchCompanyView")
                    // requireContext throws if the fragment is detached when the click happens.
                    RouterHelper.open(uri, fragment.requireContext())
                    trackSwitchCompanyClick()
                } else {
                    QZDRouterSchemeParser.match2(head.context, data.lpUrl, null)
                    trackCreativeSpaceClick()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
        headLayout.apply {
            // Only the scrolling head's company view is forced visible; the fixed head's
            // visibility is left as it is.
            companyView.visibility = View.VISIBLE
            companyView.bind(data)
            companyView.setOnClickListener {
                if (data.kcIsExist() == true) {
                    val uri = Uri.parse("qzd://app/login/skipToSwitchCompanyView")
                    RouterHelper.open(uri, fragment.requireContext())
                    trackSwitchCompanyClick()
                } else {
                    QZDRouterSchemeParser.match2(headLayout.context, data.lpUrl, null)
                    trackCreativeSpaceClick()
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
            // The same drawable shows while loading, on a load error, and when qzdLogo is null.
            Glide.with(slogan).load(data.qzdLogo)
                    .placeholder(R.drawable.home_qzd_sogla)
                    .error(R.drawable.home_qzd_sogla)
                    .fallback(R.drawable.home_qzd_sogla)
                    .into(slogan)
        }
    }

    /**
     * 切换公司点击
     */
    private fun trackSwitchCompanyClick() {
        // Differs from trackCreativeSpaceClick only in buttonName.
        SensorsTracker.report(SC_EVENT_00079().also {
            it.pageName = pageInfo.getUiData().title
            it.pageTitle = "APP首页"
            it.moduleName = "科创空间VIP位"
            it.buttonName = "切换公司"
            it.track_sign = "ageneral.b2090.c3901.click.SC_EVENT_00079"
            it.requirement_id = "447"
        })
    }

    /**
     *  科创空间点击
     */
    private fun trackCreativeSpaceClick() {
        SensorsTracker.report(SC_EVENT_00079().also {
            it.pageName = pageInfo.getUiData().title
            it.pageTitle = "APP首页"
            it.moduleName = "科创空间VIP位"
            it.buttonName = "科创空间"
            it.track_sign = "ageneral.b2090.c3901.click.SC_EVENT_00079"
            it.requirement_id = "447"
        })
    }

    /**
     * 设置城市文字
     */
    fun setCityText(text: String) {
        // Only the scrolling head's city text changes; the fixed head's text is not touched.
        headLayout.homeCityTextView.text = text
    }
}
