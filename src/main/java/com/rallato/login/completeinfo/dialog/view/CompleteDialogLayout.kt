/*
 * Lays out a bottom dialog with a close icon at the top of the sheet, a scrollable content area
 * under it and a submit button fixed near the sheet's bottom. The sheet view `bgView` and the
 * title view `titleTv` come from `BottomDialogLayout`. Kotlin runs property initializers and
 * `init` blocks in source order. So the children are added as close icon, scroll view, spacer,
 * then button, and the button is drawn on top of the spacer. `onMeasure` reserves a fixed band at
 * the bottom for the button and gives the scroll view what is left. `onLayout` then places each
 * child against `bgView`.
 */
package com.rallato.login.completeinfo.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.container.view.BottomDialogLayout
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.newlogin.R

@SuppressLint("SetTextI18n")
class CompleteDialogLayout @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : BottomDialogLayout(context, attr, def) {

    private val scrollView: ScrollView
    private val bottomSpacer: View
    private val bottomMargin: Int
    private val spacing: Int

    /**
     * The view is 96dp square, and 32dp padding on each side leaves a 32dp image in the middle,
     * which enlarges the touch area.
     */
    val closeIv = AppCompatImageView(context).apply {
        val padding = dpToPx(32)
        layoutParams = ViewGroup.LayoutParams(padding * 3, padding * 3)
        setPaddingSymmetric(padding, padding)
        setImageResource(R.mipmap.common_left_close)
        addView(this)
    }

    /**
     * Callers put their content here. It is never added directly to this layout, only inside the
     * scroll view.
     */
    val contentLayout = FrameLayout(context).apply {
        id = generateViewId()
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    init {
        scrollView = ScrollView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(contentLayout)
            this@CompleteDialogLayout.addView(this)
        }
        spacing = dpToPx(20)
        // Its MATCH_PARENT height is replaced in `onMeasure` by an exact height, so the spacer
        // covers only the button band.
        bottomSpacer =
            View(context).apply { layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) }
        addView(bottomSpacer)
        // Gap in pixels between the button's bottom edge and the sheet's bottom edge.
        bottomMargin = dpToPx(92)
    }

    val btnRegister = AppCompatTextView(context).apply {
        val marginLR = dpToPx(32)
        layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(96)).apply {
            setMargins(marginLR, 0, marginLR, 0)
        }
        setTextColor(Color.WHITE)
        setTextSizePx(dpToPxFloat(32))
        setBoldText()
        gravity = Gravity.CENTER
        background = StateListDrawable().apply {
            addState(
                intArrayOf(-android.R.attr.state_enabled),
                Color.parseColor("#AFCCFA").solidRoundRect(dpToPxFloat(16))
            )
            addState(
                intArrayOf(android.R.attr.state_enabled),
                Color.parseColor("#3981F4").solidRoundRect(dpToPxFloat(16))
            )
        }
        text = "提交"
        // Starts disabled, so the lighter disabled background shows until a caller enables the
        // button.
        isEnabled = false
        addView(this)
    }

    init {
        titleTv.text = "完善信息，免费升级60+权益"
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Called after `super.onLayout`, so `bgView` already has its final bounds to align with.
        closeIv.layoutWithDirection(0, bgView.top, true)
        scrollView.layoutWithDirection(0, closeIv.bottom)
        // Bottom-aligns the spacer with the sheet by offsetting it by its own measured height.
        bottomSpacer.layoutWithDirection(0, bgView.bottom - bottomSpacer.measuredHeight)
        // The left margin is applied by hand here because this custom layout does not place the
        // button through margins itself.
        btnRegister.layoutWithDirection(
            (btnRegister.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0, bgView.bottom - btnRegister.measuredHeight - bottomMargin
        )
    }

    /**
     * Worked example for the sizes below: spacer = 92dp + 20dp + 96dp = 208dp. On a 600dp sheet,
     * the scroll view gets 600 − 96 − 208 = 296dp.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(closeIv, widthMeasureSpec, heightMeasureSpec)
        measureChildWithMargins(btnRegister, widthMeasureSpec, 0, heightMeasureSpec, 0)
        val spacerHeight = bottomMargin + spacing + btnRegister.measuredHeight
        measureChild(bottomSpacer, widthMeasureSpec, spacerHeight.makeExactSpec())
        // Reads `bgView.measuredHeight`, so it must run after `super.onMeasure` has measured the
        // sheet.
        val scrollHeight = bgView.measuredHeight - closeIv.measuredHeight - spacerHeight
        measureChild(scrollView, widthMeasureSpec, scrollHeight.makeUnspecifiedSpec())
    }

}
