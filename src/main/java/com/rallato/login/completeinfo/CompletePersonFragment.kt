/*
 * A registration screen where the user supplies a company and a name, then submits them. onCreate
 * reads account, ticket and loginMode from the arguments. initViews puts a CompleteContentFragment
 * in the content area, and its callbacks write company, companyName and userName back here, which
 * also refreshes the register button. A register click passes these fields and sessionId to
 * viewModel.sendRegister. initData collects viewModel.uiState, which drives the loading dialog,
 * the local broadcasts, the toasts, analytics and loginViewModel.endLogin(true).
 */
package com.rallato.login.completeinfo

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util4.ClickGuard
import app.util4.KeyboardUtils
import app.util4.StringUtils
import app.util4.StringHelper
import app.util4.ToastUtils
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.viewLifecycle
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.toast.showCustomToast
import com.rallato.clientapp.sensors.LoginType
import com.rallato.clientapp.sensors.RubbishReport
import com.rallato.clientapp.sensors.SC_EVENT_00002
import com.rallato.clientapp.sensors.SC_EVENT_00036
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SC_INFO_SUBMIT_EVENT_REGISTER
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.login.completeinfo.view.CompletePersonLayout
import com.rallato.login.fragment.LoginBaseFragment
import kotlin.properties.Delegates
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import statusbar.StatusBarUtils
import widget.loading.CenterLoadingDialog

/**
 * The type argument is the root view; contentView exposes its contentLayout, btnRegister and
 * waiveRights children.
 */
class CompletePersonFragment : LoginBaseFragment<CompletePersonLayout>() {

    // whether btnRegister is enabled
    private val registerBtnEnabled = arrayListOf(false)

    /**
     * Fixed for the life of this instance: "ZC_", then the epoch millis, then four random
     * alphanumerics, e.g. ZC_ + 13 digits + "Ab3x". It is sent with the register request and again
     * as consultCode in the submit event.
     */
    private val sessionId = "ZC_${System.currentTimeMillis()}${StringHelper.randomAlphanumeric(4)}"

    /**
     * Set only by the child fragment's callback; it can be null while companyName still holds
     * typed text.
     */
    private var company: Company? = null

    private var userName: String? =null

    /**
     * Free text from the child fragment; the request uses it only when company is null.
     */
    private var companyName = ""

    /**
     * Delegates.notNull throws IllegalStateException on read until a value is assigned. That
     * assignment happens only in onCreate when arguments exist, and trackSubmitRegister reads it.
     */
    private var account: String by Delegates.notNull()
    private var ticket = ""

    /**
     * Used as an index into LoginType.values(); it stays 0 when the argument is absent.
     */
    private var loginMode = 0

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // 未禁止退出页面时收起键盘，并交给下一个返回处理退出页面
            if (!isBackBlocked()) {
                KeyboardUtils.hideKeyboard(requireActivity())
                // The callback disables itself so the dispatcher skips it and hands the back press
                // to the next handler. Without this, calling onBackPressed would re-enter this
                // method. It is re-enabled so the next back press is intercepted again.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The callback is bound to this fragment's lifecycle, not the activity's.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        val window = requireActivity().window
        // 矫正一下状态栏的颜色
        window.statusBarColor = Color.TRANSPARENT
        // Uses dark status-bar content, since the bar colour was just made transparent.
        StatusBarUtils.setDarkText(requireActivity(), true)

    }

    private fun isBackBlocked(): Boolean {
        // Always returns false, so every back press hides the keyboard and passes the press on.
        return false
    }


    /**
     * Scoped to this fragment, so it outlives configuration changes but not the fragment.
     */
    private val viewModel by viewModels<CompletePersonViewModel>()


    /**
     * Created on first access; dismiss in onDestroyView will create it if it was never shown.
     */
    private val mLoadingDialog by lazy {
        CenterLoadingDialog(requireContext())
    }

    override fun createFallbackView(): CompletePersonLayout {
        return CompletePersonLayout(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RubbishReport.reportRubbish(this)

        // When arguments are null, every field keeps its default and account stays unassigned.
        arguments?.let {
            account = it.getString("account") ?: ""
            ticket = it.getString("ticket") ?: ""
            // getInt returns 0 when the key is missing.
            loginMode = it.getInt("loginMode")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dismissed with the view so the dialog is not left attached to the activity window.
        mLoadingDialog.dismiss()
    }

    override fun initData() {
        // 将默认的就按钮不可以点击修改为不可以点击
        registerBtnEnabled.forEachIndexed { index, _ ->
            registerBtnEnabled[index] = false
        }
        // At this point company is null and companyName is "", so the button starts disabled.
        updateBtnViewState()
        // flowWithLifecycle collects only while the given lifecycle is at least STARTED (its
        // default). Collection stops when viewLifecycleScope is cancelled.
        viewModel.uiState
            .onEach {
                when (it) {
                    LoadingState -> mLoadingDialog.showIfActive()
                    is BindResult -> {
                        // The broadcasts are sent only on success; tracking, the toast and
                        // endLogin(true) run either way.
                        if (it.bindSuccess) {
                            sendLocalBroadcast("com.company.change.action")
                            sendLocalBroadcast("com.update.company.auth")
                            sendLocalBroadcast("com.melrinex.service.application")
                        }
                        // Runs only for a selected company with a non-empty eid; with typed text
                        // only, company is null and this is skipped.
                        if (!company?.eid.isNullOrEmpty()) trackBindEvent()  // 企业信息绑定注册
                        trackSubmitRegister()       // 企业信息提交注册
                        mLoadingDialog.dismiss()
                        ToastUtils.showShortToastIfNotEmpty(context, "信息提交成功")

                        loginViewModel.endLogin(true)
                    }
                    is ErrorMessage -> {
                        mLoadingDialog.dismiss()
                        requireActivity().showCustomToast(it.msg)
                        // An error also ends the login with true, after showing the message.
                        loginViewModel.endLogin(true)
                    }
                    // Ends the login without dismissing the dialog or showing a toast.
                    EmptyState -> loginViewModel.endLogin(true)
                    IdleState -> Unit
                }
            }
            .flowWithLifecycle(viewLifecycle)
            .launchIn(viewLifecycleScope)
    }

    override fun initViews() {
        childFragmentManager.beginTransaction().apply {
            // Tagged with the class name. The callbacks are attached to the new instance before
            // commit, so every replace wires them afresh.
            replace(
                contentView.contentLayout.id,
                CompleteContentFragment().apply {
                    companyChangeCallback = this@CompletePersonFragment::onCompanySelected
                    nameChangeCallback = this@CompletePersonFragment::onUserNameChanged
                },
                CompleteContentFragment::class.java.name
            )
            // Does not throw if state is already saved; in that case the transaction can be lost
            // on restore.
            commitAllowingStateLoss()
        }
        val contentView1 = contentView
        contentView1.waiveRights.setOnClickListener {
            KeyboardUtils.hideKeyboard(requireActivity())
            // The keyboard is hidden before the report.
            viewModel.reportRegisterWindow()
        }
        contentView1.btnRegister.setOnClickListener {
            // 防止重复点击
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // A selected company's name wins over typed text, and a name never typed is sent as
            // "".
            viewModel.sendRegister(ticket, loginMode,userName?:"", company?.name ?: companyName,sessionId,company,loginViewModel.getUrl3(),loginViewModel.getPolicyProject())
            trackRegisterClick()
        }
        trackPageShow()
    }

    private fun onCompanySelected(company: Company?, content: CharSequence?) {
        // A null content is stored as "", which counts as blank in updateBtnViewState.
        this.company = company
        this.companyName = content?.toString() ?: ""
        updateBtnViewState()

    }

    private fun onUserNameChanged(content: String) {
        // A name change does not refresh the button, because only the company decides enablement.
        this.userName = content

    }

    /**
     * 绑定企业
     */
    private fun trackBindEvent() {
        SensorsTracker.trackEvent(SC_EVENT_00002().apply {
            othermsg = "绑定"
            // The label comes from LoginType.values().getOrNull(loginMode). If loginMode is
            // negative or not below the entry count, there is no entry and "帐号密码登录" is used.
            businessSource = "APP注册完善信息页-${StringUtils.defaultIfEmpty(LoginType.values().getOrNull(loginMode)?.value, "帐号密码登录")}"
            requirement_id = "677"
            track_sign = "ageneral.b3683.click.SC_EVENT_00002"
        }, true)
    }

    /**
     * 发送本地广播
     */
    private fun sendLocalBroadcast(action: String) {
        // LocalBroadcastManager delivers only to receivers in this process.
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(Intent(action))
    }

    /**
     * 注册页面，是否可以点击注册
     */
    private fun updateBtnViewState() {
        // For example, company null with companyName " " disables the button, while companyName
        // "A" or any selected company enables it.
        contentView.btnRegister.isEnabled = company != null || companyName.isNotBlank()
    }

    /**
     * 页面曝光
     */
    private fun trackPageShow() {
        SensorsTracker.trackEvent(SC_EVENT_00036().apply {
            // This is the class name of the hosting context, not of this fragment.
            pageName = requireContext().javaClass.name
            pageTitle = "APP注册完善信息页"
            businessSource = StringUtils.defaultIfEmpty(LoginType.values().getOrNull(loginMode)?.value, "帐号密码登录")
            requirement_id = "512"
            track_sign = "ageneral.b3683.show.SC_EVENT_00036"
        }, true)
    }

    /**
     * 注册按钮的点击事件
     */
    private fun trackRegisterClick() {
        SensorsTracker.trackEvent(SC_EVENT_00079().apply {
            buttonName = "完成注册"
            moduleName = "完成注册"
            pageTitle = "APP注册完善信息页"
            pageName = requireContext().javaClass.name
            requirement_id = "512"
            track_sign = "ageneral.b3683.click.SC_EVENT_00079"
        }, true)
    }

    /**
     * 提交注册
     */
    private fun trackSubmitRegister() {
        SensorsTracker.trackSubmit(SC_INFO_SUBMIT_EVENT_REGISTER().apply {
            // Reading account here throws if onCreate never assigned it.
            userNum = account
            otherMsg = ""
            pageTitle = "APP注册完善信息页"
            pageName = requireContext().javaClass.name
            sourceData = "90246"
            expertPageSource = loginViewModel.getBusinessSource()
            // Reuses sessionId so this event matches the register request.
            consultCode = sessionId
            requirement_id = "512"
            track_sign = "ageneral.b3683.click.SC_INFO_SUBMIT_EVENT_REGISTER"
        })
    }
}
