/*
 * Shows the invalid-electronic-signature screen and lets the user reapply. Tapping tvApply asks
 * SignatureViewModel for an authorization link for the account type read from the intent. The view
 * model's status flow drives a loading dialog and error toasts. A non-null link is opened and the
 * activity finishes, and a SIGN_AUTH_SUBMIT bus event also finishes it.
 */
package com.rallato.clientapp.signature.fadada

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.signature.electronic.mvi.SignatureViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.analytics.route.openByType
import app.signature.viewmodel.StateViewImpl

/**
 * 电子签章已失效界面
 * */
class InvalidSignStateActivity : CommonTitleFragmentActivity<InvalidSignStateLayout>() {

    private val viewModel: SignatureViewModel by viewModels()

    private val loadingDialog: StateViewImpl by lazy { StateViewImpl(this) }

    private var accountType:Int = 0 //账号类型

    /**
     * 内容视图
     */
    override fun createContentView(): InvalidSignStateLayout {
        return InvalidSignStateLayout(this).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // A top margin equal to the title height keeps the content below the title bar.
                topMargin = titleView.titleHeight
            }
        }
    }

    override fun initData() {
        // A missing extra gives 0, which is still passed to getFaDaDaAuthUrl.
        accountType = intent.getIntExtra("accountType", 0)
    }

    /**
     * 初始化监听
     */
    @SuppressLint("SetTextI18n")
    override fun initListener() {
        content.tvApply.setOnClickListener {
            viewModel.getFaDaDaAuthUrl(accountType) //获取认证链接
        }
        LiveEventBus.get<Boolean>("SIGN_AUTH_SUBMIT").observe(this){
            finish()
        }
        // Both flows are collected in lifecycleScope, so collection ends when the activity is
        // destroyed.
        viewModel.status.onEach {
            when (it) {
                IdentificationEvent.Completed -> loadingDialog.hide()
                is IdentificationEvent.Error -> ToastUtil.showShort(this, it.message)
                IdentificationEvent.Loading -> loadingDialog.show()
            }
        }.launchIn(lifecycleScope)
        viewModel.getFaDaDaAuthUrlFlow().onEach {
            // Null emissions are ignored. Once a link opens, the activity finishes, so going back
            // does not return here.
            if (it != null) {
                openByType(type = 1, data = it)
                finish()
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * 初始化UI
     */
    override fun initView() {
        setCommonTitle("电子签章")
    }
}
