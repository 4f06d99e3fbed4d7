/*
 * Recommended-company row with single-line text that is cut with an ellipsis at the end, and that
 * switches between a normal and a checked color and weight when checked.
 */
package com.rallato.login.completeinfo.recommend.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.removeBoldText
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.vendor.utils.setTextSizeDp

/**
 * Layout of Check Company
 */
internal class CompleteRecommendCompanyItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    CompleteRecommendCompanyBaseItemLayout<AppCompatTextView>(context, attrs, defStyle) {
    private val normalColor = Color.parseColor("#292A2D")
    private val checkedColor = Color.parseColor("#3981F4")

    /**
     * This initializer runs after the base constructor, so the text view is added after the check
     * icon as the second child.
     */
    override val rightView = AppCompatTextView(context).apply {
        // A width of -1 means MATCH_PARENT, but the base class measures the text view with an
        // exact spec of the remaining width.
        layoutParams = ViewGroup.LayoutParams(-1, 76.dpToPx())
        setTextColor(normalColor)
        setTextSizeDp(28.dpToPxF())
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }.also {
        addView(it)
    }

    override fun setChecked(check: Boolean) {
        // The base call swaps the icon, and this override restyles the text so that both change
        // together.
        super.setChecked(check)
        if (check) {
            rightView.setTextColor(checkedColor)
            setBoldText(rightView)
        } else {
            rightView.setTextColor(normalColor)
            removeBoldText(rightView)
        }
    }
}
