/*
 * Runs a two-screen agent authentication flow under the title bar, with a three-step indicator
 * pinned directly below it. The intent extra "stepPosition" picks the first screen: 0 shows
 * identity verification, and any other value shows the application form. Both screens receive the
 * intent extras. When the activity-scoped PersonalAuthViewModel reports a successful
 * identification, the listener swaps in the application form and moves the indicator to step 1.
 * The content container's top margin is sized so that it starts below both the title bar and the
 * step indicator.
 */
package com.rallato.clientapp.signature.agent

import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.rallato.client.identification.CommonTitleFragmentActivity
import com.rallato.client.identification.R
import com.rallato.clientapp.auth.personal.PersonalAuthFragment
import com.rallato.clientapp.auth.personal.mvi.IdentifyAuthResult
import com.rallato.clientapp.auth.personal.mvi.PersonalAuthViewModel
import com.rallato.clientapp.auth.widget.FlowStepView
import com.rallato.clientapp.common.getDimenPixelOffset
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import app.util4.StringUtils

/**
 * <p>
 * 代理人认证：实名认证、提交申请书、完成认证
 */
class AgentAuthActivity : CommonTitleFragmentActivity<FrameLayout>() {
    override fun createContentView(): FrameLayout = createDefaultContentView()

    /**
     * Scoped to the activity, so it outlives the fragments swapped in and out of the content
     * container.
     */
    private val viewModel by viewModels<PersonalAuthViewModel>()
    private val topPadding by lazy {
        resources.getDimenPixelOffset(R.dimen.common_16)
    }
    /**
     * Lazy, so the title height is read only when the indicator is first used; the top margin
     * places it right under the title bar.
     */
    private val stepView by lazy {
        FlowStepView(this).also { view ->
            view.layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                view.resources.getDimenPixelOffset(R.dimen.common_112)
            ).also { params ->
                params.topMargin = this@AgentAuthActivity.titleView.titleHeight
            }
            view.setBackgroundColor(Color.WHITE)
            view.setSteps(listOf("实名认证", "提交申请书", "完成认证"))
        }
    }

    private var stepPosition = 0
    override fun initData() {
        // A missing extra defaults to 0, so a plain launch starts at identity verification.
        this.stepPosition = intent.getIntExtra("stepPosition", 0)
        if (stepPosition == 0) {
            //实名认证
            replaceContent(PersonalAuthFragment().apply {
                arguments = intent.extras
            }, "LegalPersonAuthFragment")
        } else {
            //填写申请书
            replaceContent(AgentAuthFragment().apply {
                arguments = intent.extras
            }, "AgentAuthFragment")
        }
        // The raw extra doubles as the step index; for example, an extra of 1 highlights the
        // second of the three steps.
        this.stepView.setCurStep(stepPosition)
    }

    /**
     * The content's top margin stacks the title height, the indicator height (common_112) and a
     * common_16 gap; for example, 48 + 112 + 16 px gives 176 px. The cast assumes the content sits
     * in a FrameLayout.
     */
    override fun initView() = with(content) {
        this.layoutParams = this.layoutParams.apply {
            this as FrameLayout.LayoutParams
            this.topMargin =
                titleView.titleHeight + resources.getDimenPixelOffset(R.dimen.common_112) + topPadding
        }
        this.setBackgroundColor(Color.GREEN)
        rootLayout.addView(stepView)
        rootLayout.setBackgroundColor(
            ContextCompat.getColor(
                rootLayout.context,
                R.color.common_f5f5f5
            )
        )
        setTitleText(StringUtils.getString(this@AgentAuthActivity, R.string.ele_sign_auth_tip_1_str))
    }

    override fun initListener() {
        // Only success results act here; any other result is ignored. Collection ends when
        // lifecycleScope is cancelled with the activity.
        viewModel.authResultFlow.onEach {
            if (it is IdentifyAuthResult.IdentifyAuthSuccess) {
                Bundle().putString("id", it.result)
                replaceContent(AgentAuthFragment(), "AgentAuthFragment")
                stepView.setCurStep(1)
            }
        }.launchIn(lifecycleScope)
    }

    /**
     * commitAllowingStateLoss lets the swap run even after state is saved, such as when the flow
     * emits in the background, at the risk of the transaction not surviving a restore.
     */
    private fun replaceContent(fragment: Fragment, tag: String) {
        supportFragmentManager.beginTransaction().replace(content.id, fragment, tag)
            .commitAllowingStateLoss()
    }
}
