/*
 * Shows the screen telling the user that their signature permission was cancelled. initData asks
 * the view model to load the signature user info. initListener collects two view-model flows in
 * lifecycleScope, so collection stops when the activity is destroyed. Status events drive a
 * loading dialog or an error toast, and each user-info emission rewrites the tip text in the
 * layout.
 */
package com.rallato.clientapp.signature.electronic

import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.signature.electronic.layout.CancelElectronicLayout
import com.rallato.clientapp.signature.electronic.mvi.SignatureViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import app.signature.viewmodel.StateViewImpl
import app.config.LoginProvider.LoginProviderHelper as AppSessionHolder
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CancelElectronicStateActivity : CommonTitleFragmentActivity<CancelElectronicLayout>() {

    /**
     * Lazy, so the StateViewImpl is only built when the first Loading or Completed event arrives.
     */
    private val loadingDialog by lazy {
        StateViewImpl(this)
    }

    private val viewModel by viewModels<SignatureViewModel>()

    override fun createContentView(): CancelElectronicLayout {
        return CancelElectronicLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
                .apply {
                    // Pushes the content down by the title bar's height so it is not drawn
                    // underneath the title.
                    topMargin = titleView.titleHeight
                }
        }
    }

    override fun initData() {
        // Starts the load; its result is read from getSignatureUserInfoFlow in initListener, not
        // returned here.
        viewModel.getSignatureUserInfo()
    }

    override fun initListener() {

        viewModel.status.onEach {
            when (it) {
                IdentificationEvent.Completed -> {
                    loadingDialog.remove()
                }
                // Loading shows the dialog through show2 and Completed removes it, so a flow that
                // never emits Completed leaves it on screen.
                IdentificationEvent.Loading -> {
                    loadingDialog.show2()
                }
                is IdentificationEvent.Error -> {
                    ToastUtil.showShort(this, it.message)
                }
            }
        }.launchIn(lifecycleScope)

        viewModel.getSignatureUserInfoFlow().onEach {
            // The tip is the emitted value, then fixed text, then the company name from
            // AppSessionHolder.provider. Each emission replaces the whole tip.
            content.setTip((it + "已取消授权您拥有的" +
                    AppSessionHolder.provider.getCompanyName() + "的签章权限，您将无法使用线上电子签章"))

        }.launchIn(lifecycleScope)

    }

    override fun initView() {
        setTitle("个人实名认证")
    }

}
