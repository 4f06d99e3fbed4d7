/*
 * Tooltip popup showing a fixed two-line note in a bordered text view over a white shadowed
 * background. The constructor builds all the content once, and showAboveAnchor then measures it
 * and places it above a given view. Outside touches and focus are enabled so that touching
 * elsewhere can dismiss it.
 */
package com.rallato.clientapp.container.global.home.channel.policy

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * 筛选 Tip Popup
 *
 */
class PolicyFilterTipPopup(context: Context) : PopupWindow(context) {

    init {
        height = WRAP_CONTENT
        width = WRAP_CONTENT
        isOutsideTouchable = true
        isFocusable = true
        val resources = context.resources
        val shadow = createShadow(
            resources.getDimenSize(R.dimen.common_32),
            0f,
            resources.getDimenSize(R.dimen.common_16),
            Color.WHITE,
            Color.parseColor("#1A6B7AB4"),
            resources.getDimenSize(R.dimen.common_2)
        )
        setBackgroundDrawable(shadow)
        val tv = AppCompatTextView(context)
        tv.setPaddingSymmetric(
            tv.resources.getDimenPixelOffset(R.dimen.common_16),
            tv.resources.getDimenPixelOffset(R.dimen.common_10)
        )
        val width = tv.resources.getDimenPixelOffset(R.dimen.common_340)
        val height = tv.resources.getDimenPixelOffset(R.dimen.common_108)
        // These fixed sizes are only layout params, and measure() in showAboveAnchor does not read
        // them, so the measured size comes from the text and padding.
        tv.layoutParams = ViewGroup.LayoutParams(width, height)
        tv.setTextSizePx(tv.resources.getDimenSize(R.dimen.common_28).toFloat())
        tv.setTextColor(Color.parseColor("#FF292A2D"))
        tv.text = "参考往年申报时间推断得\n到，具体待官方发文为准"
        tv.background = strokeRoundRect(
            Color.parseColor("#FFDBDFE4"),
            tv.resources.getDimenPixelOffset(R.dimen.common_2),
            tv.resources.getDimenSize(R.dimen.common_2)
        )
        contentView = tv
    }

    fun showAboveAnchor(anchor: View) {
        // Zero specs mean unspecified, so the view reports its natural size even though it has not
        // been laid out yet, and the offsets below need that size.
        contentView.measure(0, 0)
        val popupHeight = contentView.measuredHeight
        val popupWidth = contentView.measuredWidth
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // These are screen coordinates: the popup's horizontal centre falls on the anchor's left
        // edge and its bottom sits common_10 above the anchor. For example, an anchor at (300,
        // 800) with a 200x80 popup and a gap of 10 gives (200, 710).
        showAtLocation(
            anchor,
            Gravity.NO_GRAVITY,
            location[0] - popupWidth / 2,
            location[1] - popupHeight - anchor.context.resources.getDimensionPixelOffset(R.dimen.common_10)
        )
    }
}
