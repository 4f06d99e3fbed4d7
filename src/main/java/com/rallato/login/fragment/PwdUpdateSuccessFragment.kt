/*
 * Shows the password-reset success screen, with the tip text filled in from string resources, and
 * lets the user log in at once with the account and password passed in the arguments. The system
 * back press and the toolbar back button both call exitToLogin, which sends the view model to its
 * default destination instead of using normal back navigation.
 */
package com.rallato.login.fragment

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import app.util4.ClickGuard
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.newlogin.R
import kotlinx.coroutines.flow.launchIn
import login.util.setupBackButton

/**
 * 重置密码成功Fragment
 */
class PwdUpdateSuccessFragment : LoginBaseFragment<LinearLayout>(R.layout.fragment_password_update_success_layout) {

    private lateinit var seccuse_tip_tv: TextView
    private lateinit var submit_btn: TextView

    private var account = ""
    private var password = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is enabled from the start, so system back presses are handled here for as
        // long as the fragment is registered.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments or keys leave both values as empty strings, and these are still sent
        // when the user submits.
        arguments?.run {
            account = getString("account") ?: ""
            password = getString("password") ?: ""
        }
    }

    /**
     * 返回回退监听
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            exitToLogin()
        }
    }

    override fun initViews() {
        val rootView = contentView
        seccuse_tip_tv = rootView.findViewById(R.id.seccuse_tip_tv)
        submit_btn = rootView.findViewById(R.id.submit_btn)

        setupBackButton(rootView, R.mipmap.login_back, {
            exitToLogin()
        })

        val str = resources.getString(R.string.password_modify_seccuse_tip_str)
        // The tip resource is a format string whose placeholder is filled with the forgot-account
        // title text.
        val pwdStr = str.format(resources.getString(R.string.login_forgot_account_title_str))

        seccuse_tip_tv.text = pwdStr
    }

    override fun initData() {
    }

    override fun initListeners() {
        super.initListeners()

        submit_btn.setOnClickListener {
            // Quick repeat taps are dropped so only one login request starts; the request is
            // cancelled when the view is destroyed.
            if (!ClickGuard.isFastClick()) {
                wrapRequestFlow(loginViewModel.loginWithPassword(account, password))
                    .launchIn(viewLifecycleScope)
            }
        }
    }

    private fun exitToLogin() {
        loginViewModel.navigate2DefaultDestination()
    }
}
