/*
 * Shows the electronic signature screen, with entries for signature application, personal
 * real-name authentication and signature management, and routes each tap to another screen based
 * on the current authorization state. Each time the screen resumes it asks SignatureViewModel for
 * that state. Three flows subscribed in initListener bring the results back: status drives the
 * loading view and error toasts, the auth-state flow replaces validateSignature and rebinds the
 * layout, and the company-info flow opens company join or company authentication. The application
 * and personal-auth handlers read validateSignature, so they do nothing until the intent or the
 * flow has supplied a value.
 */
package com.rallato.clientapp.signature.electronic

import com.rallato.client.identification.getIntentSerializable
import app.analytics.route.openWebView
import app.analytics.route.openSignatureManager
import app.analytics.route.openAuthState
import app.analytics.route.openElectronicSignResult
import app.analytics.route.openPersonalAuth
import app.analytics.route.openCompanyAuth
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
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.personal.EntryMode
import com.rallato.clientapp.common.common.AppDispatchRouter
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.common.bean.ValidateSignatureVO
import com.rallato.clientapp.common.widget.SlideFloatingListener
import com.rallato.clientapp.management.state.AuthState
import com.rallato.clientapp.sensors.SIG_SC_EVENT_00066
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.sensors.SigBaseBtnReportParams
import com.rallato.clientapp.signature.electronic.layout.ElectronicSignatureLayout
import com.rallato.clientapp.signature.electronic.mvi.SignatureViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.config.LoginProvider
import auth.BizConstants
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.ui4.QzdContext as RouterContext
import statusbar.StatusBarUtils
import unnamed.Router
import app.signature.viewmodel.StateViewImpl

/**
 * 电子签章页面
 * 展示电子签章申请、个人实名认证、签章管理入口
 */
class ElectronicSignatureActivity : CommonTitleFragmentActivity<ElectronicSignatureLayout>() {

    /**
     * Obtained through viewModels(), so the instance and its flows outlive configuration changes
     * of this activity.
     */
    private val viewModel: SignatureViewModel by viewModels()
    /**
     * Filled first from the intent in initData, then replaced by each non-null emission of
     * getAuthStateFlow; while null, startPersonalAuth and startElectronicSignatureApply return
     * without acting.
     */
    private var validateSignature: ValidateSignatureVO? = null
    private var authLevel: Int? = null
    /**
     * Loading indicator shown on IdentificationEvent.Loading and hidden on Completed; created
     * lazily on first use.
     */
    private val navigator: StateViewImpl by lazy { StateViewImpl(this) }
    /**
     * Built lazily with this activity as target; it is passed to QZDRouterSchemeParser when the
     * floating button opens customer service.
     */
    private val appComponent by lazy {
        RouterContext.createBuilder()
            .setTarget(this@ElectronicSignatureActivity)
            .build()
    }

    /**
     * One event object reused for every button report; reportButtonClick only overwrites
     * buttonName, so page name, title and business source stay fixed across reports.
     */
    private val signatureEvent by lazy { SIG_SC_EVENT_00066().apply {
        this.pageName = SIG_SC_EVENT_00066::class.java.name
        SigBaseBtnReportParams.SigPageTitle.TITLE_SIG_LIST.let {
            this.pageTitle = it.title
            this.businessSource = it.title
        }
    } }

    /**
     * Uses MarginLayoutParams because applyWindowInsets casts the content's layoutParams to that
     * type to set its top margin.
     */
    override fun createContentView(): ElectronicSignatureLayout = ElectronicSignatureLayout(this).apply {
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun initData() {
        // Initial state from the launching intent, used until the view model's auth-state flow
        // emits a non-null value.
        validateSignature = intent.getIntentSerializable("validateSignatureVO", ValidateSignatureVO::class.java)

        authLevel = intent.getIntExtra("authLevel", 1)
    }

    override fun initListener() {
        // Margins are recomputed whenever the root receives new window insets, so content stays
        // below the system bars and title.
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout) { view, insets ->
            applyWindowInsets(view, insets)
        }

        content.apply {
            floatingBtn.setClickListener(object : SlideFloatingListener {
                // Sliding the floating button out opens customer service through a dispatch URL
                // built for "customerService".
                override fun onSlideOut() {
                    // 点击跳转客服
                    QZDRouterSchemeParser.match(this@ElectronicSignatureActivity,
                        com.rallato.clientapp.common.common.AppDispatchRouter.urlBuilder.buildDispatchUrl("customerService"),
                        QZDRouterSchemeParser.OperatingExt(appComponent)
                    )
                }
            })
            ivTip.setOnClickListener { onTipClick(it) }
            viewElectronicSignatureBg.setOnClickListener { onElectronicSignatureClick(it) }
            viewPersonalAuthBg.setOnClickListener { onPersonalAuthClick(it) }
            viewSignatureManagerBg.setOnClickListener { onSignatureManagerClick(it) }
        }

        viewModel.apply {
            // Collected in lifecycleScope; Loading and Completed toggle the navigator, and Error
            // only shows a short toast with the event message.
            status.onEach { event ->
                when (event) {
                    IdentificationEvent.Loading -> {
                        navigator.show()
                    }

                    IdentificationEvent.Completed -> {
                        navigator.hide()
                    }

                    is IdentificationEvent.Error -> {
                        ToastUtil.showShort(this@ElectronicSignatureActivity, event.message)
                    }
                }
            }.launchIn(lifecycleScope)

            // Null emissions are ignored, so the last known state and the bound layout are kept.
            getAuthStateFlow().onEach {
                if (it != null) {
                    validateSignature = it
                    content.bindSignature(it)
                }
            }.launchIn(lifecycleScope)

            // This collector runs in the activity's lifecycle scope, so it is stopped when the
            // activity's lifecycle ends.
            getCompanyInfoFlow().onEach {
                // Each emission triggers navigation, including null, which leads to company
                // authentication instead of the join dialog.
                showCompanyDialog(it)
            }.launchIn(lifecycleScope)
        }
    }

    /**
     * Title view sits below the system bars, and content sits below both. For example, a bar inset
     * top of 24 and a titleHeight of 48 give the title topMargin 24 and the content topMargin 72.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        titleView.run {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = statusInsets.top
                // Reassigning the mutated params makes the view request a new layout so the margin
                // takes effect.
                layoutParams = this
            }
        }
        content.run {
            (layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = statusInsets.top + titleView.titleHeight
                layoutParams = this
            }
        }

        // Insets are returned unconsumed, so child views still receive them.
        return insets
    }

    override fun initView() {
        titleView.setBackgroundColor(
            ContextCompat.getColor(
                this@ElectronicSignatureActivity,
                R.color.common_4881F6
            )
        )
        rootLayout.setBackgroundColor(
            ContextCompat.getColor(
                this@ElectronicSignatureActivity,
                R.color.common_4881F6
            )
        )
        setTitle("", R.mipmap.common_back_arrow_black_white)
        StatusBarUtils.setStatusBarColor(this@ElectronicSignatureActivity)
    }

    override fun onResume() {
        // Runs on every resume, including returns from the auth and result screens, so changes
        // made there are fetched again.
        super.onResume()
        // 页面进入重新获取状态
        viewModel.getAuthElectronicSignatureState()
    }

    private fun reportButtonClick(
        name: String
    ) {
        // Must be set before report, because the shared event carries whatever name was written
        // last.
        signatureEvent.buttonName = name
        SensorsTracker.report(
            signatureEvent
        )
    }

    /**
     * 有企业信息时弹出申请加入企业弹窗，否则进入企业认证
     */
    private fun showCompanyDialog(companyBaseInfoBean: CompanyBaseInfoBean?) {
        // Both branches pass the same businessSource so the next screen reports the same entry
        // point.
        val reportParameterMap = ArrayMap<String, String>()
        reportParameterMap["businessSource"] = "APP我的-电子签章页-认证企业引导"
        // Company info present: route to the apply-join dialog with its id and name; otherwise
        // open company authentication.
        if (companyBaseInfoBean != null) {
            Router.open(
                Uri.parse("qzd://app/login/showApplyJoinCompanyDialog"),
                this,
                "companyId" to companyBaseInfoBean.companyId,
                "companyName" to companyBaseInfoBean.companyName,
                "reportParameterMap" to reportParameterMap
            )
        } else {
            openCompanyAuth(
                unifiedCreditCode = LoginProvider.provider.getCountryCode(),
                reportParameterMap = reportParameterMap
            )
        }
    }

    /**
     * 打开关联企业流程
     */
    private fun openAssociatedCompany() {
        val provider = LoginProvider.provider
        // A non-empty code starts an asynchronous company lookup whose result returns through
        // getCompanyInfoFlow to showCompanyDialog. An empty code goes straight to the
        // associated-company route.
        if (provider.getCountryCode().isNotEmpty()) {
            viewModel.getCompanyInfo(provider.getCountryCode())
        } else {
            val reportParameterMap = ArrayMap<String, String>()
            reportParameterMap["businessSource"] = "APP我的-电子签章页-认证企业引导"
            Router.open(
                Uri.parse("qzd://app/login/associatedCompany"),
                this,
                "reportParameterMap" to reportParameterMap
            )
        }
    }

    /**
     * 开始个人实名认证
     */
    private fun startPersonalAuth() {
        // Reports the click only when the signature state is known; otherwise the tap has no
        // effect.
        validateSignature?.let { signatureVO ->
            reportButtonClick("个人实名认证")
            // Not yet certified: open the personal-auth guide in SHOW_TIP mode; otherwise open the
            // result page for realAuthId with the extra argument 2.
            if (signatureVO.isNoCertifi()) {
                // 显示实名认证引导页
                openPersonalAuth(
                    authType = "PERSON_NAME_AUTH",
                    entryMode = EntryMode.SHOW_TIP
                )
            } else {
                // 已认证跳转查看
                openElectronicSignResult(
                    id = signatureVO.realAuthId,
                    2
                )
            }
        }
    }


    /**
     * 开始电子签章申请
     */
    private fun startElectronicSignatureApply() {
        // Permission is checked before signature-auth status, so users without permission see the
        // NoPermission state page even if they lack signature authentication.
        validateSignature?.let { signatureVO ->
            reportButtonClick("电子签章申请")
            // 检查是否有权限
            if (signatureVO.hasPermission()) {
                // 检查是否有电子签章认证
                if (signatureVO.isNoSignatureAuth()) {
                    // No signature authentication yet: open the not-authenticated screen;
                    // otherwise open the result for signatureAuthId.
                    startActivity(Intent(this, NotAuthElectronicStateActivity::class.java))
                } else {
                    openElectronicSignResult(
                        id = signatureVO.signatureAuthId
                    )
                }
            } else {
                openAuthState(
                    title = "电子签章",
                    authState = com.rallato.clientapp.management.state.AuthState.NoPermission
                )
            }
        }
    }

    /**
     * 签章管理点击事件
     */
    private fun onSignatureManagerClick(
        view: View
    ) {
        // Reported and opened regardless of validateSignature, unlike the other two entries.
        reportButtonClick("签章授权")
        openSignatureManager()
    }

    /**
     * 电子签章点击事件
     */
    private fun onElectronicSignatureClick(
        view: View
    ) {
        // New users are sent to link a company before any signature application; others follow the
        // permission and auth checks in startElectronicSignatureApply.
        if (LoginProvider.provider.isNewUser()) {
            // 关联企业
            openAssociatedCompany()
        } else {
            // 开始申请电子签章
            startElectronicSignatureApply()
        }
    }

    /**
     * 个人实名认证点击事件
     */
    private fun onPersonalAuthClick(
        view: View
    ) {
        // 开始个人实名认证
        startPersonalAuth()
    }

    /**
     * 提示图标点击事件
     */
    private fun onTipClick(
        view: View?
    ) {
        // Opens the instructions page from BizConstants in a web view; no analytics event is
        // reported for this tap.
        openWebView(
            url = BizConstants.elecsealInstructionsUrl
        )
    }
}
