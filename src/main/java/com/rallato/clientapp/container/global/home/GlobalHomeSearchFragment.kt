/*
 * Runs a tabbed search-result screen: a ViewPager of per-channel pages with a MagicIndicator tab
 * strip, and a suggestion overlay fragment placed in flContent. Channels load through the
 * presenter started in initView, arrive in showChannels or showLoadError, and pass through
 * applyChannels, which fills the shared channels list read by the pager adapter and
 * IndicatorAdapter, picks the starting tab and posts a refresh. Searches are posted as an
 * ActionItem with the refreshEvent action and a Triple of channel type, key and isSingleType on
 * subSearchViewModel.results; the same LiveData also carries inbound tab-change and save-history
 * actions. selectedType links tab selection to that payload and is changed by page selection,
 * tab-change events and applyChannels. onAttach must run before initView, since it sets
 * channelCode and businessSource, which setupViewPager and applyChannels read.
 */
package com.rallato.clientapp.container.global.home

import android.content.Context
import android.graphics.Typeface
import android.net.Uri
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.listitem2.ActionItem
import app.listitem2.fragmentViewModel
import app.listitem2.parentViewModel
import app.listitem2.requireActivityViewModel
import app.search4.SearchChannelPresenter
import app.search4.SearchChannelPresenterImpl
import app.search4.SearchChannelView
import app.search4.SearchDataRepository
import app.signature.viewmodel.StateViewImpl
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.container.search.CommonSearchResultFragment
import com.rallato.clientapp.common.container.search.CommonSearchViewModel
import com.rallato.clientapp.common.container.search.bean.SearchCustomizedBean
import com.rallato.clientapp.container.global.home.adapter.HomeSearchFragmentStatePagerAdapter
import com.rallato.clientapp.container.global.home.bean.SearchChannel
import com.rallato.clientapp.container.global.home.viewModel.AssociativeViewModel
import com.rallato.clientapp.container.global.home.viewModel.SearchChannelViewModel
import com.rallato.clientapp.container.global.home.viewModel.SubGlobalSearchViewModel
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator2
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class GlobalHomeSearchFragment :
    CommonSearchResultFragment<SearchChannelPresenter>(), SearchChannelView {
    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_global_home_search
    }

    /**
     * Wires the search bar and every inbound event; all observers take this fragment as lifecycle
     * owner, so they stop with it.
     */
    override fun initListener() {
        super.initListener()
        var clickListener = View.OnClickListener {
        }
        var clickLeftBack = View.OnClickListener {
           // The left button closes the whole hosting activity, not just this fragment.
           requireActivity().finish()
        }
        var rightTextClick = View.OnClickListener {
            // The right text button only broadcasts true on this bus key; whatever listens there
            // decides what follows.
            LiveEventBus.get<Any>("searchServiceViewModel_event_action").post(true)
        }
        postCustomized(
            SearchCustomizedBean(
                leftTextClick = clickLeftBack,
                rightTextClick = rightTextClick,
                hitClick = clickListener,
                inputRegex = ".*"
            )
        )
        // Publishes historyManager through the common view model's stateLiveData; the same
        // instance is shown again in onDataReady via show2.
        commonSearchViewModel.stateLiveData.value = historyManager
        LiveEventBus.get<Any>("SubGlobalSearchViewModel_SAVE_HISTORY")
            .observe(this) {
                // The payload is cast to String, so posting any other type on this key throws
                // ClassCastException.
                commonSearchViewModel.keyLiveData.value = it as String
            }
        LiveEventBus.get<Any>("event_bus_global_search_change_tab")
            .observe(this) {
                // Re-routes the bus event into subSearchViewModel.results, so it is handled by the
                // same observer below as in-fragment actions.
                subSearchViewModel.results.value = ActionItem(
                    "SubGlobalSearchViewModel_CHANGE_SEARCH_TAB",
                    it
                )
            }
        // Besides the two actions handled here, this LiveData receives the outbound refreshEvent
        // posts from search and applyChannels; any unlisted action, refreshEvent included, falls
        // through the when untouched.
        subSearchViewModel.results.observe(this) {
            if (it == null) return@observe
            when (it.action) {
                "SubGlobalSearchViewModel_SAVE_HISTORY" -> {
                    saveHistory()
                }
                "SubGlobalSearchViewModel_CHANGE_SEARCH_TAB" -> {
                    val dataType = it.data.toString()
                    var selectChannelPosition = -1
                    // Scans every channel and keeps the last match: if indices 1 and 3 share the
                    // dataType, 3 wins; no match leaves -1 and nothing changes.
                    channels.forEachIndexed { index, searchChannel ->
                        if (searchChannel.dataType == dataType) {
                            selectChannelPosition = index
                        }
                    }
                    if (selectChannelPosition != -1) {
                        // selectedType is set before the page switch, so the type matches the new
                        // tab; a null type becomes 0.
                        selectedType = channels[selectChannelPosition].type ?: 0
                        vpContainer.currentItem = selectChannelPosition
                        // Records searchType 11 on the base view model; resetPagerIfNeeded checks
                        // the same field for 12.
                        viewModel.searchType = 11
                    }
                }
            }
        }
        // Any emission, whatever its value, marks the flow finished on the base view model.
        subSearchViewModel.loading.observe(this) {
            //结束流程
            viewModel.finishLiveData.value = true
        }
        // Keyboard actions arrive through SimpleViewModel.actionLiveData; only two action strings
        // are handled, all others are ignored.
        requireActivityViewModel(this, SimpleViewModel::class.java)
            .actionLiveData
            .observe(this) {
                if (it == null) return@observe
                if (it.action == "keyboard_action_search") {
                    //保存历史记录
                    if (searchKey.trim().toString().isBlank()) return@observe
                    saveHistory()
                    search()
                } else if (it.action == "keyboard_action_show") {
                    if (shouldShowSuggest()) {
                        showSuggest()
                    }
                }
            }
        LiveEventBus.get<Any>("GlobalSearchSuggestFragment_ITEM_click_tab_change_event").observe(this) {
            //tips切换 tab
            val index = channelViewModel.indexOfType(it as Int)
            if (index >= 0) {
                if (vpContainer.currentItem != index) {
                    vpContainer.currentItem = index
                }
            }
        }
    }

    /**
     * Views must be found before setupViewPager attaches the adapter and navigator;
     * initHistoryHelper then asks the presenter for channels, whose answer comes back in
     * showChannels or showLoadError.
     */
    override fun initView(view: View) {
        super.initView(view)
        vpContainer = view.findViewById(R.id.vpContainer)
        miContentTitle = view.findViewById(R.id.miContentTitle)
        setupViewPager()
        initHistoryHelper()
        // With no key yet, the default keyword is pushed into the associative view model with no
        // channel type.
        if (searchKey.isEmpty()) {
            val source = viewModel.defaultKeyword
            if (!source.isNullOrEmpty()) {
                //需要主动返回刷新 suggest 使用
                associativeViewModel.updateInput(
                    source,
                    null,
                )
            }
        }
        // When the input is cleared, the common view model's source keyword is fed back the same
        // way; non-empty text does nothing here.
        commonSearchViewModel.textLiveData.observe(this) {
            if (it.isNullOrEmpty()) {
                val keyword = commonSearchViewModel.source
                if (!keyword.isNullOrEmpty()) {
                    //需要主动返回刷新 suggest 使用
                    associativeViewModel.updateInput(
                        keyword,
                        null,
                    )
                }
            }
        }
    }

    override fun showLoadError() {
        // Falls back to the presenter's getChannels only while no tabs exist, so a failed reload
        // keeps the current tabs.
        if (channels.isEmpty()) applyChannels(mPresenter.getChannels())
    }

    override fun showChannels(searchChannelTitle: SearchChannel.WraperSearchChannel) {
        // Empty lists are ignored, and an identical list skips applyChannels, which would
        // otherwise reset the tab and post another refresh.
        if (searchChannelTitle.data.isEmpty()) return
        if (isSameChannels(searchChannelTitle.data)) return
        applyChannels(searchChannelTitle.data)
    }

    private fun setupViewPager() {
        // The adapter and IndicatorAdapter both read channels, which is still empty at this point;
        // applyChannels fills it later and notifies both.
        vpContainer.adapter = HomeSearchFragmentStatePagerAdapter(
            channels,
            childFragmentManager, businessSource
        )
        // With zero channels ViewPager uses its default limit of 1; applyChannels sets the limit
        // again once channels are known.
        vpContainer.offscreenPageLimit = channels.size
        vpContainer.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                miContentTitle.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                miContentTitle.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            // Swipes and tab taps both end here, keeping the indicator, selectedType (null type
            // becomes 0) and the activity-scoped channelViewModel in step.
            override fun onPageSelected(position: Int) {
                miContentTitle.onPageSelected(position)
                selectedType = channels[position].type ?: 0
                //Tab切换
                channelViewModel.selectChannel(position)
            }
        })
        miContentTitle.setNavigator(navigator)
        miContentTitle.onPageSelected(0)
        vpContainer.currentItem = 0
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A missing Uri or parameter leaves channelCode and channelName empty and businessSource
        // null.
        val uri = mQZDContext.getExtra<Uri>("resultPagePath")
        channelCode = uri?.getQueryParameter("channelCode") ?: ""
        channelName = uri?.getQueryParameter("channelName") ?: ""
        businessSource = uri?.getQueryParameter("businessSource")
        // The repository is given channelCode from the Uri, so channelCode must be parsed first.
        val repository =
            SearchDataRepository(requireActivity().application, channelCode)
        SearchChannelPresenterImpl(
            this,
            repository
        )
    }

    /**
     * Obtained through parentViewModel; carries the key, text, source and history state used by
     * saveHistory and initView.
     */
    private val commonSearchViewModel by lazy {
        parentViewModel(CommonSearchViewModel::class.java)
    }

    private val historyManager by lazy {
        StateViewImpl(requireContext(), false, false)
    }
    /**
     * Scoped to the activity through ViewModelProvider(requireActivity()), so other fragments in
     * the same activity see the same channels and selection.
     */
    private val channelViewModel by lazy {
        ViewModelProvider(requireActivity()).get(
            SearchChannelViewModel::class.java
        )
    }

    private val subSearchViewModel by lazy {
        fragmentViewModel(SubGlobalSearchViewModel::class.java)
    }

    private val associativeViewModel by lazy {
        fragmentViewModel(AssociativeViewModel::class.java)
    }

    /**
     * The associative model gets the key and current type first; history is saved only when
     * isUserActive; then either suggestions show or the pager is reset and the search posted.
     */
    override fun onDataReady() {
        super.onDataReady()
        associativeViewModel.updateInput(
            searchKey,
            channelViewModel.selectedChannel.value?.type
        )
        if (isUserActive) {
            saveHistory()
        }
        historyManager.show2()
        if (shouldShowSuggest()) {
            //需要展示联想词
            showSuggestFragment()
        } else {
            resetPagerIfNeeded()
            search()
        }
    }

    private fun shouldShowSuggest(): Boolean {
        // searchType here is the base class field, not viewModel.searchType; suggestions apply
        // only to the general channel with searchType 0.
        return channelViewModel.isGeneralType() && searchType == 0
    }

    private fun search() {
        // Old suggestions are cleared first; the posted Triple maps an unset selectedType of -1 to
        // 0, e.g. (-1, "abc", false) goes out as (0, "abc", false).
        associativeViewModel.clearResults()
        searchThen {
            subSearchViewModel.results.value = ActionItem(
                refreshEvent,
                Triple(
                    if (selectedType == -1) 0 else selectedType,
                    searchKey,
                    isSingleType
                )
            )
        }
    }

    //如果搜索事件产生在刷新前 需要先调用该接口 处理联想词数据 选中选中 tab
    private fun searchThen(call: () -> Unit) {
        // While a suggestion lookup is in flight, the refresh waits for
        // associativeViewModel.search to call back, so the tab can be switched before call() runs.
        if (associativeViewModel.isSearching) {

            associativeViewModel.search(searchKey) {
                hideSuggestFragment()
                val hintPair = associativeViewModel.lastSearch
                if (hintPair != null) {
                    val (name, code) = hintPair
                    if (searchKey != name) {
                        // With lastSearch name "abc", a key of "abc" or "abcd" selects that code's
                        // tab, while "ab" or "xabc" leaves the tab unchanged.
                        if (searchKey.length > name.length && searchKey.startsWith(name)) {
                            selectChannelByCode(code)
                        }
                    } else {
                        selectChannelByCode(code)
                    }
                }
                associativeViewModel.setEnabled(false)
                //重置联想词 不在发搜索请求 直接刷新界面
                call()
            }
        } else {
            // With no lookup pending, the overlay goes away and the refresh posts at once.
            hideSuggestFragment()
            call()
        }
    }

    /**
     * Jumps to the first tab without animation only in single-type mode or when
     * viewModel.searchType is 12; otherwise the current tab is kept.
     */
    private fun resetPagerIfNeeded() {
        //判断是否是 全局搜索
        if (isSingleType || viewModel.searchType == 12) {
            //企业 重置 pager
            vpContainer.setCurrentItem(0, false)
        }
    }

    /**
     * With searchType 3 the overlay is only hidden and can be shown again later; otherwise it is
     * removed and rebuilt next time. Commits run at once, so a following findFragmentByTag sees
     * the result.
     */
    private fun hideSuggestFragment() {
        val fragment = childFragmentManager.findFragmentByTag("GlobalSearchSuggestFragment")
        if (fragment != null) {
            if (searchType == 3) {
                //关闭
                childFragmentManager.beginTransaction()
                    .hide(fragment)
                    .commitNowAllowingStateLoss()
            } else {
                //直接 移除
                childFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitNowAllowingStateLoss()
            }
        }
    }

    private fun showSuggestFragment() {
        //展示联想词 搜索时 suggest 为关闭 搜索有关联词是 hide  其他是remove
        var fragment =
            childFragmentManager.findFragmentByTag("GlobalSearchSuggestFragment")
        // An empty key with no overlay yet creates nothing and fetches nothing.
        if (searchKey.isEmpty() && fragment == null) {
            return
        }
        if (fragment == null) {
            fragment = GlobalSearchAssociativetFragment.newInstance()
            childFragmentManager.beginTransaction()
                .add(R.id.flContent, fragment, "GlobalSearchSuggestFragment")
                .commitNowAllowingStateLoss()
        } else {
            childFragmentManager.beginTransaction()
                .show(fragment)
                .commitNowAllowingStateLoss()
        }
        // An empty key still adds or shows the overlay and then hides it at once, so it is never
        // left visible without a key; suggestions are still fetched below.
        if (searchKey.isEmpty()) {
            childFragmentManager.beginTransaction()
                .hide(fragment)
                .commitNowAllowingStateLoss()
        }

        // Suggestions use the key plus the type and dataType of the selected channel; both are
        // null before any channel is selected.
        associativeViewModel.fetchSuggestions(
            searchKey,
            channelViewModel.selectedChannel.value?.type,
            channelViewModel.selectedChannel.value?.dataType
        )
    }

    private fun showSuggest() {
        showSuggestFragment()
    }

    //为适配搜索提示切换 tab
    private fun selectChannelByCode(channelCode: String) {
        // Takes the first match, unlike the last-match scans elsewhere; an unknown code gives -1,
        // which never equals currentItem, so it falls back to tab 0.
        val position = channels.indexOfFirst {
            it.channelCode == channelCode
        }
        if (vpContainer.currentItem != position) {
            if (position >= 0) {
                vpContainer.setCurrentItem(position, false)
            } else {
                vpContainer.setCurrentItem(0, false)
            }
        }
    }

    private fun saveHistory() {
        // Saving only publishes searchKey on keyLiveData; the bus observer in initListener writes
        // the same LiveData from outside.
        commonSearchViewModel.keyLiveData.value = searchKey
    }

    private fun initHistoryHelper() {
        // Only starts the presenter's channel load; results come back through showChannels or
        // showLoadError.
        mPresenter.loadChannels(requireContext())
    }

    private fun isSameChannels(value: List<SearchChannel>): Boolean {
        // Compares element by element with == in order, so the same channels in another order
        // count as different: [A, B] against [B, A] is false.
        return value.size == channels.size && value.foldIndexed(true) { index, acc, searchChannel ->
            acc && searchChannel == channels[index]
        }
    }

    private fun applyChannels(list: List<SearchChannel>) {
        channelViewModel.channels.value = list
        channels.clear()
        channels.addAll(list)
        // Adjust mode is on for five or fewer tabs and off from six.
        navigator.setAdjustMode(channels.size <= 5)
        navigator.notifyDataSetChanged()
        miContentTitle.visibility = View.VISIBLE
        var matchTabIndex = -1
        // While selectedType is -1, the channelCode from the Uri picks the tab; otherwise the
        // current type does. Both scans keep the last match.
        if (selectedType == -1) {
            //这里逻辑遵从 type 没有值才判断 channelCode
            if (channelCode.isNotEmpty()) {
                channels.forEachIndexed { index, searchChannel ->
                    if (searchChannel.channelCode == channelCode) {
                        matchTabIndex = index
                    }
                }
            }
        } else {
            channels.forEachIndexed { index, searchChannel ->
                if (searchChannel.type == selectedType) {
                    matchTabIndex = index
                }
            }
        }
        // No match falls back to the first tab and takes its type, or 0 when the list is empty.
        if (matchTabIndex == -1) {
            val defIndex = 0
            selectedType = channels.getOrNull(defIndex)?.type ?: 0
            matchTabIndex = defIndex
        }
        miContentTitle.onPageSelected(matchTabIndex)
        // Runs only once the pager has an adapter, which setupViewPager sets.
        vpContainer.adapter?.let { adapter ->
            adapter.notifyDataSetChanged()
            vpContainer.setCurrentItem(matchTabIndex)
            vpContainer.offscreenPageLimit = channels.size
        }
        // Every applied list posts a fresh refresh with the chosen type, current key and
        // isSingleType.
        subSearchViewModel.results.value =
            ActionItem(
                refreshEvent,
                Triple(selectedType, searchKey, isSingleType)
            )
    }

    /**
     * Shared mutable list read directly by the pager adapter and IndicatorAdapter; only
     * applyChannels replaces its contents.
     */
    val channels = ArrayList<SearchChannel>()
    private lateinit var vpContainer: ViewPager
    private lateinit var miContentTitle: MagicIndicator
    /**
     * Action string for outbound refresh posts; the results observer in initListener does not
     * handle it.
     */
    private var refreshEvent = "SubGlobalSearchViewModel_Refresh_All"

    /**
     * -1 means no type chosen yet; applyChannels then matches by channelCode, and search sends 0
     * instead.
     */
    private var selectedType = -1
    private var channelCode: String = ""
    private var channelName: String = ""
    private var businessSource: String? = null

    /**
     * Built on first use in setupViewPager; needs an attached context for requireContext and
     * resources.
     */
    private val navigator by lazy {
        val navigator = CommonNavigator2(requireContext())
        navigator.leftPadding = resources.getDimensionPixelOffset(R.dimen.common_17)
        navigator.rightPadding = resources.getDimensionPixelOffset(R.dimen.common_17)
        val inflater = LayoutInflater.from(context)
        navigator.adapter = IndicatorAdapter(this, inflater)
        navigator
    }

    /**
     * Builds one title view per channel and the line indicator, reading the fragment's channels
     * live, so counts and names follow notifyDataSetChanged.
     */
    private class IndicatorAdapter constructor(
        private val fragment: GlobalHomeSearchFragment,
        private val inflater: LayoutInflater
    ) : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return fragment.channels.size
        }

        override fun getTitleView(context: Context, i: Int): IPagerTitleView {
            val clipPagerTitleView = CommonPagerTitleView(context)
            // Inflated with no parent; the size comes from the layout params given to
            // setContentView below: content width, full height.
            val titleView = inflater.inflate(R.layout.global_pager_item_title, null)
            clipPagerTitleView.setContentView(
                titleView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
            val textView = clipPagerTitleView.findViewById<TextView>(R.id.tvMainTitle)
            textView.text = fragment.channels[i].name
            clipPagerTitleView.setOnPagerTitleChangeListener(TitleStyleListener(clipPagerTitleView))
            clipPagerTitleView.setOnClickListener {
                // Tapping a title selects its page; the pager listener then updates the indicator
                // and selectedType.
                fragment.vpContainer.currentItem = i
            }
            return clipPagerTitleView
        }

        override fun getIndicator(context: Context): LinePagerIndicator {
            val indicator = LinePagerIndicator(context)
            // The same color is given twice, so any blending between them still yields that color.
            indicator.setColors(
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.common_427AFF
                ),
                ContextCompat.getColor(
                    fragment.requireContext(),
                    R.color.common_427AFF
                )
            )
            indicator.setmColorMode(10)
            // Line size, radius and offsets come from dimension resources as pixels.
            indicator.lineHeight = indicator.resources.getDimension(R.dimen.common_8)
            indicator.roundRadius = indicator.resources.getDimension(R.dimen.common_6)
            indicator.xOffset = indicator.resources.getDimension(R.dimen.common_20)
            indicator.yOffset = indicator.resources.getDimension(R.dimen.common_2)
            return indicator
        }

        /**
         * Selected titles get a larger bold accent style and deselected ones return to the normal
         * style; onEnter and onLeave are empty, so the style switches at once rather than blending
         * during a swipe.
         */
        private class TitleStyleListener constructor(private val titleView: CommonPagerTitleView) :
            CommonPagerTitleView.OnPagerTitleChangeListener {
            override fun onDeselected(index: Int, totalCount: Int) {
                val textView = titleView.findViewById<TextView>(R.id.tvMainTitle)
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textView.context.resources.getDimension(R.dimen.common_30)
                )
                textView.setTextColor(textView.context.resources.getColor(R.color.rallato_color_text_title))
                textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }

            override fun onEnter(
                index: Int,
                totalCount: Int,
                enterPercent: Float,
                leftToRight: Boolean
            ) {
            }

            override fun onSelected(index: Int, totalCount: Int) {
                val textView = titleView.findViewById<TextView>(R.id.tvMainTitle)
                textView.isSelected = true
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textView.context.resources.getDimension(R.dimen.common_32)
                )
                textView.setTextColor(textView.context.resources.getColor(R.color.common_3e59cc))
                textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }

            override fun onLeave(
                index: Int,
                totalCount: Int,
                leavePercent: Float,
                leftToRight: Boolean
            ) {
            }
        }
    }
}
