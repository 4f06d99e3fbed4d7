/*
 * Lays out one fixed-height row: a text button with a rounded outline, plus a circular icon item
 * drawn with the same border colour and width. Measuring sizes the icon first and gives the text
 * the width that is left after a fixed gap. Layout then places both children through
 * layoutWithDirection, the icon with the extra true flag.
 */
package com.rallato.newlogin.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSize

class OtherLoginLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    def: Int = 0,
) : CustomLayout(context, attrs, def) {

    private val layoutHeight = dpToPx(88)
    private val borderColor = Color.parseColor("#E2E2E2")
    private val borderWidth = dpToPx(1)
    private val cornerRadius = dpToPxFloat(48)

    val otherLoginTv: AppCompatTextView
    private val itemMargin: Int

    // 微信登录
    val weChatLoginView: OtherLoginItemView

    init {
        otherLoginTv = AppCompatTextView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight)
            it.text = "其他手机号登录"
            setTextSize(it, dpToPxFloat(32))
            it.setTextColor(Color.parseColor("#575757"))
            it.gravity = Gravity.CENTER
            it.background = strokeRoundRect(borderColor, borderWidth, cornerRadius)
            addView(it)
        }

        // This gap is only taken away from the text's width during measuring; onLayout never reads
        // it.
        itemMargin = dpToPx(58)

        weChatLoginView = OtherLoginItemView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(layoutHeight, layoutHeight)
            // setStroke takes the width as raw pixels, so the dp value already converted above is
            // passed in.
            it.setStroke(borderWidth, borderColor)
            addView(it)
        }
    }

    override fun onLayout(isActionChanged: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        otherLoginTv.layoutWithDirection(0, 0)
        weChatLoginView.layoutWithDirection(0, 0, true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = getMeasureSize(widthMeasureSpec)

        // The icon is measured first because its measured width sets the width left for the text.
        measureChild(weChatLoginView, widthMeasureSpec, heightMeasureSpec)

        // Example: widthSize 1000 px, icon 176 px and margin 116 px leave 708 px, which is then
        // forced on the text as an exact spec.
        val tvWidth = widthSize - weChatLoginView.measuredWidth - itemMargin

        measureChild(otherLoginTv, tvWidth.makeExactSpec(), heightMeasureSpec)

        // The height is always layoutHeight, whatever the height spec asks for.
        setMeasuredDimension(widthSize, layoutHeight)
    }
}
