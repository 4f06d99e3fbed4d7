/*
 * Draws one history row: the version name at the left and the date text at the right. Each row has
 * a fixed height of 92dp. The date is measured first, and the version name gets only the width
 * that remains, ending in an ellipsis if it is too long.
 */
package com.rallato.clientapp.me.version.version.histroy

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout

class ItemView(context: Context) : CustomLayout(context) {

    val versionTv = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(28))
        setTextColor(Color.parseColor("#292A2D"))
        addView(this)
    }

    val dateTime = AppCompatTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(24))
        setTextColor(Color.parseColor("#63656A"))
        addView(this)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The version text sits 32dp from the left edge and is centred vertically.
        versionTv.layoutCenterVertical(dpToPx(32))
        // The date is right-aligned so that its right edge is 32dp from the row's right edge.
        dateTime.layoutCenterVertical(measuredWidth - dpToPx(32) - dateTime.measuredWidth)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = widthMeasureSpec.getMeasureSize()
        // The date is measured against the full width minus the two 32dp margins.
        measureChild(
            dateTime,
            (size - dpToPx(64)).makeUnspecifiedSpec(),
            heightMeasureSpec
        )
        // The version text gets what the date leaves. For example, with a 1000 px width, 128 px of
        // margins and a 200 px date, it is limited to 672 px.
        measureChild(
            versionTv,
            (size - dpToPx(64) - dateTime.measuredWidth).makeUnspecifiedSpec(),
            heightMeasureSpec
        )
        // The height is always 92dp, whatever heightMeasureSpec asks for.
        setMeasuredDimension(size, dpToPx(92))
    }

}
