/*
 * Stacks a fixed-height MagicIndicator tab bar above a ViewPager of company-list fragments and
 * keeps the two in step in both directions. Measuring gives the pager exactly the height left
 * under the indicator, and layout places the pager at the indicator's bottom edge. The page count
 * comes from the navigator adapter, and each page is a CompanyManagerListFragment whose type
 * depends on its position.
 */
package com.rallato.clientapp.management

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.enterprise.tabs.TabNavigatorAdapter
import net.lucode.hackware.magicindicator.ViewPagerHelper
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

/**
 * 企业管理界面
 */
class CompanyManagerLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {
    private val indicatorHeight = dpToPx(90)
    private val navigatorAdapter: TabNavigatorAdapter
    private val navigator: CommonNavigator
    private val indicator: MagicIndicator
    private val pager: ViewPager

    init {
        navigatorAdapter = TabNavigatorAdapter()
        navigator = CommonNavigator(context).apply {
            adapter = navigatorAdapter
        }
        indicator = MagicIndicator(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, indicatorHeight)
            this.navigator = this@CompanyManagerLayout.navigator
        }
        addView(indicator)
        pager = ViewPager(context).apply {
            // A generated id lets the fragment adapter place page fragments into the pager.
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            // Up to two pages on either side stay alive, so with three pages none is destroyed
            // while swiping.
            offscreenPageLimit = 2
            adapter = ViewPagerAdapter()
            indicator.navigator = this@CompanyManagerLayout.navigator
        }
        addView(pager)
        setBackgroundColor(Color.WHITE)
        // Tapping a tab moves the pager; ViewPagerHelper below carries pager scrolls back to the
        // indicator.
        navigatorAdapter.setOnTabSelectedListener(pager::setCurrentItem)
        ViewPagerHelper.bind(indicator, pager)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layout(indicator, 0, 0)
        layout(pager, 0, indicator.bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(indicator, widthMeasureSpec, heightMeasureSpec)
        // For example, a 1920 px height spec with a 270 px indicator gives the pager an exact 1650
        // px.
        measureChild(pager, widthMeasureSpec, makeExactSpec(getMeasureSize(heightMeasureSpec) - indicatorHeight))
    }

    /** 简单的 ViewPager 适配器 */
    inner class ViewPagerAdapter : FragmentStatePagerAdapter((context as FragmentActivity).supportFragmentManager, 1) {
        override fun getCount(): Int = navigatorAdapter.getCount()

        override fun getItem(position: Int): Fragment {
            // Position 0 is bind, 1 is auth, and any later position is empower. Only empower pages
            // hide the top section.
            val type = when (position) {
                0 -> CompanyManagerType.BIND_TYPE
                1 -> CompanyManagerType.AUTH_TYPE
                else -> CompanyManagerType.EMPOWER_TYPE
            }
            return CompanyManagerListFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type.value)
                    putBoolean("isShowTop", type != CompanyManagerType.EMPOWER_TYPE)
                }
            }
        }
    }
}
