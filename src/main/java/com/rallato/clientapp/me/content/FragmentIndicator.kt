/*
 * Shows a tabbed screen whose tabs come from a dictionary list loaded for one of two categories,
 * chosen by the page type argument. newInstance packs the arguments, onCreate reads them, and
 * onViewCreated wires the views, sets the title, category and tabIndex, and starts
 * loadDictionaries. A non-empty result goes to bindData, which sets navigatorList, the field that
 * the pager adapter and the title adapter both read. The request is disposed when the view is
 * destroyed and before each reload, and lifecycle hooks forward to the analytics helpers.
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
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.rallato.clientapp.common.common.dictionary.DictionaryApi
import com.rallato.clientapp.common.common.dictionary.DictionaryBean
import app.signature.viewmodel.StateViewConfig
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.content.content.ContentFragment
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import io.reactivex.disposables.Disposable
import net.ApiException
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView
import org.json.JSONObject
import net.lucode.hackware.magicindicator.ViewPagerHelper
import app.common.MyCenterCode
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

@StabilityInferred(parameters = 0)
class FragmentIndicator : Fragment() {

    companion object {
        private const val TAG = "FragmentIndicator"
        val tag: String get() = TAG

        /**
         * The "type" and "extMsg" keys must match the ones onCreate reads; extMsg may be null.
         */
        fun newInstance(type: MyCenterCode, extMsg: String?): FragmentIndicator {
            return FragmentIndicator().apply {
                arguments = Bundle().apply {
                    putSerializable("type", type)
                    putString("extMsg", extMsg)
                }
            }
        }
    }

    /**
     * Container that the state holder attaches its loading, empty and error views to.
     */
    private lateinit var contentLayout: ViewGroup
    /**
     * Assigned only in bindData, so neither adapter may be created or queried before data arrives,
     * or the lateinit access throws.
     */
    private lateinit var navigatorList: List<DictionaryBean>
    private lateinit var indicator: MagicIndicator
    private lateinit var viewPager: ViewPager
    /**
     * Created once per fragment instance and kept across view recreation, which is why bindData
     * detaches it from any old parent. Adjust mode is off only for the collection page.
     */
    private val navigator by lazy {
        CommonNavigator2(requireContext()).apply {
            setAdjustMode(pageType != MyCenterCode.CODE_MY_COLLECTION)
            val inflater = LayoutInflater.from(this@FragmentIndicator.context)
            adapter = IndicatorAdapter(inflater)
        }
    }

    /**
     * Attaches to contentLayout, so it is built in onViewCreated right after that view is
     * assigned. Each new view gets its own holder.
     */
    private lateinit var stateHolder: StateViewHolder

    private var subscription: Disposable? = null
    /**
     * Null when the argument is missing or not a MyCenterCode; null then takes the non-collection
     * branch in onViewCreated.
     */
    private var pageType: MyCenterCode? = null
    private var dataType: String? = null
    /**
     * Passed to every ContentFragment: 0 for the collection page, 1 for any other page type.
     */
    private var tabIndex: Int = 0
    // Actionbar title and dictionary category key
    private lateinit var data: Pair<String, String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageType = arguments?.getSerializable("type") as? MyCenterCode
        // Any exception, including from a null or malformed extMsg, leaves dataType null, so
        // bindData preselects no tab.
        try {
            dataType = JSONObject(arguments?.getString("extMsg")).optString("dataType")
        } catch (ignore: Exception) {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout must hold flContent, indicator, viewPager and tv_actionbar_title, since
        // onViewCreated looks them up without null checks.
        return inflater.inflate(R.layout.fragment_indicator, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending load from calling back after the view is gone; the callbacks also check
        // view for the same case.
        subscription?.dispose()
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentLayout = view.findViewById(R.id.flContent)
        val onRetryListener = RetryListener(this)
        stateHolder = StateViewHolder(requireActivity(), onRetryListener).apply {
            attachTo(contentLayout).setConfig(StateViewConfig())
        }
        indicator = view.findViewById(R.id.indicator)
        viewPager = view.findViewById(R.id.viewPager)
        // Stays hidden until bindData has a non-empty list to show.
        indicator.isVisible = false
        // Safe call, so a layout without a back button still works.
        view.findViewById<View>(R.id.tv_actionbar_back)?.setOnClickListener {
            onBackClick(it)
        }
        // Only the collection page reports a page view event and uses the collect category; every
        // other type, null included, uses the follow title and category.
        val tabPair = if (pageType == MyCenterCode.CODE_MY_COLLECTION) {
            SC_EVENT_PAGEVIEW_GENERAL().apply {
                this.track_sign = "ageneral.b725.pageview.SC_EVENT_PAGEVIEW_GENERAL"
                this.requirement_id = "599"
                this.pagetitle = "APP我的-我的收藏"
                this.pageName = requireContext().javaClass.name
            }.also { SensorsTracker.report(it) }
            tabIndex = 0
            "我的收藏" to "my_collect_tab_470"
        } else {
            tabIndex = 1
            "我的关注" to "my_follow_tab"
        }
        data = tabPair
        view.findViewById<TextView>(R.id.tv_actionbar_title).text = data.first
        // data is assigned first because RetryListener later reads data.second.
        loadDictionaries(data.second)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        requireActivity().finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun loadDictionaries(dataCategory: String) {
        stateHolder.showLoading()
        // Disposing the earlier request means only the latest load, for example after a retry, can
        // reach onDataLoaded or onLoadError.
        subscription?.dispose()
        subscription = DictionaryApi.getConfigList("app", dataCategory)
            .subscribe(::onDataLoaded, ::onLoadError)
    }

    private fun onDataLoaded(data: List<DictionaryBean>?) {
        if (view == null) return
        // Null and empty lists both show the empty state, and bindData is not called.
        if (!data.isNullOrEmpty()) {
            stateHolder.showContent()
            bindData(data)
        } else {
            stateHolder.showEmpty()
        }
    }

    private fun onLoadError(error: Throwable) {
        if (view == null) return
        // The original throwable is not passed on; the state holder always gets code -1 with a
        // fixed message.
        stateHolder.showError(ApiException(-1, "数据获取失败"))
    }

    private fun bindData(data: List<DictionaryBean>) {
        navigatorList = data
        viewPager.run {
            // Keeps up to four pages on each side of the current one, so nearby tabs are not
            // rebuilt when swiping.
            offscreenPageLimit = 4
            adapter = ViewPagerAdapter()
        }
        // The lazy navigator may still sit inside the indicator of an earlier view, so it is
        // removed from that parent before being attached to the new one.
        if (navigator.parent !== indicator) (navigator.parent as? ViewGroup)?.removeView(navigator)
        indicator.navigator = navigator
        indicator.isVisible = true
        // Forwards pager scroll and selection events so the indicator line and titles follow the
        // pages.
        ViewPagerHelper.bind(indicator, viewPager)
        // Select the tab whose dataType was passed in extMsg
        dataType?.let { type ->
            data.forEachIndexed { index, d ->
                if (d.dataType == type) viewPager.setCurrentItem(index, false)
            }
        }
    }

    /**
     * With this behaviour only the visible page reaches RESUMED; the other attached pages stop at
     * STARTED.
     */
    inner class ViewPagerAdapter : FragmentStatePagerAdapter(
        childFragmentManager,
        FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
    ) {
        override fun getCount(): Int {
            return navigatorList.size
        }

        /**
         * Builds a new ContentFragment for each position it is asked for; the state adapter saves
         * and restores the page state.
         */
        override fun getItem(position: Int): Fragment {
            return ContentFragment.newInstance(
                tabIndex,
                navigatorList[position]
            )
        }
    }

    inner class IndicatorAdapter(private val inflater: LayoutInflater) : CommonNavigatorAdapter() {
        override fun getCount(): Int = navigatorList.size

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            return CommonPagerTitleView(context).apply {
                // Inflated with no parent, so the root layout params from XML are dropped and the
                // explicit params passed to setContentView apply instead.
                val customLayout = inflater.inflate(R.layout.content_pager_item_title, null)
                // The first title gets extra left padding and the last gets extra right padding.
                // With a single tab, index 0 is also lastIndex, and only the left branch runs.
                if (index == 0) {
                    customLayout.setPadding(
                        this@FragmentIndicator.resources.getDimensionPixelOffset(R.dimen.common_35),
                        customLayout.paddingTop,
                        customLayout.paddingRight,
                        customLayout.paddingBottom
                    )
                } else if (index == navigatorList.lastIndex) {
                    customLayout.setPadding(
                        customLayout.paddingLeft,
                        customLayout.paddingTop,
                        this@FragmentIndicator.resources.getDimensionPixelOffset(R.dimen.common_35),
                        customLayout.paddingBottom
                    )
                }
                setContentView(
                    customLayout,
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                        gravity = Gravity.CENTER
                    }
                )
                findViewById<TextView>(R.id.tvMainTitle).text = navigatorList[index].name
                setOnPagerTitleChangeListener(TitleChangeListener(this))
                // Tapping a title moves the pager there with the default smooth scroll, then
                // records the click.
                setOnClickListener {
                    viewPager.setCurrentItem(index)
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }

        override fun getIndicatorView(context: Context): LinePagerIndicator {
            return LinePagerIndicator(context).apply {
                // Both colours are the same, so the line keeps one colour as it moves between
                // tabs.
                setColors(
                    ContextCompat.getColor(requireContext(), R.color.common_427AFF),
                    ContextCompat.getColor(requireContext(), R.color.common_427AFF)
                )
                setmColorMode(10)
                setMode(2)
                setLineWidth(resources.getDimension(R.dimen.common_60))
                setLineHeight(resources.getDimension(R.dimen.common_8))
                setRoundRadius(resources.getDimension(R.dimen.common_6))
                setYOffset(resources.getDimension(R.dimen.common_6))
                setXOffset(resources.getDimension(R.dimen.common_30))
            }
        }
    }

    /**
     * Holds the fragment and reloads the category stored in data. onViewCreated sets data before
     * any load can fail, so the lateinit is ready when onRetry runs.
     */
    class RetryListener(private val indicator: FragmentIndicator) : StateViewHolder.OnRetryListener {
        override fun onRetry() {
            indicator.loadDictionaries(indicator.data.second)
        }
    }

    /**
     * Styles the title text: selected titles turn bold in the accent colour, and deselected ones
     * go back to normal weight and the title colour.
     */
    class TitleChangeListener(
        private val view: CommonPagerTitleView
    ) : CommonPagerTitleView.OnPagerTitleChangeListener {

        override fun onSelected(index: Int, totalCount: Int) {
            view.findViewById<TextView>(R.id.tvMainTitle).let { title ->
                title.isSelected = true
                title.setTextColor(title.context.resources.getColor(R.color.common_3e59cc))
                title.paint.isFakeBoldText = true
            }
        }

        override fun onDeselected(index: Int, totalCount: Int) {
            view.findViewById<TextView>(R.id.tvMainTitle).let { title ->
                title.setTextColor(title.context.resources.getColor(R.color.rallato_color_text_title))
                title.paint.isFakeBoldText = false
            }
        }

        /**
         * Left empty, so colours switch at once on select and deselect rather than fading while
         * swiping.
         */
        override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        }

        override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        }
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // This hook and the three below call super first, then hand the same state to the
        // analytics helper.
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }
}
