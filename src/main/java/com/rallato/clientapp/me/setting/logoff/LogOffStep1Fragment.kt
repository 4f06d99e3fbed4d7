/*
 * Runs the first log-off step. The user must confirm the agreement dialog to tick the check box
 * and enable the log-off button. A tap then asks the server through `checkDestroyUser` whether the
 * account may be closed. When the returned status allows it, the SMS validation screen opens with
 * request code 1000. The host activity passes its result back to this fragment's
 * `onActivityResult`, which starts step 2 with the returned `codeId` and finishes the current
 * activity. A positive status shows a toast instead, so the flow stays on this step.
 */
package com.rallato.clientapp.me.setting.logoff

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.dialog2.BaseDialog
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addDisposable
import dialog.AccountLogOffDialog
import app.config.LoginProvider
import unnamed.Router
import app.util4.ClickGuard
import app.util4.StringHelper
import app.util4.ToastUtils

/**
 * 注销账号
 */
class LogOffStep1Fragment : BaseFragment() {


    /**
     * Resolved on first use, which is when the SMS route needs the account phone.
     */
    private val accountInfo by lazy { createAccountInfo() }

    private lateinit var agreement_tv: TextView
    private lateinit var ll_check: View
    private lateinit var tv_check: TextView
    private lateinit var log_off_btn: TextView
    private lateinit var cancel_btn: TextView

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_account_log_off_step_1
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        agreement_tv = rootView.findViewById(R.id.agreement_tv)
        ll_check = rootView.findViewById(R.id.ll_check)
        tv_check = rootView.findViewById(R.id.tv_check)
        log_off_btn = rootView.findViewById(R.id.log_off_btn)
        cancel_btn = rootView.findViewById(R.id.cancel_btn)

        setupFragmentActionBarTitleImage(
            rootView,
            getString(R.string.me_set_str_3)
        )

        val part1 = getString(R.string.me_set_log_off_str_9)
        val textPart = getString(R.string.me_set_log_off_str_10)
        // Colours the `textPart` keyword inside `part1` so the agreement link stands out; tapping
        // the text opens the same confirm dialog as the check box.
        agreement_tv.text = StringHelper.colorKeyword(requireContext(), part1, textPart, R.color.common_427AFF)

    }

    private fun createAccountInfo(): LoginProvider {
        return LoginProvider.provider
    }

    override fun initListener() {
        super.initListener()
        agreement_tv.setOnClickListener {
            showLogOffConfirmDialog()
        }
        ll_check.setOnClickListener {
            // Unticking happens directly and disables the button. Ticking is possible only through
            // the dialog, so the button is enabled only after the dialog is confirmed.
            if (tv_check.isSelected) {
                tv_check.isSelected = false
                log_off_btn.isEnabled = false
            } else {
                showLogOffConfirmDialog()
            }
        }
        log_off_btn.setOnClickListener {
            if (ClickGuard.isThrottled()) return@setOnClickListener
            checkLogOffStatus()
        }
        cancel_btn.setOnClickListener {
            requireActivity().finish()
        }
    }

    private fun checkLogOffStatus() {
        val disposable = LogOffApi.checkDestroyUser(
        ).subscribe ({
            // Responses with a non-zero code are ignored silently with no user feedback; request
            // errors show their message.
            if (it.code == 0) {
                // `data` is parsed as an integer status. For example, "0" or "-1" leads to SMS
                // validation, while "1" shows the "cannot log off" toast.
                val status = it.data.toInt()
                if (status <= 0) {
                    // 验证码验证
                    val url = "qzd://app/login/toSmsValidata"
                    // The "requestCode" 1000 must match the check in `onActivityResult`. The
                    // account from `LoginProvider` is passed as the phone to validate.
                    Router.open(
                        Uri.parse(url),
                        requireActivity(),
                        "smsValidateType" to 12,
                        "phone" to accountInfo.getAccount(),
                        "requestCode" to 1000
                    )
                } else {
                    ToastUtils.showShortToastIfNotEmpty(requireContext(), requireContext().getString(R.string.me_set_log_off_str_12))
                }
            }
        }, {
            ToastUtils.showShortToastIfNotEmpty(requireContext(), it.message.orEmpty())
        })
        // Ties the subscription to `compositeDisposable` so it can be disposed with the fragment.
        addDisposable(disposable, compositeDisposable)
    }

    /**
     * 显示注销确认提示框
     */
    fun showLogOffConfirmDialog() {
        // Reused by both the agreement text and the check box.
        AccountLogOffDialog(
            requireActivity(),
            object : BaseDialog.ButtonClickListener {
                // `buttonType` is not inspected here, so any button reported to this listener
                // ticks the box and enables log-off.
                override fun onClick(buttonType: BaseDialog.DialogButtonType?, data: Any?) {
                    log_off_btn.isEnabled = true
                    tv_check.isSelected = true
                }
            }
        ).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three conditions must hold: request 1000, `RESULT_OK` and a non-null intent. A
        // cancelled validation leaves the user on step 1.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            val codeId = data.getStringExtra("codeId")
            // If `codeId` is null, `start` simply omits the `smsCodeId` extra for step 2.
            AccountLogOffActivity.start(requireContext(), 2, smsCodeId = codeId)
            requireActivity().finish()
        }
    }

}
