/*
 * Shows the user's collection as a tabbed pager. When the view is created it fetches the tab list
 * from the backend, then binds it to a ViewPager of ContentFragment pages and to a MagicIndicator
 * strip of "name(count)" titles. A StateViewHolder attached to the content layout shows the
 * loading, empty, error and content states, and its retry callback runs the fetch again.
 * navigatorList is shared by both adapters and by onDataCounted, so bindData must assign it before
 * either adapter reads it. The lifecycle overrides forward to the Sensors tracking helper.
 */
package com.rallato.clientapp.me.content

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.coroutineScope
import androidx.viewpager.widget.ViewPager
import com.rallato.clientapp.common.common.dictionary.DictionaryBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.content.ContentFragment
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import net.lucode.hackware.magicindicator.ViewPagerHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.ApiException
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.json.JSONObject

class CollectionFragmentIndicator : Fragment(), DataCountListener {

    /**
     * Both lazies are rebuilt in onViewCreated, so each new view gets a navigator and state holder
     * tied to its own context and contentLayout.
     */
    private var navigator = lazy { createNavigator() }
    private var stateHolder = lazy { createStateHolder() }

    /**
     * Tabs from the latest non-empty fetch. The pager adapter, the navigator adapter and
     * onDataCounted all read it by tab position.
     */
    private lateinit var navigatorList: List<Indicator>

    private lateinit var magicIndicator: MagicIndicator
    private lateinit var viewPager: ViewPager
    private lateinit var contentLayout: ViewGroup

    /**
     * The fetch in progress. loadData cancels it before starting another, so a retry never leaves
     * two collections updating the same state holder.
     */
    private var dataJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_indicator, container, false)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentLayout = view.findViewById(R.id.flContent)
        magicIndicator = view.findViewById(R.id.indicator)
        viewPager = view.findViewById(R.id.viewPager)
        // Stays hidden until bindData has at least one tab to show.
        magicIndicator.visibility = View.GONE
        // Discards any navigator or state holder built for an earlier view, so they are never
        // reused against views that have been replaced.
        navigator = lazy { createNavigator() }
        stateHolder = lazy { createStateHolder() }

        view.findViewById<View?>(R.id.tv_actionbar_back)?.setOnClickListener { onBackClick(it) }
        // Reports a page-view event with fixed fields. pageName is the class name of the
        // fragment's context.
        SensorsTracker.report(SC_EVENT_PAGEVIEW_GENERAL().apply {
            this.track_sign = "ageneral.b725.pageview.SC_EVENT_PAGEVIEW_GENERAL"
            this.requirement_id = "599"
            this.pagetitle = "APP我的-我的收藏"
            this.pageName = this@CollectionFragmentIndicator.requireContext().javaClass.name
        })
        view.findViewById<TextView>(R.id.tv_actionbar_title).text = "我的收藏"

        // Must run after contentLayout is assigned, because the first call to stateHolder.value
        // builds the holder and attaches it to that layout.
        loadData()
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * flowOn moves only the request and the map to IO. onEach and catch run on the lifecycle
     * scope, which is why they can touch views directly.
     */
    private fun loadData() {
        stateHolder.value.showLoading()
        dataJob?.cancel()
        // The flow is collected in the view's lifecycle scope, so it stops when the view is
        // destroyed.
        dataJob = createApi()
            .postJsonResponse("/qzd-bff-app/qzd/v1/my/collection/findCollectionTab")
            .asSafeFlow<WrapIndicator>()
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach { list ->
                if (list.isEmpty()) {
                    // With an empty list bindData is not called, so the indicator stays hidden and
                    // neither adapter is set.
                    stateHolder.value.showEmpty()
                } else {
                    stateHolder.value.showContent()
                    bindData(list)
                }
            }
            .catch {
                // Any failure, whether in the request or inside onEach, is shown as this fixed
                // error with code -1. The original exception is not passed on.
                val error = ApiException(-1, "数据获取失败")
                stateHolder.value.showError(error)
            }
            .launchIn(viewLifecycleOwner.lifecycle.coroutineScope)
    }

    /**
     * Wires the fetched tabs into the pager and the indicator, then picks the starting tab from
     * the extMsg argument.
     */
    private fun bindData(data: List<Indicator>) {
        navigatorList = data
        // Keeps up to four pages on each side of the current one alive. With five tabs and page 0
        // showing, pages 1 to 4 are all kept.
        viewPager.offscreenPageLimit = 4
        // A new adapter is set on each bind, so a successful retry rebuilds every page from the
        // new list.
        viewPager.adapter = ViewPagerAdapter()

        // The navigator is created lazily on first bind for each view and reused. Its adapter reads
        // navigatorList when it is attached, so navigatorList must be assigned before this line.
        magicIndicator.navigator = navigator.value
        magicIndicator.visibility = View.VISIBLE
        // Links pager scrolling to the indicator so the line and the title styles follow page
        // changes.
        ViewPagerHelper.bind(magicIndicator, viewPager)

        // A null extMsg, malformed JSON or a missing "dataType" key all give null. getString
        // throws in the last two cases, and the catch turns that into null.
        val extMsg = arguments?.getString("extMsg")
        try {
            extMsg?.let { JSONObject(it).getString("dataType") }
        } catch (e: Exception) {
            null
        }.apply {
            // An empty dataType string takes this branch too, the same as null.
            if (this.isNullOrEmpty()) {
                // 选中第一个不为空的tab
                for (i in data.indices) {
                    // With counts [0, 3, 5] index 1 is selected. If every count is 0 no call is
                    // made and the pager stays on page 0.
                    if (data[i].count > 0) {
                        viewPager.setCurrentItem(i, false)
                        break
                    }
                }
            } else {
                // 按dataType选中对应的tab
                data.forEachIndexed { index, indicator ->
                    if (this == indicator.dataType) {
                        viewPager.setCurrentItem(index, false)
                        // This is a non-local return from bindData itself. If no tab matches, the
                        // pager stays on its first page.
                        return
                    }
                }
            }
        }
    }

    private fun createNavigator(): CommonNavigator2 {
        // The adapter keeps a reference to this fragment and reads navigatorList through it, so
        // the navigator is only usable after bindData has assigned that list.
        return CommonNavigator2(requireContext()).apply {
            val inflater = LayoutInflater.from(context)
            adapter = NavigatorAdapter(this@CollectionFragmentIndicator, inflater)
        }
    }

    private fun createStateHolder(): StateViewHolder {
        // requireActivity and contentLayout make this valid only after onViewCreated has run. A
        // retry from the holder calls loadData again.
        return StateViewHolder(requireActivity(), RetryListener(this)).apply {
            attachTo(contentLayout).setConfig(emptyState)
        }
    }

    /**
     * Stores the new count on the first tab whose dataType matches and relabels its title view in
     * place. Unknown dataTypes are ignored. A count of 150 shows as "name(99+)", and a count of 7
     * shows as "name(7)".
     */
    override fun onDataCounted(dataType: String, count: Int) {
        navigatorList.forEachIndexed { i, indicator ->
            if (dataType == indicator.dataType) {
                // Keeping the count on the tab means a title view built later shows the new value
                // as well.
                indicator.count = count
                val tabName =
                    indicator.name + "(" + (if (indicator.count > 99) "99+" else indicator.count.toString()) + ")"

                val view = navigator.value.getPagerTitleView(i)
                (view as? View)?.let {
                    it.findViewById<TextView>(R.id.tvMainTitle)?.text = tabName
                }
                return
            }
        }
    }

    /**
     * Holds the fragment so that a retry from the state view reruns loadData.
     */
    private class RetryListener(private val indicator: CollectionFragmentIndicator) :
        StateViewHolder.OnRetryListener {

        override fun onRetry() {
            indicator.loadData()
        }
    }

    private class NavigatorAdapter(
        private val indicator: CollectionFragmentIndicator,
        private val inflater: LayoutInflater
    ) : CommonNavigatorAdapter() {

        override fun getCount(): Int {
            return indicator.navigatorList.size
        }

        /**
         * Builds one tab title from a custom layout. The first tab gets extra start padding and
         * the last gets extra end padding. With a single tab only the first branch runs, so it
         * gets start padding only.
         */
        override fun getTitleView(context: Context, i: Int): IPagerTitleView {
            val commonPagerTitleView = CommonPagerTitleView(context)
            // load custom layout
            val customLayout = inflater.inflate(R.layout.content_pager_item_title, null)
            if (i == 0) {
                val paddingStart = indicator.resources.getDimensionPixelOffset(R.dimen.common_35)
                customLayout.apply {
                    this.setPadding(
                        paddingStart,
                        this.paddingTop,
                        this.paddingRight,
                        this.paddingBottom
                    )
                }
            } else if (i == indicator.navigatorList.lastIndex) {
                val paddingEnd = indicator.resources.getDimensionPixelOffset(R.dimen.common_35)
                customLayout.apply {
                    this.setPadding(
                        this.paddingLeft,
                        this.paddingTop,
                        paddingEnd,
                        this.paddingBottom
                    )
                }
            }

            // The title is as wide as its text, fills the strip's height and is centred in the
            // title view.
            val titleTabLayoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                this.gravity = Gravity.CENTER
            }
            commonPagerTitleView.setContentView(customLayout, titleTabLayoutParams)

            val linkedIndicator = indicator.navigatorList[i]
            val tabName =
                linkedIndicator.name + "(" + (if (linkedIndicator.count > 99) "99+" else linkedIndicator.count.toString()) + ")"
            commonPagerTitleView.findViewById<TextView>(R.id.tvMainTitle).text = tabName

            // Switches colour and bold text when the tab is selected or deselected.
            commonPagerTitleView.setOnPagerTitleChangeListener(TitleStyleListener(commonPagerTitleView))

            commonPagerTitleView.setOnClickListener { v ->
                indicator.viewPager.setCurrentItem(i)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

            return commonPagerTitleView
        }

        override fun getIndicator(context: Context): LinePagerIndicator {
            val linePagerIndicator = LinePagerIndicator(context)
            // The same colour is passed twice, so the line has a single colour. Its sizes and
            // offsets come from dimension resources.
            linePagerIndicator.setColors(
                ContextCompat.getColor(indicator.requireContext(), R.color.common_427AFF),
                ContextCompat.getColor(indicator.requireContext(), R.color.common_427AFF)
            )
            linePagerIndicator.setmColorMode(10)
            linePagerIndicator.setMode(2)
            linePagerIndicator.setLineWidth(linePagerIndicator.resources.getDimension(R.dimen.common_60))
            linePagerIndicator.setLineHeight(linePagerIndicator.resources.getDimension(R.dimen.common_8))
            linePagerIndicator.setRoundRadius(linePagerIndicator.resources.getDimension(R.dimen.common_6))
            linePagerIndicator.setYOffset(linePagerIndicator.resources.getDimension(R.dimen.common_6))
            linePagerIndicator.setXOffset(linePagerIndicator.resources.getDimension(R.dimen.common_30))
            return linePagerIndicator

        }

        /**
         * onEnter and onLeave are empty, so the style changes only on full selection and
         * deselection, with no gradual blend while scrolling.
         */
        private class TitleStyleListener(private val titleView: CommonPagerTitleView) :
            CommonPagerTitleView.OnPagerTitleChangeListener {

            override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
            }

            override fun onSelected(index: Int, totalCount: Int) {
                val textView = titleView.findViewById<TextView>(R.id.tvMainTitle)
                textView.isSelected = true
                textView.setTextColor(textView.context.resources.getColor(R.color.common_3e59cc))
                textView.paint.isFakeBoldText = true
            }

            override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
            }

            override fun onDeselected(index: Int, totalCount: Int) {
                val textView = titleView.findViewById<TextView>(R.id.tvMainTitle)
                textView.setTextColor(textView.context.resources.getColor(R.color.rallato_color_text_title))
                textView.paint.isFakeBoldText = false
            }
        }

    }

    /**
     * Inner so that it can read navigatorList. With this behaviour only the current page reaches
     * the resumed state, and pages beyond the offscreen limit may be destroyed and have their
     * state saved.
     */
    inner class ViewPagerAdapter : FragmentStatePagerAdapter(
        childFragmentManager,
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount(): Int {
            return navigatorList.size
        }

        override fun getItem(position: Int): Fragment {
            val indicator = navigatorList[position]

            // Copies the tab's dataType, type (as code) and name into the bean handed to the page.
            val bean = DictionaryBean().apply {
                dataType = indicator.dataType
                code = indicator.type
                name = indicator.name
            }
            return ContentFragment.newInstance(0, bean)
        }
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        // Finishes the whole host activity, not just this fragment.
        requireActivity().finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    companion object {

        /**
         * A null extMsg is stored as is, and bindData then selects the first tab with a nonzero
         * count.
         */
        fun newInstance(extMsg: String?): CollectionFragmentIndicator {
            return CollectionFragmentIndicator().apply {
                arguments = Bundle().apply {
                    putString("extMsg", extMsg)
                }
            }
        }
    }

}
