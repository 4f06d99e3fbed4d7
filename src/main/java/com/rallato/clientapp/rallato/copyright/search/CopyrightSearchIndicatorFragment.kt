package com.rallato.clientapp.rallato.copyright.search

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import app.listitem2.requireActivityViewModel
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.copyright.search.result.CopyrightSearchResultFragment
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import op.Initializable
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class CopyrightSearchIndicatorFragment : BaseFragment() {

    private lateinit var tvTitle: TextView
    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: ViewPager

    /**
     * These hold the latest count for each tab. The has flags make autoSwitchTab wait until both
     * types have reported.
     */
    private var publicWorksCount: Int = 0
    private var hasPublicWorks: Boolean = false
    private var softWorksCount: Int = 0
    private var hasSoftWorks: Boolean = false

    override fun createViewByLayoutId() = R.layout.fragment_copyright_search_indicator

    override fun initData() {
        super.initData()
    }

    override fun initListener() {
        super.initListener()
        // The model is scoped to the activity, so this observer sees counts posted to the same
        // activity-level searchResult.
        requireActivityViewModel(CopyrightSearchViewModel::class.java).apply {
            searchResult.observe(this@CopyrightSearchIndicatorFragment) {
                onCountUpdated(it)
            }
        }
    }

    private fun onCountUpdated(result: Pair<String, Int>) {
        // Any key other than "P" is treated as software and goes to tab 1.
        if (result.first == "P") {
            // This needs the navigator to have created both title views first, because tabViews[0]
            // and tabViews[1] are only added in getTitleView.
            updateTabTitle(tabViews[0], titles[0], result.second)
            publicWorksCount = result.second
            hasPublicWorks = true
            autoSwitchTab()
        } else {
            updateTabTitle(tabViews[1], titles[1], result.second)
            softWorksCount = result.second
            hasSoftWorks = true
            autoSwitchTab()
        }
    }

    // 两类结果都返回后，作品著作权为空而软件著作权有结果时切到软件著作权
    private fun autoSwitchTab() {
        if (hasSoftWorks && hasPublicWorks) {
            // Example: P=0 and S=5 while on tab 0 switches to tab 1. P=0 and S=0 stays put, and so
            // does P=3 and S=5. This check runs again on every later count update.
            if (publicWorksCount == 0 && softWorksCount != 0) {
                if (viewPager.currentItem == 0) {
                    viewPager.setCurrentItem(1)
                }
            }
        }
    }

    private fun updateTabTitle(view: View, title: String, num: Int) {
        // Example: 12000 shows "作品著作权（9999+）" and 9999 shows "（9999）"; the brackets are
        // full-width.
        val count = if (num > 9999) "9999+" else num.toString()
        val text = "$title（$count）"
        val tv = view.findViewById<TextView>(R.id.tvMainTitle)
        tv.text = text
    }

    /**
     * The index order here is the tab order, and it must match the "P", "S" page order built in
     * initPages.
     */
    val titles = arrayOf("作品著作权", "软件著作权")
    /**
     * Holds the inflated content views in creation order; onCountUpdated indexes into it.
     */
    val tabViews = ArrayList<View>(titles.size)
    override fun initView(rootView: View) {
        super.initView(rootView)

        // The order matters: initPages writes tvTitle from initTitle and sets an adapter on the
        // viewPager found in initIndicator.
        initTitle(rootView)
        initIndicator(rootView)
        initPages(rootView)
    }

    private fun initTitle(rootView: View) {
        tvTitle = rootView.findViewById(R.id.tv_actionbar_title)
        rootView.findViewById<View>(R.id.tv_actionbar_back).setOnClickListener {
            onBackClick(it)
        }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    private fun initIndicator(rootView: View) {
        indicator = rootView.findViewById(R.id.indicator)
        viewPager = rootView.findViewById(R.id.viewPager)
        // This first access creates the navigator lazily; bind keeps the indicator in step with
        // pager scrolling and selection.
        indicator.navigator = navigator
        ViewPagerHelper.bind(indicator, viewPager)
    }

    /**
     * Built once, on first use in initIndicator.
     */
    private val navigatorLazy = lazy { createNavigator() }
    private val navigator: CommonNavigator
        get() = navigatorLazy.value

    private fun createNavigator() = CommonNavigator(activity).apply {
        // Adjust mode spreads the two titles across the full width.
        isAdjustMode = true
        adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }


            override fun getTitleView(context: Context, i: Int): IPagerTitleView {
                val view = CommonPagerTitleView(context)
                val name = titles[i]
                // Inflated with no parent, then attached through setContentView with match-parent
                // params.
                val contentView = LayoutInflater.from(this@CopyrightSearchIndicatorFragment.context)
                    .inflate(R.layout.copyrights_indicator, null)
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                view.setContentView(contentView, layoutParams)
                view.findViewById<TextView>(R.id.tvMainTitle).text = name
                // The layout's text size in pixels, read before any selection changes it, so
                // onDeselected can restore it.
                val normalTextSize = view.findViewById<TextView>(R.id.tvMainTitle).textSize
                view.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onEnter(
                        index: Int,
                        totalCount: Int,
                        enterPercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onLeave(
                        index: Int,
                        totalCount: Int,
                        leavePercent: Float,
                        leftToRight: Boolean
                    ) {
                    }

                    override fun onSelected(index: Int, totalCount: Int) {
                        val tv = view.findViewById<TextView>(R.id.tvMainTitle)
                        tv.isSelected = true
                        // Selection enlarges and bolds the title; deselection restores size, weight
                        // and colour.
                        tv.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            tv.context.resources.getDimension(R.dimen.common_32)
                        )
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                        tv.setTextColor(tv.context.resources.getColor(R.color.common_3e59cc))
                    }

                    override fun onDeselected(index: Int, totalCount: Int) {
                        val tv = view.findViewById<TextView>(R.id.tvMainTitle)
                        tv.isSelected = false
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
                        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
                        tv.setTextColor(tv.context.resources.getColor(R.color.common_3C444C))
                    }
                })
                view.setOnClickListener { v: View? ->
                    onTabClick(i, v)
                }

                // The content view is stored rather than the CommonPagerTitleView; updateTabTitle
                // finds tvMainTitle inside it.
                tabViews.add(contentView)
                return view

            }

            @SensorsDataInstrumented
            private fun onTabClick(i: Int, view: View?) {
                // false jumps to the page with no smooth scroll animation.
                viewPager.setCurrentItem(i, false)
            }

            override fun getIndicator(context: Context): LinePagerIndicator {
                return LinePagerIndicator(context)
                    .apply {
                        // The start and end colours are the same, so the line has one solid
                        // colour.
                        setColors(
                            ContextCompat.getColor(requireContext(), R.color.common_427AFF),
                            ContextCompat.getColor(requireContext(), R.color.common_427AFF)
                        )
                        setmColorMode(10)
                        lineHeight = resources.getDimension(R.dimen.common_4)
                    }

            }
        }
    }

    private fun initPages(rootView: View) {
        // A missing name shows an empty title; a missing eid is passed on as null.
        val companyName = arguments?.getString("companyName") ?: ""
        val companyId = arguments?.getString("eid")
        tvTitle.text = companyName
        // Both pages are created once, here; getItem returns these same instances.
        val pages = arrayListOf(
            CopyrightSearchResultFragment.newInstance(companyName, "P", companyId),
            CopyrightSearchResultFragment.newInstance(companyName, "S", companyId),
        )
        viewPager.adapter = object : FragmentStatePagerAdapter(requireFragmentManager()) {
            override fun getCount(): Int {
                return pages.size
            }

            override fun getItem(position: Int): Fragment {
                val fragment = pages[position]
                if (fragment is Initializable) {
                    // FragmentStatePagerAdapter can call getItem again when it recreates a page,
                    // so onInit may run more than once on the same instance.
                    fragment.onInit()
                }
                return fragment
            }

            override fun getPageTitle(position: Int): CharSequence {
                return titles[position]
            }
        }

        // Falls back to 0 when there are no arguments or no tabIndex key.
        val tabIndex = arguments?.getInt("tabIndex",0)?:0

        // Set after the adapter is attached, so the index refers to existing pages.
        viewPager.setCurrentItem(tabIndex)

    }
}
