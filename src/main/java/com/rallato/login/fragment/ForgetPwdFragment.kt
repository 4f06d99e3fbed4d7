package com.rallato.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.activityViewModels
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.sensors.LoginType
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.PasswordViewLayout
import com.rallato.clientapp.vendor.utils.setViewVisibility
import com.rallato.clientapp.vendor.utils.setViewVisibilityAnimated
import com.rallato.login.buildLoginBundle
import com.rallato.login.buildSmsValidateBundle
import com.rallato.login.viewmodel.SmsCodeViewModel
import com.rallato.newlogin.LoginStepType
import com.rallato.newlogin.R
import com.rallato.vendor.soslogin.api.LoginBaseApi
import app.util4.KeyboardUtils
import app.util4.PasswordValidator
import login.util.getTrimmedText
import login.util.isTagEqual
import login.util.setBackgroundWithTag
import login.util.setupBackButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Forget password fragment.
 *
 * The user first enters a phone number and requests SMS validation. Once an SMS code is
 * available (from the "smsCode" argument or from the shared [SmsCodeViewModel]), the fragment
 * switches to new-password input and submits the password reset.
 *
 * Arguments:
 *  - "account" – account pre-filled into the phone input.
 *  - "smsCode" – verification code; when present, the password input is shown directly.
 */
@StabilityInferred(parameters = 0)
class ForgetPwdFragment : LoginBaseFragment<LinearLayout>(R.layout.fragment_foget_password_layout) {
    /** Title text */
    private lateinit var titleTv: android.widget.TextView

    /** Account label */
    private lateinit var accountTv: android.widget.TextView

    /** Sub-title tip */
    private lateinit var titleTipTv: android.widget.TextView

    /** Account input (read-only once the password input is shown) */
    private lateinit var accountInputEd: com.rallato.clientapp.vendor.ClearEditText

    /** Password input */
    private lateinit var passwordEt: PasswordViewLayout

    /** Primary action button */
    private lateinit var submitBtn: android.widget.TextView

    /** Error tip below fields */
    private lateinit var errorTipTv: android.widget.TextView

    /** Password row wrapper (shown when an SMS code is present) */
    private lateinit var passwordTvLayout: android.view.View

    // -------------------------------------------------------------------------
    // State
    // -------------------------------------------------------------------------

    /** Account value extracted from fragment arguments. */
    private var account: String = ""

    /** SMS code from the arguments or the shared view model. Non-null while the password input is shown. */
    private var smsCode: String? = null

    private val smsCodeViewModel by activityViewModels<SmsCodeViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            account = it.getString("account") ?: ""
        }
        // Clears any code left in the activity-scoped view model so an earlier delivery does not
        // jump straight to the password step.
        smsCodeViewModel.sendSmsCode(null)
    }

    override fun initData() {
        val defaultAccount = account
        // Places the cursor after the pre-filled account so typing continues at the end.
        accountInputEd.setText(defaultAccount)
        accountInputEd.setSelection(defaultAccount.length)

        // Validate the pre-filled account immediately
        validatePhone(defaultAccount)

        // If smsCode was provided via arguments, go directly to password input
        arguments?.let {
            // An "smsCode" argument skips the SMS request and opens the password step at once.
            it.getString("smsCode")?.let {  showPasswordStep(it) }
        }
    }

    override fun initListeners() {
        super.initListeners()
        accountInputEd.setClearTextChangeLisener(object : ClearEditText.TextChangeListener {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Reset error state whenever the user edits the phone number
                hideErrorTip()
                // Keeps the error background once set; only a successful validatePhone replaces
                // it.
                if (!accountInputEd.isTagEqual(R.drawable.input_error_bg)) {
                    accountInputEd.setBackgroundWithTag(R.drawable.input_focus_bg)
                }
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // empty
            }

            override fun afterTextChanged(p0: Editable?) {
                p0?.let { validatePhone(it.toString()) }
            }
        })

        accountInputEd.setFocusListener { isFocused: Boolean ->
            if (!accountInputEd.isTagEqual(R.drawable.input_error_bg)) {
                // An empty field that loses focus returns to the normal background; any other
                // focus change shows the focus background.
                if (!isFocused && accountInputEd.getTrimmedText().isEmpty()) {
                    accountInputEd.setBackgroundWithTag(R.drawable.input_normal_bg)
                } else {
                    accountInputEd.setBackgroundWithTag(R.drawable.input_focus_bg)
                }
            }
        }

        submitBtn.setOnClickListener {
            // An empty code is treated like no code, so the button sends the reset SMS rather than
            // submitting the new password.
            smsCode.takeIf { !it.isNullOrEmpty() }?.let {
                forgetUpdatePassword()
            } ?: forgetSmsValidate()
        }

        // Switch to password input when the shared view model delivers an SMS code
        smsCodeViewModel.smsCode
            .onEach { code -> showPasswordStep(code) }
            .launchIn(viewLifecycleScope)
    }

    override fun initViews() {
        root.setBackgroundColor(Color.WHITE)
        titleTv = root.findViewById(R.id.title_tv)
        accountTv = root.findViewById(R.id.account_tv)
        titleTipTv = root.findViewById(R.id.title_tip_tv)
        accountInputEd = root.findViewById(R.id.account_input_ed)
        passwordEt = root.findViewById(R.id.password_et)
        submitBtn = root.findViewById(R.id.submit_btn)
        errorTipTv = root.findViewById(R.id.error_tip_tv)
        passwordTvLayout = root.findViewById(R.id.password_tv_layout)


        setupBackButton(
            root,
            R.mipmap.login_back,
            backClickListener = {
                parentFragmentManager.popBackStack()
            }
        )
    }

    /**
     * Shows [errorMessage] in the error tip and disables the submit button.
     */
    private fun showErrorTip(errorMessage: String) {
        // Shows the tip animated; the tip view is the one made visible, and INVISIBLE is the
        // hidden state passed in.
        errorTipTv.setViewVisibilityAnimated(true, View.INVISIBLE)
        errorTipTv.text = errorMessage
        submitBtn.isEnabled = false
    }

    /**
     * Validates the phone number string and updates the submit button + error tip.
     */
    private fun validatePhone(phone: String) {
        when {
            // Only an 11-character number is checked by PasswordValidator, for example
            // "13800000000" (11 digits); anything shorter just keeps the button disabled without
            // an error.
            phone.length == 11 -> {
                val isValid = PasswordValidator.isPhoneValid(phone)
                if (isValid) {
                    hideErrorTip()
                    submitBtn.isEnabled = true
                    accountInputEd.setBackgroundWithTag(R.drawable.input_focus_bg)
                } else {
                    accountInputEd.setBackgroundWithTag(R.drawable.input_error_bg)
                    val errorMessage = resources.getString(R.string.phone_error_tip_str)
                    showErrorTip(errorMessage)
                    submitBtn.isEnabled = false
                }
            }

            // Longer input is rejected without calling the validator.
            phone.length > 11 -> {
                accountInputEd.setBackgroundWithTag(R.drawable.input_error_bg)
                val errorMessage = resources.getString(R.string.phone_error_tip_str)
                showErrorTip(errorMessage)
                submitBtn.isEnabled = false
            }

            else -> {
                accountInputEd.setBackgroundWithTag(R.drawable.input_focus_bg)
                submitBtn.isEnabled = false
            }
        }
    }

    /**
     * Requests the password-reset SMS for the entered account.
     *
     * On success the flow navigates to [LoginStepType.SMS_VALIDATE] to collect the verification code.
     */
    private fun forgetSmsValidate() {
        // Trimmed so surrounding spaces are not sent with the account.
        val currentAccount = accountInputEd.text.toString().trim()
        with(loginViewModel) {
            LoginBaseApi.sendModifyPasswordSms(currentAccount)
                .handleCommonError(currentAccount, LoginType.PASSWORD_LOGIN, true)
        }
            .flowOn(Dispatchers.IO)
            .bindRequest()
            .onEach {
                // Runs only for values that pass handleCommonError and bindRequest, and then opens
                // the code entry step.
                requestSmsValidate(currentAccount)
            }
            .launchIn(viewLifecycleScope)
    }

    /**
     * Submits the new password together with the SMS code.
     *
     * On success the flow navigates to [LoginStepType.PASSWORD_UPDATE_SUCCESS].
     */
    private fun forgetUpdatePassword() {
        val currentAccount = accountInputEd.getTrimmedText()
        val newPassword = passwordEt.text.toString().trim()
        // The empty-string fallback cannot be reached from the button, which only calls this when
        // smsCode is non-empty.
        with(loginViewModel) {
            LoginBaseApi.resetPasswordBySms(
                currentAccount, newPassword, smsCode ?: ""
            ).handleCommonError(currentAccount, LoginType.PASSWORD_LOGIN, true)
        }
            .flowOn(Dispatchers.IO)
            .bindRequest()
            .onEach {
                // The success step reads the account and password from the views again, so they
                // must not change before this runs.
                requestPasswordUpdate()
            }
            .launchIn(viewLifecycleScope)
    }

    /**
     * Adds a [TextWatcher] to the new-password field to validate length and complexity.
     */
    private fun addPasswordWatcher() {
        passwordEt.addTextWatcher(object : android.text.TextWatcher {
            // Runs on every edit, so the button stays disabled until afterTextChanged finds a
            // valid password.
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                hideErrorTip()
                submitBtn.isEnabled = false
                passwordEt.showFocusBackground()
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // empty
            }

            override fun afterTextChanged(p0: Editable?) {
                if (p0 != null) {
                    val length = p0.length
                    // Lengths outside 8..16 show no error tip, but beforeTextChanged has already
                    // disabled the button, so only a valid password in range enables it.
                    if (length in 8..16) {
                        val isValid = PasswordValidator.isPasswordValid(p0.toString())
                        if (isValid) {
                            hideErrorTip()
                            submitBtn.isEnabled = true
                        } else {
                            val errorMessage = getString(R.string.password_error)
                            showErrorTip(errorMessage)
                            passwordEt.showErrorBackground()
                        }
                    }
                }
            }
        })
    }

    /**
     * Switches to password input: stores the SMS code, shows the password field, makes the
     * account field read-only and updates the button label.
     *
     * Called from [initData] when the arguments carry an SMS code, and when the shared
     * view model delivers one.
     */
    private fun showPasswordStep(smsCodeIntent: String?) {
        smsCode = smsCodeIntent
        // A null code still overwrites smsCode before returning, so a later submit falls back to
        // requesting a new SMS instead of resetting.
        if (smsCodeIntent == null) return
        // Each non-null code adds another watcher; a second call leaves two watchers running on
        // the same field.
        addPasswordWatcher()
        passwordTvLayout.setViewVisibilityAnimated(true, View.GONE)
        // Make the account field read-only
        accountInputEd.isEnabled = false
        accountInputEd.isFocusable = false
        // Drops the input background so the field reads as plain text.
        accountInputEd.background = null
        accountInputEd.setShowClearIcon(false)

        submitBtn.setText(R.string.common_confirm)
        // Disabled until the password watcher accepts a valid new password.
        submitBtn.isEnabled = false
        showSetPasswordTitle()

        passwordEt.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // One-shot listener: it removes itself on the first layout pass so focus and
                // keyboard are requested only once per step switch.
                v.removeOnLayoutChangeListener(this)
                // Skips focus and keyboard if the fragment is no longer visible by the time layout
                // happens.
                if (isVisible) {
                    passwordEt.requestFocus()
                    KeyboardUtils.showKeyboardDelayed(passwordEt)
                }
            }
        })
    }

    /**
     * Clears the title and shows the set-new-password tip.
     */
    private fun showSetPasswordTitle() {
        // The title is cleared, leaving the tip as the only heading for this step.
        titleTv.text = ""
        titleTipTv.setText(R.string.set_new_password_str)
    }

    /**
     * Navigates to [LoginStepType.SMS_VALIDATE] so the user can enter the SMS verification code.
     *
     * Called from [forgetSmsValidate] after the SMS dispatch API responds successfully.
     */
    private fun requestSmsValidate(currentAccount: String) {
        loginViewModel.navigateTo(
            path = LoginStepType.SMS_VALIDATE,
            bundle = buildSmsValidateBundle(currentAccount, smsValidateType = 2)
        )
    }

    /**
     * Navigates to [LoginStepType.PASSWORD_UPDATE_SUCCESS] after a successful password reset.
     *
     * The account and the new password are passed along.
     * Called from [forgetUpdatePassword] after the API returns success.
     */
    private fun requestPasswordUpdate() {
        loginViewModel.navigateTo(
            path = LoginStepType.PASSWORD_UPDATE_SUCCESS,
            bundle = buildLoginBundle(
                account = accountInputEd.getTrimmedText(),
                password = passwordEt.text.toString().trim()
            )
        )
    }

    /**
     * Hides the error tip TextView.
     */
    private fun hideErrorTip() {
        errorTipTv.setViewVisibility()
    }
}
