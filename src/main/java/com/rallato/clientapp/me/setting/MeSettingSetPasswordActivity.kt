/*
 * Lets the signed-in user set a new password in two steps: an SMS check first, then entry of the
 * new password. The send button routes to an SMS validation screen with this screen's request
 * code. When that screen returns RESULT_OK with a "codeId" extra, the code is kept in smsCode and
 * the layout swaps from the send panel to the password panel. The confirm button is enabled only
 * while the trimmed input is non-empty. A click calls the presenter's resetPassword only if the
 * password passes PasswordValidator and smsCode is set. Success comes back through
 * disposeUpdateMeInfoSuccess and failures through onError.
 */
package com.rallato.clientapp.me.setting

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.config.LoginProvider
import app.util4.AppActivityStack
import app.util4.LogUtils
import app.util4.PasswordValidator
import app.util4.StringUtils
import app.util4.ToastUtils
import app.signature.viewmodel.StateViewConfig
import app.signature.viewmodel.StateViewImpl

import com.rallato.clientapp.common.common.setupActivityActionBar
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.bean.MeInfoBean
import com.rallato.clientapp.me.bean.SmsInfoBean
import com.rallato.clientapp.me.databinding.ActivityMeSettingSetPasswordBinding
import com.rallato.clientapp.me.presenter.MeDataSourceImpl
import com.rallato.clientapp.me.presenter.MePresenter
import com.rallato.clientapp.me.presenter.MePresenterImpl
import com.rallato.clientapp.me.presenter.MeView
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.PasswordInputView
import com.rallato.clientapp.widget.update.ApkVersion
import com.gardelia.hcanyz.qzdlibrary.base.activity.BaseMVPActivity

import net.ApiException

import unnamed.Router

/**
 * 设置密码页面
 */
class MeSettingSetPasswordActivity : BaseMVPActivity<MePresenter>(),
    MeView,
    ClearEditText.TextChangeListener {
    private val userSessionLazy = lazy {
        createUserSession()
    }
    private val userSession by userSessionLazy
    private fun createUserSession(): LoginProvider {
        return LoginProvider.provider
    }
    /**
     * The loading view is built on first use, which is when onConfirmClick hands it to
     * resetPassword.
     */
    private val loadingDialogLazy = lazy {
        createLoadingDialog(this)
    }
    private val loadingDialog by loadingDialogLazy

    private lateinit var binding: ActivityMeSettingSetPasswordBinding
    private lateinit var userPhoneTv: TextView
    private lateinit var sendPasswordButton: TextView
    private lateinit var confirmButton: TextView
    private lateinit var newPasswordInput: PasswordInputView
    private lateinit var inputPasswordLayout: LinearLayout
    private lateinit var sendPasswordContent: LinearLayout
    private lateinit var tipPhoneTv: TextView
    private lateinit var inputPwdTipTv: TextView
    private var backButton: ImageView? = null

    /**
     * This value is sent to the router and compared again in handleSmsResult, so that only the SMS
     * screen's result is acted on.
     */
    private val requestCode = 16
    /**
     * This stays empty until the SMS step returns a code, and onConfirmClick won't call the
     * presenter while it is empty.
     */
    private var smsCode = ""

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        MePresenterImpl(this, MeDataSourceImpl())
    }

    override fun createViewByLayoutId(): Int = R.layout.activity_me_setting_set_password

    override fun fitsSystemDefaultView() {

    }

    override fun initListener() {
        super.initListener()
        // The back view comes from findViewById and may be absent, so the safe call then leaves it
        // without a listener.
        backButton?.setOnClickListener {
            onBackClick()
        }
        sendPasswordButton.setOnClickListener {
           onSendSmsClick()
        }

        confirmButton.setOnClickListener {
            onConfirmClick()
        }
        // Registers this activity for the input's text events, so typing clears the error styling
        // and toggles the confirm button.
        newPasswordInput.setClearTextChangeListener(this)
    }

    override fun onBackPressed() {
        // Once the password panel is visible the system back key does nothing, but the action bar
        // back button still calls finish.
        if (inputPasswordLayout.visibility == View.VISIBLE) {
            //密码输入中不允许使用返回键
            return
        }
        super.onBackPressed()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        binding = ActivityMeSettingSetPasswordBinding.bind(rootView)
        userPhoneTv = binding.userPhoneTv
        sendPasswordButton = binding.sendSetPwdBtn
        confirmButton = binding.confirmSetPasswordBtn
        newPasswordInput = binding.meNewPasswordEt
        inputPasswordLayout = binding.llMeInputPasswordLayout
        sendPasswordContent = binding.llMeSendSetPasswordContent
        tipPhoneTv = binding.tipPhoneTv
        inputPwdTipTv = binding.inputPwdTipTv
        backButton = rootView.findViewById(R.id.tv_actionbar_back)
        setupActivityActionBar(rootView, R.string.me_set_password)

        userPhoneTv.text = StringUtils.maskMiddle(userSession.getUserCodeValue(), 3, 7)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Any edit resets the normal styling, so an earlier validation error disappears as soon as
        // the user types.
        applyErrorState(false)
    }

    override fun afterTextChanged(s: Editable?) {
        // Whitespace-only input keeps the button disabled: "  " trims to "", isNullOrEmpty is
        // true, and not() gives false.
        confirmButton.isEnabled = s?.toString()?.trim().isNullOrEmpty().not()
    }

    /**
     * The password is trimmed here in the same way as the value onConfirmClick sends, so what is
     * validated matches what is submitted.
     */
    private fun validatePassword(): Boolean {
        val password = newPasswordInput.text.trim()
        if (PasswordValidator.isPasswordValid(password).not()) {
            applyErrorState(true)
            return false
        }
        return true
    }

    /**
     * Switches both the input background and the tip text colour together. It is called with true
     * only from validatePassword and with false on each edit.
     */
    private fun applyErrorState(isError: Boolean) {
        newPasswordInput.background = resources.getDrawable(
            if (isError) {
                R.drawable.common_input_error_bg
            } else {
                R.drawable.common_input_normal_bg
            }
        )

        inputPwdTipTv.setTextColor(
            resources.getColor(
                if (isError) R.color.common_f73a2f else R.color.common_ccc
            )
        )
    }

    override fun onError(errorException: ApiException) {
        toastMsg(errorException.msg)
    }

    override fun showLatestVersion(apkInfo: ApkVersion) {

    }

    override fun showSmsSent(smsInfo: SmsInfoBean) {

    }

    override fun showMeInfo(info: MeInfoBean) {

    }

    /**
     * Shows the success toast, then closes every activity on the app stack except the one named by
     * the given class string.
     */
    override fun disposeUpdateMeInfoSuccess(phone: String?) {
        ToastUtils.showShortToastIfNotEmpty(applicationContext, getString(R.string.me_set_password_seccuss))
        //关闭所有上一级页面
        AppActivityStack.finishAllExcept("com.rallato.clientapp.main.HomeActivity")
    }

    /**
     * Keeps the SMS code for resetPassword and swaps the visible panel, and from then on the back
     * key is blocked.
     */
    private fun showInputPasswordStep(codeSms: String) {
        smsCode = codeSms
        inputPasswordLayout.visibility = View.VISIBLE
        sendPasswordContent.visibility = View.GONE
        tipPhoneTv.text = resources.getString(
            R.string.me_set_password_phone_tip,
            StringUtils.maskMiddle(userSession.getUserCodeValue(), 3, 7)
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleSmsResult(requestCode, resultCode, data)
    }

    private fun handleSmsResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with another request code or without RESULT_OK is ignored, and so is an OK
        // result that lacks a "codeId" extra.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val codeSms = data?.getStringExtra("codeId")
            // Only whether a code arrived is logged, not the code itself.
            LogUtils.log("MeSettingSetPasswordActivity", "codeSms received:%s", codeSms != null)
            if (codeSms != null) {
                showInputPasswordStep(codeSms)
            }
        }
    }

    private fun createLoadingDialog(activity: MeSettingSetPasswordActivity): StateViewImpl {
        //加载视图
        val stateView = StateViewImpl(activity, true, false)
        // The view is set up with a null target and a default StateViewConfig.
        stateView.showOn(null).setConfig(StateViewConfig())
        return stateView
    }

    private fun onBackClick() {
        finish()
    }

    private fun onSendSmsClick() {
        // Passes the user code, validation type 2 and the request code, so that the result returns
        // through onActivityResult.
        Router.navigate(
            Uri.parse("qzd://app/login/toSmsValidata"),
            this,
            "phone" to userSession.getUserCodeValue(),
            "smsValidateType" to 2,
            "requestCode" to requestCode,
        )
    }

    private fun onConfirmClick() {
        // validatePassword runs first, so error styling appears even when smsCode is still empty.
        // In that case nothing is sent and no message is shown.
        if (validatePassword() && smsCode.isNotEmpty()) {
            mPresenter.resetPassword(loadingDialog, userSession.getUserCodeValue(), newPasswordInput.text.trim(), smsCode)
        }
    }

}
