/*
 * Builds a tab title for the home page indicator: one centred, padded TextView is created during
 * construction and set as the content of the CommonPagerTitleView. The pager then calls onSelected
 * and onDeselected, which switch that TextView's selected flag, colour and bold style. The class
 * is open so subclasses such as RedDotIndicatorView can add children beside the same title, and
 * textView hands the inner TextView to callers.
 */
package com.rallato.clientapp.home.home.indicator

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.removeBoldText
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.home.R
// aliased so the call is not shadowed by TextView's own setTextSize member
import com.rallato.clientapp.vendor.utils.setTextSizePx

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

/**
 * @description: 首页主标题指示器
 */
@Suppress("LeakingThis")
open class HomeIndicatorView(context: Context) : CommonPagerTitleView(context) {

    /**
     * Property initializers run before the init block, so the TextView already exists when
     * setContentView is called. The id makes the title findable by R.id.tvMainTitle.
     */
    private val titleView: TextView = AppCompatTextView(context).apply {
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.CENTER
        layoutParams = params
        id = R.id.tvMainTitle
        val titleHPadding = resources.getDimensionPixelOffset(R.dimen.common_22)
        setPadding(titleHPadding, 0, titleHPadding, 0)
        setTextSizePx(resources.getDimension(R.dimen.common_30))
        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
    }

    init {
        setContentView(titleView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    // deselected state
    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        // Undoes all three changes made in onSelected (selected flag, bold, colour), so a tab that
        // is selected and then deselected returns to its starting look.
        titleView.isSelected = false
        titleView.removeBoldText()
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.common_292A2D))
    }

    // selected state
    override fun onSelected(index: Int, totalCount: Int) {
        titleView.isSelected = true
        titleView.setTextColor(ContextCompat.getColor(titleView.context, R.color.common_3981f4))
        titleView.setBoldText()
    }

    val textView: TextView get() = titleView
}
