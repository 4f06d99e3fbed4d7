/*
 * Shows the result of an electronic-signature authentication and lets the user start it again.
 * initData reads accountType from the arguments and asks the activity-scoped resultViewModel to
 * load the result for the signed-in user's phone. Collectors on that view model's flows drive a
 * full-page state view, and on success the result is mapped into a ResultUiState and bound to the
 * layout. The approve button goes through the activity-scoped signatureViewModel instead: it
 * requests a URL, a separate loading view tracks that request, and each emitted URL is opened.
 * accountType is shared state that picks the rows and wording and is passed to both view models.
 */
package com.rallato.clientapp.signature.fadada

import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util.DateFormatter
import app.util4.StringUtils
import app.analytics.route.openByType
import androidx.annotation.DrawableRes
import androidx.fragment.app.activityViewModels
import resultui.ResultItem
import resultui.ResultUiState
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.client.identification.layout.ResultLayout
import com.rallato.clientapp.auth.result.mvi.FaDaDaAuthState
import com.rallato.clientapp.auth.result.mvi.ResultViewModel
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.rallato.clientapp.signature.electronic.mvi.SignatureViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.ui4.QzdContext as FragmentContext
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import android.graphics.Color
import android.view.View
import android.view.ViewGroup

/**
 * @description：法大大签章认证结果Fragment
 */
class FaDaDaESignResultFragment : SimpleFragment<ResultLayout>() {

    /** 用于管理认证结果的 ViewModel */
    private val resultViewModel: ResultViewModel by activityViewModels()

    /** 用于管理电子签章的 ViewModel */
    private val signatureViewModel: SignatureViewModel by activityViewModels()

    /**
     * Stays -1 until initData finds a type in the arguments, and while it is -1 no result is
     * loaded. A value of 1 selects personal rows and wording, and any other value selects
     * enterprise ones.
     */
    private var accountType: Int = -1

    private val sdkClient by lazy { FragmentContext.createBuilder().setTarget(this).build() }

    /** 状态视图持有者，用于管理页面的状态视图 */
    private val stateViewHolder by lazy {
        // Built on first use, which attaches it to contentView. Its retry button calls initData
        // again, so the arguments are re-read and the load is requested again.
        StateViewHolder(
            requireActivity(),
            object : StateViewHolder.OnRetryListener {
                override fun onRetry() {
                    // 重新加载数据
                    initData()
                }
            }
        ).also {
            // The error state uses the network-error image with a retry button.
            val commonUIStateViewConfig = StateViewConfig(
                R.mipmap.commonui_empty_error_network,
                showRetryButton = true,
            )
            it.attachTo(contentView)
                .setConfig(commonUIStateViewConfig)
        }
    }

    /**
     * Kept apart from stateViewHolder, so the URL request's loading state is shown and hidden
     * separately from the page's content and error states.
     */
    private val loadingView by lazy {
        StateViewImpl(requireContext())
    }

    /**
     * The layout fills its parent in both directions.
     */
    override fun createFallbackView(): ResultLayout {
        return ResultLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * The safe cast means nothing is painted if contentView has no ViewGroup parent.
     */
    override fun initViews() {
        (contentView.parent as? ViewGroup)?.setBackgroundColor(Color.WHITE)
    }

    /**
     * 初始化页面数据
     */
    override fun initData() {
        arguments?.let {
            // A missing key or missing arguments leave accountType at -1.
            accountType = it.getInt("accountType", -1)
        }
        if (accountType != -1) {
            resultViewModel.loadFaDaDaAuthResult(
                AppSessionHolder.provider.getPhone().orEmpty(),
                accountType = accountType
            )
        }
    }

    /**
     * 注册数据监听与点击事件
     */
    override fun initListeners() {
        super.initListeners()
        // 监听 ViewModel 中的数据变更
        resultViewModel.apply {
            // This flow only toggles the loading indicator and shows error toasts. Switching
            // between content and error comes from faDaDaResult below.
            identification
                .onEach { result ->
                    when (result) {
                        IdentificationEvent.Loading -> {
                            stateViewHolder.showLoading()
                        }

                        IdentificationEvent.Completed -> {
                            stateViewHolder.dismissLoading()
                        }

                        is IdentificationEvent.Error -> {
                            stateViewHolder.dismissLoading()
                            ToastUtil.showShort(context, result.message)
                        }
                    }
                }
                .launchIn(viewLifecycleScope)

            // Success builds the UI state, binds it and then reveals the content. Error shows the
            // error view with the message, and its retry re-runs initData.
            faDaDaResult
                .onEach { result ->
                    when (result) {
                        is FaDaDaAuthState.ResultSuccessIntent -> {
                            val resultUIBean = buildUiState(result.data)
                            contentView.bindUiBean(resultUIBean)
                            stateViewHolder.showContent()
                        }

                        is FaDaDaAuthState.ResultErrorIntent -> {
                            stateViewHolder.showError(result.msg)
                        }
                    }
                }
                .launchIn(viewLifecycleScope)
        }

        signatureViewModel.apply {
            status
                .onEach { result ->
                    when (result) {
                        IdentificationEvent.Loading -> {
                            loadingView.show()
                        }

                        IdentificationEvent.Completed -> {
                            loadingView.hide()
                        }

                        is IdentificationEvent.Error -> {
                            loadingView.hide()
                            ToastUtil.showShort(context, result.message)
                        }
                    }
                }.launchIn(viewLifecycleScope)

            // This collector runs in the view's lifecycle scope, so it ends when the view is
            // destroyed. A null URL is skipped, and each non-null emission opens
            // the web page again.
            getFaDaDaAuthUrlFlow().onEach {
                it?.let { url ->
                    requireContext().openByType(type = 1, data = url)
                }
            }.launchIn(viewLifecycleScope)
        }

        // Hides the floating button and the QR view, leaving the approve button as the only wired
        // action.
        contentView.apply {
            floatingBtn.visibility = View.GONE
            tvApproveDone.setOnClickListener {
                onApproveClick()
            }

            content.viewQr.visibility = View.GONE
        }
    }

    private fun onApproveClick() {
        // Sends the current accountType. The URL comes back through getFaDaDaAuthUrlFlow,
        // collected in initListeners.
        signatureViewModel.getFaDaDaAuthUrl(accountType)
    }

    /**
     * The face layout is always hidden and the contract name is always empty here.
     */
    private fun buildUiState(data: FaDaDaAuthResult): ResultUiState {
        return ResultUiState(
            iconRes = getIconRes(data.authorizeResult),
            statusText = getStatusText(data),
            tipText = getTipText(data),
            isShowFaceLayout = false,
            items = buildResultItems(data),
            buttonText = getButtonText(data.authorizeResult),
            contractName = "",
        )
    }

    /**
     * For accountType 1 the list holds a header, the user name and the phone; otherwise it holds a
     * header, the company name and the credit code. A date row follows, and a null applyDate
     * becomes "0", so formatDate gets 0L. A failure-reason row is added only when the reason is
     * non-empty and the status equals AuthStatus.AUTH_FAIL.value, giving four or five rows.
     */
    private fun buildResultItems(data: FaDaDaAuthResult): List<ResultItem> {
        return mutableListOf<ResultItem>().apply {
            if (accountType == 1) {
                add(ResultItem(true, StringUtils.getString(requireContext(), R.string.auth_result_tip_5_str), ""))
                add(ResultItem(false, StringUtils.getString(requireContext(), R.string.auth_result_tip_12_str), StringUtils.orDefault(data.userName, "")))
                add(ResultItem(false, StringUtils.getString(requireContext(), R.string.auth_result_tip_7_str), StringUtils.orDefault(data.phone, "")))
            } else {
                add(ResultItem(true, StringUtils.getString(requireContext(), R.string.auth_result_tip_1_str), ""))
                add(ResultItem(false, StringUtils.getString(requireContext(), R.string.auth_result_tip_2_str), StringUtils.orDefault(data.corpName, "")))
                add(ResultItem(false, StringUtils.getString(requireContext(), R.string.auth_result_tip_4_str), StringUtils.orDefault(data.creditCode, "")))
            }
            add(ResultItem(false, StringUtils.getString(requireContext(), R.string.auth_result_tip_13_str), DateFormatter.formatDate(StringUtils.orDefault(data.applyDate, "0").toLong())))

            // 认证失败且有失败原因时展示
            if (!data.identFailedReason.isNullOrEmpty() && data.authorizeResult == AuthStatus.AUTH_FAIL.value) {
                add(ResultItem(false, StringUtils.getString(requireContext(), R.string.company_auth_result_tip_4_str), StringUtils.orDefault(data.identFailedReason, "")))
            }
        }
    }

    /**
     * Null and any status other than 1 or 3 fall back to the error icon.
     */
    @DrawableRes
    private fun getIconRes(status: Int?): Int = when (status) {
        1 -> R.mipmap.icon_warning
        3 -> R.mipmap.icon_success
        else -> R.mipmap.icon_error
    }

    /* ====== 规则与文案 ====== */
    private fun getStatusText(data: FaDaDaAuthResult): String {
        // The prefix is "个人" (personal) for accountType 1 and "企业" (enterprise) otherwise. For
        // example, accountType 1 with status 3 gives "个人电子签章认证通过". Statuses other than 1, 2 and 3,
        // including null, give an empty string.
        val strTask = if (accountType == 1) "个人" else "企业"
        return when (data.authorizeResult) {
            1 -> "审核中"
            2 -> "${strTask}电子签章认证不通过"
            3 -> "${strTask}电子签章认证通过"
            else -> ""
        }
    }

    /**
     * Only AuthStatus.UNDER_REVIEW gets a tip; every other status gets an empty string.
     */
    private fun getTipText(data: FaDaDaAuthResult): String {
        return when (data.authorizeResult) {
            AuthStatus.UNDER_REVIEW.value -> "法大大认证审核中"

            else -> ""
        }
    }

    /**
     * Statuses other than UNDER_REVIEW and AUTH_FAIL, including null, get an empty button label.
     */
    private fun getButtonText(status: Int?): String {
        return when (status) {
            AuthStatus.UNDER_REVIEW.value -> "去查看"

            AuthStatus.AUTH_FAIL.value -> "去申请"

            else -> ""
        }
    }

}
