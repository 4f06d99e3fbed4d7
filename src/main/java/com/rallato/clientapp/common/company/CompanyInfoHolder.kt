/*
 * Shows one company as a single-line row in the company search list. Each bind restyles the
 * holder's TextView (size, color, side padding, end ellipsis), sets the company name, and sends a
 * tap to the listener the adapter passed in.
 */
package com.rallato.clientapp.common.company

import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.vendor.utils.setTextSizePx

class CompanyInfoHolder(
    view: TextView,
    private val itemClickListener: (RegisterCompanyListModel) -> Unit
) : SimpleHolder<RegisterCompanyListModel, TextView>(view) {

    override fun onBind(data: RegisterCompanyListModel, payloads: List<Any>?) {
        view.setTextSizePx(getDimenSize(view.resources, R.dimen.common_32))
        view.setTextColor(ContextCompat.getColor(view.context, R.color.common_222))
        view.text = data.companyName
        view.gravity = Gravity.CENTER_VERTICAL
        view.maxLines = 1
        view.ellipsize = TextUtils.TruncateAt.END
        view.setPadding(
            getDimenPixelOffset(view.resources, R.dimen.common_32),
            0,
            getDimenPixelOffset(view.resources, R.dimen.common_32),
            0
        )
        // The click lambda captures this bind's data, so a recycled row reports the company it
        // shows now.
        view.setOnClickListener { itemClickListener(data) }
    }

}
