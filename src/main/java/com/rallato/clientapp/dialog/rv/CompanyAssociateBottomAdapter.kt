/*
 * Styles rows for a second company list. Each row has a fixed common_92 height and start-aligned
 * single-line text that ends in an ellipsis when too long, with padding on every side.
 */
package com.rallato.clientapp.dialog.rv

import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.vendor.utils.setTextSizePx

class CompanyAssociateBottomAdapter(selectCallBack: (Company) -> Unit) :
    AssociateAdapter(selectCallBack) {

    override fun configureTextView(textView: AppCompatTextView) {
        // The height is fixed rather than wrap-content, so every row is the same height whatever
        // its text.
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textView.resources.getDimenPixelOffset(R.dimen.common_92))
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
        textView.isVerticalScrollBarEnabled = false
        textView.setTextSizePx(textView.resources.getDimenSize(R.dimen.common_32))
        textView.gravity = Gravity.START
        // Top padding (common_28) is larger than bottom padding (common_24). With START gravity,
        // the text sits at the top-left of the padded area inside the common_92 row.
        textView.setPadding(
            textView.resources.getDimenPixelOffset(R.dimen.common_32),
            textView.resources.getDimenPixelOffset(R.dimen.common_28),
            textView.resources.getDimenPixelOffset(R.dimen.common_32),
            textView.resources.getDimenPixelOffset(R.dimen.common_24)
        )
        textView.setTextColor("#292A2D".toColorInt())
    }
}
