/*
 * Draws one card for a company authorization: the company name on top, a colored status tag with
 * the creation time beside it below, and an arrow at the right, all over a rounded background. The
 * children are created and added once during construction, and bind fills them from a
 * CompanyEmpowerBean and installs the click handler. onMeasure works out the card height from the
 * name and status rows and sizes the background to it. onLayout then places each child relative to
 * positions already set earlier in the same pass. A click opens the authorization flow for the
 * bound item and reports the click to analytics.
 */
package com.rallato.clientapp.empower.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.empower.bean.CompanyEmpowerBean
import com.rallato.clientapp.empower.startCompanyEmpower
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.text.SimpleDateFormat
import java.util.Locale
import util.parseMillis

class CompanyEmpowerItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : CustomLayout(context, attrs, defStyle) {

    /**
     * paddingHorizontal is the background's left and right margin and its x position in onLayout,
     * and it is also part of the arrow's horizontal offset.
     */
    private val paddingHorizontal = 16.dpToPx
    private val paddingVertical = 24.dpToPx
    private val spacing = 16.dpToPx
    /**
     * textPadding insets the name and status from the background's left edge, and it is also the
     * gap between the status tag and the time.
     */
    private val textPadding = 24.dpToPx
    /**
     * Only used as part of the arrow's horizontal offset in onLayout; the arrow's own size comes
     * from its 24 dp layout params.
     */
    private val iconSize = 40.dpToPx

    // 背景
    private val backgroundView = View(context).apply {
        background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_bg_f7f7f7_corner_20)
        backgroundTintList = ColorStateList.valueOf(-1)
        // MarginLayoutParams are needed because onMeasure sizes this view with
        // measureChildWithMargins, which reads these margins and subtracts them from the parent
        // width.
        layoutParams = ViewGroup.MarginLayoutParams(-1, -1).apply {
            leftMargin = paddingHorizontal
            rightMargin = paddingHorizontal
        }
        addView(this)
    }

    // 公司名称
    private val nameView = AppCompatTextView(context).apply {
        setTextSizePx(32.dpToPxFloat)
        setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
        // One line with an end ellipsis and a 614 dp cap keeps long company names from wrapping or
        // making the card taller.
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        maxWidth = 614.dpToPx
        setBoldText()
        addView(this)
    }

    // 状态
    private val stateView = AppCompatTextView(context).apply {
        setTextSizePx(24.dpToPxFloat)
        // The padding is the space between the text and the rounded background that applyState
        // sets for each state.
        setPadding(
            12.dpToPx, 8.dpToPx,
            12.dpToPx, 8.dpToPx
        )
        addView(this)
    }
    private val timeView = AppCompatTextView(context).apply {
        setTextSizePx(24.dpToPxFloat)
        setPadding(
            8.dpToPx, 8.dpToPx,
            8.dpToPx, 8.dpToPx
        )
        setTextColor(Color.parseColor("#788099"))
        addView(this)
    }


    // 右侧箭头
    private val moreIcon = AppCompatImageView(context).apply {
        setImageResource(R.mipmap.ic_company_empower_more)
        layoutParams = ViewGroup.LayoutParams(24.dpToPx, 24.dpToPx)
        addView(this)
    }

    /**
     * Declared after the child views, but only read in setEmpowerState, which runs from bind after
     * construction has finished.
     */
    private val cornerRadius = resources.getDimenSize(R.dimen.common_8)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The order of these calls matters because each later child reads the left, bottom or
        // right of a child laid out just before it in this pass. Moving a call would use stale
        // coordinates.
        backgroundView.layoutWithDirection(paddingHorizontal, 0)
        nameView.layoutWithDirection(
            backgroundView.left + textPadding,
            backgroundView.top + paddingVertical
        )
        stateView.layoutWithDirection(
            backgroundView.left + textPadding,
            nameView.bottom + spacing
        )
        timeView.layoutWithDirection(
            stateView.right + textPadding,
            nameView.bottom + spacing
        )
        // The vertical position centers the arrow within the background. For example, with a
        // background measured at 200 and an arrow at 48, the arrow's top is 76 below the
        // background's top.
        moreIcon.layoutWithDirection(
            iconSize + paddingHorizontal,
            backgroundView.top +
                    (backgroundView.measuredHeight - moreIcon.measuredHeight) / 2,
            isRightToLeft = true
        )
    }

    /**
     * Measures the children with the parent's specs, then sets the height to 2*paddingVertical +
     * name height + spacing + status height. The time view shares the status row and is not added.
     * For example, with paddingVertical 24, spacing 16, a name of 45 and a status of 40 px, the
     * height is 48+45+16+40 = 149. The background is then measured at exactly that height, with
     * the parent width less its margins.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 测量子视图（不改变它们）
        measureChild(nameView, widthMeasureSpec, heightMeasureSpec)
        measureChild(stateView, widthMeasureSpec, heightMeasureSpec)
        measureChild(timeView, widthMeasureSpec, heightMeasureSpec)
        measureChild(moreIcon, widthMeasureSpec, heightMeasureSpec)

        // 累加 padding + spacing 计算出上距离下最终高度
        val finalHeight = paddingVertical * 2 + nameView.measuredHeight + spacing + stateView.measuredHeight
        // 让背景宽与父容器一致，并且高度一致即可
        measureChildWithMargins(
            backgroundView,
            widthMeasureSpec,        // 父给的宽度
            0,
            makeExactSpec(finalHeight),          // 高度由自己决定
            0
        )

        // 最终测量
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), finalHeight)
    }

    fun bind(data: CompanyEmpowerBean) {
        // orEmpty replaces a null name with empty text, so text from a previous binding does not
        // remain.
        nameView.text = data.companyName.orEmpty()
        timeView.text = formatTime(data.createTime)
        setEmpowerState(data.authState)
        // setOnClickListener replaces the previous listener, so a rebound view opens the item it
        // currently shows.
        setOnClickListener {
            onItemClick(this, data, it)
        }
    }

    /**
     * Formats the parsed time as year-month-day followed by 24-hour time with seconds, in the
     * device locale; a new formatter is built on each call.
     */
    private fun formatTime(createTime: String?): String {
        val time = createTime.parseMillis
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(time)
    }

    private fun setEmpowerState(state: CompanyEmpowerBean.AuthState?) {
        // A null state is shown with the AUTHING style.
        val authState = state ?: CompanyEmpowerBean.AuthState.AUTHING
        // Each background string is its text color with an alpha byte of 1A in front, giving a
        // faint tint of the same hue behind the colored text.
        val (textColorValue, bgColorValue) = when (authState) {
            CompanyEmpowerBean.AuthState.AUTHED -> Pair("#3981F4", "#1A3981F4")
            CompanyEmpowerBean.AuthState.REJECT -> Pair("#E85454", "#1AE85454")
            CompanyEmpowerBean.AuthState.AUTHING -> Pair("#FF9F00", "#1AFF9F00")
        }

        val textColor = Color.parseColor(textColorValue)
        val bgColor = Color.parseColor(bgColorValue)
        val bg = solidRoundRect(bgColor, cornerRadius)
        applyState(authState.text, textColor, bg)
    }

    private fun applyState(
        text: CharSequence?,
        @ColorInt textColor: Int,
        bg: Drawable?,
    ) {
        stateView.text = text
        stateView.setTextColor(textColor)
        stateView.background = bg
    }

    companion object {
        @SensorsDataInstrumented
        private fun onItemClick(item: CompanyEmpowerItem, bean: CompanyEmpowerBean, view: View) {
            // A null empowerRes is passed on as null rather than as text; the click is reported to
            // analytics after navigation is started.
            item.context.startCompanyEmpower(bean.empowerRes?.toString())
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
