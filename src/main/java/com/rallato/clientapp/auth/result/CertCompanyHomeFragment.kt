/*
 * Shows a company's certification details and lets the user update them, reach customer service or
 * open the archives web page. initData asks the activity-scoped ResultViewModel to load either the
 * company given by the "id" argument or the most recent one. initListeners collects the view
 * model's identification, company-state and signature flows, and keeps the loaded auth info and
 * signature info in fields. The update button relies on those fields: it needs auth info first,
 * fetches signature info once if it is absent, and the arriving signature result then starts the
 * modify flow.
 */
package com.rallato.clientapp.auth.result

import com.rallato.client.identification.modifyCompanyAuth
import app.analytics.route.openWebView
import app.config.LoginProvider
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import auth.CompanyArchivesCache
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.result.layout.CertCompanyHomeLayout
import com.rallato.clientapp.auth.result.mvi.AuthResultStatus
import com.rallato.clientapp.auth.result.mvi.CompanyAuthState
import com.rallato.clientapp.auth.result.mvi.ResultViewModel
import com.rallato.clientapp.auth.result.mvi.SignAuthEvent
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.vendor.utils.setVisible
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.debug.UrlConfig
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui4.QzdContext as PageContext
import app.signature.viewmodel.StateViewImpl

class CertCompanyHomeFragment : SimpleFragment<CertCompanyHomeLayout>() {
    private var companyId: String? = null

    private var authInfo: CompanyAuthInfoBean? = null
    private var signatureInfo: ValidateSignatureVO? = null


    private val loadingDialog: StateViewImpl by lazy {
        StateViewImpl(requireContext())
    }

    private val identificationHelper: PageContext by lazy {
        PageContext.createBuilder()
            .setTarget(this)
            .build()
    }
    /**
     * Obtained through activityViewModels, so this fragment shares one ResultViewModel instance
     * with its host activity and any other fragment that asks for it the same way.
     */
    private val viewModel: ResultViewModel by activityViewModels()


    override fun createFallbackView(): CertCompanyHomeLayout {
        return CertCompanyHomeLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun initData() {
        arguments?.let {
            companyId = it.getString("id")
        }
        // With no "id" argument, or no arguments at all, the view model falls back to the last
        // company auth detail.
        if (companyId != null) {
            viewModel.loadCompanyAuthDetail(companyId!!)
        } else {
            viewModel.loadLastCompanyAuthDetail()
        }
    }

    override fun initListeners() {
        super.initListeners()

        // Loading and Completed toggle the loading view, while Error only shows a toast and leaves
        // the loading view as it is.
        viewModel.identification
            .onEach { event ->
                when (event) {
                    IdentificationEvent.Loading -> loadingDialog.show2()
                    IdentificationEvent.Completed -> loadingDialog.hide()
                    is IdentificationEvent.Error -> ToastUtil.showShort(context, event.message)
                }
            }.launchIn(viewLifecycleScope)

        viewModel.companyAuthState
            .onEach { state ->
                when (state) {
                    is CompanyAuthState.Success -> {
                        // Cached for the update button, which does nothing while this is null; an
                        // Error state leaves any earlier value in place.
                        authInfo = state.data
                        contentView.bindCompanyInfo(state.data)
                    }

                    is CompanyAuthState.Error -> {
                        ToastUtil.showShort(context, state.throwable.message)
                    }
                }
            }.launchIn(viewLifecycleScope)

        // A SignAuthResult is passed on to updateSignatureInfo, which starts the auth flow only
        // when the result is non-null.
        viewModel.signAuthResult
            .onEach { event ->
                when (event) {
                    // Loading shows the loading view and Failure hides it, matching the
                    // identification handler above.
                    SignAuthEvent.SignAuthFailure -> loadingDialog.hide()
                    SignAuthEvent.SignAuthLoading -> loadingDialog.show2()
                    is SignAuthEvent.SignAuthResult -> updateSignatureInfo(event.result)
                }
            }.launchIn(viewLifecycleScope)

        contentView.apply {
            floatingBtn.setClickListener(object : SlideFloatingListener {
                override fun onSlideOut() {
                    // 客服
                    val customerService = AppDispatchRouter.AppDispatchUrlBuilder.buildDispatchUrl(
                        "customerService"
                    )
                    // Routes the customer-service dispatch URL through the scheme parser, with
                    // identificationHelper as the page context for this fragment.
                    QZDRouterSchemeParser.match2(
                        requireContext(),
                        customerService,
                        QZDRouterSchemeParser.OperatingExt(identificationHelper)
                    )
                }
            })

            // Before details load, taps are ignored. The first tap without signature info requests
            // it, and the SignAuthResult handler then starts the flow, so later taps start it
            // directly.
            tvAuthHomeUpdateBtn.setOnClickListener {
                if (authInfo != null) {
                    if (signatureInfo != null) {
                        startAuthFlow()
                    } else {
                        viewModel.loadSignAuthResultInfo()
                    }
                }
            }

            tvFillArchivesBtn.setOnClickListener {
                // Always builds on the "release" API base URL, then appends the archives path and
                // query.
                val urlStr = UrlConfig.getAppApiUrl(
                    "release"
                ) + "archives/index?showInterest=1"
                requireActivity().openWebView(urlStr, "")
            }
        }

    }

    /**
     * Both visibilities are decided once when views are set up and are not refreshed by later
     * state changes.
     */
    override fun initViews() {
        contentView.apply {
            tvFillArchivesBtn.setVisible(
                viewModel.checkFillPermission(CompanyArchivesCache(requireContext())) == AuthResultStatus.NOT_FILL
            )
            tvAuthHomeUpdateBtn.setVisible(
                LoginProvider.provider.hasFunctionPermission("", true)
            )
        }
    }

    private fun startAuthFlow() {
        // A signatureStatus of exactly 1 passes true; any other status, or no signature info at
        // all, passes false.
        val isSignPassword = signatureInfo?.signatureStatus == 1
        requireContext().modifyCompanyAuth(isSignPassword, authInfo)
    }

    /**
     * A null result is ignored, which keeps any earlier signature info and does not start the
     * flow.
     */
    private fun updateSignatureInfo(bean: ValidateSignatureVO?) {
        if (bean != null) {
            signatureInfo = bean
            startAuthFlow()
        }
    }
}
