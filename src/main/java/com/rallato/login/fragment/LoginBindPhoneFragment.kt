/*
 * Collects a phone number to bind to an account, checks it as the user types, and requests an SMS
 * code before moving on to the SMS validation step. The "account" and "unionId" arguments read in
 * onCreate prefill the field and go with the SMS request. The views assigned in initViews must
 * exist before initListeners and initData touch them. The send button is enabled by two things
 * together: whether the input is valid, and the activity-scoped timer's sendEnabled flow, whose
 * countdown text replaces the button label while it runs.
 */
package com.rallato.login.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.flowWithLifecycle
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.viewLifecycle
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.hideView
import com.rallato.login.buildSmsValidateBundle
import com.rallato.login.viewmodel.SmsTimerViewModel
import com.rallato.newlogin.LoginStepType
import com.rallato.newlogin.R
import event.ErrorEvent
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.request.isRetryableError
import login.util.isTagEqual
import login.util.setBackgroundWithTag
import app.util4.ClickGuard
import app.util4.KeyboardUtils
import app.util4.PasswordValidator

class LoginBindPhoneFragment : LoginBaseFragment<ConstraintLayout>(R.layout.fragment_bind_phone) {

    /**
     * Empty when the argument is absent; a non-blank value prefills the field and stops initViews
     * from auto-focusing it.
     */
    private var accountName: String = ""
    /**
     * Sent unchanged with the SMS request and empty when missing.
     */
    private var unionId: String = ""
    private lateinit var phoneEt: ClearEditText
    private lateinit var errorCodeTv: AppCompatTextView
    private lateinit var sendCodeBtn: AppCompatTextView
    /**
     * Scoped to the activity, so the countdown state outlives this fragment's view and can be
     * shared with other fragments of the same activity.
     */
    private val smsTimerViewModel: SmsTimerViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            accountName = it.getString("account") ?: ""
            unionId = it.getString("unionId") ?: ""
        }
    }

    override fun initData() {
        if (accountName.isNotBlank()) {
            phoneEt.setText(accountName)
        }
    }

    override fun initListeners() {
        super.initListeners()
        phoneEt.setClearTextChangeLisener(object : ClearEditText.TextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Examples: 10 characters take the isNotEmpty branch and get the focus
                    // background; 11 valid digits get the focus background; 12 characters get the
                    // error background and tip. Empty text matches no branch, so the background
                    // stays as it was.
                    when {
                        s.length == 11 -> {
                            if (PasswordValidator.isValidPhone(s.toString())) {
                                phoneEt.setBackgroundWithTag(R.drawable.input_focus_bg)
                            } else {
                                showError(resources.getString(R.string.register_check_error_username_not_phone))
                                phoneEt.setBackgroundWithTag(R.drawable.input_error_bg)
                            }
                        }
                        s.length > 11 -> {
                            phoneEt.setBackgroundWithTag(R.drawable.input_error_bg)
                            showError(resources.getText(R.string.phone_error_tip_str).toString())
                        }
                        s.isNotEmpty() -> phoneEt.setBackgroundWithTag(R.drawable.input_focus_bg)
                    }
                    // Runs for every length, including empty, so the button is disabled as soon as
                    // the number stops being valid.
                    refreshSendButton()
                }
            }

            // An error background is kept here, so afterTextChanged decides whether it is cleared.
            // Deleting all text leaves it in place.
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                errorCodeTv.hideView()
                if (!phoneEt.isTagEqual(R.drawable.input_error_bg)) {
                    phoneEt.setBackgroundWithTag(R.drawable.input_focus_bg)
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        })

        // hasFocus is ignored, so gaining and losing focus give the same result.
        phoneEt.setFocusListener { hasFocus ->
            if (!phoneEt.isTagEqual(R.drawable.input_error_bg) &&
                phoneEt.text?.isNotEmpty() == true
            ) {
                phoneEt.setBackgroundWithTag(R.drawable.input_focus_bg)
            }
        }

        // flowWithLifecycle pauses collection below STARTED, and launchIn on the view scope
        // cancels it when the view is destroyed, so the button is never updated after it is gone.
        smsTimerViewModel.countDownText.flowWithLifecycle(viewLifecycle).onEach {
            sendCodeBtn.text = resources.getString(R.string.retransmission, it)
        }.launchIn(viewLifecycleScope)

        // While the timer runs, the button is disabled whatever the input. When sending is allowed
        // again, the label resets and the button is enabled only if the current number is valid.
        smsTimerViewModel.sendEnabled.flowWithLifecycle(viewLifecycle).onEach {
            if (it) {
                sendCodeBtn.text = resources.getString(R.string.chat_resend)
                refreshSendButton()
            } else {
                sendCodeBtn.isEnabled = false
            }
        }.launchIn(viewLifecycleScope)

        sendCodeBtn.setOnClickListener {
            // Taps that ClickGuard reports as too fast are dropped, so they cannot start a second
            // request.
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            sendCode()
        }
    }

    override fun initViews() {
        val rootLayout = contentView
        rootLayout.fitsSystemWindows = true
        rootLayout.setBackgroundColor(Color.WHITE)

        rootLayout.findViewById<TextView>(R.id.bind_phone_title).setBoldText()
        phoneEt = rootLayout.findViewById(R.id.bind_phone_et)
        errorCodeTv = rootLayout.findViewById(R.id.bind_phone_error_tv)
        sendCodeBtn = rootLayout.findViewById(R.id.bind_phone_send_code_btn)

        rootLayout.findViewById<View>(R.id.bind_phone_back).setOnClickListener {
            KeyboardUtils.hideKeyboardFromView(phoneEt)
            parentFragmentManager.popBackStack()
        }

        // Auto-focus happens only when no number was prefilled.
        if (accountName.isBlank()) {
            requestFocusAfterLayout()
        }
    }

    private fun refreshSendButton() {
        // The text is trimmed here and in sendCode but not in afterTextChanged, so surrounding spaces
        // can enable the button while the length checks see a different string.
        sendCodeBtn.isEnabled = PasswordValidator.isValidPhone(phoneEt.text.toString().trim())
    }

    private fun sendCode() {
        // Captured once, so the number in the navigation bundle is exactly the one sent.
        val phoneNum = phoneEt.text.toString().trim()
        // Navigation happens only when the wrapped flow emits, that is, after the request yields a
        // result.
        wrapRequestFlow(loginViewModel.sendRegisterLoginSms(phoneNum, unionId))
            .onEach {
                loginViewModel.navigateTo(
                    path = LoginStepType.SMS_VALIDATE,
                    bundle = buildSmsValidateBundle(phoneNum, smsValidateType = 10)
                )
            }.launchIn(viewLifecycleScope)
    }

    private fun showError(text: String) {
        errorCodeTv.visibility = View.VISIBLE
        errorCodeTv.text = text
    }

    private fun requestFocusAfterLayout() {
        phoneEt.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // The listener removes itself on the first layout, so focus and the keyboard are
                // requested only once. isVisible skips this when the fragment is not shown.
                phoneEt.removeOnLayoutChangeListener(this)
                if (isVisible) {
                    phoneEt.requestFocus()
                    KeyboardUtils.showKeyboardDelayed(phoneEt)
                }
            }
        })
    }

    override fun onErrorEvent(event: ErrorEvent) {
        super.onErrorEvent(event)
        val apiException = event.getException()
        // Only errors that isRetryableError accepts show their message in the error view; other
        // errors get only the base class handling.
        if (isRetryableError(apiException.code)) {
            showError(apiException.msg)
        }
    }
}
