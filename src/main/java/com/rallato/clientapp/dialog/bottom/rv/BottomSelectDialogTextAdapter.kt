/*
 * Builds every option row in code as a full-width, centered text view with a fixed text size,
 * color and minimum height. The dialog's click callback goes to each holder so that a tap reports
 * the row's index.
 */
package com.rallato.clientapp.dialog.bottom.rv

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class BottomSelectDialogTextAdapter(private val itemCallback: (index: Int) -> Unit) : SimpleAdapter<CharSequence, BottomSelectDialogTextHolder>() {
    override fun createHolder(parent: ViewGroup): BottomSelectDialogTextHolder {
        val textView = AppCompatTextView(parent.context)
        // The MATCH_PARENT width makes the whole row tappable and lets the centered text span the
        // list width.
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.gravity = Gravity.CENTER
        textView.setTextSizePx(textView.resources.getDimenSize(R.dimen.common_32))
        textView.setTextColor(Color.parseColor("#0a0a17"))
        // This sets only a minimum, so long option text can wrap and make the row taller.
        textView.minHeight = textView.resources.getDimenPixelOffset(R.dimen.common_100)
        return BottomSelectDialogTextHolder(textView, itemCallback)
    }
}
