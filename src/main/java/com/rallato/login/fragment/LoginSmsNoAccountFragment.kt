/*
 * Runs the login screen for a phone number, which offers two modes on one layout: requesting an
 * SMS code, where the policy text says unregistered numbers are registered, and logging in with
 * phone and password. WeChat login is also offered. initViews binds every lateinit view, tracks
 * the page-show event and enters the starting mode through switchType, so all other methods rely
 * on it having run first. initListeners wires text, focus, checkbox and click handlers, and each
 * recomputes whether the single action button is enabled through updateSendButtonState. The
 * loginType field decides which validation applies, which error tip view is used and whether the
 * button sends a code or logs in. Both requests wrap a view-model flow and launch it in the view
 * lifecycle scope.
 */
package com.rallato.login.fragment

import android.graphics.Color
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.sensors.SC_EVENT_00036
import com.rallato.clientapp.sensors.SC_EVENT_00037
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SC_EVENT_PAGEVIEW_GENERAL
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.PasswordViewLayout
import com.rallato.clientapp.vendor.utils.hide
import com.rallato.clientapp.vendor.utils.showIf
import com.rallato.login.buildLoginBundle
import com.rallato.login.buildSmsValidateBundle
import com.rallato.newlogin.LoginStepType
import com.rallato.newlogin.R
import com.rallato.newlogin.RouteHelper
import com.rallato.newlogin.view.OtherLoginLayout

import app.util4.ClickGuard
import app.util4.KeyboardUtils
import app.util4.PasswordValidator
import app.util4.orDefault
import app.request.isRetryableError
import app.auth.showPrivacyDialog
import login.util.isTagEqual
import login.util.setBackgroundWithTag
import login.util.setWelcomeText

import event.ErrorEvent

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 短信验证码登录/注册（未注册账号）
 */
class LoginSmsNoAccountFragment : LoginWxBaseFragment<ScrollView>(R.layout.fragment_un_account_sms_login) {

    /**
     * sendSmsButton is the one action button for both modes: "get SMS code" when loginType is 0
     * and "log in" otherwise, and its enabled state is the gate every submit path checks.
     */
    private lateinit var phoneEditText: ClearEditText
    private lateinit var sendSmsButton: TextView
    private lateinit var passwordLayout: PasswordViewLayout
    private lateinit var passwordGroup: Group
    private lateinit var forgetPasswordButton: TextView
    private lateinit var policyCheckBox: CheckBox
    private lateinit var pwdErrorTipView: TextView
    private lateinit var smsErrorTipView: TextView
    private lateinit var otherLoginLayout: OtherLoginLayout

    /** 0=短信登录，1=密码登录 */
    private var loginType = 0

    /** 界面提示政策文字 */
    private lateinit var policyTextView: TextView

    /**
     * Built lazily on first track, so the business source is read from loginViewModel at that
     * moment; the same event object is reused afterwards.
     */
    private val pageShowEvent: SC_EVENT_00036 by lazy { createPageShowEvent() }

    /**
     * Created once and tracked again on every SMS send click.
     */
    private val sendSmsEvent: SC_EVENT_00037 by lazy { createSendSmsEvent() }

    private val passwordLoginEvent: SC_EVENT_00037 by lazy { createPasswordLoginEvent() }

    override fun initViews() {
        val rootView = contentView
        phoneEditText = rootView.findViewById(R.id.sms_phone_et)
        policyTextView = rootView.findViewById(R.id.sms_pol_textview)
        sendSmsButton = rootView.findViewById(R.id.send_sms_btn)
        passwordLayout = rootView.findViewById(R.id.password_et)
        passwordGroup = rootView.findViewById(R.id.password_group)
        forgetPasswordButton = rootView.findViewById(R.id.forget_password_btn)
        policyCheckBox = rootView.findViewById(R.id.sms_check_box_pol)
        pwdErrorTipView = rootView.findViewById(R.id.pwd_error_tip_tv)
        smsErrorTipView = rootView.findViewById(R.id.sms_error_tip_tv)
        otherLoginLayout = rootView.findViewById(R.id.other_login_layout)
        
        // Missing arguments fall back to 0 and true, so by default the back icon is visible and
        // uses the close icon; any non-zero backResId replaces that icon.
        val backResId = arguments?.getInt("backResId") ?: 0
        val isShowBackIv = arguments?.getBoolean("isShowBackIv", true) ?: true
        val backIconRes = if (backResId == 0) R.mipmap.login_close else backResId
        
        // The lookup is nullable, so a layout without this view simply skips the back-button
        // setup.
        rootView.findViewById<ImageView?>(R.id.login_no_account_back_iv)?.let { backIv ->
            backIv.setImageResource(backIconRes)
            backIv.visibility = if (isShowBackIv) View.VISIBLE else View.GONE
            backIv.setOnClickListener { 
                onBackClick(backIv, it)
            }
        }

        setWelcomeText(rootView, R.string.register_welcome_tip_2)
        SensorsTracker.track(pageShowEvent)
        // Applies the starting mode (0, SMS): it sets the button labels, builds the policy text
        // and resets the error tips.
        switchType(loginType)
    }

    override fun initListeners() {
        super.initListeners()
        // 手机号输入
        phoneEditText.setClearTextChangeLisener(object : ClearEditText.TextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                s ?: return
                if (isSmsMode()) {
                    when {
                        s.length == 11 -> {
                            if (PasswordValidator.isValidPhone(s.toString())) {
                                phoneEditText.setBackgroundWithTag(R.drawable.input_focus_bg)
                            } else {
                                val errorTip =
                                    resources.getString(R.string.register_check_error_username_not_phone)
                                showErrorTip(errorTip)
                                phoneEditText.setBackgroundWithTag(R.drawable.input_error_bg)
                            }
                        }
                        s.length > 11 -> {
                            phoneEditText.setBackgroundWithTag(R.drawable.input_error_bg)
                            // 提示手机号
                            val strTip = resources.getText(R.string.phone_error_tip_str).toString()
                            showErrorTip(strTip)
                        }
                        s.isNotEmpty() -> phoneEditText.setBackgroundWithTag(R.drawable.input_focus_bg)
                    }
                    updateSendButtonState(true)
                }
            }

            // Before each edit the tip for the current mode is hidden. An error background is kept
            // so that afterTextChanged decides whether it clears.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                hideErrorTips()
                // isTagEqual compares against the tag stored by setBackgroundWithTag, not against
                // the drawable actually shown.
                if (!phoneEditText.isTagEqual(R.drawable.input_error_bg)) {
                    phoneEditText.setBackgroundWithTag(R.drawable.input_focus_bg)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        // 发送验证码/登录
        sendSmsButton.setOnClickListener { onSendButtonClick(it) }

        // 手机号输入
        phoneEditText.extraTextChangeListener = object : ClearEditText.TextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                updateSendButtonState(true)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (!isSmsMode()) {
                    // In password mode the background is reset directly and the tip text is
                    // blanked, while the SMS-mode reset is done by the first listener.
                    phoneEditText.background = ContextCompat.getDrawable(requireContext(), R.drawable.common_input_focus_bg)
                    // 隐藏错误提示
                    showErrorTip("")
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        }

        // 经过手机号校验后，重新设置手机号状态
        phoneEditText.setFocusListener { hasFocus ->
            onPhoneFocusChanged(hasFocus)
            onPasswordFocusChanged(hasFocus)
        }
        // 密码输入
        passwordLayout.addTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                showErrorTip("")
                passwordLayout.showFocusBackground()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    updateSendButtonState(false)
                }
            }
        })

        // 密码登录监听回车键
        passwordLayout.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // DONE is consumed even when the button is disabled, so the keyboard action does
            // nothing more in that case. Login runs only when the button's enabled rules are
            // currently met.
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // 判断当前是否开启
                    if (sendSmsButton.isEnabled) {
                        KeyboardUtils.hideKeyboardFromView(v)
                        loginWithPassword()
                    }
                    return true
                }
                return false
            }
        })
        // 忘记密码
        forgetPasswordButton.setOnClickListener { onForgetPasswordClick(it) }
        // 政策复选框
        policyCheckBox.setOnCheckedChangeListener { buttonView, isChecked -> onPolicyCheckedChanged(buttonView, isChecked) }
        // 微信登录
        otherLoginLayout.weChatLoginView.setOnClickListener {
            // Repeated fast taps are dropped. Without the policy box checked, the privacy dialog
            // is shown, and agreeing there checks the box and starts WeChat auth through
            // PolicyAgreeCallback.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            trackLoginClick(btnName = "微信登录")
            if (policyCheckBox.isChecked) {
                finishLogin()
            } else {
                // 弹窗确认政策
                requireContext().showPrivacyDialog(agreeCallback = PolicyAgreeCallback(this))
            }
        }
        // 其他登录方式
        otherLoginLayout.otherLoginTv.setOnClickListener {
            // Toggles between the two modes. The tracked button name is the label of the mode
            // being switched to.
            if (ClickGuard.isFastClick()) return@setOnClickListener
            if (loginType == 0) {//当前为短信登录，切换到密码登录
                trackLoginClick(btnName = "账号登录")
                switchType(1)
            } else {
                trackLoginClick(btnName = "短信登录")
                switchType(0)
            }
        }
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)
        val errorFan = event.errorInfo()
        // Only error codes that isRetryableError accepts show their message in the current mode's
        // tip; other errors are left to the base class handling.
        if (isRetryableError(errorFan.code)) {
            showErrorTip(errorFan.msg)
        }
    }

    override fun initData() {
        val phone = arguments?.getString("account")
        // setText fires the phone listeners, so a pre-filled account immediately updates the
        // background and the button state.
        phone?.let { phoneEditText.setText(it) }

        trackPageView()
    }

    /**
     * 政策微信登录点击回调
     */
    private class PolicyAgreeCallback(
        private val fragment: LoginSmsNoAccountFragment,
    ) : () -> Unit {
        /**
         * Setting isChecked fires onPolicyCheckedChanged, so the button state is recomputed before
         * WeChat auth starts.
         */
        override fun invoke() {
            fragment.policyCheckBox.isChecked = true
            fragment.finishLogin()
        }
    }

    /**
     * 设置政策文字
     */
    private fun setupPolicyText(showRegisterHint: Boolean) {
        // 政策文字
        val mPolicyStr = "同意《企知道平台服务协议》、《企知道隐私权政策》、《企知道商城/商贸空间使用须知》后进行登录${
            if (showRegisterHint) "，未注册手机号在登录时将自动注册" else ""
        }"
        // 可点击文本的颜色
        val linkColor = ContextCompat.getColor(requireContext(), R.color.common_3981f4)
        // 其他非点击文本的颜色
        val commonColor = ContextCompat.getColor(requireContext(), R.color.common_7d7d7d)
        // Grey is applied to the whole text first, and each title range then gets a clickable span
        // plus a link-colored span. The ClickableSpan overrides updateDrawState without calling
        // super, which removes the default link color and underline, so the color comes only from
        // the ForegroundColorSpan.
        val mPolicySpannable = SpannableStringBuilder(mPolicyStr)
        mPolicySpannable.setSpan(
            ForegroundColorSpan(commonColor),
            0,
            mPolicyStr.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        val strUserPolicy = "《企知道平台服务协议》、"
        if (!TextUtils.isEmpty(strUserPolicy)) {
            // Each title literal, including its trailing separator, occurs once in mPolicyStr, so
            // the index is found. Example: the first title starts at 2, right after the two
            // leading characters, and is 12 characters long, so its span covers 2 to 14. The
            // optional register hint is appended after the last title, so no index shifts between
            // modes.
            val colorIndex = mPolicyStr.indexOf(strUserPolicy)
            mPolicySpannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        // Each title opens its own document through RouteHelper.openByType, which
                        // is given an empty string and a type code that differs per title.
                        RouteHelper.openByType(requireActivity(), "", 6)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                colorIndex,
                colorIndex + strUserPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            mPolicySpannable.setSpan(
                ForegroundColorSpan(linkColor),
                colorIndex,
                colorIndex + strUserPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        val strPrivacyPolicy = "《企知道隐私权政策》、"
        if (!TextUtils.isEmpty(strPrivacyPolicy)) {
            // lastIndexOf finds the same position as indexOf here, because each title appears only
            // once.
            val colorIndex = mPolicyStr.lastIndexOf(strPrivacyPolicy)
            mPolicySpannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        RouteHelper.openByType(requireActivity(), "", 7)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                colorIndex,
                colorIndex + strPrivacyPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            mPolicySpannable.setSpan(
                ForegroundColorSpan(linkColor),
                colorIndex,
                colorIndex + strPrivacyPolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        val strMallServicePolicy = "《企知道商城/商贸空间使用须知》"
        if (!TextUtils.isEmpty(strMallServicePolicy)) {
            val colorIndex = mPolicyStr.lastIndexOf(strMallServicePolicy)
            mPolicySpannable.setSpan(
                object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        RouteHelper.openByType(
                            requireActivity(),
                            "",
                            32,
                        )
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                },
                colorIndex,
                colorIndex + strMallServicePolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            mPolicySpannable.setSpan(
                ForegroundColorSpan(linkColor),
                colorIndex,
                colorIndex + strMallServicePolicy.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpans. The transparent
        // highlight hides the press highlight on the tapped range.
        policyTextView.movementMethod = LinkMovementMethod.getInstance()
        policyTextView.highlightColor = Color.TRANSPARENT
        policyTextView.text = mPolicySpannable
    }

    /**
     * 发送验证码/登录按钮点击
     */
    private fun onSendButtonClick(view: View) {
        // The same button dispatches on mode: SMS mode tracks and sends a code, while password
        // mode clears the tip text and logs in.
        if (isSmsMode()) {
            // 发送短信登录
            trackLoginClick("获取短信验证码")
            SensorsTracker.track(sendSmsEvent)
            sendSmsCode()
        } else {
            // 账号密码登录
            trackLoginClick("登录")
            showErrorTip("")
            loginWithPassword()
        }
    }

    /**
     * 点击返回键监听
     */
    private fun onBackClick(backIv: ImageView, view: View) {
        // The keyboard is hidden before the activity's back dispatcher handles the press.
        KeyboardUtils.hideKeyboardFromView(backIv)
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /**
     * 点击忘记密码按钮回调
     */
    private fun onForgetPasswordClick(view: View) {
        KeyboardUtils.hideKeyboardFromView(view)
        // The forgot-password step receives the phone text as typed, untrimmed.
        loginViewModel.navigateTo(
            LoginStepType.FORGET_PASSWORD,
            buildLoginBundle(phoneEditText.text.toString()),
        )
    }

    /**
     * 点击政策复选框回调
     */
    private fun onPolicyCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Both buttonView and isChecked are ignored. The box state is read again inside
        // updateSendButtonState, and no phone error is shown.
        updateSendButtonState(false)
    }

    /**
     * INVISIBLE keeps the tip's space in the layout, so hiding it does not shift the views below.
     */
    private fun hideErrorTips() {
        (if (isSmsMode()) smsErrorTipView else pwdErrorTipView).hide(View.INVISIBLE)
    }

    /**
     * 检测手机号，手机号状态改变
     */
    private fun onPhoneFocusChanged(hasFocus: Boolean) {
        // hasFocus is not used. A non-blank number whose tag is not the error background gets the
        // focus background back.
        if (phoneEditText.isTagEqual(R.drawable.input_error_bg).not()) {
            val phone = phoneEditText.text
            if (phone.isNullOrBlank().not()) {
                phoneEditText.setBackgroundWithTag(R.drawable.input_focus_bg)
            }
        }
    }

    /**
     * 校验手机号，手机号状态改变
     */
    private fun onPasswordFocusChanged(hasFocus: Boolean) {
        // This is called from the phone field's focus listener. When focus leaves in password
        // mode, the number is checked with its error shown.
        if (!hasFocus && !isSmsMode()) {
            updateSendButtonState(true)
        }
    }

    private fun isSmsMode(): Boolean {
        return loginType == 0
    }

    /**
     * The number is trimmed first. A blank number returns false silently. A number that breaks the
     * rule returns false and shows the phone error only when checkRule is true.
     */
    private fun isPhoneValid(checkRule: Boolean): Boolean {
        val phone = phoneEditText.text.toString().trim()
        if (phone.isBlank()) {
            return false
        }
        if (PasswordValidator.isValidPhone(phone).not()) {
            if (checkRule) {
                val phoneTip = resources.getString(R.string.phone_error_tip_str)
                showPhoneError(phoneTip)
            }
            return false
        }
        return true
    }

    private fun isPasswordFilled(): Boolean {
        // Whitespace-only passwords count as empty.
        return passwordLayout.text.trim().isNotEmpty()
    }

    /**
     * SMS mode needs the policy box and a valid number, and never shows an error. Password mode
     * also needs a non-blank password, and checkPhone decides whether a bad number shows its
     * error. Example: with the box checked, a valid phone and a password of three spaces, the
     * button stays disabled.
     */
    private fun updateSendButtonState(checkPhone: Boolean = true) {
        if (isSmsMode()) {
            sendSmsButton.isEnabled = policyCheckBox.isChecked && PasswordValidator.isValidPhone(
                phoneEditText.text.toString().trim(),
            )
        } else {
            val isPhoneNumber = isPhoneValid(checkPhone)
            val isPwd = isPasswordFilled()
            // When checkPhone is true, isPhoneValid can call showPhoneError, which calls back here
            // with false. That second pass cannot show the error again, so the recursion ends
            // there.
            sendSmsButton.isEnabled = policyCheckBox.isChecked && isPwd && isPhoneNumber

        }
    }

    private fun sendSmsCode() {
        // The trimmed number is sent, and the next step receives the same trimmed number.
        val phone = phoneEditText.text.toString().trim()
        // navigateTo runs on each value the wrapped flow emits, moving to SMS validation with
        // smsValidateType 1.
        wrapRequestFlow(loginViewModel.sendRegisterLoginSms(phone))
            .onEach {
                loginViewModel.navigateTo(
                    LoginStepType.SMS_VALIDATE,
                    buildSmsValidateBundle(phoneEditText.text.toString().trim(), smsValidateType = 1),
                )
            }.launchIn(viewLifecycleScope)
    }

    private fun loginWithPassword() {
        // The event is tracked before the request starts. The phone is trimmed but the password is
        // sent exactly as typed.
        SensorsTracker.track(passwordLoginEvent)

        wrapRequestFlow(
            loginViewModel.loginWithPassword(
                phoneEditText.text.toString().trim(),
                passwordLayout.text.toString(),
            ),
        ).launchIn(viewLifecycleScope)
    }

    private fun finishLogin() {
        launchWeChatAuth()
    }

    private fun setLoginType(type: Int) {
        loginType = type
        // The password group is shown for any type other than 0.
        passwordGroup.visibility = if (loginType != 0) View.VISIBLE else View.GONE
        resetInputState()
        // 等待布局完成后再更新按钮状态
        if (sendSmsButton.isLaidOut && !sendSmsButton.isLayoutRequested) {
            updateSendButtonState(true)
        } else {
            sendSmsButton.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v.removeOnLayoutChangeListener(this)
                    updateSendButtonState(true)
                }
            })
        }
    }

    private fun switchType(type: Int) {
        val currentActivity = requireActivity()
        // The keyboard is hidden and the mode is set before the labels and policy text change.
        // Only SMS mode adds the auto-register hint to the policy text.
        KeyboardUtils.hideKeyboard(currentActivity)
        setLoginType(type)
        val isSmsType = type == 0
        if (isSmsType) {
            sendSmsButton.text = "获取短信验证码"
            otherLoginLayout.otherLoginTv.text = "账号登录"
            setupPolicyText(showRegisterHint = true)
        } else {
            sendSmsButton.text = "登录"
            otherLoginLayout.otherLoginTv.text = "短信登录"
            setupPolicyText(showRegisterHint = false)
        }
    }

    /**
     * The tip is made visible even for an empty message. Callers pass "" to clear the text while
     * leaving the view visible.
     */
    private fun showErrorTip(msg: String) {
        if (isSmsMode()) {
            smsErrorTipView.showIf(true, View.INVISIBLE)
            smsErrorTipView.text = msg
        } else {
            pwdErrorTipView.showIf(true, View.INVISIBLE)
            pwdErrorTipView.text = msg
        }
    }

    private fun showPhoneError(msg: String) {
        // The error drawable is set directly, not through setBackgroundWithTag.
        phoneEditText.background =
            ContextCompat.getDrawable(requireContext(), R.drawable.common_input_error_bg)
        showErrorTip(msg)
        // Passing false keeps the button recompute from calling back into the phone-error path.
        updateSendButtonState(false)
    }

    private fun resetInputState() {
        // Both tips are hidden whichever mode is active. The phone background is reset only when
        // switching to SMS mode.
        smsErrorTipView.hide(View.INVISIBLE)
        pwdErrorTipView.hide(View.INVISIBLE)
        if (loginType == 0) {
            phoneEditText.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.input_focus_bg)
        }
    }

    private fun createSendSmsEvent(): SC_EVENT_00037 {
        return SC_EVENT_00037().apply {
            // This event, like the other two built below, records the fragment's class name as
            // pageName.
            this.pageName = this@LoginSmsNoAccountFragment.javaClass.name
            this.pageTitle = "短信验证码登录/注册页"
            this.buttonName = "发送短信验证码按钮"
            this.businessSource = "发送短信验证码按钮点击"
        }
    }

    private fun createPasswordLoginEvent(): SC_EVENT_00037 {
        return SC_EVENT_00037().apply {
            this.pageName = this@LoginSmsNoAccountFragment.javaClass.name
            this.pageTitle = "帐号密码登录页"
            this.buttonName = "帐密登录按钮"
            this.businessSource = "帐密登录按钮点击"
        }
    }

    private fun createPageShowEvent(): SC_EVENT_00036 {
        return SC_EVENT_00036().apply {
            this.pageName = this@LoginSmsNoAccountFragment.javaClass.name
            this.pageTitle = "短信验证码登录/注册页"
            // orDefault supplies the fallback source when the view model has none.
            this.businessSource = this@LoginSmsNoAccountFragment.loginViewModel.getBusinessSource().orDefault("短信验证码登录注册")
            this.requirement_id = "94"
            this.track_sign = "aqzdsearch.b493.show.SC_EVENT_00036"
        }
    }

    private fun trackPageView() {
        val event =
            SC_EVENT_PAGEVIEW_GENERAL().apply {
                this.pagetitle = "APP注册登录页-短信账密"
                // The page view records the hosting activity's class name as pageName, unlike the
                // events above.
                this.pageName = this@LoginSmsNoAccountFragment.requireActivity().javaClass.name
                this.track_sign = "ageneral.b5722.pageview.SC_EVENT_PAGEVIEW_GENERAL"
                this.requirement_id = "677"
            }
        SensorsTracker.track(event)
    }

    private fun trackLoginClick(btnName: String) {
        val event =
            SC_EVENT_00079().apply {
                this.pageTitle = "APP注册登录页-短信账密"
                this.pageName = this@LoginSmsNoAccountFragment.requireActivity().javaClass.name
                this.track_sign = "ageneral.b5722.click.SC_EVENT_00079"
                this.requirement_id = "677"
                // The same button name fills both buttonName and moduleName.
                this.buttonName = btnName
                this.moduleName = btnName
                // userNum holds the raw phone text as it stands when the button is clicked,
                // untrimmed and possibly empty.
                this.userNum = this@LoginSmsNoAccountFragment.phoneEditText.text.toString()
            }
        SensorsTracker.track(event)
    }
}
