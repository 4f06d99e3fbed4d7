/*
 * Reads the two launch extras into fields, then wires the apply button and three observers. The
 * view model's status flow shows or hides a loading dialog and toasts errors. Its auth-url flow
 * opens the returned link through openByType with type 1 and then closes the page. Any value on
 * the SIGN_AUTH_SUBMIT bus also closes the page. Both flows are collected in lifecycleScope, so
 * they are tied to the activity's lifecycle.
 */
package com.rallato.clientapp.signature.electronic

import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.analytics.route.openByType
import app.analytics.route.openSelectAuthType
import app.signature.viewmodel.StateViewImpl
import com.jeremyliao.liveeventbus.LiveEventBus
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.IdentificationEvent
import com.rallato.clientapp.signature.electronic.layout.NotAuthElectronicLayout
import com.rallato.clientapp.signature.electronic.mvi.SignatureViewModel
import com.sensorsdata.analytics.android.sdk.util.ToastUtil
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 电子签章未申请界面: the company has no e-signature yet. "去申请" starts the application: from
 * FaDaDa ("fromFaDaDa") it fetches the vendor's authorization link for "accountType" and opens it
 * (as InvalidSignStateActivity does); otherwise it opens the choice of authorization type.
 * Written from its callers (CertificationNavigator.openNotAuthElectronicState, the
 * notAuthElectronic route, ElectronicSignatureActivity) and its layout.
 */
class NotAuthElectronicStateActivity : CommonTitleFragmentActivity<NotAuthElectronicLayout>() {

    private val viewModel: SignatureViewModel by viewModels()

    private val loadingDialog: StateViewImpl by lazy { StateViewImpl(this) }

    private var fromFaDaDa = false

    /**
     * Stays -1 when the extra is missing; it is passed to getFaDaDaAuthUrl unchanged.
     */
    private var accountType = -1

    override fun createContentView(): NotAuthElectronicLayout {
        return NotAuthElectronicLayout(this).apply {
            // Margin params so the content starts below the title bar's height instead of under
            // it.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = titleView.titleHeight
            }
        }
    }

    override fun initView() {
        setCommonTitle("电子签章")
    }

    override fun initData() {
        fromFaDaDa = intent.getBooleanExtra("fromFaDaDa", false)
        accountType = intent.getIntExtra("accountType", -1)
    }

    override fun initListener() {
        content.tvApply.setOnClickListener {
            if (fromFaDaDa) {
                viewModel.getFaDaDaAuthUrl(accountType)
            } else {
                openSelectAuthType()
                // Finishing here takes this page off the back stack, so back from the type choice
                // skips it.
                finish()
            }
        }
        // An authorization submitted elsewhere closes this page; the Boolean value itself is not
        // read.
        LiveEventBus.get<Boolean>("SIGN_AUTH_SUBMIT").observe(this) {
            finish()
        }
        viewModel.status.onEach {
            when (it) {
                IdentificationEvent.Completed -> loadingDialog.hide()
                is IdentificationEvent.Error -> ToastUtil.showShort(this, it.message)
                IdentificationEvent.Loading -> loadingDialog.show()
            }
        }.launchIn(lifecycleScope)
        viewModel.getFaDaDaAuthUrlFlow().onEach {
            // A null link is skipped and the page stays open until a real link arrives.
            if (it != null) {
                openByType(type = 1, data = it)
                finish()
            }
        }.launchIn(lifecycleScope)
    }
}
