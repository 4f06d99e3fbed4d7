/*
 * Shows a paged, pull-to-refresh list of companies in one of three modes picked by the "type"
 * argument: bind, auth, or any other value, which loads the empower list. Every resume or
 * pull-down calls reloadFirstPage, and load-more calls loadNextPage; both ask
 * CompanyManagerViewModel for a page number. The view model's list flows feed renderRecords, which
 * replaces or appends rows depending on pageNo, while identificationEventsFlow drives the loading,
 * error and refresh indicators. pageNo, isLoadingMore and signatureInfo are shared across these
 * callbacks. Item taps are routed by click type and mode, and some go through ResultViewModel to
 * fetch auth details before opening the auth page.
 */
package com.rallato.clientapp.management

import com.rallato.client.identification.modifyCompanyAuth
import app.enterprise.tabs.ClickType
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.result.mvi.CompanyAuthState
import com.rallato.clientapp.auth.result.mvi.ResultViewModel
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.api.bean.ListX
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.empower.startCompanyEmpower
import com.rallato.clientapp.management.adapter.CompanyManagerListAdapter
import com.rallato.clientapp.management.mvi.CompanyManagerViewModel
import com.rallato.clientapp.sensors.RubbishReport
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.analytics.route.openCompanyAuthResult
import app.analytics.route.openBindCompanyResult
import app.analytics.route.openCompanyAuth
import app.analytics.route.openBindCompany
import net.ApiException
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import unnamed.Router
import app.util4.ToastUtils

class CompanyManagerListFragment : SimpleFragment<FrameLayout>() {

    /**
     * Created on first use, and it takes contentLayout as its child at that moment; stateHolder
     * also attaches its state views to this layout.
     */
    private val refreshLayout by lazy {
        SmartRefreshLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(ContextCompat.getColor(context, R.color.common_activity_bg))
            addView(contentLayout)
        }
    }

    /**
     * Its height wraps its content, so the list sits inside the full-size refresh layout rather
     * than filling it.
     */
    private val contentLayout by lazy {
        CompanyManagerListFragmentLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    /**
     * Starts as the bind value and is replaced by the "type" argument in initViews; it picks the
     * request, the empty-view texts, the adapter mode and what each click does.
     */
    private var pageType = CompanyManagerType.BIND_TYPE.value

    /**
     * One-based page counter; while it is 1, received records replace the list instead of being
     * appended.
     */
    private var pageNo = 1

    /**
     * Set by loadNextPage and cleared by renderRecords or a first-page reload; an error that
     * arrives while it is set rolls pageNo back.
     */
    private var isLoadingMore = false

    private val loadingView by lazy { StateViewImpl(requireContext()) }

    /**
     * The empty-view texts are chosen from pageType the first time the holder is used, so a later
     * pageType change does not update them. For example, in auth mode it shows empty_cert_manager
     * with the button "完成企业认证". Its retry reloads page 1, and its button calls openAuthPage.
     */
    private val stateHolder by lazy {
        StateViewHolder(requireActivity(), object:StateViewHolder.OnRetryListener{
            override fun onRetry() {
                reloadFirstPage()
            }
        }).apply {
            attachTo(refreshLayout).setConfig(
                StateViewConfig(
                    emptyViewResId = R.mipmap.commonui_empty_content,
                    emptyTipStrId = when {
                        pageType == CompanyManagerType.BIND_TYPE.value -> R.string.cert_manager_bind_str
                        pageType == CompanyManagerType.AUTH_TYPE.value -> R.string.empty_cert_manager
                        else -> R.string.auth_company_no_info
                    },
                    emptyIsShowLoginBtn = true,
                    loginBtnStr = when {
                        pageType == CompanyManagerType.BIND_TYPE.value -> "去绑定"
                        pageType == CompanyManagerType.AUTH_TYPE.value -> "完成企业认证"
                        else -> "去授权"
                    },
                    loginBtnClickAction = {
                        openAuthPage()
                    }
                ))
        }
    }

    /**
     * Set from the "isShowTop" argument and applied to the top bar in initViews.
     */
    private var showTop = true

    private var businessSource: String? = null

    /**
     * Stays null until the first validateSignatureFlow result and is never cleared here.
     */
    private var signatureInfo: ValidateSignatureVO? = null

    private lateinit var viewModel: CompanyManagerViewModel

    private lateinit var resultViewModel: ResultViewModel

    /**
     * pageType must be read from the arguments before the adapter is built, because
     * CompanyManagerListAdapter receives the mode only at construction.
     */
    override fun initViews() {
        viewModel = ViewModelProvider(this)[CompanyManagerViewModel::class.java]
        resultViewModel = ViewModelProvider(this)[ResultViewModel::class.java]

        // A Bundle without a "type" key makes getInt return 0, which is then used as the mode.
        arguments?.let { pageType = it.getInt("type") }
        businessSource = arguments?.getString("businessSource")
        // The fallback true applies only when there are no arguments at all; a Bundle that lacks
        // "isShowTop" makes getBoolean return false.
        showTop = arguments?.getBoolean("isShowTop") ?: true

        contentLayout.apply {
            rvCompanyList.adapter = CompanyManagerListAdapter(pageType)
            setTopBarVisible(showTop)
        }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RubbishReport.reportRubbish(this)
    }

    override fun onResume() {
        super.onResume()
        // Page 1 is requested on every resume, so the list is fresh after returning from the bind,
        // auth or result pages.
        reloadFirstPage()
    }

    /**
     * Asking for refreshLayout here triggers the lazy chain that also builds contentLayout.
     */
    override fun createFallbackView(): FrameLayout {
        return FrameLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(refreshLayout)
        }
    }

    //设置 onPage 改变的监听
    var pageChangeListener: (Int) -> Unit = {}

    /** Sets [pageChangeListener], in the setter form the host activity calls. */
    @JvmName("setPageChangeListenerBlock")
    fun setPageChangeListener(listener: (Int) -> Unit) {
        pageChangeListener = listener
    }

    /**
     * 需要监听 viewModel 的变化
     */
    override fun initListeners() {
        super.initListeners()
        viewModel.apply {
            // The loading mask is shown only over an empty first page, so a refresh over rows
            // already on screen keeps them visible.
            identificationEventsFlow.onEach {
                when (it) {
                    IdentificationEvent.Loading -> {
                        if (shouldShowEmpty()) {
                            // 显示空白屏幕上的 loading 遮罩
                            stateHolder.showLoading()
                        }
                    }
                    // Both indicators are stopped, because this event does not say whether a
                    // refresh or a load-more finished.
                    IdentificationEvent.Completed -> {
                        stateHolder.hideLoading()
                        refreshLayout.finishRefresh()
                        refreshLayout.finishLoadMore()
                    }
                    is IdentificationEvent.Error -> {
                        if (shouldShowEmpty()) {
                            // The error view receives the code -1 and the event message, or an
                            // empty string when the message is null.
                            stateHolder.showError(ApiException(-1, it.message.orEmpty()))
                        }
                        // Only a failed load-more is rolled back; a failed first-page load leaves
                        // pageNo at 1.
                        if (isLoadingMore) {
                            isLoadingMore = false
                            pageNo--
                        }
                    }
                }
            }.launchIn(getViewLifecycleScope())

            authCompanyListFlow.onEach {
                renderRecords(it)
                // The listener receives the record count of each page as it arrives, not a running
                // total, so an appended page of 5 reports 5.
                pageChangeListener(it.records.size)
            }.launchIn(getViewLifecycleScope())

            bindCompanyListFlow.onEach {
                renderRecords(it)
            }.launchIn(getViewLifecycleScope())

            companyEmpowerListFlow.onEach {
                renderRecords(it)
            }.launchIn(getViewLifecycleScope())

            // Every signature result is kept so that handleGalteRix can skip a second
            // signature check later, and it starts identification right away.
            validateSignatureFlow.onEach {
                signatureInfo = it
                openIdentification()
            }.launchIn(getViewLifecycleScope())
        }
        resultViewModel.apply {
            // This drives a separate loading dialog for detail requests made by onReapply, apart
            // from the list's own state views.
            identification.onEach {
                when (it) {
                    IdentificationEvent.Loading -> {
                        loadingView.show()
                    }
                    IdentificationEvent.Completed -> {
                        loadingView.dismiss()
                    }
                    is IdentificationEvent.Error -> {
                        ToastUtil.showShort(context, it.message)
                    }
                }
            }.launchIn(getViewLifecycleScope())

            companyAuthState.onEach {
                when (it) {
                    is CompanyAuthState.Error -> {
                        ToastUtil.showShort(context, it.error.message)
                    }
                    is CompanyAuthState.Success -> {
                        // A successful detail load opens the auth page prefilled with the fetched
                        // info.
                        requireContext().openCompanyAuth(it.authInfo)
                    }
                }
            }.launchIn(getViewLifecycleScope())
        }

        refreshLayout.apply {
            setOnRefreshListener {
                reloadFirstPage()
            }
            setOnLoadMoreListener {
                loadNextPage()
            }
        }

        // The listener is attached only when the adapter set in initViews is a
        // CompanyManagerListAdapter.
        contentLayout.apply {
            (rvCompanyList.adapter as? CompanyManagerListAdapter)?.setItemClickListener { clickType: ClickType, data: CompanyAuthInfoBean ->
                when (clickType) {
                    ClickType.CLICK_APPLY_JOIN -> showApplyJoinDialog(data)
                    ClickType.CLICK_ITEM -> onItemClick(data)
                    // An update tap takes the same session and signature path as an auth-mode
                    // reapply with operationType 2.
                    ClickType.CLICK_UPDATE_ATH -> handleGalteRix(data)
                    ClickType.CLICK_RE_APPLY -> onReapply(data)
                }
            }
            tvRightBtn.setOnClickListener {
                openAuthPage()
            }
        }
    }

    /**
     * A null companyId is sent as an empty string, and the company name is passed through as it
     * is.
     */
    private fun showApplyJoinDialog(data: CompanyAuthInfoBean) {
        val uri =
            Uri.parse("qzd://app/login/showApplyJoinCompanyDialog")
        Router.open(
            uri, requireContext(), params = *arrayOf(
                "companyId" to data.companyId.orEmpty(),
                "companyName" to data.companyName
            )
        )
    }

    /**
     * Only the bind and auth modes react to a row tap; in any other mode the tap does nothing.
     */
    private fun onItemClick(data: CompanyAuthInfoBean) {
        when (pageType) {
            CompanyManagerType.BIND_TYPE.value -> {
                requireContext().openBindCompanyResult(data.id.orEmpty(), false)
            }
            CompanyManagerType.AUTH_TYPE.value -> {
                requireActivity().openCompanyAuthResult(data.id)
            }
        }
    }

    /**
     * In auth mode, operationType 2 goes through handleGalteRix. Otherwise an item with an id has
     * its details fetched first, and companyAuthState then opens the auth page. An item without an
     * id opens the auth page directly with the row data.
     */
    private fun onReapply(data: CompanyAuthInfoBean) {
        when (pageType) {
            CompanyManagerType.BIND_TYPE.value -> {
                requireContext().openBindCompany(
                    data,
                    pageName = "APP我的信息-企业管理-绑定企业")
            }
            CompanyManagerType.AUTH_TYPE.value -> {
                if (data.operationType == 2) {
                    handleGalteRix(data)
                } else {
                    val id = data.id
                    if (id != null) {
                        resultViewModel.loadCompanyAuthDetail(id)
                    } else {
                        requireContext().openCompanyAuth(data)
                    }
                }
            }
        }
    }

    /**
     * True only for the first page while the list holds no rows, which is when a full-screen
     * loading or error view is appropriate.
     */
    private fun shouldShowEmpty(): Boolean {
        return pageNo == 1 && contentLayout.isListEmpty()
    }

    private fun openIdentification() {
        // Only a signatureStatus of exactly 1 passes true; a null signatureInfo or any other
        // status passes false.
        requireContext().modifyCompanyAuth(signatureInfo?.signatureStatus == 1, null)
    }

    private fun loadNextPage() {
        // pageNo is raised before the request and lowered again when the load fails, so the
        // next load-more asks for the same page.
        pageNo++
        isLoadingMore = true
        // This uses the same mode-to-request mapping as reloadFirstPage, with any unknown mode
        // loading the empower list.
        when (pageType) {
            CompanyManagerType.BIND_TYPE.value -> {
                viewModel.getBindCompanyList(pageNo)
            }
            CompanyManagerType.AUTH_TYPE.value -> {
                viewModel.getAuthCompanyList(pageNo)
            }
            else -> {
                viewModel.getCompanyEmPowerList(pageNo)
            }
        }
    }

    /**
     * Resetting isLoadingMore stops a pending load-more error from lowering pageNo below 1.
     */
    private fun reloadFirstPage() {
        pageNo = 1
        isLoadingMore = false
        when (pageType) {
            CompanyManagerType.BIND_TYPE.value -> {
                viewModel.getBindCompanyList(pageNo)
            }
            CompanyManagerType.AUTH_TYPE.value -> {
                viewModel.getAuthCompanyList(pageNo)
            }
            else -> {
                viewModel.getCompanyEmPowerList(pageNo)
            }
        }
    }

    /**
     * Replace or append is chosen by the current pageNo, not by which flow sent the data. After
     * loadNextPage raises pageNo to 2, a page of 10 records is appended; after a reload, the
     * records replace the list.
     */
    private fun renderRecords(data: ListX<out IApiBean>) {
        isLoadingMore = false
        if (pageNo == 1) {
            contentLayout.updateData(data)
            refreshLayout.finishRefresh()
            // An empty first page shows the empty view, whose button leads to openAuthPage.
            if (data.records.isEmpty()) {
                stateHolder.showEmpty()
            } else {
                stateHolder.showContent()
            }
        } else {
            // An empty appended page still just ends the load-more; nothing here marks the list as
            // fully loaded.
            contentLayout.addData(data.records)
            refreshLayout.finishLoadMore()
        }
    }

    private fun openAuthPage() {
        // A businessSource passed in the arguments takes precedence over each mode's default
        // value.
        val map = ArrayMap<String, String>()
        when (pageType) {
            CompanyManagerType.BIND_TYPE.value -> {
                map["businessSource"] = businessSource ?: "APP我的信息-企业管理-绑定企业"
                requireContext().openBindCompany(
                    reportParameterMap = map,
                    pageName = "APP我的信息-企业管理-绑定企业")
            }
            CompanyManagerType.AUTH_TYPE.value -> {
                map["businessSource"] = businessSource ?: "APP我的-管理企业页-认证企业引导"
                requireContext().openCompanyAuth(reportParameterMap = map)
            }
            else -> {
                map["businessSource"] = businessSource ?: "APP我的-管理企业页-企业授权引导"
                requireContext().startCompanyEmpower()
            }
        }
    }

    /**
     * 认证企业列表项操作
     */
    private fun handleGalteRix(bean: CompanyAuthInfoBean) {
        //比较额外的身份信息是否与当前的一致，相等则直接获取签名授权信息，否则需要切换企业
        if (AppSessionHolder.provider.getCompanyId() == bean.companyId) {
            // A cached signature result lets identification open at once. Otherwise getAuthStatus
            // is requested, and nothing opens from this call.
            if (signatureInfo != null) {
                // 已校验过签名
                openIdentification()
            } else {
                viewModel.getAuthStatus()
            }
        } else {
            // When the signed-in company differs from the row's company, the user is only asked to
            // switch companies, and nothing else happens.
            ToastUtils.showShortToast(context, "请切换到${bean.companyName}进行处理")
        }
    }
}
