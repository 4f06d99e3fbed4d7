/*
 * Shows a horizontal tab bar for a web page, built from the title list, callback id and type
 * passed in the fragment arguments. initViews sets up an adapter that creates one text title per
 * NavParam and a fixed-width line indicator. initData then highlights the tab flagged as current.
 * A tap goes through onTabSelected, which moves the indicator to that tab. It then sends the
 * chosen NavParam to the page through the activity-scoped WebViewModel, tagged with the callback
 * id and type.
 */
package com.rallato.clientapp.container.webold.tabnav

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels

import com.rallato.clientapp.bs.R
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.container.webold.bean.JsCallbackContent
import com.rallato.clientapp.container.webold.bean.JsCallbackData
import com.rallato.clientapp.container.webold.tabnav.bean.NavParam
import com.rallato.clientapp.container.webold.viewmodel.WebViewModel
// Aliased so the extension is not shadowed by TextView's own setTextSize(Float)
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class WebNavigatorFragment : SimpleFragment<MagicIndicator>() {

    companion object {

        /**
         * A missing "callbackId" becomes an empty string instead of failing, but requireArguments
         * still throws when there is no arguments bundle.
         */
        private fun readCallbackId(fragment: WebNavigatorFragment): String =
            fragment.requireArguments().getString("callbackId").orEmpty()

        /**
         * Uses the typed overload on API 33 and newer and the untyped one below that. A missing
         * "titleList" makes the !! throw, so callers must always supply it.
         */
        private fun readNavParams(fragment: WebNavigatorFragment): ArrayList<NavParam> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) fragment.requireArguments()
                .getParcelableArrayList(
                    "titleList",
                    NavParam::class.java
                )!! else fragment.requireArguments().getParcelableArrayList<NavParam>("titleList")!!

        private fun readType(fragment: WebNavigatorFragment): String =
            fragment.requireArguments().getString("type").orEmpty()
    }

    private val type: String by lazy {
        readType(
            this
        )
    }
    private val callbackId: String by lazy {
        readCallbackId(
            this
        )
    }
    private val navParams: List<NavParam> by lazy {
        readNavParams(
            this
        )
    }

    /**
     * Scoped to the host activity, so every fragment of that activity shares this instance.
     */
    private val viewModel: WebViewModel by activityViewModels()

    override fun createFallbackView(): MagicIndicator = MagicIndicator(requireContext()).apply { layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

    override fun initData() {
        // Falls back to the first tab when no param is flagged. For example, flags [0, 1, 1] give
        // index 1 and flags [null, 0] give 0. Only the navigator changes here, and no message is
        // sent to the page.
        val index = navParams.indexOfFirst { it.isSelect() }.takeIf { it >= 0 } ?: 0
        contentView.onPageSelected(index)
    }

    override fun initViews() {
        val adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = navParams.size

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.apply {
                    // Exact mode draws the line at lineWidth instead of the title's width. Both
                    // colours are equal, so the line keeps one colour between tabs.
                    mode = LinePagerIndicator.MODE_EXACTLY
                    setColors(
                        Color.parseColor("#0067FF"),
                        Color.parseColor("#0067FF")
                    )
                    setmColorMode(10)
                    resources.also {
                        lineHeight = it.getDimenSize(R.dimen.common_8)
                        lineWidth = it.getDimenSize(R.dimen.common_32)
                        roundRadius = it.getDimenSize(R.dimen.common_4)
                        this.yOffset = resources.getDimenSize(R.dimen.common_14)
                    }
                }
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = AppCompatTextView(context).apply {
                    layoutParams = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    gravity = Gravity.CENTER
                    // This id lets TitleChangeListener find this view inside the
                    // CommonPagerTitleView so it can restyle it.
                    id = R.id.title
                    setPaddingSymmetric(
                        resources.getDimenPixelOffset(R.dimen.common_32),
                        0
                    )
                    setTextSizePx(resources.getDimenSize(R.dimen.common_36))
                    setTextColor(Color.parseColor("#5F728E"))
                    text = navParams[index].title
                }
                return CommonPagerTitleView(context).apply {
                    setContentView(titleView)
                    setOnPagerTitleChangeListener(TitleChangeListener(this))
                    // A tap updates the indicator and notifies the page through onTabSelected,
                    // then reports the click to the analytics helper.
                    setOnClickListener {
                        onTabSelected(index)
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
        }
        contentView.apply {
            navigator = CommonNavigator2(this@WebNavigatorFragment.context).apply {
                this.adapter = adapter
            }
            setBackgroundColor(Color.WHITE)
        }
    }


    /**
     * Ignores null and out-of-range indexes, so with three tabs both 3 and -1 do nothing. The
     * navigator is driven by hand: onPageScrolled with zero offset puts the indicator on the tab,
     * then onPageSelected restyles the titles.
     */
    fun onTabSelected(index: Int?) {
        if (index != null && index >= 0 && index <= navParams.lastIndex) {
            val param = navParams[index]
            contentView.onPageScrolled(index, 0f, 0)
            contentView.onPageSelected(index)
            // Sent on every valid tap, including a tap on the tab that is already selected.
            viewModel.sendMessageToJs(
                JsCallbackContent(
                    params = JsCallbackData(
                        param
                    ), callbackId = callbackId, type = type
                )
            )
        }
    }
}
