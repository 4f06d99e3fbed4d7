/*
 * Shows the electronic-signature page, where the user's personal real-name status and the
 * enterprise signature status are displayed and can be tapped to reach the next step. The view
 * model's status flow drives the loading view and error toasts. Its auth-info flow fills authInfo
 * and the layout. Its company-info flow opens either an apply-to-join dialog or company
 * authentication. onResume requests auth info again each time the page is shown, both click
 * handlers read the stored authInfo to choose which activity or route to open, and an insets
 * listener pushes the title bar and content below the system bars.
 */
package com.rallato.clientapp.signature.fadada

import android.content.Intent
import android.net.Uri
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.analytics.route.openCompanyAuth
import app.analytics.route.openCompanyAuthResult
import app.analytics.route.openWebView
import app.config.LoginProvider
import app.signature.viewmodel.StateViewImpl
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.sensors.SIG_SC_EVENT_00066
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.SigBaseBtnReportParams
import com.rallato.clientapp.signature.electronic.NotAuthElectronicStateActivity
import com.rallato.clientapp.signature.electronic.mvi.SignatureViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.ui4.QzdContext
import auth.BizConstants
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import statusbar.StatusBarUtils
import unnamed.Router

class FaDaDaESignatureActivity : CommonTitleFragmentActivity<FaDadaESignatureLayout>() {

    /**
     * Lazily built page context, handed to the scheme parser when the floating button slides out.
     */
    private val signatureComponent by lazy { buildSignatureComponent() }
    private val progressHelper: StateViewImpl by lazy { createProgressHelper() }
    /**
     * One event object is reused for every button report; only its buttonName changes between
     * reports.
     */
    private val reportEvent: SIG_SC_EVENT_00066 by lazy { createReportEvent() }

    private val viewModel: SignatureViewModel by viewModels()
    /**
     * Holds the last non-null auth info from the view model; it stays null until the first one
     * arrives, and both status click handlers do nothing while it is null.
     */
    private var authInfo: FaDaDaAuthInfo? = null

    override fun initListener() {
        setupWindowInsets()

        // Sliding the floating button out builds the dispatch URL for customerService and lets the
        // scheme parser open it from this activity.
        content.floatingBtn.setClickListener(object : SlideFloatingListener {
            override fun onSlideOut() {
                val url = AppDispatchRouter.buildDispatchUrl("customerService")
                QZDRouterSchemeParser.match2(
                    this@FaDaDaESignatureActivity,
                    url,
                    QZDRouterSchemeParser.OperatingExt(signatureComponent)
                )
            }
        })

        content.ivTip.setOnClickListener { onTipClicked(it) }
        content.viewElectronicSignatureBg.setOnClickListener { onElectronicSignClicked(it) }
        content.viewPersonalAuthBg.setOnClickListener { onPersonalAuthClicked(it) }


        // Loading shows the progress view, Completed hides it, and an Error shows its message as a
        // short toast.
        viewModel.status.onEach { event ->
            when (event) {
                IdentificationEvent.Loading -> progressHelper.show2()
                IdentificationEvent.Completed -> progressHelper.hide()
                is IdentificationEvent.Error -> ToastUtil.showShort(this@FaDaDaESignatureActivity, event.message)
            }
        }.launchIn(lifecycleScope)
        viewModel.getFaDaDaAuthInfoFlow().onEach { info ->
            if (info != null) {
                authInfo = info
                content.updateStatus(info)
            }
        }.launchIn(lifecycleScope)
        // This collector runs in the activity's lifecycle scope, like the ones above. It stops
        // collecting when this activity is destroyed.
        viewModel.getCompanyInfoFlow().onEach { it ->
            openCompanyEntry(it)
        }.launchIn(lifecycleScope)

    }

    override fun initView() {
        // The title bar and the root layout get the same background color.
        val color = ContextCompat.getColor(this, R.color.common_4881F6)
        titleView.setBackgroundColor(color)
        rootLayout.setBackgroundColor(color)
        setTitle("", R.mipmap.common_back_arrow_black_white)
        StatusBarUtils.setStatusBarColor(this)
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, the first one included, so auth info is requested again after
        // returning from any screen this page opened.
        viewModel.getFaDaDaAuthInfo()
    }

    override fun createContentView(): FaDadaESignatureLayout {
        return FaDadaESignatureLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    /**
     * 构建当前页面的上下文组件
     */
    private fun buildSignatureComponent(): QzdContext = QzdContext.createBuilder()
        .setTarget(this@FaDaDaESignatureActivity)
        .build()

    /**
     * 创建进度帮助类
     */
    private fun createProgressHelper(): StateViewImpl = StateViewImpl(this@FaDaDaESignatureActivity)

    /**
     * 创建上报事件
     */
    private fun createReportEvent(): SIG_SC_EVENT_00066 {
        return SIG_SC_EVENT_00066().apply {
            // pageName is the event class's own name, not this activity's, and page title and
            // business source both use the sign-list title.
            pageName = SIG_SC_EVENT_00066::class.java.name
            pageTitle = SigBaseBtnReportParams.SigPageTitle.TITLE_SIG_LIST.title
            businessSource = SigBaseBtnReportParams.SigPageTitle.TITLE_SIG_LIST.title
        }
    }


    /**
     * 按钮点击事件上报
     */
    private fun reportButtonClick(it: String) {
        // Overwrites the shared event's button name before sending, so each report carries only
        // the latest label.
        reportEvent.buttonName = it
        SensorsTracker.report(reportEvent)
    }

    /**
     * 有企业信息时弹出申请加入企业，否则进入企业认证
     */
    private fun openCompanyEntry(companyBaseInfoBean: CompanyBaseInfoBean?) {
        // The same businessSource value is sent on both branches below.
        val map = ArrayMap<String, String>()
        map["businessSource"] = "APP我的-电子签章页-认证企业引导"
        // A company bean opens the apply-to-join dialog with its id and name; null opens company
        // authentication, passing the login country code as unifiedCreditCode.
        if (companyBaseInfoBean != null) {
            Router.navigate(
                Uri.parse("qzd://app/login/showApplyJoinCompanyDialog"),
                this@FaDaDaESignatureActivity,
                "companyId" to companyBaseInfoBean.companyId,
                "companyName" to companyBaseInfoBean.companyName,
                "reportParameterMap" to map
            )
        } else {
            openCompanyAuth(
                unifiedCreditCode = LoginProvider.provider.getCountryCode(),
                reportParameterMap = map
            )
        }
    }

    private fun openAssociatedCompany() {
        val country = LoginProvider.provider.getCountryCode()
        // With a non-empty country code, company info is requested, and openCompanyEntry then runs
        // from the getCompanyInfoFlow collector; an empty code opens the associated-company route
        // instead.
        if (country.isNotEmpty()) {
            viewModel.getCompanyInfo(country)
        } else {
            val param = ArrayMap<String, String>()
            param["businessSource"] = "APP我的-电子签章页-认证企业引导"
            Router.navigate(
                Uri.parse("qzd://app/login/associatedCompany"),
                this,
                "reportParameterMap" to param
            )
        }
    }

    /**
     * 打开个人认证状态
     */
    private fun openPersonalAuthState() {
        authInfo?.let { faDaDaAuthInfo ->
            reportButtonClick("个人实名认证")
            // personAuth picks the screen: NO_APPLY opens the not-authenticated page flagged
            // fromFaDaDa, INVALID opens the invalid-state page, and any other value opens the
            // result page, each with the personal account type.
            when (faDaDaAuthInfo.personAuth) {
                AuthStatus.NO_APPLY.value -> {
                    val intent = Intent(
                        this@FaDaDaESignatureActivity, NotAuthElectronicStateActivity::class.java
                    ).putExtra("accountType", SignSubjectType.PERSONAL.value).putExtra("fromFaDaDa", true)
                    startActivity(intent)
                }
                AuthStatus.INVALID.value -> {
                    val intent = Intent(
                        this@FaDaDaESignatureActivity, InvalidSignStateActivity::class.java
                    ).putExtra("accountType", SignSubjectType.PERSONAL.value)
                    startActivity(intent)
                }
                else -> {
                    val intent = Intent(
                        this@FaDaDaESignatureActivity, FaDaDaSignResultActivity::class.java
                    ).putExtra("accountType", SignSubjectType.PERSONAL.value)
                    startActivity(intent)
                }
            }
        }
    }


    /**
     * 打开电子签章状态
     */
    private fun openElectronicSignState() {
        authInfo?.let { faDaDaAuthInfo ->
            reportButtonClick("电子签章申请")
            // Any companyAuth other than 1 goes through the company branches. For example,
            // companyAuth 0 with an empty companyAuthId opens the associated-company flow for a
            // new user, or otherwise the not-authenticated page with no extras; a non-empty id
            // such as "abc" opens that company's auth result.
            if (faDaDaAuthInfo.companyAuth != 1) {
                if (faDaDaAuthInfo.companyAuthId.isNullOrEmpty()) {
                    if (LoginProvider.provider.isNewUser()) {
                        openAssociatedCompany()
                    } else {
                        val intent = Intent(this@FaDaDaESignatureActivity, NotAuthElectronicStateActivity::class.java)
                        startActivity(intent)
                    }
                } else {
                    openCompanyAuthResult(faDaDaAuthInfo.companyAuthId)
                }
            } else {
                // With companyAuth 1, signatureStatus chooses among the same three screens as the
                // personal flow, this time with the enterprise account type.
                if (faDaDaAuthInfo.signatureStatus == AuthStatus.NO_APPLY.value) {
                    val intent = Intent(
                        this@FaDaDaESignatureActivity, NotAuthElectronicStateActivity::class.java
                    ).putExtra("accountType", SignSubjectType.ENTERPRISE.value).putExtra("fromFaDaDa", true)
                    startActivity(intent)
                } else if (faDaDaAuthInfo.signatureStatus == AuthStatus.INVALID.value) {
                    val intent = Intent(
                        this@FaDaDaESignatureActivity, InvalidSignStateActivity::class.java
                    ).putExtra("accountType", SignSubjectType.ENTERPRISE.value)
                    startActivity(intent)
                } else {
                    val intent = Intent(
                        this@FaDaDaESignatureActivity, FaDaDaSignResultActivity::class.java
                    ).putExtra("accountType", SignSubjectType.ENTERPRISE.value)
                    startActivity(intent)
                }
            }
        }
    }


    private fun onTipClicked(view: View) {
        // Opens the instructions URL from BizConstants in a web view.
        openWebView(BizConstants.elecsealInstructionsUrl)
    }

    private fun onElectronicSignClicked(view: View) {
        openElectronicSignState()
    }

    private fun onPersonalAuthClicked(view: View) {
        openPersonalAuthState()
    }

    private fun setupWindowInsets() {
        // The title's top margin becomes the system-bar top inset, and the content sits below
        // both; for a 24 px inset and a 48 px title height, the content margin is 72. Both casts
        // need MarginLayoutParams, which createContentView sets for the content.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            ( titleView.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = systemBars.top
                titleView.layoutParams = this
            }
            (content.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = systemBars.top + titleView.titleHeight
                content.layoutParams = this
            }
            // The insets are returned unconsumed.
            insets
        }
    }

}
