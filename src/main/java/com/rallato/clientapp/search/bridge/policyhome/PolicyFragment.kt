/*
 * Hosts a two-page ViewPager with a tab indicator and a filter toggle. Views are looked up in
 * onViewCreated, and lazyLoad, which wires the pager, tabs and listeners, relies on those lookups
 * having already run. The filter toggle and page changes pass on to every child fragment
 * implementing ActionListener, as onConfirm or onCancel. Page changes also send an analytics
 * event. AmountListener's onAmountChanged only resets the filter's look.
 */
package com.rallato.clientapp.search.bridge.policyhome

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import amount.ActionListener
import amount.AmountListener
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.LazyFragment
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.tab.enterprise.SupportFragment
import com.rallato.clientapp.search.bridge.policyhome.tab.newpolicy.NewPolicyFragment
import com.rallato.clientapp.home.home.indicator.HomeIndicatorView
import com.rallato.clientapp.search.bridge.policyhome.view.PolicyFilterView
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter

@StabilityInferred(parameters = 0)
class PolicyFragment : LazyFragment(), AmountListener {

    private lateinit var viewPager: ViewPager
    private lateinit var indicator: MagicIndicator
    private lateinit var filterView: PolicyFilterView

    /**
     * Only restyles the filter. Unlike hideFilterAndFoldChildren, the children are not told.
     */
    override fun onAmountChanged() {
        filterView.setUnselectedStyle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_policy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These lateinit fields must be set before lazyLoad or onAmountChanged use them, or the
        // access throws UninitializedPropertyAccessException.
        viewPager = view.findViewById(R.id.viewpager)
        indicator = view.findViewById(R.id.indicator)
        filterView = view.findViewById(R.id.filterView)
    }

    override fun lazyLoad() {
        setupTabs(PolicyPagerAdapter(childFragmentManager))
        // Acts as a toggle. A selected filter is cleared and the children get onCancel. Otherwise
        // the filter becomes selected, a fold event is posted and the children get onConfirm.
        filterView.setOnClickListener {
            if (filterView.isSelectedStyle()) {
                hideFilterAndFoldChildren()
            } else {
                foldAll()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Every page change resets the filter and cancels the children before reporting.
                hideFilterAndFoldChildren()
                // currentPosition starts at 0, so the first swipe to page 1 reports once. The
                // button name follows the new position: 0 names the first tab and any other value
                // the second.
                if (currentPosition != position) {
                    SensorsTracker.report(
                        SC_EVENT_00079().apply {
                            moduleName = "政策频道"
                            buttonName = if (position == 0) "最新政策" else "扶持企业"
                            pageTitle = "APP首页"
                            pageName = requireContext().javaClass.name
                            track_sign = "ageneral.b2090.c4673.d4674.click.SC_EVENT_00079"
                            requirement_id = "539"
                        }
                    )
                }
                currentPosition = position
            }
        })
        setLoaded(true)
    }

    /**
     * Holds the last page the listener saw. It is set at construction, before lazyLoad registers
     * the listener that reads it.
     */
    private var currentPosition = 0

    private fun foldAll() {
        filterView.setSelectedStyle()
        // This is posted on a global bus key, so any observer of home_action_fold outside this
        // fragment also receives it.
        LiveEventBus.get<Boolean>("home_action_fold").post(true)
        // Only fragments currently added to the child manager receive the callback, and the pager
        // adapter adds its pages there.
        childFragmentManager.fragments.forEach {
            if (it is ActionListener) {
                it.onConfirm()
            }
        }
    }

    private fun hideFilterAndFoldChildren() {
        filterView.setUnselectedStyle()
        childFragmentManager.fragments.forEach {
            if (it is ActionListener) {
                it.onCancel()
            }
        }
    }

    private fun setupTabs(policyTabAdapter: PolicyPagerAdapter) {
        viewPager.adapter = policyTabAdapter
        val navigator = CommonNavigator2(context)

        val paddingHorizontal =
            navigator.resources.getDimensionPixelOffset(R.dimen.common_14)
        navigator.setLeftPadding(paddingHorizontal)
        navigator.setRightPadding(paddingHorizontal)
        navigator.adapter = PolicyTabNavigatorAdapter(policyTabAdapter, this)
        indicator.setNavigator(navigator)

        // Binding makes the indicator follow pager scrolls and selections. Tab clicks drive the
        // pager the other way, through getTitleView.
        ViewPagerHelper.bind(indicator, viewPager)
    }

    private class PolicyTabNavigatorAdapter(
        val pagerAdapter: PolicyPagerAdapter,
        val fragment: PolicyFragment
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int = pagerAdapter.count

        override fun getIndicator(context: Context): LinePagerIndicator {
            return LinePagerIndicator(context).apply {
                setColors(
                    ContextCompat.getColor(context, R.color.common_3981f4),

                    ContextCompat.getColor(context, R.color.common_3981f4)
                )
                setmColorMode(10)
                lineHeight = resources.getDimension(R.dimen.common_6)
                roundRadius = resources.getDimension(R.dimen.common_4)
                val xOffset = resources.getDimension(R.dimen.common_20)
                setXOffset(xOffset)
                setYOffset(resources.getDimension(R.dimen.common_6))
            }
        }

        override fun getTitleView(context: Context, i: Int): HomeIndicatorView {
            return HomeIndicatorView(context).apply {
                textView.text = pagerAdapter.getPageTitle(i)
                setOnClickListener {
                    // Switches pages without animation. If the page changes, the listener set up
                    // in lazyLoad then resets the filter and reports.
                    fragment.viewPager.setCurrentItem(i, false)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }

    /**
     * Declared inner so getItem can read the outer fragment's arguments. The navigator adapter is
     * nested instead and receives the fragment explicitly so it can reach viewPager.
     */
    private inner class PolicyPagerAdapter(childFragmentManager: FragmentManager) :
        FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = 2

        override fun getItem(i: Int): Fragment {
            return when (i) {
                // Both pages get this fragment's arguments. Index 0 builds NewPolicyFragment and
                // any other index builds SupportFragment, which with a count of 2 means index 1.
                0 -> NewPolicyFragment().apply {
                    arguments = this@PolicyFragment.arguments
                }
                else -> SupportFragment().apply {
                    arguments = this@PolicyFragment.arguments
                }
            }
        }

        override fun getPageTitle(position: Int): CharSequence {
            return if (position == 0) {
                "最新政策"
            } else {
                "扶持企业"
            }
        }
    }
}
