/*
 * Shows the company's certification details for the user to confirm, then routes them to the next
 * step. initData asks the activity-scoped ResultViewModel for the latest company auth detail.
 * initListeners collects the view model's flows on the view lifecycle: it caches a successful bean
 * in companyInfo and binds it to the layout, toggles the shared loading view, and toasts errors
 * and admin messages. The approve and update buttons then branch on the agreement checkbox, the
 * completeness of companyInfo and the session permission check. Update needs signatureInfo, which
 * is fetched on demand and starts the modify flow once the view model returns it.
 */
package com.rallato.clientapp.auth.result

import com.rallato.client.identification.modifyCompanyAuth
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.result.layout.ConfirmCompanyInfoLayout
import com.rallato.clientapp.auth.result.mvi.CompanyAuthState
import com.rallato.clientapp.auth.result.mvi.ResultViewModel
import com.rallato.clientapp.auth.result.mvi.SignAuthEvent
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.sensors.SIG_SC_EVENT_00066
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.SigBaseBtnReportParams
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import app.dialog2.BaseDialog
import app.dialog2.DialogUtils
import com.rallato.client.identification.open.showPhotoPreview
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.analytics.route.openCompanyAuth
import app.analytics.route.openSelectAuthType
import app.ui4.QzdContext
import app.signature.viewmodel.StateViewImpl
import app.util4.ClickGuard
import app.util4.StringUtils
import app.util4.ToastUtils

class CheckCompanyInfoFragment : SimpleFragment<ConfirmCompanyInfoLayout>() {

    /**
     * Holds the bean from the last Success state and stays null until one arrives, so before
     * loading the completeness check fails and image clicks do nothing.
     */
    private var companyInfo: CompanyAuthInfoBean? = null
    /**
     * Cached from the first non-null validation result, so later update clicks skip the reload and
     * go straight to launchAuthFlow.
     */
    private var signatureInfo: ValidateSignatureVO? = null

    /**
     * Built once and reused; reportButtonClick overwrites its button and company fields before
     * every track.
     */
    private val pageEvent by lazy { createPageEvent() }
    /**
     * One loading view is shared by the identification and sign-auth flows; it is created lazily
     * because requireContext needs the fragment attached.
     */
    private val loadingDialog by lazy { createLoadingDialog() }
    private val serviceHelper by lazy { buildServiceHelper() }
    /**
     * Scoped to the activity, so the state is shared with other fragments of the same activity.
     */
    private val resultViewModel: ResultViewModel by activityViewModels()

    private fun createPageEvent(): SIG_SC_EVENT_00066 {
        return SIG_SC_EVENT_00066().apply {
            pageName = SIG_SC_EVENT_00066::class.java.name
            // The same title value fills both pageTitle and businessSource.
            SigBaseBtnReportParams.SigPageTitle.TITLE_CERT_CHECK_INFO.also {
                pageTitle = it.title
                businessSource = it.title
            }
        }
    }

    override fun createFallbackView(): ConfirmCompanyInfoLayout {
        return ConfirmCompanyInfoLayout(requireContext()).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initViews() {

    }

    override fun initData() {
        // The result comes back through companyAuthState, collected in initListeners; nothing is
        // bound until Success is emitted.
        resultViewModel.loadLastCompanyAuthDetail()
    }

    /**
     * Returns true only when companyInfo is non-null and all six fields are non-empty; for
     * example, a bean complete except for an empty cityName returns false and sends the approve
     * click to a dialog.
     */
    private fun checkCompanyInfoComplete(): Boolean {
        companyInfo?.let {
            if (it.businessLicenseUrl.isNullOrEmpty()) {
                return false
            }
            if (it.companyName.isNullOrEmpty()) {
                return false
            }
            if (it.unifiedCreditCode.isNullOrEmpty()) {
                return false
            }
            if (it.provinceName.isNullOrEmpty()) {
                return false
            }
            if (it.cityName.isNullOrEmpty()) {
                return false
            }
            if (it.legalRepresentative.isNullOrEmpty()) {
                return false
            }
            return true
        }
        return false
    }

    override fun initListeners() {
        super.initListeners()
        // Every collector runs in viewLifecycleScope, so collection stops with the view and starts
        // again when initListeners runs for a new view.
        resultViewModel.run {
            identification.onEach {
                when (it) {
                    IdentificationEvent.Loading -> loadingDialog.show2()
                    IdentificationEvent.Completed -> loadingDialog.hide()
                    is IdentificationEvent.Error -> {
                        ToastUtil.showShort(context, it.message)
                    }
                }
            }.launchIn(viewLifecycleScope)
            companyAuthState.onEach {
                if (it is CompanyAuthState.Success) {
                    companyInfo = it.bean
                    contentView.bindCompanyInfo(it.bean)
                }
            }.launchIn(viewLifecycleScope)
            adminMessage.onEach {
                ToastUtil.showShort(context, it)
            }.launchIn(viewLifecycleScope)
            // A SignAuthResult hands its payload to onSignatureValidated, which caches it and
            // starts the modify flow.
            signAuthResult.onEach {
                when (it) {
                    SignAuthEvent.SignAuthLoading -> loadingDialog.show2()
                    SignAuthEvent.SignAuthFailure -> loadingDialog.hide()
                    is SignAuthEvent.SignAuthResult -> onSignatureValidated(it.result)
                }
            }.launchIn(viewLifecycleScope)
        }
        // Any value posted on this key closes the hosting activity; the fragment is the lifecycle
        // owner, so the observer goes away with it.
        LiveEventBus.get<Boolean>("SIGN_AUTH_SUBMIT").observe(this) {
            requireActivity().finish()
        }
        contentView.run {
            floatingBtn.setClickListener(object : SlideFloatingListener {
                override fun onSlideOut() {
                    // Sliding the floating button out opens customer service through a dispatch
                    // URL, with serviceHelper carrying this fragment as its target.
                    val serviceDispatchUrl = AppDispatchRouter.buildDispatchUrl("customerService")
                    QZDRouterSchemeParser.matchWithDefaults(
                        requireContext(), serviceDispatchUrl, QZDRouterSchemeParser.OperatingExt(serviceHelper)
                    )
                }
            })
            tvApproveBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Rapid repeat taps are dropped before any check or tracking happens.
                    if (ClickGuard.isFastClick()) return

                    // The agreement must be checked first; otherwise a toast shows and no click is
                    // reported.
                    if (!cbUserPurchaseAgreement.isChecked) {
                        ToastUtils.showShortToastIfNotEmpty(
                            requireContext(), "\u8bf7\u5148\u540c\u610f\u534f\u8bae\u5594"
                        );
                        return
                    }

                    reportButtonClick(getString(R.string.ele_sign_auth_tip_11_str))

                    // Complete info goes to auth-type selection; otherwise the permission check
                    // chooses between the recheck dialog and the notify-admin dialog.
                    if (checkCompanyInfoComplete()) {
                        requireContext().openSelectAuthType()
                    } else {
                        if (AppSessionHolder.provider.hasFunctionPermission("", true)) {
                            showRecheckDialog()
                        } else {
                            showSubmitDialog()
                        }
                    }
                }
            })
            tvUpdateBtn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (ClickGuard.isFastClick()) return

                    if (AppSessionHolder.provider.hasFunctionPermission("", true)) {
                        reportButtonClick(getString(R.string.ele_sign_auth_tip_2_str))
                        // With no cached signature the tap only requests it, and the later
                        // SignAuthResult event launches the flow, so either branch ends in
                        // launchAuthFlow once a non-null result exists.
                        if (signatureInfo != null) {
                            launchAuthFlow()
                        } else {
                            resultViewModel.loadSignAuthResultInfo()
                        }
                    } else {
                        // Without permission a different button name is reported, and the user can
                        // only notify the admin.
                        reportButtonClick(getString(R.string.ele_sign_auth_tip_3_str))
                        showSubmitDialog()
                    }
                }
            })
            // Preview the license image if present, otherwise go to the update flow
            companyInfoAdapter.setImageClickListener {
                // performClick goes through the update button's own fast-click guard and
                // permission check, so an empty license URL behaves like a tap on update.
                companyInfo?.let {
                    if (!it.businessLicenseUrl.isNullOrEmpty()) {
                        previewImage(StringUtils.orDefault(it.businessLicenseUrl, ""))
                    } else {
                        tvUpdateBtn.performClick()
                    }
                }
            }
        }
    }

    private fun buildServiceHelper(): QzdContext {
        return QzdContext.createBuilder().setTarget(this).build()
    }

    private fun launchAuthFlow() {
        // Only a signatureStatus of exactly 1 passes true; any other value, or a null
        // signatureInfo, passes false.
        val isSigned = signatureInfo?.signatureStatus == 1
        requireContext().modifyCompanyAuth(isSigned, companyInfo)
    }

    /**
     * A null result is ignored, which leaves signatureInfo unchanged and starts no flow.
     */
    private fun onSignatureValidated(bean: ValidateSignatureVO?) {
        bean?.let {
            signatureInfo = it
            launchAuthFlow()
        }
    }

    /**
     * Company fields are read from companyInfo at click time and are null if the detail has not
     * loaded yet.
     */
    private fun reportButtonClick(btnName: String) {
        pageEvent.apply {
            buttonName = btnName
            companyName = companyInfo?.companyName
            creditCode = companyInfo?.unifiedCreditCode
        }.let {
            SensorsTracker.track(it)
        }
    }

    private fun showRecheckDialog() {
        DialogUtils.showTwoButtonDialog(
            requireContext(),
            getString(R.string.ele_sign_auth_tip_4_str),
            getString(R.string.cancel),
            getString(R.string.ele_sign_auth_tip_5_str),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    // Only the right button acts; cancel leaves the page as it is, while the right
                    // button opens company auth with the current info and a true flag.
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        requireContext().openCompanyAuth(companyInfo, true)
                    }
                }
            },
        )
    }

    private fun showSubmitDialog() {
        DialogUtils.showTwoButtonDialog(
            requireContext(),
            getString(R.string.ele_sign_auth_tip_9_str),
            getString(R.string.cancel),
            getString(R.string.confirm),
            object : BaseDialog.ButtonClickListener {
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    if (buttonType == BaseDialog.DialogButtonType.RIGHT) {
                        // The view model's reply surfaces through adminMessage, which
                        // initListeners shows as a toast.
                        resultViewModel.pushMsgToAdmin()
                    }
                }
            },
        )
    }

    private fun previewImage(imageUrl: String) {
        // The license URL opens in the shared photo preview.
        requireActivity().showPhotoPreview(imageUrl)
    }

    /**
     * Shown with show2 and hidden with hide by the identification and sign-auth collectors.
     */
    private fun createLoadingDialog(): StateViewImpl {
        return StateViewImpl(requireContext())
    }
}
