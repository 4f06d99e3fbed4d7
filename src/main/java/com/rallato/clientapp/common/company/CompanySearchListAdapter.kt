/*
 * Builds the rows of the company search list. Each holder gets a new full-width TextView with a
 * fixed height from R.dimen.common_92. A tap forwards the tapped company to the listener set
 * through setClickListener(); until that is called the listener does nothing, so taps are ignored.
 */
package com.rallato.clientapp.common.company

import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.recyclerview.SimpleAdapter

class CompanySearchListAdapter : SimpleAdapter<RegisterCompanyListModel, CompanyInfoHolder>() {

    private var clickListener: (RegisterCompanyListModel) -> Unit = {}

    override fun createHolder(parent: ViewGroup): CompanyInfoHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getDimenPixelOffset(resources, R.dimen.common_92)
            )
        }
        // Holders call whichever listener is current at tap time, so already-shown
        // rows also use the new one.
        return CompanyInfoHolder(textView) { clickListener(it) }
    }

    fun setClickListener(value: (RegisterCompanyListModel) -> Unit) {
        clickListener = value
        notifyDataSetChanged()
    }
}
