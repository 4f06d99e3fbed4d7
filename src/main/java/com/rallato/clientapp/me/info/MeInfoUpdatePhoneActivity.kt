/*
 * Runs the change-phone screen: typing enables the confirm button at exactly 11 characters, and a
 * click validates the number and routes a registration check. Only on a SUCCESS result does the
 * SMS code dialog open and a code get requested through the presenter. A completed code goes to
 * the presenter for checking; its success callback stores the new phone and swaps the code dialog
 * for a non-cancelable success dialog, whose click hands off to ImLogoutListener. Presenter errors
 * appear inside the code dialog while it is showing and as a toast otherwise.
 */
package com.rallato.clientapp.me.info

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import app.config.LoginProvider
import app.route.RouteBuilder
import app.router3.ResultCode
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl
import app.util4.PasswordValidator
import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import com.rallato.clientapp.me.presenter.MePresenter
import com.rallato.clientapp.me.presenter.MePresenterImpl
import com.rallato.clientapp.me.presenter.MeView
import com.rallato.clientapp.sensors.SC_EVENT_00036
import com.rallato.clientapp.sensors.SC_EVENT_00038
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.getInputText
import com.rallato.clientapp.widget.update.ApkVersion
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity
import dialog.PhoneLoginSuccessDialog
import app.ui4.QzdContext
import ui.logincode.PhoneChangePage
import net.ApiException

/**
 * 更换手机号界面
 */
class MeInfoUpdatePhoneActivity : BaseMVPActivity<MePresenter>(), MeView, ClearEditText.TextChangeListener, PhoneChangePage.CodeCompleteListener {

    /**
     * Each event is built once on first report and the same object is reused for every later
     * report.
     */
    private val pageEvent by lazy { createPageEvent() }
    private val submitEvent by lazy { createSubmitEvent() }

    /**
     * First access also attaches ImLogoutListener to loadingDialog, so the success dialog only
     * gets its click callback once this dialog has been built.
     */
    private val smsCodeDialog by lazy { createSmsCodeDialog(this) }

    /**
     * Shared by both the send-code and check-code presenter calls to show their loading state.
     */
    private val pageLoader by lazy { createPageLoader(this) }
    private val loadingDialog by lazy { createLoadingDialog(this) }

    private lateinit var errorTxt: TextView
    private lateinit var hintTxt: TextView
    private lateinit var currentPhoneTxt: TextView
    private lateinit var phoneEdt: ClearEditText
    private lateinit var inputBtn: Button

    /**
     * 当前已绑定的手机号
     */
    private lateinit var currentPhone: String

    override fun showSmsSent(smsInfo: SmsInfoBean) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The hint shows only while text is present, and the button is enabled exactly at length
        // 11: 10 or 12 characters disable it. A null Editable leaves the button as it was, and
        // every edit clears the error line.
        hintTxt.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
        s?.run {
            inputBtn.isEnabled = s.length == 11
        }
        showError("")
    }

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // Built before the view exists, with this activity as its view and a fresh data source.
        MePresenterImpl(this, MeDataSourceImpl())
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.activity_me_info_update_phone
    }

    override fun initListener() {
        phoneEdt.setClearTextChangeLisener(this)
        inputBtn.setOnClickListener {
            val phone = phoneEdt.getInputText()
            // Invalid input stops here with an inline error, and the route is never started.
            if (validatePhone(phone)) {
                RouteBuilder("qzd://app/login/reqVerifyRegister")
                        .setContext(this)
                        .putExtra("phone", phone)
                        .startWithCallback {
                            if (it.code == ResultCode.SUCCESS) {
                                // The dialog is shown before the request so that a send failure
                                // lands inside it through onError rather than as a toast.
                                showSmsCodeDialog(phone)
                                requestSmsCode(phone)
                            }
                        }
            }
        }
    }

    /**
     * 初始化控件与标题栏
     */
    override fun initView(rootView: View) {
        super.initView(rootView)
        errorTxt = findViewById(R.id.tv_me_update_phone_error)
        hintTxt = findViewById(R.id.tv_me_update_phone_hint)
        currentPhoneTxt = findViewById(R.id.tv_me_update_phone_me)
        phoneEdt = findViewById(R.id.edit_me_update_phone_content)
        inputBtn = findViewById(R.id.btn_me_update_phone_input_ok)

        setupActivityActionBar(rootView, R.string.update_phone)
        // A missing extra becomes an empty string, so any valid input counts as different from it
        // in validatePhone.
        currentPhone = intent.getStringExtra("INTENT_KEY_PHONE") ?: ""
        // The current number is wrapped in a font tag before formatting, so Html.fromHtml renders
        // it in a darker colour within the sentence.
        currentPhoneTxt.text = Html.fromHtml(String.format(getString(R.string.update_phone_current_phone), "<font color=\"#101010\">${currentPhone}</font>"))

        //软键盘弹出
        phoneEdt.postDelayed({ showKeyboard(this) }, 100)
    }

    override fun fitsSystemDefaultView() {
    }

    /**
     * 验证码输入提交
     * */
    override fun onCodeComplete(view: View?, code: String?) {
        // A null code is ignored. Otherwise the submit event is reported and the code is checked
        // against whatever the phone field holds now.
        code?.let {
            //点击验证码提交
            SensorsTracker.report(submitEvent)
            mPresenter.checkSmsCode(pageLoader, code, phoneEdt.getInputText())
        }
    }

    override fun onError(errorException: ApiException) {
        if (smsCodeDialog.isShowing) {
            //验证码弹窗显示时，错误信息显示在弹窗内
            smsCodeDialog.showError(errorException.msg)
            return
        }
        toastMsg(errorException.msg)
    }

    private fun createSmsCodeDialog(activity: MeInfoUpdatePhoneActivity): PhoneChangePage {
        val dialog = PhoneChangePage(activity, activity)
        // Touching loadingDialog here forces its lazy creation and ties its click to logout.
        loadingDialog.setOnClickCallback(ImLogoutListener(activity))
        return dialog
    }

    /**
     * 更换手机号校验成功，显示更换成功弹窗
     * */
    override fun disposeUpdateMeInfoSuccess(phone: String?) {
        //设置新的手机号
        phone?.let { LoginProvider.providerHelper.provider.setPhone(it) }
        // Dismissing first leaves only the success dialog on screen.
        smsCodeDialog.dismiss()
        loadingDialog.show()
    }

    /**
     * 显示输入验证码弹窗
     */
    private fun showSmsCodeDialog(phone: String) {
        smsCodeDialog.setPhone(phone)
        smsCodeDialog.show()
        // Clears any error left from an earlier display, because the same dialog instance is
        // reused.
        smsCodeDialog.showError("")
        // The listener is set again on every show, so a resend always uses the latest number.
        smsCodeDialog.setResendListener {
            //重新获取验证码
            requestSmsCode(phone)
        }
        SensorsTracker.report(pageEvent)
    }

    /**
     * 获取验证码
     */
    private fun requestSmsCode(phone: String) {
        mPresenter.sendSmsCode(pageLoader, 1, phone)
    }

    private fun createLoadingDialog(activity: MeInfoUpdatePhoneActivity): PhoneLoginSuccessDialog {
        return PhoneLoginSuccessDialog(activity).apply {
            // Back press and outside touches can't close it, which leaves its click callback as
            // the only way out.
            setCancelable(false)
        }
    }

    override fun showMeInfo(info: MeInfoBean) {}
    override fun showLatestVersion(apkInfo: ApkVersion) {}

    /**
     * 验证手机号
     */
    private fun validatePhone(inputPhone: String): Boolean {
        // Format is checked before sameness, so a malformed number gets the format message even if
        // it matches.
        if (!PasswordValidator.isValidPhone(inputPhone)) {
            showError(getString(R.string.register_check_error_username_not_phone))
            return false
        }
        // Exact string comparison with the number read from the intent.
        if (currentPhone == inputPhone) {
            showError(getString(R.string.chang_phone_not_equal))
            return false
        }
        return true
    }

    /**
     * 显示错误文字
     */
    private fun showError(error: String) {
        if (TextUtils.isEmpty(error)) {
            // INVISIBLE rather than GONE keeps the line's space, so the form doesn't shift when an
            // error appears.
            errorTxt.visibility = View.INVISIBLE
        } else {
            errorTxt.visibility = View.VISIBLE
            errorTxt.text = error
        }
    }

    /**
     * 弹出手机号编辑框的键盘
     */
    private fun showKeyboard(activity: MeInfoUpdatePhoneActivity) {
        activity.phoneEdt.requestFocus()
        // If the service is unavailable, the cast yields null and the keyboard is simply not
        // shown.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(activity.phoneEdt, InputMethodManager.SHOW_FORCED)
    }

    /**
     * 统计验证码弹窗展示
     */
    private fun createPageEvent(): SC_EVENT_00036 {
        val pageEvent = SC_EVENT_00036()
        // Both events share pageName and pageTitle, and only businessSource tells them apart.
        pageEvent.pageName = PhoneChangePage::class.java.name
        pageEvent.pageTitle = "短信验证码录入-半屏模式"
        pageEvent.businessSource = "更换手机号"
        return pageEvent
    }

    /**
     * 统计提交验证码
     */
    private fun createSubmitEvent(): SC_EVENT_00038 {
        val submitEvent = SC_EVENT_00038()
        submitEvent.pageName = PhoneChangePage::class.java.name
        submitEvent.pageTitle = "短信验证码录入-半屏模式"
        submitEvent.businessSource = "更换手机号-短信验证码提交"
        return submitEvent
    }

    /**
     * 验证码请求时显示的加载状态
     */
    private fun createPageLoader(activity: MeInfoUpdatePhoneActivity): StateViewImpl {
        val loader = StateViewImpl(activity, true, false)
        // The config is applied once at creation, and every later presenter call reuses this
        // loader.
        loader.showOn(null).setConfig(StateViewConfig())
        return loader
    }

    /**
     * mQZDContext 是 protected 属性，供外部的监听类访问
     */
    companion object {
        /**
         * Gives ImLogoutListener the current activity's context, since mQZDContext is protected.
         */
        fun getQzdContext(activity: MeInfoUpdatePhoneActivity): QzdContext {
            return activity.mQZDContext
        }
    }
}
