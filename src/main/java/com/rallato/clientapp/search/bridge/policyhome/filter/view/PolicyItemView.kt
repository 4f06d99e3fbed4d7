/*
 * Builds one filter row of fixed height, with a bold title on the left and a single-line value on
 * the right, both centered vertically. An arrow drawable follows the value, and the hint shows
 * while the value is empty. onMeasure sizes the title first, because the value is measured against
 * whatever width the title leaves. onLayout then puts the title at x 0 and the value against the
 * right edge. After construction, only the value changes, through setValueText.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSize

internal class PolicyItemView(context: Context, text: String, hintText: String?) :
    CustomLayout(context) {
    private val titleText: String = text
    val hintText: String? = hintText
    private val titleView: AppCompatTextView
    private val valueView: AppCompatTextView

    init {
        titleView = AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#768AA5"))
            setTextSize(this, dpToPxFloat(26))
            this.text = text
            setBoldText(this)
            layoutParams = generateDefaultLayoutParams()
            setPadding(dpToPx(4), 0, 0, 0)
            addView(this)
        }
        valueView = AppCompatTextView(context).apply {
            layoutParams = generateDefaultLayoutParams()
            setTextSize(this, dpToPxFloat(28))
            setTextColor(Color.parseColor("#292A2D"))
            maxLines = 1
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            ellipsize = TextUtils.TruncateAt.END
            // setCompoundDrawables draws a drawable within its own bounds, so setBounds gives the
            // arrow a 26 by 26 size. If getDrawable returns null, no arrow is set and the drawable
            // padding is left unchanged.
            val arrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)
            arrowDrawable?.let {
                it.setBounds(0, 0, dpToPx(26), dpToPx(26))
                it.setTint(Color.parseColor("#A8B0BC"))
                compoundDrawablePadding = dpToPx(4)
            }
            setCompoundDrawables(null, null, arrowDrawable, null)
            setHintTextColor(Color.parseColor("#A8B0BC"))
            setHint(hintText)
            addView(this)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutWithDirection(
            titleView, 0, (measuredHeight - titleView.measuredHeight) / 2
        )

        layoutWithDirection(
            valueView, measuredWidth - valueView.measuredWidth,
            (measuredHeight - valueView.measuredHeight) / 2
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec)
        // Example: with a 700 px row, a 200 px title and dpToPx(16) at 32 px, the value is
        // measured with a spec built from 468 px.
        val maxWith = getMeasureSize(widthMeasureSpec) - titleView.measuredWidth - dpToPx(16)
        measureChild(valueView, makeUnspecifiedSpec(maxWith), heightMeasureSpec)
        // The height does not read heightMeasureSpec. It is always dpToPx(112).
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), dpToPx(112))
    }


    fun setValueText(value: String?){
        valueView.text = value
    }
}
