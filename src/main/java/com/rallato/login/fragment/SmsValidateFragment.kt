/*
 * Collects an SMS verification code through an on-screen number keyboard and acts on it according
 * to an integer page type passed in the arguments. Depending on that type, it logs in with the
 * code, passes the code back, verifies it and returns a codeId as the activity result, or moves to
 * the forgot-password step. onCreate reads the account, the type and two flags. initViews binds
 * the views and reports the show event. initListeners wires the resend link to the activity-scoped
 * countdown. initData starts that countdown and may send the first code. A complete code arrives
 * through checkAllInputListener, and retryable request errors come back through onErrorEvent,
 * which marks the input as wrong.
 */
package com.rallato.login.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.sensors.LoginType
import com.rallato.clientapp.sensors.ReportedBaseBean
import com.rallato.clientapp.sensors.SC_EVENT_00036
import com.rallato.clientapp.sensors.SC_EVENT_00038
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.NumberKeyboradView
import com.rallato.clientapp.vendor.ValidateInputView
import com.rallato.clientapp.vendor.utils.setVisibleOrInvisible
import com.rallato.login.buildLoginBundle
import com.rallato.login.viewmodel.LoginSmsViewModel
import com.rallato.login.viewmodel.SmsCodeViewModel
import com.rallato.login.viewmodel.SmsTimerViewModel
import com.rallato.newlogin.LoginStepType
import com.rallato.newlogin.R
import com.rallato.newlogin.api.bean.SmsModel
import com.rallato.vendor.soslogin.api.LoginBaseApi
import event.ErrorEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import net.ApiException
import app.request.isRetryableError
import login.util.setupBackButton
import app.util4.ClickGuard
import app.util4.StringUtils
import app.util4.TextHelper

/**
 * @desc:    短信验证码页面
 */
class SmsValidateFragment: LoginBaseFragment<ScrollView>(R.layout.activity_smsvalidate_layout) {
    /**
     * These views are assigned in initViews, so any listener or method that touches them must run
     * after that.
     */
    private lateinit var countdownText: TextView
    private lateinit var smsToText: TextView
    private lateinit var validateInput: ValidateInputView
    private lateinit var numberKeyboard: NumberKeyboradView
    private lateinit var codeErrorText: TextView
    //是否需要发送验证码
    private var needSendSms = false

    /**
     * The event beans and both texts are lazy, so they are built on first use, which comes after
     * onCreate has set smsValidateType. Reading them earlier would fix the texts to the "" branch
     * for type -1.
     */
    private val pageEvent00036 by lazy { buildPageEvent00036() }
    private val pageEvent00038 by lazy { buildPageEvent00038() }
    /**
     * This is empty for types 5, 6 and 12, which turns off every reportPageEvent call for those
     * pages.
     */
    private val pageTitle by lazy { getPageTitleText() }
    private val businessSource by lazy { getBusinessSourceText() }

    /** 账号  */
    private var account: String = ""

    /** 页面类型  */
    private var smsValidateType: Int = -1

    //标准登录流程中，跳转短信验证码页面
    private var isFromLogin = true

    /**
     * The countdown and the code hand-off are activity-scoped, so the other fragments of the same
     * activity share their state; loginSmsViewModel belongs to this fragment only.
     */
    private val smsTimerViewModel by activityViewModels<SmsTimerViewModel>()

    private val smsCodeViewModel by activityViewModels<SmsCodeViewModel>()

    private val loginSmsViewModel by viewModels<LoginSmsViewModel>()

    private fun loginWithAccount() {
        wrapRequestFlow(loginViewModel.sendRegisterLoginSms(account))
            .launchIn(this@SmsValidateFragment.getViewLifecycleScope())
    }

    /**
     * 验证码全部输入完成后回调，按页面类型处理
     */
    private val checkAllInputListener = object : ValidateInputView.CheckAllInputListener {
        // A null code is ignored. Otherwise the input event is reported, then the code is routed
        // by type; a type with no branch (such as -1) does nothing more.
        override fun onCodeChanged(smsCode: String?) {
            smsCode?.run {
                reportPageEvent(pageEvent00038)
                when (smsValidateType) {
                    1, 10,
                    11 -> wrapRequestFlow(loginViewModel.loginWithVerCode(account, smsCode)
                        .flowOn(Dispatchers.IO))
                        .launchIn(this@SmsValidateFragment.getViewLifecycleScope())
                    2 -> if (isFromLogin) {
                        smsCodeViewModel.sendSmsCode(smsCode)
                        // The code is pushed into the shared smsCodeViewModel before popping back,
                        // so the previous screen can read it.
                        requireActivity().onBackPressedDispatcher.onBackPressed()
                    } else {
                        setResultAndFinish(smsCode)
                    }
                    // Page types 5 and 12 use server SMS types 3 and 4 here, the same pairs used
                    // by requestSmsCode in resendSmsCode.
                    5 -> verifySmsCode(3, smsCode)
                    6 -> {
                        //忘记密码，带上验证码进入下一步
                        loginViewModel.navigateTo(LoginStepType.FORGET_PASSWORD,
                            buildLoginBundle(account, smsCode = smsCode))
                    }
                    12 -> verifySmsCode(4, smsCode)
                }
            }
        }
    }

    /**
     * 切换输入框时，让数字键盘输入到当前输入框
     */
    private val inputEditTextListener = object : ValidateInputView.InputEditTextChangeListener {
        // Focusing a box clears any shown error and makes the keyboard type into that box.
        override fun onInputFocused(editText: EditText) {
            showCodeError("")
            numberKeyboard.setStrReceiver(editText)
        }
    }

    /**
     * 重新获取短信验证码
     */
    private fun resendSmsCode() {
        // Resending for types 1, 10 and 11 sends the login/register code again, for 2 and 6 the
        // password-reset code, and for 5 and 12 the in-login code.
        when (smsValidateType) {
            1 -> loginWithAccount()
            2 -> loginWithPassword()
            5 -> requestSmsCode(3)
            6 -> loginWithPassword()
            10,
            11 -> loginWithAccount()
            12 -> requestSmsCode(4)
        }
        // The link is disabled right after the request; the sendEnabled collector in initListeners
        // enables it again when the timer emits true.
        countdownText.isEnabled = false
    }

    private fun requestSmsCode(type: Int) {
        wrapRequestFlow(loginSmsViewModel.sendSms(account, type)
            .flowOn(Dispatchers.IO))
            .catch {
                val errorMsg = (it as? ApiException)?.message?:"未知错误"
                showToast(errorMsg)
            }
            .launchIn(this@SmsValidateFragment.getViewLifecycleScope())
    }

    /**
     * 点击倒计时发送验证码
     */
    private fun onCountdownClick() {
        // Nothing is cleared or sent unless startSmsCountDown returns true, which stops a resend
        // while the countdown has not allowed one.
        if (smsTimerViewModel.startSmsCountDown()) {
            validateInput.clearInputs()
            showCodeError("")
            resendSmsCode() //重新发送短信验证码
        }
    }

    private fun buildPageEvent00036() = SC_EVENT_00036().apply {
            pageName = this@SmsValidateFragment.javaClass.name
            pageTitle = "短信验证码录入页"
            // The source label from loginViewModel comes first, with pageTitle as the fallback.
            // For example, with no label and type 10, the value is "短信验证码登录注册". Event 00038 uses
            // businessSource instead.
            businessSource = StringUtils.firstNotEmpty(loginViewModel.getSourceLabel(),
                StringUtils.firstNotEmpty(this@SmsValidateFragment.pageTitle, ""))
            requirement_id = "94"
            track_sign  = "aqzdsearch.b493.show.SC_EVENT_00036"
        }

    private fun buildPageEvent00038() =  SC_EVENT_00038().apply {
        pageName = this@SmsValidateFragment.javaClass.name
        pageTitle = "短信验证码录入页"
        businessSource = this@SmsValidateFragment.businessSource
    }

    /**
     * The activity that started this one receives RESULT_OK with the code under "codeId". This is
     * used by type 2 outside login and by types 5 and 12 after server verification.
     */
    private fun setResultAndFinish(codeId: String) {
        Intent().let{
            it.putExtra("codeId", codeId)
            requireActivity().run {
                setResult(Activity.RESULT_OK, it)
                finish()
            }
        }
    }

    private fun showCodeError(errorMessage: String) {
        // An empty message hides the error text, which is how the other methods clear it.
        codeErrorText.setVisibleOrInvisible(errorMessage.isNotEmpty(), View.INVISIBLE)
        codeErrorText.text = errorMessage
    }

    /**
     * 获取业务来源文本
     */
    private fun getBusinessSourceText(): String {
        return when (smsValidateType) {
            1 -> {
                "二次登录-短信验证码登录/注册提交"
            }
            11 -> {
                "帐号密码方式提交"
            }
            10 -> {
                "短信验证码登录注册提交"
            }
            else -> ""
        }
    }

    /**
     * 获取页面标题
     */
    private fun getPageTitleText(): String {
        return when (smsValidateType) {
            1 -> {
                "二次登录-短信验证码登录注册"
            }
            2 -> {
                "忘记密码"
            }
            11 -> {
                "帐号密码登录"
            }
            10 -> {
                "短信验证码登录注册"
            }
            else -> ""
        }
    }

    /**
     * The check runs on IO. A success is passed to checkSmsCodeSuccessInLogin, and failures go
     * through loginViewModel's handleCommonError as a verification-code login for this account.
     */
    private fun verifySmsCode(smsType: Int, smsCode: String) {
        val checkFlow = wrapRequestFlow(loginSmsViewModel.checkSmsCode(account, smsType, smsCode)
            .flowOn(Dispatchers.IO))
            .onEach(::checkSmsCodeSuccessInLogin)
        with(loginViewModel) {
            checkFlow.handleCommonError(this@SmsValidateFragment.account, LoginType.VER_COD_LOGIN)
        }.launchIn(getViewLifecycleScope())
    }

    private fun checkSmsCodeSuccessInLogin(mSmsModel: SmsModel) {
        // Only types 5 and 12 act on a successful check; they return the server's codeId rather
        // than the typed code.
        when (smsValidateType) {
            5,
            12 -> setResultAndFinish(mSmsModel.codeId.toString())
        }
    }

    private fun loginWithPassword() {
        wrapRequestFlow(with(loginViewModel) {
            // Requests the password-change SMS for the account; errors are handled by
            // handleCommonError as a password login.
            LoginBaseApi.sendModifyPasswordSms(this@SmsValidateFragment.account)
                .handleCommonError(this@SmsValidateFragment.account, LoginType.PASSWORD_LOGIN)
        }.flowOn(Dispatchers.IO))
            .launchIn(getViewLifecycleScope())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, the field defaults stay. If arguments exist but lack
        // "isFromLogin", getBoolean yields false rather than the field's true.
        arguments?.let {
            account = it.getString("account") ?: ""
            smsValidateType = it.getInt("smsValidateType", -1)
            needSendSms = it.getBoolean("needSendSms")
            isFromLogin = it.getBoolean("isFromLogin")
        }
    }

    override fun initViews() {
        val view = contentView
        view.fitsSystemWindows = true
        countdownText = view.findViewById(R.id.tv_countdown)
        smsToText = view.findViewById(R.id.tv_sms_to)
        validateInput = view.findViewById(R.id.validate_input)
        numberKeyboard = view.findViewById(R.id.number_keyboard)
        codeErrorText = view.findViewById(R.id.tv_code_error)
        setupBackButton(view, R.mipmap.login_back, backClickListener = ::onBackClick)
        initInputListeners()
        // The show event is reported once the views exist, and only for pages with a non-blank
        // title.
        reportPageEvent(pageEvent00036)
    }

    override fun initListeners() {
        super.initListeners()
        countdownText.setOnClickListener {
            // Taps that come too fast are dropped, so one burst of taps cannot start several
            // resend requests.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            onCountdownClick()
        }
        numberKeyboard.setClipTextListener { text -> setClipText(text) }
        // Each tick of the countdown text is formatted into the retransmission string. Both
        // collectors stop with the view lifecycle.
        smsTimerViewModel.countDownText.onEach {
            countdownText.text = resources.getString(R.string.retransmission, it)
        }.launchIn(getViewLifecycleScope())
        smsTimerViewModel.sendEnabled.onEach {
            if (it) {
                countdownText.text = resources.getString(R.string.chat_resend)
                countdownText.isEnabled = true
            } else {
                countdownText.isEnabled = false
            }
        }.launchIn(getViewLifecycleScope())
    }

    override fun initData() {
        //开启计时
        if (smsTimerViewModel.startSmsCountDown()) {
            validateInput.clearInputs()
            showCodeError("")
            //是否需要发送验证码
            if (needSendSms) {
                resendSmsCode() //重新发送短信验证码
            }
        }
        // The masked account is inserted into sms_to and also colored as the keyword within it.
        val maskAccount = StringUtils.maskMiddle(account, 3, 7)
        smsToText.text = TextHelper.colorKeyword(requireActivity(), resources.getString(R.string.sms_to, maskAccount),
            maskAccount, R.color.common_0a0a17)
    }

    /**
     * 布局完成后把数字键盘绑定到当前输入框，并添加输入监听器
     */
    private fun initInputListeners() {
        // The listener removes itself, so the keyboard is bound to the current box only once,
        // after the first layout pass.
        validateInput.addOnLayoutChangeListener(object  : View.OnLayoutChangeListener{
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                v.removeOnLayoutChangeListener(this)
                numberKeyboard.setStrReceiver(validateInput.getCurrentEditText())
            }

        })
        validateInput.setCheckAllInputListener(checkAllInputListener)
        validateInput.setInputEditTextChangeListener(inputEditTextListener)
        // The delete key steps back through validateInput only when the focused box is already
        // empty.
        numberKeyboard.setDeleteLisener { editText -> onDeleteKey(editText) }
    }

    private fun onDeleteKey(editText: EditText) {
        if (editText.text.toString().isEmpty()) {
            validateInput.deleteLast()
        }
    }


    /**
     * 返回上一页面
     */
    private fun onBackClick(view: View) {
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    private fun reportPageEvent(reportedBaseBean: ReportedBaseBean) {
        // Blank-title pages (types 5, 6, 12 and -1) report no events at all.
        if (pageTitle.isNotBlank()) {
            SensorsTracker.report(reportedBaseBean)
        }
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)
        // Only retryable error codes mark the input as wrong and show the tip; other errors are
        // left to the base class.
        if (isRetryableError(event.error.code)) {
            validateInput.showError()
            val errorMsg = resources.getString(R.string.validate_error_tip_msg)
            showCodeError(errorMsg)
        }
    }

    private fun setClipText(text: String) {
        // Text from the keyboard's clip listener is pasted through validateInput.
        validateInput.pasteText(text)
    }



}
