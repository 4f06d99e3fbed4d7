/*
 * Single-line text row used as a hit entry. It shows its text on a white rounded background, cuts
 * long text at the end, and carries a tinted right-arrow icon. Its height is fixed to the
 * common_88 dimension, while its width follows the measure spec it receives.
 */
package com.rallato.clientapp.container.global.home.channel.report

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setSize

class ReportHitTextView(context: Context) : androidx.appcompat.widget.AppCompatTextView(context) {
    init {
        maxLines = 1
        val resources = resources
        setSize(this, resources.getDimenSize(R.dimen.common_30))
        setTextColor(Color.parseColor("#292A2D"))
        val paddingLR = resources.getDimenPixelOffset(R.dimen.common_24)
        setPadding(paddingLR, 0, paddingLR, 0)
        gravity = Gravity.CENTER_VERTICAL
        // The icon is a square whose sides both equal the common_24 offset, which is also the side
        // padding.
        ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)?.apply {
            setTint(Color.parseColor("#C8CDD4"))
            val iconSize = paddingLR
            setBounds(0, 0, iconSize, resources.getDimenPixelOffset(R.dimen.common_24))
            setCompoundDrawables(null, null, this, null)
        }
        // Because maxLines is 1, long text is cut at the end with an ellipsis instead of wrapping.
        ellipsize = TextUtils.TruncateAt.END
        background = solidRoundRect(
            Color.WHITE,
            resources.getDimenSize(R.dimen.common_16)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so the text layout is measured before the size is replaced with the
        // fixed height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            widthMeasureSpec.getMeasureSize(),
            resources.getDimenPixelOffset(R.dimen.common_88)
        )
    }
}
