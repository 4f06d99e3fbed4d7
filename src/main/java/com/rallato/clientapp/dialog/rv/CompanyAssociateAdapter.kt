/*
 * Styles rows for a company suggestion list: full width, wrap-content height, one line of text at
 * the common_30 dimension, vertically centred and dark grey.
 */
package com.rallato.clientapp.dialog.rv

import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.toColorInt
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.company.bean.Company
import com.rallato.clientapp.vendor.utils.setTextSizePx

class CompanyAssociateAdapter(selectCallBack: (Company) -> Unit) :
    AssociateAdapter(selectCallBack) {

    override fun configureTextView(textView: AppCompatTextView) {
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // No ellipsize is set here, unlike CompanyAssociateBottomAdapter, so an overlong name is
        // cut off rather than ending in an ellipsis.
        textView.maxLines = 1
        textView.isVerticalScrollBarEnabled = false
        textView.setTextSizePx(textView.context.resources.getDimension(R.dimen.common_30))
        textView.gravity = Gravity.CENTER_VERTICAL
        textView.setTextColor("#292A2D".toColorInt())
    }
}
