/*
 * Shows the login flow's steps as fragments in one container, picking each step from a
 * LoginStepType. The first step comes from the launch intent's "resultPagePath" and "paramsBundle"
 * extras. Later steps come from the view model's jump flow. Both routes build the fragment in
 * getFragment and place it with addFragment. A login result closes the activity, and it first
 * opens the home screen when a tab position was passed.
 */
package com.rallato.login

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.json.parseJsonMap
import app.util4.ToastUtils
import com.rallato.clientapp.common.container.simple.FragmentRudenessActivity
import com.rallato.clientapp.sensors.reportRegister
import com.rallato.login.company.CompanySelectFragment
import com.rallato.login.completeinfo.CompletePersonFragment
import com.rallato.login.fragment.ForgetPwdFragment
import com.rallato.login.fragment.LoginBindPhoneFragment
import com.rallato.login.fragment.LoginSmsNoAccountFragment
import com.rallato.login.fragment.PwdUpdateSuccessFragment
import com.rallato.login.fragment.SmsValidateFragment
import com.rallato.login.viewmodel.LoginCommonViewModel
import com.rallato.newlogin.LoginStepType
import com.rallato.newlogin.R
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.Router

class LoginActivity : FragmentRudenessActivity() {

    /**
     * Report parameters arrive as a JSON string in the "reportParameterMap" extra, which
     * startLoginActivity fills by turning an ArrayMap into JSON with Gson.
     */
    private val viewModel: LoginCommonViewModel by viewModels {
        viewModelFactory {
            initializer {
                val reportMap =
                    intent?.getStringExtra("reportParameterMap").parseJsonMap()
                LoginCommonViewModel(reportMap)
            }
        }
    }

    /**
     * With add2BackStack true, the current fragment is replaced with animations and a back stack
     * entry, so Back returns to the previous step. With false, every back stack entry is popped at
     * once, and the fragment is added only when the container was empty at the start. The tag is
     * the step's enum name, or none when loginPath is null. Commits allow state loss, so they do
     * not throw after state is saved.
     */
    private fun addFragment(
        fragment: Fragment,
        loginPath: LoginStepType?,
        add2BackStack: Boolean
    ) {
        // This is read before any popping, so the add below depends on what the container showed
        // when the call began.
        val curFragment = supportFragmentManager.findFragmentById(contentLayout.id)
        Log.d("LoginActivity", "addFragment loginPath:${loginPath} add2BackStack:$add2BackStack curFragment:$curFragment")
        // 当前重复不跳转
        if (curFragment == fragment) {
            return
        }
        val fragmentTag = loginPath?.name
        if (add2BackStack) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.login_fragment_open_enter,
                    R.anim.login_fragment_open_exit,
                    R.anim.login_fragment_close_enter,
                    R.anim.login_fragment_close_exit
                )
                .replace(contentLayout.id, fragment, fragmentTag)
                .addToBackStack(null)
                .commitAllowingStateLoss()
            return
        }
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        repeat(backStackEntryCount) {
            supportFragmentManager.popBackStackImmediate()
        }
        if (curFragment == null) {
            supportFragmentManager.beginTransaction()
                .add(contentLayout.id, fragment, fragmentTag)
                .commitAllowingStateLoss()
        }
    }

    private fun handleLoginIntent(intent: Intent) {
        val loginPath = parseLoginPath(intent)
        val bundle = intent.getBundleExtra("paramsBundle")
        val fragment = getFragment(loginPath, bundle)
        addFragment(fragment, loginPath, false)
    }

    private fun getFragment(loginPath: LoginStepType?, bundle: Bundle?): Fragment {
        Log.d("LoginActivity", "getFragmentByString type:${loginPath} bundle:${bundle}")
        if (loginPath == null) {
            // A launch without "resultPagePath" cannot be mapped to a step and ends here with an
            // exception.
            throw IllegalArgumentException("没有指定LoginPath类型")
        }

        val findFragmentByTag = supportFragmentManager.findFragmentByTag(loginPath.name)
        Log.d("LoginActivity", "getFragmentByString existFragment:${findFragmentByTag}")

        // A new fragment is made on every call. This when has no else branch, so each
        // LoginStepType value needs a case here.
        val fragment = when (loginPath) {
            LoginStepType.COMPLETE_PERSON_INFO -> CompletePersonFragment()
            LoginStepType.BIND_PHONE -> LoginBindPhoneFragment()
            LoginStepType.SMS_VALIDATE -> SmsValidateFragment()
            LoginStepType.COMPANY_SELECT -> CompanySelectFragment()
            LoginStepType.FORGET_PASSWORD -> ForgetPwdFragment()
            LoginStepType.PASSWORD_UPDATE_SUCCESS -> PwdUpdateSuccessFragment()
            LoginStepType.LOGIN_SMS_NO_ACCOUNT -> LoginSmsNoAccountFragment()
        }
        bundle?.let { fragment.arguments = it }
        return fragment
    }

    private fun parseLoginPath(intent: Intent): LoginStepType? {
        val resultPagePath = intent.getStringExtra("resultPagePath") ?: return null
        // valueOf throws IllegalArgumentException when the extra is not an exact constant name,
        // for example a lowercase "bind_phone".
        return LoginStepType.valueOf(resultPagePath)
    }

    /**
     * Each flow is collected in lifecycleScope, so collection stops when the activity is
     * destroyed. Jump events carry their own back stack choice, while intent launches always clear
     * the stack.
     */
    private fun handleCommonEvent() {
        viewModel.getJumpFlow().onEach {
            val fragment = getFragment(it.loginPath, it.bundle)
            addFragment(fragment, it.loginPath, it.add2BackStack)
        }.launchIn(lifecycleScope)

        viewModel.getSsoSubFlow().onEach {
            reportRegister(this, it)
        }.launchIn(lifecycleScope)

        viewModel.getCompleteFlow().onEach {
            ToastUtils.showShortToastIfNotEmpty(this, resources.getString(R.string.login_success_tip))
        }.launchIn(lifecycleScope)

        // 登录成功且指定了首页 tab 时先打开首页，随后关闭登录页
        viewModel.getLoginResultFlow().onEach {
            // With "homeTabPosition" 2 and a true result, the home screen opens at tab 2 and then
            // the activity finishes. With the default -1 or a false result, it only finishes.
            val homeTabPosition = intent.getIntExtra("homeTabPosition", -1)
            if (it && homeTabPosition != -1) {
                Router.open(
                    Uri.parse("qzd://app/openHome"),
                    this@LoginActivity,
                    "position" to homeTabPosition
                )
            }
            finish()
        }.launchIn(lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleCommonEvent()
        handleLoginIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // popBackStack only queues the pops, and the new intent's step is then shown through the
        // non-back-stack branch of addFragment.
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        repeat(backStackEntryCount) {
            supportFragmentManager.popBackStack()
        }
        handleLoginIntent(intent)
    }
}
