/*
 * Builds a custom one-key login screen on top of the SDK's LoginAdapter. onCreate hides the SDK's
 * own body and title bar, inflates a dialog layout into the SDK container, and wires its controls
 * to handlers in the companion. The page's visible checkbox and login button sit in front of the
 * SDK's hidden ones: a login tap copies consent into the SDK checkbox and then clicks the SDK
 * button from code. The agreement text is built as spans based on the carrier type, and each show
 * of the screen and each button tap is reported to the analytics tracker. Companion fields are
 * static, so they are shared by every instance.
 */
package com.rallato.login.onekey

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import cn.fly.verify.ui.component.LoginAdapter

import com.mob.MobSDK
import com.rallato.clientapp.sensors.SC_EVENT_00036
import com.rallato.clientapp.sensors.SC_EVENT_00037
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.login.startLoginWithTab
import com.rallato.newlogin.R
import com.rallato.newlogin.RouteHelper
import com.rallato.newlogin.view.OtherLoginLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.carrier.CarrierInfo

import app.util4.DensityAdapter
import app.util4.StringUtils
import app.util4.ToastUtils

import app.auth.showPrivacyDialog

/**
 * 一键/数字验证
 */
class OneKeyLoginPage : LoginAdapter() {

    interface FirstListener

    interface SecondListener

    /**
     * The click handlers live here and take the page as an argument so they can reach its private
     * views. Values set here by one caller are seen by every page instance.
     */
    companion object {

        /**
         * Equals View.GONE. It is used in onCreate to hide the SDK's default views.
         */
        private const val GONE_VISIBILITY = 8

        /**
         * Passed on unchanged, together with loginType, when the user picks other-phone login. Its
         * businessSource entry also feeds the block-exposure report, with a default text used when
         * it is null.
         */
        private var businessParams: ArrayMap<String, String>? = null

        private var loginType: Int = -1

        // The page that opened the auth page, and its title for the reports; cleared when the
        // auth page closes.
        private var hostActivity: Activity? = null

        private var hostPageTitle: String? = null

        fun setActivity(activity: Activity?) {
            hostActivity = activity
        }

        /**
         * Must be called before the page is constructed. The instance field pageTitle copies
         * hostPageTitle only at construction, so later calls do not reach an existing page.
         */
        fun setPageTitle(title: String?) {
            hostPageTitle = title
        }

        fun setFirstListener(firstListener: FirstListener) {

        }

        fun setSecondListener(secondListener: SecondListener) {

        }

        /**
         * The close button and the background tap take the same path: dismiss first, then report
         * the click.
         */
        @SensorsDataInstrumented
        private fun onCloseClick(page: OneKeyLoginPage, view: View) {
            page.onDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onBackgroundClick(page: OneKeyLoginPage, view: View) {
            page.onDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Only reports the click. Because contentView has a click listener, taps inside the dialog
         * stop there and do not fall through to the parent, whose listener dismisses the page.
         */
        @SensorsDataInstrumented
        private fun onContentClick(view: View) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Only reports the toggle. The SDK's own agreement checkbox is synced later, in
         * onLoginClick or acceptAgreementAndContinue.
         */
        @SensorsDataInstrumented
        private fun onCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
            SensorsDataAutoTrackHelper.trackViewOnClick(buttonView)
        }

        @SensorsDataInstrumented
        private fun onLoginClick(page: OneKeyLoginPage, view: View) {
            if (page.uiCheckBox.isChecked) {
                // The SDK button works with the SDK's own hidden checkbox, so the visible box's
                // state is copied into it before that button is clicked.
                page.cbAgreement.isChecked = true
                // The counter goes up before the limit check. Taps 1 to 4 go on to the SDK; the
                // fifth and every later tap only shows the unstable-network toast.
                page.loginAttempts++
                if (page.loginAttempts >= 5) {
                    ToastUtils.showLongToast(page.btnLogin.context, "网络不稳定,请使用其他登录方式")
                    // Reported here too because this path returns early. Every path through the
                    // method reports the click exactly once.
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    return
                }
                page.trackOneKeyClick()
                page.trackButtonClick("一键登录")
                // 触发 SDK 自带的登录按钮
                page.btnLogin.performClick()
            } else {
                ToastUtils.showLongToast(page.btnLogin.context, "请同意并勾选协议")
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onWeChatLoginClick(page: OneKeyLoginPage, view: View) {
            page.trackButtonClick("微信登录")

            if (!page.uiCheckBox.isChecked) {
                // The dialog shows the carrier agreement name and URL set by buildAgreementText,
                // so setupViews must already have run. The lambda runs only when the user accepts.
                view.context.showPrivacyDialog(
                    Pair(
                        page.agreementName,
                        page.agreementUrl
                    )
                ) {
                    // 同意并继续
                    OneKeyLoginPage.acceptAgreementAndContinue(page)
                }
            } else {
                page.proceedLogin()
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Passes the companion's loginType and businessParams to the tab login screen, then
         * dismisses this page.
         */
        @SensorsDataInstrumented
        private fun onOtherPhoneLoginClick(page: OneKeyLoginPage, view: View) {
            page.trackButtonClick("其它手机号登录")
            view.context.let {
                it.startLoginWithTab(loginType, businessParams)
            }
            page.onDismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        /**
         * Checks both boxes, the SDK's hidden one and the visible one, so a later one-key tap sees
         * consent as already given.
         */
        private fun acceptAgreementAndContinue(page: OneKeyLoginPage) {
            page.cbAgreement.isChecked = true
            page.uiCheckBox.isChecked = true
            page.proceedLogin()
        }
    }

    private lateinit var vgBody: ViewGroup // 授权界面布局容器
    private lateinit var vgContainer: LinearLayout // 授权界面自定义布局容器
    private lateinit var activity: Activity // 授权activity
    private lateinit var rlTitle: RelativeLayout
    private lateinit var btnLogin: Button
    private lateinit var tvSecurityPhone: TextView
    private lateinit var tvOwnPhone: TextView
    private lateinit var tvAgreement: TextView
    private lateinit var cbAgreement: CheckBox
    /**
     * Inflated in onCreate after bindViews. setupViews and everything that reads tvOwnPhone depend
     * on it.
     */
    private lateinit var contentView: View
    /**
     * The visible consent box, read by onLoginClick and onWeChatLoginClick. cbAgreement is the
     * SDK's box, which is brought into step before login.
     */
    private lateinit var uiCheckBox: CheckBox
    private var pageTitle: String? = hostPageTitle
    /**
     * Counts one-key taps on this instance. See onLoginClick for the limit.
     */
    private var loginAttempts = 0

    /**
     * Both are filled by buildAgreementText from the carrier type. They are read by the carrier
     * link and the privacy dialog, and stay empty until setupViews runs.
     */
    private var agreementUrl: String = ""
    private var agreementName: String = ""

    /**
     * Reports that the one-key block was shown. It reads activity, so it must run after bindViews.
     */
    private fun trackBlockShow() {
        // 一键登录弹窗曝光
        val blockExpo = SC_EVENT_00036().apply {
            pageName = activity.javaClass.name
            pageTitle = this@OneKeyLoginPage.pageTitle
            businessSource = StringUtils.orDefault(businessParams?.get("businessSource"), "一键授权登录注册")
            requirement_id = "94"
            track_sign = "aqzdsearch.b493.show.SC_EVENT_00036"
        }
        SensorsTracker.report(blockExpo, false)
    }

    private fun setupStatusBar() {
        activity.let {
            val decorView = it.window.decorView
            // 内容布局延伸到状态栏下方
            val uiFlag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            decorView.systemUiVisibility = uiFlag
            val version = Build.VERSION.SDK_INT
            // The translucent-status flag is cleared and system-bar background drawing is turned
            // on; statusBarColor only takes effect with both.
            it.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            it.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            it.window.statusBarColor = Color.TRANSPARENT
            // 状态栏文字和图标使用深色
            it.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            // Content is laid out under the status bar, so fitsSystemWindows lets the container
            // pad itself clear of it.
            vgContainer.fitsSystemWindows = true
            // Display cutout modes exist from API 28. The attributes object is assigned back to
            // the window so the change is applied.
            if (version >= 28) {
                it.window.attributes.apply {
                    // 允许内容延伸到刘海区域
                    layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    it.window.attributes = this
                }
            }
        }
    }

    /**
     * Passes the title and type straight to RouteHelper.openByType, with the auth activity as
     * context.
     */
    private fun openWebPage(title: String, type: Int) {
        RouteHelper.openByType(activity, title, type, null)
    }

    /**
     * Overwrites the resources' xdpi with the value DensityAdapter.computeXdpi derives for a
     * design width of 750. Nothing is written if the value already matches. It is called before
     * the dialog layout is inflated.
     */
    private fun adjustDensity() {
        val displayMetrics = activity.resources
        val standardWidth = 750.0f
        val standardXdpi = DensityAdapter.computeXdpi(activity, standardWidth)//获取xdpi
        if (displayMetrics.displayMetrics.xdpi == standardXdpi) {
            return
        }
        displayMetrics.displayMetrics.xdpi = standardXdpi
    }

    /**
     * Calls CarrierInfo.type() up to three times. Codes 1, 2 and 3 each map to a fixed service
     * line; any other code gives empty text for the slogan.
     */
    private fun getCarrierServiceName(): String {
        return when {
            CarrierInfo.type() == 1 -> "中国移动提供认证服务"
            CarrierInfo.type() == 2 -> "中国联通提供认证服务"
            CarrierInfo.type() == 3 -> "中国电信提供认证服务"
            else -> ""
        }
    }

    /**
     * Chooses the carrier's agreement title and URL by type and stores both on the page. It then
     * builds the consent sentence with a grey base color and a clickable, link-colored span over
     * the carrier title and each of the three fixed titles.
     */
    private fun buildAgreementText(): SpannableStringBuilder {
        var preString = ""

        if (CarrierInfo.type() == 1) {
            preString = "《中国移动认证服务条款》"
            this.agreementUrl = "https://wap.cmpassport.com/resources/html/contract.html"
        } else if (CarrierInfo.type() == 2) {
            preString = "《中国联通认证服务条款》"
            this.agreementUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html"
        } else if (CarrierInfo.type() == 3) {
            preString = "《中国电信认证服务条款》"
            this.agreementUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl="
        }

        // Kept for the privacy dialog in onWeChatLoginClick. For an unknown carrier type it stays
        // empty and agreementUrl keeps its earlier value.
        this.agreementName = preString

        val newAgreement = "同意${preString}、《企知道平台服务协议》以及《企知道隐私权政策》、《企知道商城/商贸空间使用须知》后进行登录。未注册手机号在登录时将自动注册"

        val textColor = ContextCompat.getColor(MobSDK.getContext(), R.color.common_999)
        val linkColor = ContextCompat.getColor(MobSDK.getContext(), R.color.common_3e59cc)

        val spannableBuilder = SpannableStringBuilder(newAgreement).apply {
            // Example: the text begins with the two-character 同意, so the carrier link runs from 2
            // to 2 plus the title's length.
            val start = newAgreement.indexOf(preString)
            //通用文本颜色
            setSpan(ForegroundColorSpan(textColor), 0, newAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The grey span is added first, over the whole text. The link-colored spans added
            // after it override it within their ranges.
            setSpan(object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(v: View) {
                    // Nothing opens when no carrier matched, because agreementUrl is then blank.
                    if (agreementUrl.isNotBlank()) {
                        val context = activity
                        RouteHelper.openWebView(context, agreementUrl, "", false, false)
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                // super is not called, so the paint keeps the color from the ForegroundColorSpan
                // and only the underline is removed.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, start, start + preString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(ForegroundColorSpan(linkColor), start, start + preString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            //《企知道平台服务协议》
            val protocol = "《企知道平台服务协议》"
            if (!TextUtils.isEmpty(protocol)) {
                // Each title appears once in the text, so indexOf here and lastIndexOf below give
                // the same start.
                val protocolStart = newAgreement.indexOf(protocol)
                setSpan(object : ClickableSpan() {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        openWebPage("企知道平台服务协议",  6)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, protocolStart, protocolStart + protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                setSpan(ForegroundColorSpan(linkColor), protocolStart, protocolStart + protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            }

            //《企知道隐私权政策》
            val protocolPrivacy = "《企知道隐私权政策》"
            if (!TextUtils.isEmpty(protocolPrivacy)) {
                val protocolStart = newAgreement.lastIndexOf(protocolPrivacy)
                setSpan(object : ClickableSpan() {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        openWebPage("《企知道隐私权政策》", 7)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, protocolStart, protocolStart + protocolPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(linkColor), protocolStart, protocolStart + protocolPrivacy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            //《企知道商城/商贸空间使用须知》
            val protocolMall = "《企知道商城/商贸空间使用须知》"
            if (!TextUtils.isEmpty(protocolMall)) {
                val protocolStart = newAgreement.lastIndexOf(protocolMall)
                setSpan(object : ClickableSpan() {
                    @SensorsDataInstrumented
                    override fun onClick(v: View) {
                        openWebPage(protocolMall, 32)
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, protocolStart, protocolStart + protocolMall.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

                setSpan(ForegroundColorSpan(linkColor), protocolStart, protocolStart + protocolMall.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return spannableBuilder
    }

    /**
     * Reported only from onLoginClick, just before the SDK button is clicked.
     */
    private fun trackOneKeyClick() {
        val onceOauthRegisterClick = SC_EVENT_00037().apply {
            pageName = activity.javaClass.name
            pageTitle = this@OneKeyLoginPage.pageTitle
            buttonName = "一键授权登录/注册按钮"
            businessSource = "一键授权登录/注册按钮点击"
        }
        SensorsTracker.report(onceOauthRegisterClick, false)
    }

    /**
     * One shared report for the login, WeChat and other-phone buttons. The button name fills both
     * buttonName and moduleName, and userNum is the SDK's security-phone text at tap time.
     */
    private fun trackButtonClick(name: String) {
        val nAppEnterClick = SC_EVENT_00079().apply {
            pageTitle = "APP注册登录页-一键登录"
            pageName = activity.javaClass.name
            track_sign = "ageneral.b5730.click.SC_EVENT_00079"
            requirement_id = "677"
            buttonName = name
            moduleName = name
            userNum = tvSecurityPhone.text.toString()
        }
        SensorsTracker.report(nAppEnterClick)
    }

    private fun onDismiss() {

    }

    /**
     * Must run first in onCreate because it fills the lateinit fields that every later step reads.
     * getContainerView must return a LinearLayout or the cast throws.
     */
    private fun bindViews() {
        vgBody = getBodyView();
        vgContainer = getContainerView() as LinearLayout
        activity = getActivity();
        rlTitle = getTitlelayout()
        btnLogin = getLoginBtn();
        tvSecurityPhone = getSecurityPhoneText()
        cbAgreement = getAgreementCheckbox()
    }

    /**
     * Finds the views inside contentView, fills the phone, agreement and slogan texts, and routes
     * each tap to a companion handler.
     */
    private fun setupViews() {
        // Logo 文字加粗
        contentView.findViewById<TextView>(R.id.sec_verify_qzd_logo_tv).paint.isFakeBoldText = true;

        tvOwnPhone = contentView.findViewById(R.id.sec_verify_page_one_key_login_phone)
        // Copied once here. onResume copies it again, so later changes to the SDK's phone text are
        // shown.
        tvOwnPhone.text = tvSecurityPhone.text
        tvAgreement = contentView.findViewById(R.id.sec_verify_page_login_use_this_number)//自己给文本染色
        tvAgreement.text = buildAgreementText()
        tvAgreement.highlightColor = Color.TRANSPARENT
        // LinkMovementMethod is what sends taps to the ClickableSpans. The transparent highlight
        // hides the tap background.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        contentView.findViewById<View>(R.id.ivClose).setOnClickListener {
            onCloseClick(this, it)
        }

        (vgContainer.parent as View).setOnClickListener {
            onBackgroundClick(this, it)
        }

        contentView.setOnClickListener {
            onContentClick(it)
        }

        contentView.findViewById<TextView>(R.id.sec_verify_page_login_slogan).text = getCarrierServiceName()

        uiCheckBox = contentView.findViewById(R.id.sec_verify_page_one_key_login_checkbox)
        uiCheckBox.setOnCheckedChangeListener { view, isChecked ->
            onCheckChanged(view, isChecked)
        }

        contentView.findViewById<Button>(R.id.sec_verify_page_login_login_btn).setOnClickListener {
            onLoginClick(this, it)
        }
        // 注入自定义组件回调
        val otherLoginLayout = contentView.findViewById<OtherLoginLayout>(R.id.other_login_layout)
        // The other-login layout may be missing from the inflated layout. In that case its two
        // buttons stay unwired.
        otherLoginLayout?.let {
            it.otherLoginTv.setOnClickListener { view ->
                onOtherPhoneLoginClick(this, view)
            }
            it.weChatLoginView.setOnClickListener { view ->
                onWeChatLoginClick(this, view)
            }
        }
    }

    private fun proceedLogin() {

    }

    /**
     * Page-view report with a fixed page title. It does not use pageTitle.
     */
    private fun trackPageView() {
        val pagePv = SC_EVENT_PAGEVIEW_GENERAL().apply {
            pagetitle = "APP注册登录页-一键登录"
            pageName = activity.javaClass.name
            track_sign = "ageneral.b5730.pageview.SC_EVENT_PAGEVIEW_GENERAL"
            requirement_id = "677"
        }
        SensorsTracker.report(pagePv)
    }

    private fun onInitData() {

    }

    /**
     * The order matters. bindViews fills the fields that the later steps use, the SDK views are
     * hidden before the custom layout is added, and contentView must exist before setupViews looks
     * up its children.
     */
    override fun onCreate() {
        super.onCreate()
        bindViews()
        setupStatusBar()
        onInitData()
        vgBody.visibility = GONE_VISIBILITY//隐藏 SDK 默认授权页内容
        rlTitle.visibility = GONE_VISIBILITY//取消布局中的标题栏
        adjustDensity()
        // Inflated after adjustDensity and before setupViews.
        contentView = View.inflate(activity, R.layout.sec_verify_dialog_login, null)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        vgContainer.gravity = Gravity.TOP
        vgContainer.addView(contentView, layoutParams)
        (vgContainer.layoutParams as RelativeLayout.LayoutParams).apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.MATCH_PARENT
            vgContainer.layoutParams = this
        }
        setupViews()

        // 神策
        trackBlockShow()
        trackPageView()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Relies on onCreate having run first. tvOwnPhone and tvSecurityPhone are lateinit and throw
     * if read earlier.
     */
    override fun onResume() {
        super.onResume()
        // 同步显示授权手机号
        tvOwnPhone.text = tvSecurityPhone.text
    }
}
