/*
 * Shows a bottom sheet that embeds a company-info content fragment and keeps the company, text and
 * user name that its callbacks report. The register button sends these three values to the view
 * model's bindCompany while a loading dialog is shown. When the view model's success flow emits
 * true, the dialog closes and the sheet hides. initData also calls saveRecord, and setting up the
 * views reports a show event.
 */
package com.rallato.login.completeinfo.dialog

import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import app.util4.ClickGuard
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.container.simple.BottomFragment
import androidx.lifecycle.lifecycleScope
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.login.completeinfo.CompleteContentFragment
import com.rallato.login.completeinfo.dialog.view.CompleteDialogLayout
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import widget.loading.CenterLoadingDialog

class CompleteDialogFragment : BottomFragment<CompleteDialogLayout>() {

    /**
     * Lazy, so the dialog is built on first use, once the fragment has a context. Reading it in
     * onDestroyView builds it there if it was never shown.
     */
    private val loadingDialog by lazy { createLoadingDialog() }
    private val viewModel by viewModels<CompleteDialogViewModel>()
    private var company: Company? = null
    /**
     * Company text from the callback, turned into an empty string when null. With company, it
     * decides whether register is enabled.
     */
    private var text: String = ""
    private var userName: String = ""


    override fun initViews() {
        // 显示弹窗的动画
        showWithAnimation()
        // 添加补全企业信息内容
        childFragmentManager.beginTransaction()
            .replace(
                contentView.contentLayout.id, CompleteContentFragment().apply {
                    // The embedded content fragment receives showTitle as false.
                    arguments = bundleOf(Pair("showTitle", false))
                    companyChangeCallback = { company, text ->
                        onCompanySelected(company, text)
                    }
                    nameChangeCallback = { userName ->
                        onUserNameChanged(userName)
                    }
                },
                CompleteContentFragment::class.java.name
            )
            .commitAllowingStateLoss()
        // 上报模块展现
        trackPageShow()
    }

    override fun initListeners() {
        super.initListeners()
        contentView.closeIv.setOnClickListener {
            // 防止重复点击
            if (ClickGuard.isFastClick()) return@setOnClickListener
            hideWithAnimation()
        }
        contentView.btnRegister.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // The loading dialog opens before the request. Here it is closed only by a true
            // success value or by onDestroyView.
            loadingDialog.showIfActive()
            viewModel.bindCompany(company, text, userName)
        }
    }

    override fun createFallbackView(): CompleteDialogLayout {
        return CompleteDialogLayout(requireContext()).apply {
            // Both -1 values mean MATCH_PARENT, so the layout fills its parent.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loadingDialog.dismiss()
    }

    override fun initData() {
        // Collection runs in the fragment's lifecycleScope, so results are observed while the fragment lives.
        viewModel.success.onEach {
            // Only true values close the dialog and hide the sheet. False values are ignored here.
            if (it) {
                loadingDialog.dismiss()
                hideWithAnimation()
            }
        }.launchIn(lifecycleScope)
        viewModel.saveRecord()
    }

    private fun updateRegisterButton() {
        // If company is null, text "   " disables the button because it is blank, while text "abc"
        // enables it.
        contentView.btnRegister.isEnabled = company != null || text.isNotBlank()
    }

    private fun createLoadingDialog(): CenterLoadingDialog {
        return CenterLoadingDialog(requireContext())
    }

    private fun onCompanySelected(company: Company?, text: CharSequence?) {
        this.company = company
        this.text = text?.toString() ?: ""
        updateRegisterButton()
    }

    private fun onUserNameChanged(userName: String) {
        // The user name is stored for submission but does not change the button's enabled state.
        this.userName = userName
    }

    /**
     * 上报模块展现
     */
    private fun trackPageShow() {
        //埋点
        SC_EVENT_00078().apply {
            pageName = CompleteDialogFragment::class.java.name
            moduleName = "APP绑定企业引导弹窗"
            pageTitle = "APP绑定企业引导弹窗"
            requirement_id = "734"
            otherMsg = "APP我的首页"
            track_sign = "ageneral.c5967.show.SC_EVENT_00078"
        }.run { SensorsTracker.report(this) }
    }
}
