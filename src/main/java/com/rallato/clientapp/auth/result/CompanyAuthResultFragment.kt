/*
 * Shows the outcome of a company authentication. On start it reads an id from the arguments and
 * asks a shared ResultViewModel for the auth detail, a QR code and, for one result type, fund
 * info. Five view-model flows, collected in the view lifecycle scope, drive the state view, the
 * bound ResultLayout, the fund dialog, the signature check and the QR view. The last successful
 * detail is kept in companyAuthInfo and the last signature check in validateSignature. The update
 * buttons read both, so they do nothing until a Success state has arrived.
 */
package com.rallato.clientapp.auth.result

import com.rallato.client.identification.modifyCompanyAuth
import app.analytics.route.openCompanyAuth
import app.config.LoginProvider
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.client.identification.layout.ResultLayout
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.bean.InnovationFundBean
import com.rallato.clientapp.auth.result.mvi.AuthResultIntent
import com.rallato.clientapp.auth.result.mvi.CompanyAuthState
import com.rallato.clientapp.auth.result.mvi.ResultViewModel
import com.rallato.clientapp.auth.result.mvi.SignAuthEvent
import com.rallato.clientapp.auth.widget.InnovationFundDialog
import com.rallato.clientapp.auth.widget.QrCodeLoadView
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.common.widget.stateview.StateViewHolder
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import resultui.ResultItem
import resultui.ResultUiState
import app.ui4.QzdContext as PageContext
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.StringUtils

class CompanyAuthResultFragment : SimpleFragment<ResultLayout>() {

    /**
     * Scoped to the host activity, so other fragments of the same activity share these flows and
     * the data already loaded.
     */
    private val viewModel: ResultViewModel by activityViewModels()

    private val helper by lazy { PageContext.createBuilder().setTarget(this).build() }

    /**
     * Built on first use and attached to contentView with a network-error config and a retry
     * button. Retry calls initData again, so every request is issued again.
     */
    private val stateViewHolder: StateViewHolder by lazy {
        StateViewHolder(requireActivity(), object : StateViewHolder.OnRetryListener {
            override fun onRetry() {
                initData()
            }
        }).apply {
            attachTo(contentView).setConfig(
                StateViewConfig(R.mipmap.commonui_empty_error_network, showRetryButton = true)
            )
        }
    }

    /**
     * Shown and hidden only by the signature-check events.
     */
    private val loadingView: StateViewImpl by lazy { StateViewImpl(requireContext()) }

    /**
     * Created lazily, so it is only built when showInnovationFund gets an amount that passes its
     * filter.
     */
    private val innovationFundDialog: InnovationFundDialog by lazy {
        InnovationFundDialog(this@CompanyAuthResultFragment.requireContext())
    }

    /**
     * Read from the "id" argument. While it is null, no load starts and tapping the QR code does
     * nothing.
     */
    private var authId: String? = null

    /**
     * Only the exact value ON_AUTH_RESULT_FRAGMENT adds the innovation fund request.
     */
    private var resultType: String? = null

    /**
     * Set on each Success state. It stays null until then, which turns onUpdateCompanyInfo into a
     * no-op.
     */
    private var companyAuthInfo: CompanyAuthInfoBean? = null

    /**
     * Cached signature check. Once it is non-null, later update taps navigate directly instead of
     * asking the view model again.
     */
    private var validateSignature: ValidateSignatureVO? = null

    override fun createFallbackView(): ResultLayout {
        return ResultLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun initViews() {

    }

    /**
     * Arguments are read again on every call, including the retry from the error view.
     */
    override fun initData() {
        arguments?.apply {
            authId = getString("id")
            resultType = getString("resultType")
        }
        authId?.let {
            viewModel.loadCompanyAuthDetail(it)
            if (resultType == "ON_AUTH_RESULT_FRAGMENT") {
                viewModel.loadInnovationFundInfo(it)
            }
            viewModel.loadPersonalQrCodeInfo(it)
        }
    }

    override fun initListeners() {
        super.initListeners()

        // Loading and Completed only toggle the state view's loading. An error only shows a toast
        // and leaves the current view as it is.
        viewModel.identification.onEach { event ->
            when (event) {
                IdentificationEvent.Loading -> stateViewHolder.showLoading()
                IdentificationEvent.Completed -> stateViewHolder.hideLoading()
                is IdentificationEvent.Error -> ToastUtil.showShort(context, event.message)
            }
        }.launchIn(viewLifecycleScope)

        viewModel.companyAuthState.onEach { state ->
            when (state) {
                is CompanyAuthState.Success -> {
                    // Stored before binding so the click handlers can use the data as soon as the
                    // content is shown.
                    this.companyAuthInfo = state.info
                    contentView.bindUiBean(buildUiState(state.info))
                    stateViewHolder.showContent()
                }

                is CompanyAuthState.Error -> stateViewHolder.showError(state.message)
            }
        }.launchIn(viewLifecycleScope)

        // Every emitted fund bean goes through the filter in showInnovationFund.
        viewModel.innovationFund.onEach {
            showInnovationFund(it)
        }.launchIn(viewLifecycleScope)

        // Failure and Loading toggle the loading view. A result is cached and leads straight to
        // navigation.
        viewModel.signAuthResult.onEach { event ->
            when (event) {
                SignAuthEvent.SignAuthFailure -> loadingView.hide()
                SignAuthEvent.SignAuthLoading -> loadingView.show()
                is SignAuthEvent.SignAuthResult -> onSignatureValidated(event.result)
            }
        }.launchIn(viewLifecycleScope)

        // Dismiss puts the QR view in its error state and Retry puts it in its loading state.
        viewModel.qrCodeEvent.onEach { intent ->
            when (intent) {
                is AuthResultIntent.QrCodeInfo -> contentView.content.viewQr.setQrCodeView(intent.info)
                AuthResultIntent.DismissIntent -> contentView.content.viewQr.showErrorState()
                AuthResultIntent.RetryIntent -> contentView.content.viewQr.showLoadingState()
            }
        }.launchIn(viewLifecycleScope)

        // Sliding the floating button out opens the customer service route through the dispatcher,
        // with helper as its operating context.
        contentView.floatingBtn.setClickListener(object : SlideFloatingListener {
            override fun onSlideOut() {
                val uri = AppDispatchRouter.urlBuilder.buildDispatchUrl("customerService")
                QZDRouterSchemeParser.dispatch(
                    requireContext(),
                    uri,
                    QZDRouterSchemeParser.OperatingExt(helper)
                )
            }
        })

        // Tapping the QR view requests the QR info again for the same authId.
        contentView.content.viewQr.setQrCodeONClickListener(object : QrCodeLoadView.OnQrCodeClickListener {
            override fun onClick() {
                authId?.let {
                    viewModel.loadPersonalQrCodeInfo(it)
                }
            }
        })

        // Both buttons share one handler, so their behaviour cannot differ.
        contentView.content.tvUpdateCompanyInfo.setOnClickListener {
            onUpdateCompanyInfo()
        }

        contentView.tvApproveDone.setOnClickListener {
            onUpdateCompanyInfo()
        }
    }

    /**
     * Maps the bean into the layout state. For example, status 1 gives the success icon and the
     * tip_6 text, and hides both the face layout and the tip. Any other status shows them.
     */
    private fun buildUiState(data: CompanyAuthInfoBean): ResultUiState {
        val statusSpan = buildStatusSpan(data)
        return ResultUiState(
            iconRes = getStatusIcon(data.status),
            statusText = getStatusTip(data),
            tipText = getApproverTip(data),
            isShowFaceLayout = !(data.status == 1),
            isShowTip = !(data.status == 1),
            items = buildTipItems(data),
            buttonText = statusSpan.first,
            contractName = statusSpan.second
        )
    }

    /**
     * Four rows in a fixed order. Only the first has the true flag and an empty value. The others
     * show company name, credit code and phone, with null replaced by "".
     */
    private fun buildTipItems(data: CompanyAuthInfoBean): List<ResultItem> {
        return mutableListOf(
            ResultItem(true, StringUtils.getStringRes(requireContext(), R.string.auth_result_tip_1_str), ""),
            ResultItem(
                false,
                StringUtils.getStringRes(requireContext(), R.string.auth_result_tip_2_str),
                StringUtils.orDefault(data.companyName, "")
            ),
            ResultItem(
                false,
                StringUtils.getStringRes(requireContext(), R.string.auth_result_tip_4_str),
                StringUtils.orDefault(data.unifiedCreditCode, "")
            ),
            ResultItem(
                false,
                StringUtils.getStringRes(requireContext(), R.string.auth_result_tip_14_str),
                StringUtils.orDefault(data.authPersonPhone, "")
            )
        )
    }

    /**
     * Status 2 appends the approver remarks to the tip_4 text. Status 1 and any unlisted value
     * give an empty tip.
     */
    private fun getApproverTip(data: CompanyAuthInfoBean): String {
        return when (data.status) {
            0 -> requireContext().getString(R.string.company_auth_result_tip_3_str)
            2 -> requireContext().getString(R.string.company_auth_result_tip_4_str) +
                StringUtils.orDefault(data.approverRemarks, "")
            else -> ""
        }
    }

    /**
     * Any status other than 0, 1 or 2 yields an empty status text.
     */
    private fun getStatusTip(data: CompanyAuthInfoBean): String {
        return when (data.status) {
            0 -> requireContext().getString(R.string.company_auth_result_tip_5_str)
            1 -> requireContext().getString(R.string.company_auth_result_tip_6_str)
            2 -> requireContext().getString(R.string.company_auth_result_tip_7_str)
            else -> ""
        }
    }

    /**
     * Returns the pair (button text, contract name). With update permission, status 0 or 1 gives
     * an empty button and a styled phrase in the second slot. Status 2 gives the tip_10 button
     * text and an empty second slot. Without permission, or for any other status, both are empty.
     */
    private fun buildStatusSpan(bean: CompanyAuthInfoBean): Pair<CharSequence, CharSequence> {
        if (bean.haveUpdatePermission()) {
            when (bean.status) {
                0, 1 -> {
                    val spannable = SpannableStringBuilder()
                    // 纯文本
                    spannable.append("企业信息不对？")
                    // start is the length of the prefix, so the colour covers only the second
                    // appended phrase.
                    val start = spannable.length
                    spannable.append("重新修改")
                    val end = spannable.length
                    val foregroundColorSpan = ForegroundColorSpan(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.common_427AFF
                        )
                    )
                    // With INCLUSIVE_EXCLUSIVE, text inserted at start takes the colour and text
                    // inserted at end does not. The SpannedString wraps the builder as an
                    // immutable CharSequence.
                    spannable.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    return Pair("", SpannedString(spannable))
                }

                2 -> {
                    return Pair(requireContext().getString(R.string.company_auth_result_tip_10_str), "")
                }
            }
        }
        return Pair("", "")
    }

    private fun showInnovationFund(bean: InnovationFundBean) {
        val amount = bean.innovationAmount
        // Only null, empty or the exact string "0" are skipped. "0.00" still reaches the dialog,
        // since the check compares strings rather than numbers.
        if (amount.isNullOrEmpty() || bean.innovationAmount == "0") {
            return
        }
        innovationFundDialog.setInnovationFund(bean)
    }

    /**
     * Statuses 0 and 1 share the success icon. Status 2 and any other value get the error icon.
     */
    private fun getStatusIcon(status: Int) = when (status) {
        0, 1 -> R.mipmap.common_icon_scusess_2
        else -> R.drawable.icon_submit_error
    }

    /**
     * Null is cached as well, so the next update tap loads the signature result again.
     */
    private fun onSignatureValidated(data: ValidateSignatureVO?) {
        this@CompanyAuthResultFragment.validateSignature = data
        navigateToResult()
    }

    /**
     * This method does nothing while companyAuthInfo is null. An authenticated company must match
     * the logged-in company before navigating. An unauthenticated one goes back into the auth
     * flow.
     */
    private fun onUpdateCompanyInfo() {
        companyAuthInfo?.let { authInfo ->
            if (authInfo.getCompanyHasAuthentication()) {
                if (LoginProvider.providerHelper.provider.getCompanyId() == authInfo.companyId) {
                    if (validateSignature != null) {
                        navigateToResult()
                    } else {
                        viewModel.loadSignAuthResultInfo()
                    }
                } else {
                    // A mismatched company only gets a toast naming the company to switch to.
                    // Nothing is loaded.
                    ToastUtil.showShort(context, "请切换到${authInfo.companyName}进行处理")
                }
            } else {
                // The true flag and the bean are passed unchanged to the auth flow.
                requireContext().openCompanyAuth(authInfo, true)
            }
        }
    }

    private fun navigateToResult() {
        // The flag is true only when signatureStatus is exactly 1. A null validateSignature gives
        // false.
        requireContext().modifyCompanyAuth(validateSignature?.signatureStatus == 1, companyAuthInfo
        )
    }
}
