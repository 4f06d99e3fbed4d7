/*
 * Full-screen white view that stacks an image, a title, a description and an action button, and
 * re-texts them for one AuthState. showState picks one of four renderers, and each one only hides
 * views or overwrites their text, image or listener. Two renderers collect flows supplied by the
 * host through the callback properties, launched in the host FragmentActivity's lifecycleScope so
 * collection ends with that activity. onLayout chains the children vertically from a fixed image
 * offset, each placed relative to the bottom of the one laid out before it.
 */
package com.rallato.clientapp.management.state

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.rallato.client.identification.R
import com.rallato.clientapp.common.LoginSessionHelper
import com.rallato.clientapp.common.appendClickable
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import unnamed.Router
import app.analytics.route.openCompanyAuth

class AuthStateLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    def: Int = 0
) : CustomLayout(context, attr, def) {

    /**
     * When a callback is null, the safe calls skip both invoke and launchIn, so that state renders
     * without fetching.
     */
    var getSuperManagerName: (() -> Flow<String>)? = null
    var getCompanyDetailInfo: (() -> Flow<CompanyBaseInfoBean.CompanyBaseInfoWrapBean>)? = null
    private val imageView = AppCompatImageView(context).apply {
        layoutParams = ViewGroup.LayoutParams(dpToPx(240), dpToPx(240))
        setImageResource(R.mipmap.empty_bg_data)
    }.also { addView(it) }

    private val titleView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(40))
        setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
    }.also { addView(it) }

    private val descriptionView = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(28))
        setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
        setPadding(
            dpToPx(89), 0, dpToPx(89), 0
        )
    }.also { addView(it) }

    private val actionButton = AppCompatTextView(context).apply {
        setTextSizePx(dpToPxFloat(32))
        setTextColor(
            ContextCompat.getColor(context, R.color.common_427AFF)
        )
        gravity = Gravity.CENTER
        background = ContextCompat.getDrawable(
            context,
            R.drawable.common_shape_bg_8pt_3e59cc_stroke_2pt
        )
        setPadding(dpToPx(32), 0, dpToPx(32), 0)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            dpToPx(80)
        )
        // Default label. Only BindCompany replaces it, so NotAuth shows this text with its own
        // listener.
        text = "前往完善"
    }.also { addView(it) }

    init {
        setBackgroundColor(Color.WHITE)
    }

    /**
     * Spacing used by onLayout. These are initialized during construction, before any layout pass
     * reads them.
     */
    private val imageTopOffset = dpToPx(315)
    private val buttonTopSpacing = dpToPx(40)
    private val titleGap = dpToPx(32)
    private val smallGap = dpToPx(6)

    /**
     * Order matters: each child's top comes from a sibling's bottom that was already set in this
     * pass. Example: the image top is at 315dp and it is 240dp tall, so its bottom is at 555dp and
     * the title starts at 561dp.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutCenterHorizontal(imageView, imageTopOffset)
        layoutCenterHorizontal(titleView, imageView.bottom + smallGap)
        if (titleView.isVisible) {
            layoutCenterHorizontal(descriptionView, titleView.bottom + titleGap)
        } else {
            // When the title is gone, the description moves up into the title's slot and is placed
            // 6dp below the image instead of after a blank gap.
            layoutCenterHorizontal(descriptionView, imageView.bottom + smallGap)
        }
        layoutCenterHorizontal(actionButton, descriptionView.bottom + buttonTopSpacing)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // measureChildren skips GONE children. Every visible child is measured against this view's
        // own specs, so it sizes from its own layout params.
        measureChildren(widthMeasureSpec, heightMeasureSpec)
    }

    fun showState(authState: AuthState, creditCode: String) {
        when (authState) {
            AuthState.NoPermission -> showNoPermission()
            AuthState.Authing -> showAuthing()
            AuthState.NotAuth -> showNotAuth()
            AuthState.BindCompany -> showBindCompany(creditCode)
        }
    }

    /**
     * 显示未认证状态
     */
    private fun showNotAuth() {
        titleView.isGone = true
        descriptionView.text = "为保障您的权益，请前往完善认证信息"
        // Closes the host activity. Nothing happens if the context is not an Activity.
        actionButton.setOnClickListener {
            if (context is Activity) {
                (context as Activity).finish()
            }
        }
    }

    /**
     * 显示认证中状态
     */
    private fun showAuthing() {
        actionButton.isGone = true
        titleView.text = "信息正在审核中"
        imageView.setImageResource(R.mipmap.commonui_empty_permission)
        // A LinkMovementMethod is required for the clickable span below to receive taps.
        descriptionView.movementMethod = LinkMovementMethod.getInstance()
        descriptionView.text = SpannedString(SpannableStringBuilder().apply {
            append("企业认证审核将与1个工作日完成，请耐心等待如有问题请致电")
            appendClickable(
                "4000-000-000",
                ContextCompat.getColor(context, R.color.common_427AFF)
            ) {
                // Tapping the highlighted number passes it to openLoginOrDial.
                LoginSessionHelper.openLoginOrDial(context, "4000-000-000")
            }
        })
    }

    /**
     * 显示绑定企业状态
     */
    private fun showBindCompany(creditCode: String) {
        titleView.isGone = true
        descriptionView.text = "成为企业管理员，请完成企业认证"
        actionButton.text = "完成企业认证"
        actionButton.setOnClickListener {
            // Every click starts a new request. If the reply has data, Router navigates with
            // companyId and companyName, using "" for missing fields. If data is null, company
            // authentication opens with the intent's credit code. The context must be a
            // FragmentActivity for launchIn.
            getCompanyDetailInfo?.invoke()?.onEach {
                if (it.data != null) {
                    Router.navigate(
                        Uri.parse("qzd://app/login/showApplyJoinCompanyDialog"),
                        context,
                        "companyId" to (it.data?.companyId ?: ""),
                        "companyName" to (it.data?.companyName ?: "")
                    )
                } else {
                    context.openCompanyAuth(unifiedCreditCode = creditCode)
                }
            }?.launchIn((context as FragmentActivity).lifecycleScope)
        }
    }

    /**
     * 显示无权限状态
     */
    @SuppressLint("SetTextI18n")
    private fun showNoPermission() {
        titleView.isGone = true
        actionButton.isGone = true
        imageView.setImageResource(R.mipmap.commonui_empty_permission)
        descriptionView.text = "无相关权限，请联系企业管理员"
        // The base text shows immediately. Each emitted name replaces it with the base text plus
        // that name, so an empty name leaves the text unchanged.
        getSuperManagerName?.invoke()?.onEach {
            descriptionView.text = "无相关权限，请联系企业管理员$it"
        }?.launchIn((context as FragmentActivity).lifecycleScope)
    }
}
