/*
 * Lets the signer choose whether they act as the legal representative or as an authorized agent.
 * initData asks the view model for the auth status, and initListener collects three view-model
 * flows in lifecycleScope. Status events show or hide the loading view, or toast an error.
 * Validation results are cached in validateInfo, and an apply result broadcasts
 * "SIGN_AUTH_SUBMIT", opens the result page and finishes. Both role cards read validateInfo, so
 * they ignore taps until the first validation result arrives, and any post on "SIGN_AUTH_SUBMIT"
 * closes this screen.
 */
package com.rallato.clientapp.signature.select

import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.client.identification.downloadAuthorizationFile
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.sensors.SIG_SC_EVENT_00066
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.SigBaseBtnReportParams
import com.rallato.clientapp.signature.select.layout.SelectAuthTypeLayout
import com.rallato.clientapp.signature.select.mvi.SelectAuthTypeViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import com.rallato.clientapp.dialog.DialogUtils
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.analytics.route.openElectronicSignResult
import app.analytics.route.openAgentAuth
import app.analytics.route.openPersonalAuth
import app.ui4.QzdContext as RouteContext
import app.signature.viewmodel.StateViewImpl
import app.util4.StringUtils

/**
 *签署-选择授权类型
 */
class SelectAuthTypeActivity :
    CommonTitleFragmentActivity<SelectAuthTypeLayout>() {

    /**
     * Created once and reused for every click, with only buttonName overwritten before each
     * report.
     */
    private val reportEvent by lazy { createReportEvent() }
    /**
     * One loading view shared by the status flow and the authorization-file download, so either
     * can hide what the other showed.
     */
    private val dialogHelper by lazy { createDialogHelper(this) }
    private val routerParams by lazy { createRouterParams(this) }
    /**
     * Scoped to this activity, so the same instance survives configuration changes.
     */
    private val viewModel by viewModels<SelectAuthTypeViewModel>()
    /**
     * Stays null until getValidateResult emits, and each later emission replaces it.
     */
    private var validateInfo: ValidateSignatureVO? = null
    private var isUpdate = false


    override fun initView() {
        setTitleText(StringUtils.getString(this, R.string.ele_sign_auth_tip_1_str))
    }

    /**
     * Writes the name into the shared event first, so each report carries the button just tapped.
     */
    private fun reportButtonClick(buttonName: String) {
        reportEvent.buttonName = buttonName
        SensorsTracker.report(reportEvent)
    }

    override fun createContentView(): SelectAuthTypeLayout {
        prepareContentView()
        return SelectAuthTypeLayout(this).apply {
            // A value of -1 is MATCH_PARENT for both sides, and the top margin keeps the content
            // below the title bar instead of under it.
            layoutParams = ViewGroup.MarginLayoutParams(-1, -1).apply {
                topMargin = titleView.titleHeight  // 上边距：标题栏高度
            }
        }
    }


    override fun initData() {
        intent?.let {
            // A missing extra or a null intent leaves the flag false.
            isUpdate = it.getBooleanExtra("isUpdate", false)
        }
        viewModel.getAuthStatus()
    }


    override fun initListener() {
        viewModel.apply {
            // Each collection runs until lifecycleScope is cancelled when the activity is
            // destroyed.
            getAuthStatusFlow().onEach { state ->
                when (state) {
                    IdentificationEvent.Loading -> {
                        dialogHelper.show() //loading
                    }
                    IdentificationEvent.Completed -> {
                        dialogHelper.hide() //loading
                    }
                    is IdentificationEvent.Error -> {
                        // Only toasts here, so the loading view closes only if a Completed event
                        // follows.
                        ToastUtil.showShort(this@SelectAuthTypeActivity, state.message)
                    }
                }

            }.launchIn(lifecycleScope)

            getValidateResult().onEach {
                validateInfo = it
            }.launchIn(lifecycleScope)

            getApplyResult().onEach {
                onAuthResult(it)
            }.launchIn(lifecycleScope)
        }
        //授权信息填写成功
        LiveEventBus.get<Any>("SIGN_AUTH_SUBMIT").observe(this) {
            // Fires for a post from any sender, including the one onAuthResult makes just before
            // its own finish.
            this.finish()
        }


        content.apply {
            floatingBtn.setClickListener(object : SlideFloatingListener {
                override fun onSlideOut() {
                    // Routes to the customer-service dispatch URL, carrying routerParams so the
                    // router targets this activity.
                    QZDRouterSchemeParser.match(
                        this@SelectAuthTypeActivity,
                        AppDispatchRouter.buildDispatchUrl("customerService")
                        , QZDRouterSchemeParser.OperatingExt(routerParams)
                    )
                }
            })

            viewSeniorCertBg.setOnClickListener {
                validateInfo?.let {
                    reportButtonClick("我是法定代表人")
                    // The route depends on realStatus. Null or any value other than 1 opens
                    // personal auth with the legal representative's name. A value of 1 with
                    // isLegal() true submits the application. For example, realStatus 1 with
                    // isLegal() false shows the agent tip instead.
                    if (it.realStatus == null || it.realStatus != 1) {
                        //高级认证
                        this@SelectAuthTypeActivity.openPersonalAuth("LEGAL_AUTH", it.legalRepresentative)
                    } else if (it.isLegal()) {
                        //“发起”法人认证，发起认证申请
                        viewModel.signatureApply()
                    } else {
                        showAgentAuthTip()
                    }
                }
            }

            viewPrimaryCert.setOnClickListener {
                validateInfo?.let {
                    reportButtonClick("我是授权代理人")
                    // When realStatus is 1, agent auth opens with 1 as its second argument. Null
                    // or any other value opens it with the legal representative's name.
                    if (it.realStatus != null && it.realStatus == 1) {
                        //代理人认证
                        this@SelectAuthTypeActivity.openAgentAuth("AGENT_AUTH", 1)
                    } else {
                        //高级认证
                        this@SelectAuthTypeActivity.openAgentAuth(
                            "AGENT_AUTH",
                            legalName = it.legalRepresentative
                        )
                    }
                }
            }

            tvDownload.setOnClickListener {
                this@SelectAuthTypeActivity.downloadAuthorizationFile(
                    downloadStart = { dialogHelper.show() },
                    downloadComplete = { dialogHelper.hide() },
                    downloadError = { it?.apply { ToastUtil.showShort(this@SelectAuthTypeActivity, this) } }
                )
            }

        }
    }


    private fun showAgentAuthTip() {
        // Reached only when realStatus is 1 but the signer is not the legal representative.
        DialogUtils.showTipDialog(
            this@SelectAuthTypeActivity,
            getString(R.string.agent_auth_tip_6_str),
            getString(R.string.know)
        )
    }

    private fun onAuthResult(resultCode: String) {
        // The broadcast tells other observers that authorization was submitted, and this
        // activity's own observer also calls finish.
        LiveEventBus.get<Boolean>("SIGN_AUTH_SUBMIT").post(true)
        openElectronicSignResult(resultCode)
        finish()
    }

    companion object {
        private fun createReportEvent() = SIG_SC_EVENT_00066().also {
            // The page name is the event class's name, and pageTitle and businessSource both get
            // the same select-auth-type title.
            it.pageName = SIG_SC_EVENT_00066::class.java.name
            val pageTitleType = SigBaseBtnReportParams.SigPageTitle.TITLE_SELECT_AUTH_TYPE
            it.pageTitle = pageTitleType.title
            it.businessSource = pageTitleType.title
        }

        private fun createDialogHelper(activity: SelectAuthTypeActivity) =
            StateViewImpl(activity)

        /**
         * Builds the route context that targets this activity for the customer-service slide-out.
         */
        private fun createRouterParams(activity: SelectAuthTypeActivity) =
            RouteContext.createBuilder().setTarget(activity).build()

    }
}
