/*
 * Third step of account deletion. It reads the verification code id and reason from the fragment
 * arguments and submits them through LogOffApi.submitDestroy when the user confirms. On success it
 * moves on to step 4 and closes the current activity. On failure it shows the error message as a
 * toast. The lateinit view fields are assigned in initView, so initListener must run after it or
 * it throws.
 */
package com.rallato.clientapp.me.setting.logoff

import android.os.Bundle
import android.view.View
import app.util4.ClickGuard
import app.util4.orDefault
import util.shortToastIfNotEmpty
import com.rallato.clientapp.common.common.setupFragmentActionBarTitleImage
import com.rallato.clientapp.me.R
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseFragment
import com.gardelia.hcanyz.qzdlibrary.helper.rx.addTo

/**
 * Description: 账号注销的第三个页面
 *
 */
class LogOffStep3Fragment : BaseFragment() {

    //验证码id
    private var smsCodeId: String? = null

    //原因
    private var reason: String? = null

    private lateinit var sure_btn: View
    private lateinit var cancel_btn: View

    override fun onBeforeCreate(savedInstanceState: Bundle?) {
        super.onBeforeCreate(savedInstanceState)
        // A missing argument leaves the field null. submitLogOff later turns that null into an
        // empty string before sending it.
        smsCodeId = arguments?.getString("smsCodeId")
        reason = arguments?.getString("reason")
    }

    override fun createViewByLayoutId(): Int {
        return R.layout.fragment_account_log_off_step_3
    }

    override fun initListener() {
        super.initListener()

        sure_btn.setOnClickListener {
            // Taps are dropped while ClickGuard reports throttling, so a quick second tap cannot
            // send a second deletion request.
            if (!ClickGuard.isThrottled()) {
                submitLogOff()
            }
        }

        cancel_btn.setOnClickListener {
            // Cancel sends no request and just ends the hosting activity.
            requireActivity().finish()
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        sure_btn = rootView.findViewById(R.id.sure_btn)
        cancel_btn = rootView.findViewById(R.id.cancel_btn)
        setupFragmentActionBarTitleImage(
            container = rootView,
            titleRes = getString(R.string.me_set_str_3)
        )
    }

    /**
     * 提交注销确认按钮提交
     */
    private fun submitLogOff() {
        LogOffApi
            .submitDestroy(
                requireContext(),
                smsCodeId.orDefault(""),
                reason.orDefault("")
            )
            .subscribe({
                // Passes 4 to AccountLogOffActivity.start and then finishes the current activity,
                // so Back cannot return to this confirmation screen.
                AccountLogOffActivity.start(requireContext(), 4)
                requireActivity().finish()
            }, {
                // Only the throwable's message is shown. A null message is replaced with an empty
                // string.
                requireContext().shortToastIfNotEmpty(it.message.orDefault(""))
            }).addTo(compositeDisposable)
    }

}
