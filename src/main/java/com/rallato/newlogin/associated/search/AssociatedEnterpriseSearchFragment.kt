/*
 * Lets the user search companies by name, page through the matches and pick one to certify, join
 * or apply to. Text reaches searchCompanies through a debounced input stream, the keyboard search
 * action, the right-hand button or the paging helper's load-more callback; each result pair goes
 * to onSearchResult, which fills the shared adapter list. A picked company arrives through
 * SimpleViewModel's action LiveData and leads to the certification route, the identity dialog or
 * applyToCompany, whose outcome returns through resultLiveData to onJoinResult. The lazy
 * pagingHelper and emptyStateHolder read lateinit views, so they must not be touched before
 * initView has bound those views.
 */
package com.rallato.newlogin.associated.search

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindStateViewObservable
import com.rallato.clientapp.common.common.highlightOnNext
import com.rallato.clientapp.common.common.initActionBar
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.sensors.JoiningEnterprise
import com.rallato.clientapp.sensors.SC_EVENT_00039
import com.rallato.clientapp.sensors.ScSearchReqEventParams
import com.rallato.clientapp.sensors.SensorsEventFactory
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.visibilityWithGone
import com.rallato.newlogin.R
import com.rallato.newlogin.associated.ChooseIdentityAlertDialog
import com.rallato.newlogin.associated.JoinCompanySuccessActivity
import com.rallato.newlogin.associated.bean.QccCompanySimpleModel
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.rx.sign
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.KeyboardUtils
import app.util4.JsonUtils
import app.util4.ToastUtils
import net.ApiException
import app.listitem2.fragmentViewModel
import rxview.afterText
import unnamed.Router
import java.util.concurrent.TimeUnit

class AssociatedEnterpriseSearchFragment : BaseFragment() {

    /**搜索key*/
    private val searchKey: String by lazy {
        // Falls back to an empty string when the argument is missing, which makes initData skip
        // the automatic first search.
        arguments?.getString("searchKey") ?: ""
    }

    /**加载圈*/
    private val loadingDialog: StateViewImpl by lazy {
        StateViewImpl(requireActivity())
    }

    /**分页加载器*/
    private val pagingHelper: PagingDataHelper by lazy {
        // Pages of 20. The load-more callback reads the current input rather than lastSearchKey,
        // and it sends no request when the trimmed text is empty.
        PagingDataHelper(smartRefreshLayout, 20, view = associatedRv) {
            val inputText = inputEt.text.toString().trim()
            if (inputText.isNotEmpty()) {
                // enableRefresh is false so pagingHelper is not reset and the request fetches the
                // next page; no loading state is bound for page loads.
                search(inputText, false, false)
            }
        }
    }

    /**搜索控件*/
    private lateinit var tipTv: TextView
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    private lateinit var associatedRv: RecyclerView
    private lateinit var inputEt: ClearEditText
    private lateinit var rightSearchTv: TextView

    private lateinit var viewModel: AssociatedEnterpriseViewModel

    private val adapter: BaseAdapter<QccCompanySimpleModel> by lazy {
        BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    /**
     * Attached over the refresh layout. bindStateViewObservable drives it during searches, and
     * setResultVisible toggles its root. Its major button reports pageEvent and opens
     * certification with the typed text.
     */
    private val emptyStateHolder: StateViewHolder by lazy {
        StateViewHolder(requireActivity(), null).also {
            it.attachTo(smartRefreshLayout).setConfig(
                StateViewConfig(
                    R.mipmap.commonui_empty_search,
                    R.string.login_associatied_empty_tip,
                    true,
                    emptyIsShowLoginBtnAsMajor = true,
                    loginBtnStr = "创建企业并认证",
                    loginBtnClickAction = { createCompanySensorEvent() }
                )
            )
        }
    }

    /**
     * Built once and reused; it is reported on every tap of the create-company button.
     */
    private val pageEvent: SC_EVENT_00039 by lazy {
        SC_EVENT_00039().apply {
            pageName = this@AssociatedEnterpriseSearchFragment.javaClass.name
            pageTitle = "企业无搜索结果页"
            businessSource = "搜索无结果-创建企业并认证按钮"
        }
    }

    /**
     * Stays null until the first search, so the first performSearch never matches the duplicate
     * check.
     */
    private var lastSearchKey: String? = null

    /**
     * Stays null when the argument is absent. It is forwarded to the certification route and to
     * the identity dialog.
     */
    private var reportParameterMap: ArrayMap<String, String>? = null

    override fun createViewByLayoutId(): Int = R.layout.fragment_associated_en_search_layout

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)

        arguments?.getString("reportParameterMap")?.let {
            // The TypeToken carries the full generic type ArrayMap<String, String>, which a plain
            // class literal cannot express.
            reportParameterMap = JsonUtils.fromJsonGeneric<ArrayMap<String, String>>(
                it, object : TypeToken<ArrayMap<String, String>>() {}.type
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Registered with the fragment as lifecycle owner, so it applies only while the fragment
        // is started. Because it is created enabled, it takes every back press in that time.
        activity?.onBackPressedDispatcher?.addCallback(this, object :OnBackPressedCallback(true){
            override fun handleOnBackPressed() {
               this@AssociatedEnterpriseSearchFragment.onBackPressedAction()
            }
        });

    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        viewModel = ViewModelProvider(this).get(AssociatedEnterpriseViewModel::class.java)

        initActionBar(rootView, "认证企业") {
            hideInputMethod()
            requireActivity().finish()
        }

        tipTv = rootView.findViewById(R.id.tip_tv)
        smartRefreshLayout = rootView.findViewById(R.id.smartRefreshLayout)
        associatedRv = rootView.findViewById(R.id.associated_rv)
        inputEt = rootView.findViewById(R.id.cet_search_key)
        rightSearchTv = rootView.findViewById(R.id.tv_search_cancel)

        inputEt.hint = resources.getString(R.string.login_associatied_search_hit)
        // Pre-fills the incoming key and puts the cursor after its last character.
        inputEt.setText(searchKey)
        inputEt.setSelection(searchKey.length)
        associatedRv.bindAdapter(adapter)
        // Focus and keyboard are posted 100 ms later so they run after the view setup done here,
        // not during it.
        inputEt.postDelayed({
            inputEt.requestFocus()
            KeyboardUtils.showKeyboard(inputEt)
        }, 100)
    }

    override fun initData() {
        super.initData()

        //如果上个页面的搜索key不为空则主动搜索
        if (searchKey.isNotEmpty()) {
            search(searchKey)
        }
    }

    override fun initListener() {
        super.initListener()
        //软键盘搜索按钮
        inputEt.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Unlike the button and the text stream, this path has no two-character minimum
                // and calls search directly, so no duplicate check applies. The search action is
                // consumed even when the text is blank; other actions return false and keep
                // default handling.
                if (v.text.toString().trim().isNotEmpty()) {
                    search(v.text.toString())
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        //列表监听
        associatedRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    //滑动列表的时候隐藏键盘
                    hideInputMethod()
                }
                super.onScrollStateChanged(recyclerView, newState)
            }
        })


        //输入内容变化后自动搜索
        inputEt.afterText()
            .debounce(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { input ->
                tipTv.visibilityWithGone(input.isEmpty())
                // Every debounced value first shows the tip only when the text is empty and clears
                // the list. Only non-blank text of at least two characters goes on: "a" just
                // clears the list, while "ab" starts a request.
                hideResults()
                input.isNotEmpty() && input.isNotBlank() && input.length >= 2
            }
            .switchMap {
                // This stores the text being searched, so a later performSearch with that same
                // text can be skipped by its duplicate check.
                lastSearchKey = it.toString()
                // switchMap drops the previous inner request when newer text arrives, so an older
                // reply cannot overwrite newer results. An error is shown and then swallowed as an
                // empty completion, which keeps the outer stream subscribed.
                searchCompanies(it.toString())
                    .doOnError(this::onSearchError)
                    .onErrorResumeNext(Observable.empty())
            }
            .subscribe(this::onSearchResult, this::onSearchError)
            .sign(compositeDisposable)


        rightSearchTv.setOnClickListener {
            val inputText = inputEt.text.toString()
            // The length counts the untrimmed text, so "a " passes, while blank text clears the
            // results.
            if (inputText.isNotEmpty() && inputText.isNotBlank() && inputText.length >= 2) {
                performSearch(inputText)
            } else {
                //取消搜索按钮
                hideResults()
            }
        }

        //选择企业
        fragmentViewModel(SimpleViewModel::class.java)
            .actionLiveData
            .observe(this, Observer { event ->
                if (event.action == "AssociatedCompanyViewHolder_right_iv_click_action") {
                    (event.data as? QccCompanySimpleModel)?.let { onCompanySelected(it) }
                }
            })

        //申请/加入结果
        viewModel.resultLiveData.observe(this, Observer(this::onJoinResult))
    }

    /**
     * 开始搜索
     */
    private fun performSearch(searchKey: String) {
        // Repeats are skipped only while results are shown; the same key with an empty list
        // searches again.
        if (searchKey == lastSearchKey && adapter.datas.isNotEmpty()) {
            return
        }
        lastSearchKey = searchKey
        // Resets paging and empties the list first, so no rows from an earlier key stay visible
        // while the new request runs.
        pagingHelper.reset()
        adapter.datas.clear()
        adapter.notifyDataSetChanged()
        search(searchKey)
    }

    /**
     * 隐藏搜索结果
     */
    private fun hideResults() {
        setResultVisible(false)
    }

    /**
     * 默认监听返回事件
     */
    private fun onBackPressedAction() {
        hideInputMethod()
        // The first back press with text only clears the input, and the text stream then hides the
        // results. A later press with empty input finishes the activity.
        if (inputEt.text != null && inputEt.text.toString().isNotEmpty()) {
            inputEt.setText("")
            return
        }
        requireActivity().finish()
    }

    /**
     * 选择需要加入或者申请的公司
     */
    private fun onCompanySelected(qccCompanySimpleModel: QccCompanySimpleModel) {
        // Items are marked by keyNo when the pick has one. If the pick has no keyNo, only items
        // without a keyNo can match, by equality or by the same companyName. For example, a pick
        // {keyNo=null, name "A"} marks an item {keyNo=null, name "A"} but never an item {keyNo
        // "K1"}.
        adapter.datas.forEach { item ->
            item.isSelected =
                if (qccCompanySimpleModel.keyNo.isNullOrEmpty()) {
                    if (item.keyNo.isNullOrEmpty()) {
                        qccCompanySimpleModel == item || item.companyName == qccCompanySimpleModel.companyName
                    } else {
                        item.keyNo == qccCompanySimpleModel.keyNo
                    }
                } else {
                    item.keyNo == qccCompanySimpleModel.keyNo
                }
        }
        adapter.notifyDataSetChanged()

        hideInputMethod()
        // An uncertified company goes to the certification route with its keyNo as
        // unifiedCreditCode, and the join logic is skipped.
        if (qccCompanySimpleModel.isUnCret()) {
            //跳转到企业认证
            openCompanyAuth(qccCompanySimpleModel.keyNo, reportParameterMap = reportParameterMap)
            return
        }
        onCompanyClick(qccCompanySimpleModel)
    }

    /**
     * 申请/加入结果
     */
    private fun onJoinResult(it: Triple<Boolean, QccCompanySimpleModel, String>) {
        // The triple holds success, the company and the failure message. On failure the message is
        // shown and the join is tracked as unsuccessful.
        if (it.first) onJoinSuccess(it.second)
        else {
            toastMsg(it.third)
            trackJoinEnterprise(it.second.companyName ?: "", false)
        }
    }

    /**
     * 打开企业认证页面
     */
    private fun openCompanyAuth(unifiedCreditCode: String? = null, searchKey: String? = null, reportParameterMap : ArrayMap<String, String>?= null) {
        // Null values go along as pairs like the rest, so the certification page receives every
        // key whether or not it has a value.
        Router.navigate(
            Uri.parse("qzd://app/identification/companyAuth"),
            requireActivity(),
            "unifiedCreditCode" to unifiedCreditCode,
            "searchKey" to searchKey,
            "reportParameterMap" to reportParameterMap
        )
    }

    /**
     * 搜索公司
     */
    private fun search(companyName: String, isNeedLoading: Boolean = true, enableRefresh : Boolean = true) {
        // Errors go straight to onSearchError here with no resume, and the subscription is signed
        // into compositeDisposable.
        searchCompanies(companyName,isNeedLoading, enableRefresh).subscribe(this::onSearchResult, this::onSearchError).sign(compositeDisposable)
    }

    /**
     * 搜索公司
     */
    private fun searchCompanies(companyName: String, isNeedLoading: Boolean = true, enableRefresh : Boolean = true): io.reactivex.Observable<Pair<String, List<QccCompanySimpleModel>>> {
        // The result area is shown before the request. With enableRefresh the helper is reset so
        // the request is for the first page.
        setResultVisible(true)
        if(enableRefresh) pagingHelper.reset()
        var observable = viewModel.fetchCompanyAuthList(pagingHelper, companyName)
        if (isNeedLoading) observable = observable.bindStateViewObservable(emptyStateHolder, this)

        // Each page is narrowed to its records, matching text is highlighted in the accent colour,
        // and the list is paired with its key so onSearchResult can report it.
        return observable
            .map { it.data.records }
            .highlightOnNext(companyName, resources.getColor(R.color.common_3e59cc))
            .flatMap { Observable.just(companyName to (it)) }
    }

    /**
     * 搜索结果
     */
    private fun onSearchResult(pair: Pair<String, List<QccCompanySimpleModel>>) {
        // A first page reports the search with the helper's total and replaces the list; later
        // pages append, so 20 items plus a page of 20 become 40.
        if (pagingHelper.isFirstPage()) {
            trackSearchRequest(pair.first, pagingHelper.totalSize)
            adapter.datas.clear()
        }
        adapter.datas.addAll(pair.second)
        adapter.notifyDataSetChanged()
    }

    /**
     * 搜索异常
     */
    private fun onSearchError(throwable: Throwable) {
        // Only ApiException messages are shown; any other error is ignored.
        showErrorMsg(throwable)
    }

    /**
     * 神策上报
     */
    private fun trackSearchRequest(searchKey: String, resultCount: Int) {
        ScSearchReqEventParams().apply {
            this.searchKey = searchKey
            this.resultCount = resultCount.toString()
            businessSource = "关联企业"
            pageTitle = "认证企业-搜企业页面"
            SensorsTracker.report(this)
        }
    }

    /**
     * 设置搜索结果是否显示
     */
    private fun setResultVisible(isShow: Boolean) {
        // Hiding also empties the list, while showing leaves the data unchanged.
        if (!isShow) {
            adapter.datas.clear()
            adapter.notifyDataSetChanged()
        }
        emptyStateHolder.getRootLayout()?.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    /**
     * 列表点击事件
     */
    private fun onCompanyClick(qccCompanySimpleModel: QccCompanySimpleModel) {
        // Checks run in order: joinable opens the identity dialog, applied applies at once with an
        // empty real name, and joined shows a toast. In every other case the message is empty and
        // nothing is shown.
        if (qccCompanySimpleModel.isCanJoin()) {
            ChooseIdentityAlertDialog(
                requireContext(),
                qccCompanySimpleModel.companyName ?: "",
                qccCompanySimpleModel.companyAuth?.companyId ?: "",
                parameterMap = reportParameterMap
            ).show()
            return
        }

        if (qccCompanySimpleModel.isApplied()) {
            /**直接申请*/
            applyToCompany(qccCompanySimpleModel, "")
            return
        }

        val msg =
            if (qccCompanySimpleModel.isJoined()) "您已加入该公司" else ""
        ToastUtils.showShortToastIfNotEmpty(requireActivity(), msg)
    }

    /**
     * 直接申请加入
     */
    private fun applyToCompany(qccCompanySimpleModel: QccCompanySimpleModel, applyRealName: String) {
        // The outcome does not return here; it arrives through resultLiveData to onJoinResult.
        viewModel.applyToJoinCompany(qccCompanySimpleModel, applyRealName, loadingDialog)
    }

    /**
     * 错误
     */
    private fun showErrorMsg(it: Throwable) {
        if (it is ApiException) {
            ToastUtils.showShortToastIfNotEmpty(requireActivity(), it.msg)
        }
    }

    /**
     * 创建新企业并认证按钮事件
     */
    private fun createCompanySensorEvent() {
        SensorsTracker.report(pageEvent)
        //带上输入的关键字打开企业认证页面
        openCompanyAuth(searchKey = inputEt.text.toString().trim())
    }

    /**
     * 隐藏键盘
     */
    private fun hideInputMethod() {
        requireActivity()?.let { KeyboardUtils.hideKeyboard(it) }
    }

    /**
     * 加入公司成功
     */
    private fun onJoinSuccess(qccCompanySimpleModel: QccCompanySimpleModel) {
        //神策埋点 加入公司
        trackJoinEnterprise(qccCompanySimpleModel.companyName ?: "", true)
        // Posts on a shared bus key so observers elsewhere learn of the join. Afterwards an
        // applied company gets a pending-review toast, while any other opens the success page with
        // keyNo and name, each null replaced by an empty string.
        LiveEventBus.get<String>("com.action.joni.company.success").post("SUCCESS")
        if (qccCompanySimpleModel.isApplied()) {
            ToastUtils.showShortToastIfNotEmpty(requireContext(), "申请提交成功，请等待审核")
        } else {
            JoinCompanySuccessActivity.start(
                requireActivity(),
                qccCompanySimpleModel.keyNo ?: "",
                qccCompanySimpleModel.companyName ?: ""
            )
        }
    }

    /**
     * 加入公司成功/失败神策埋点
     */
    private fun trackJoinEnterprise(companyName: String, isSuccess: Boolean) {
        // The boolean is converted with SensorsEventFactory.toYesNo before being reported.
        SensorsTracker.report(JoiningEnterprise().apply {
            this@apply.companyName = companyName
            this@apply.isSuccess = SensorsEventFactory.toYesNo(isSuccess)
        })
    }


}
