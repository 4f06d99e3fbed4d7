/*
 * Shows the user's managed patents as a searchable, filterable, paged list that can switch between
 * two item layouts. Data flow starts in initData, which asks the presenter for filter groups.
 * showFilterGroups then builds the filter view once and runs the first search with a total. Later
 * searches go loadData → pagingHelper.reset → updateResultView → startSearch → presenter, and
 * results come back through showPatentList and showTotal. The shared state is isInitMode,
 * listMode, skipTextChange and adapter.datas; item clicks, sale clicks and check changes arrive
 * through fragment view-model live data.
 */
package com.rallato.clientapp.rallato.patent.search.manager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.debug.UrlConfig
import app.listitem2.fragmentViewModel
import app.model.UiData
import app.scheme.openWebView
import app.signature.viewmodel.StateView
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.ClickGuard
import app.util4.JsonUtils
import app.util4.KeyboardUtils
import app.util4.SoftKeyboardObserver
import app.util4.StringUtils
import app.util4.StringHelper
import app.util4.ToastUtils
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.common.widget.filterview.FilterViewModel
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewGroupBean
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.databinding.FragmentPatentManagerBinding
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.sensors.ClickPatent
import com.rallato.clientapp.sensors.PatentExposure
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setVisible
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseMVPFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import filter.nav.FilterNavBean
import filter.nav.FilterNavGroup
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import rxview.TextChangeObservables as TextChangeObservable
import unnamed.addVisibleRangeListener
import unnamed.reportVisibleRange

/**
 * 专利管理
 *
 */
class PatentManagerFragment : BaseMVPFragment<PatentManagerContract>(), PatentManagerView {

    /**
     * Assigned in initView together with the other lateinit views below; touching any of them
     * before initView throws.
     */
    private lateinit var binding:FragmentPatentManagerBinding
    private lateinit var searchResultRv:RecyclerView
    private lateinit var saleBtn:LinearLayout
    private lateinit var inputEt:ClearEditText
    private lateinit var cancelBtn:TextView
    private lateinit var initTipLly:LinearLayout
    private lateinit var filterToolsLayout:FrameLayout
    private lateinit var resultTipTv:TextView
    private lateinit var resultRefreshLayout:SmartRefreshLayout

    /**
     * Read from the "sourceType" argument in onBeforeCreate. When it is non-empty, the sell button
     * is shown and every search is sent with isListDesc = true.
     */
    private var sourceType: String? = null
    /**
     * False selects SearchHolderFactories.patentManagerFactory for items and true selects
     * patentManagerNoLogoFactory. The cancel button resets it to false.
     */
    private var listMode = false
    /**
     * Cached by showTotal so the cancel button can put the total message back after a search has
     * replaced it with a record count.
     */
    private var resultTipText:SpannableStringBuilder? = null
    /**
     * Created on the first showFilterGroups call and reused afterwards. While it or its mData is
     * null, startSearch and resetFilterChecks return without doing anything.
     */
    private var filterViewHolder:BaseViewHolder<FilterNavGroup>? = null
    // 搜索数据是不是还在初始化模式
    private var isInitMode = true

    /**
     * One adapter holds every result page; the first page clears datas and later pages are
     * appended.
     */
    private val adapter:BaseAdapter<HolderMetaDataProvider> by lazy {
        BaseAdapter<HolderMetaDataProvider>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    /**
     * Empty-state config used in init mode; it differs from searchConfig only in the message
     * resource.
     */
    private val initConfig by lazy {
        StateViewConfig(
            R.mipmap.commonui_empty_content,
            R.string.patent_manager_no_data_tip_str,
            isShowOpenAppView = true,
            isChangeEmptyStyle = true
        )
    }
    private val searchConfig by lazy {
        StateViewConfig(
            R.mipmap.commonui_empty_content,
            R.string.empty_search_no_data,
            isShowOpenAppView = true,
            isChangeEmptyStyle = true
        )
    }
    /**
     * Attaches itself to resultRefreshLayout on first access, so it must not be used before
     * initView. Retry reloads in init mode.
     */
    private val stateViewHolder by lazy {
        StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                loadData(true)
            }
        }).apply {
            this.attachTo(resultRefreshLayout).setConfig(initConfig)
        }
    }
    /**
     * Passed to the sale-validity check only, keeping its loading state apart from the result
     * list.
     */
    private val saleStateView by lazy {
        StateViewImpl(requireContext())
    }
    /**
     * Built with isShowDialog = false and used for later pages and for the filter-group load, so
     * these requests do not use the full-page state view.
     */
    private val resultStateView by lazy {
        StateViewImpl(requireContext(), isShowDialog = false)
    }

    /**
     * Injected into every item added in showPatentList. The title is this fragment's class name
     * and the subtitle is the patent-manager title value.
     */
    private val uiData:UiData by lazy {
        UiData().apply {
            title = this@PatentManagerFragment.javaClass.name
            subtitle = ClickPatent.PatentTitle.TITLE_PATENT_MANAGER.value
        }
    }

    private fun patentHolderMetaData():HolderMetaData<*, *> {
        return if (!listMode) SearchHolderFactories.patentManagerFactory
        else SearchHolderFactories.patentManagerNoLogoFactory
    }

    /**
     * Also runs as the paging helper's page-request callback. The first page clears the list and
     * reports through the full-page state view; later pages use the dialog-less state view so
     * existing rows stay visible.
     */
    private fun updateResultView() {
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
            startSearch(stateViewHolder)
        } else {
            startSearch(resultStateView)
        }
    }

    /**
     * Every new query goes through here. showInit picks the empty-state message and the isInitMode
     * flag that decides whether showPatentList writes a record count. Resetting paging before
     * updateResultView makes isFirstPage true, so old rows are cleared.
     */
    private fun loadData(showInit:Boolean) {
        isInitMode = showInit
        if (showInit) {
            stateViewHolder.setConfig(initConfig)
        } else {
            stateViewHolder.setConfig(searchConfig)
        }
        pagingHelper.reset()
        updateResultView()
    }

    /**
     * Starts true, so the first debounced text emission after subscribing does not search. The
     * cancel button sets it again before clearing the text.
     */
    private var skipTextChange = true

    /**
     * Page size is 20, and the lambda runs updateResultView for each page request. Because it
     * needs resultRefreshLayout and searchResultRv, it must first be accessed after initView.
     */
    private val pagingHelper by lazy {
        PagingDataHelper(
            resultRefreshLayout,
            20,
            0.3f,
            searchResultRv
        ) { updateResultView() }.apply {
            loading = true
        }
    }

    /**
     * Posted after each data update so that rows already on screen are reported without waiting
     * for a scroll.
     */
    private fun reportRange() {
        searchResultRv.reportVisibleRange { createReportData(it) }
    }

    /**
     * Does nothing until filter data exists. A null text becomes "" and the second text argument
     * is always "".
     */
    private fun startSearch(stateView:StateView) {
        val filterData = filterViewHolder?.mData ?: return
        val keyword = StringUtils.emptyIfNull(inputEt.text.toString(), "")
        val isListDesc = !sourceType.isNullOrEmpty()
        mPresenter.search(stateView, keyword, "", isListDesc, filterData, pagingHelper)
    }

    /**
     * In each filter view of the first nav entry, only the first item of its first group is left
     * checked. For example, items [A, B, C] become checked [true, false, false]. The casts assume
     * the first nav entry is a FilterNavBean and each first group is a SimpleFilterViewGroupBean.
     */
    private fun resetFilterChecks() {
        val filterGroup = filterViewHolder?.mData ?: return
        val nav = filterGroup.navList[0] as FilterNavBean
        nav.filterViewList.forEach {
            it.filterGroupList[0].filterViewItemList.forEachIndexed { index, any ->
                any.cvhChecked = index == 0
            }
            it.checked = false
            (it.filterGroupList[0] as SimpleFilterViewGroupBean).isInit = true
        }
        filterViewHolder?.performUpdate()
    }

    /**
     * Keeps the scheme and host of the "release" shop URL but replaces its path. For example, id
     * "42" gives the path /shop/transaction/patent/sell/42.
     */
    private fun openSellPage(id:String) {
        val uri = Uri.parse(UrlConfig.getShopUrl("release"))
        val finalUrl = uri.buildUpon().path("/shop/transaction/patent/sell/$id").build().toString()
        requireContext().openWebView(finalUrl)
    }

    /**
     * Only opens when the bean is present and its jumpId is non-empty, passing sourceType and
     * out_num on to the detail route; landaTraMsg is then called with a PatentExposure.
     */
    fun openPatentDetail(data: PatentInQueryBean?) {
        val id = data?.jumpId
        if (data != null && !id.isNullOrEmpty()) {
            SearchRouteHelper.openPatentDetailFromManage(requireContext(), id, sourceType, data.out_num)
            data.landaTraMsg(PatentExposure())
        }
    }

    /**
     * Positions outside adapter.datas are skipped. A bean is reported only while its reportCount
     * is 0 and is then marked 1, so scrolling it back into view does not report it again.
     */
    private fun createReportData(intRange:IntRange) {
        for (pos in intRange.first .. intRange.last){
            if (pos in 0 until adapter.datas.size) {
                val data = adapter.datas[pos]
                if (data is PatentInQueryBean) {
                    if (data.reportCount == 0) {
                        data.landaTraMsg(PatentExposure())
                        data.reportCount = 1
                    } else {
                        if (UrlConfig.isTrackingDisabled()) {
                            data.patent_name
                        }
                    }
                }
            }
            if (pos == intRange.last) {
                break
            }
        }
    }

    /**
     * Reads the arguments before the view exists, so initView can already use sourceType to set up
     * the sell button.
     */
    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        arguments?.let {
            sourceType = it.getString("sourceType")
        }
    }

    /**
     * Builds the presenter with this fragment as its view and a fresh repository; nothing here
     * keeps a reference to it.
     */
    override fun onInit() {
        super.onInit()
        PatentManagerPresenter(this, PatentManagerRepository())
    }

    /**
     * Highlights the number inside the message in common_427AFF. The result is kept in
     * resultTipText for the cancel button.
     */
    override fun showTotal(num: String) {
        resultTipText = StringHelper.colorKeyword(requireContext(), "专利管理总数${num}个，可免费管理100个", num, R.color.common_427AFF)
        resultTipTv.text = resultTipText
    }

    /**
     * The holder is built and added to filterToolsLayout only once; later calls just update it.
     * The search that follows asks for the total too, and it reuses the current paging state
     * instead of resetting it.
     */
    override fun showFilterGroups(data: FilterNavGroup) {
        if (filterViewHolder == null) {
            filterViewHolder = data.holderMetaData.createx(filterToolsLayout, ViewHolderHelper(mQZDContext)).apply {
                addSelf2ViewGroup(filterToolsLayout)
            }
        }
        filterViewHolder?.performUpdate(data)
        filterViewHolder?.mData?.let { filterData ->
            val keyword = StringUtils.emptyIfNull(inputEt.text.toString(), "")
            val isListDesc = !sourceType.isNullOrEmpty()
            mPresenter.searchWithTotal(stateViewHolder, keyword, "", isListDesc, filterData, pagingHelper)
        }
    }

    /**
     * The layout switch is shown only when this page has items. The record count replaces the tip
     * text only outside init mode.
     */
    override fun showPatentList(data: List<PatentInQueryBean>, total: String) {
        binding.switchListBtn.setVisible(data.isNotEmpty())
        if (!isInitMode) {
            resultTipTv.text = "查询到${total}条记录"
        }
        if (pagingHelper.isFirstPage()) {
            adapter.datas.clear()
        }
        data.forEach {
            with(it) {
                this.holderMetaData = patentHolderMetaData()
            }
        }
        // Page orders are updated while adapter.datas still holds only the earlier pages, before
        // the new page is appended.
        SensorsTracker.updatePageOrders(adapter.datas, data)
        adapter.datas += data.map {
            with(it) {
                injectUiData(uiData)
                this
            }
        }
        adapter.notifyDataSetChanged()
        // Posted so reporting runs after the RecyclerView has laid out the new rows.
        searchResultRv.post {
            reportRange()
        }
    }

    /**
     * If the presenter says the patent can be sold, the sell page opens; otherwise a toast says a
     * sale request already exists.
     */
    override fun showSaleValid(id: String, enable: Boolean) {
        if (enable) {
            openSellPage(id)
        } else {
            ToastUtils.showShortToastIfNotEmpty(requireContext(), "您已经申请出售了当前专利，请勿重复操作")
        }
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_patent_manager
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = FragmentPatentManagerBinding.bind(rootView)
        searchResultRv = binding.searchResultRv
        saleBtn = binding.saleBtn
        inputEt = binding.inputEt
        cancelBtn = binding.cancelBtn
        initTipLly = binding.initTipLly
        filterToolsLayout = binding.filterToolsLayout
        resultTipTv = binding.resultTipTv
        resultRefreshLayout = binding.resultRefreshLayout

        setupFragmentActionBarTitleImage(rootView, "专利管理")
        searchResultRv.setupRecyclerView(adapter)
        // The sell button is shown only when a sourceType was passed in.
        saleBtn.setVisible(!sourceType.isNullOrEmpty())
    }

    @SuppressLint("CheckResult")
    override fun initListener() {
        super.initListener()

        // Rebinds every loaded bean to the other factory and refreshes in place, with no new
        // request. The icon shows the current mode.
        binding.switchListBtn.setOnClickListener {
            KeyboardUtils.hideKeyboardFromView(inputEt)

            listMode = !listMode
            val metaData = patentHolderMetaData()
            adapter.datas.forEach {
                if (it is PatentInQueryBean) {
                    it.holderMetaData = metaData
                }
            }
            adapter.notifyDataSetChanged()
            binding.switchListBtn.setImageResource(if (listMode) R.mipmap.common_list_image_text else R.mipmap.common_list_text)
        }
        saleBtn.setOnClickListener {
            // A null sourceType is passed as "".
            SearchRouteHelper.openPatentSearchPop(requireContext(), inputEt.text.toString(), sourceType ?: "")
        }
        binding.searchBtn.setOnClickListener {
            KeyboardUtils.hideKeyboardFromView(inputEt)
            cancelBtn.setVisible(true)
            loadData(false)
        }
        // skipTextChange is set before clearing the text so the debounced change from setText does
        // not start a second search on top of loadData(true).
        cancelBtn.setOnClickListener {
            KeyboardUtils.hideKeyboardFromView(inputEt)
            skipTextChange = true
            inputEt.setText("")
            inputEt.clearFocus()
            listMode = false
            binding.switchListBtn.setImageResource(R.mipmap.common_list_text)
            resultTipTv.text = resultTipText
            resetFilterChecks()
            loadData(true)
        }
        inputEt.setFocusListener { hasFocus -> cancelBtn.setVisible(hasFocus) }
        // Returns true for every editor action, so all actions are consumed, but only the search
        // action loads data.
        inputEt.setOnEditorActionListener { _, actionId, _ ->
            run {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadData(false)
                    KeyboardUtils.hideKeyboardFromView(inputEt)
                }
            };true
        }
        // Text changes within 500 ms of each other collapse into one emission. For example, typing
        // "abc" quickly gives a single search for "abc" on the main thread.
        TextChangeObservable.textChanges(inputEt)
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (!skipTextChange){
                    loadData(false)
                }else {
                    skipTextChange = false
                }
            }
            .addTo(compositeDisposable)

        fragmentViewModel(this, SimpleViewModel::class.java)
            .actionLiveData
            .observe(this) {
                when(it.action) {
                    "PatentItemHolder_Item_Click" -> {
                        // Fast repeat taps are dropped. A data value that is not a
                        // PatentInQueryBean reaches openPatentDetail as null and opens nothing.
                        if (!ClickGuard.isFastClick()) {
                            openPatentDetail(it.data as? PatentInQueryBean)
                        }
                    }
                    "PatentItemHolder_Sale_Click" -> {
                        // Hard cast: the sale action is expected to always carry a
                        // PatentInQueryBean.
                        val patentBean = it.data as PatentInQueryBean
                        mPresenter.checkSaleValid(saleStateView, patentBean.dataId)
                    }
                }
            }

        fragmentViewModel(this, FilterViewModel::class.java)
            .selectedOption
            .observe(this) {
                // Any filter selection starts a fresh search-mode query from page one.
                loadData(false)
            }

        fragmentViewModel(this, SimpleViewModel::class.java)
            .checkedItem
            .observe(this) {
                // Only a checked item finishes the screen. It is returned as JSON under "patent"
                // with RESULT_OK, and unchecking does nothing.
                if (it != null && "CheckViewBaseHolder_check_change" == it.action && it.isChecked) {
                    val patentBean = it.data
                    if (patentBean != null) {
                        requireActivity().setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra("patent", JsonUtils.toJson(patentBean))
                        })
                        requireActivity().finish()
                    }
                }
            }

        // Reports beans as they scroll into view, using the same once-per-bean rule as
        // reportRange.
        searchResultRv.addVisibleRangeListener { createReportData(it) }

        // The cursor is hidden while the soft keyboard is shown and shown again when the keyboard
        // hides.
        SoftKeyboardObserver.observe(requireActivity(), object : SoftKeyboardObserver.KeyboardListener {

            override fun onKeyboardShown(keyboardHeight: Int) {
                inputEt.isCursorVisible = false
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                inputEt.isCursorVisible = true
            }
        })

        searchResultRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Every scroll state change hides the keyboard. Focus is cleared only when the
                // input is empty and the cancel button is visible, and the focus listener then
                // hides cancel.
                KeyboardUtils.hideKeyboard(requireActivity())
                if (!inputEt.text.isNullOrEmpty()) return
                if (cancelBtn.visibility == View.VISIBLE) {
                    inputEt.clearFocus()
                }
            }
        })
    }

    /**
     * Starts the whole chain: the filter groups load first, and showFilterGroups runs the first
     * search.
     */
    override fun initData() {
        super.initData()
        mPresenter.loadFilterGroups(resultStateView)
    }
}
