/*
 * Holds one row's TextView. bind shows the company's text and stores the Company in the view's
 * tag, where the adapter's click listener reads it back.
 */
package com.rallato.clientapp.dialog.rv

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.company.bean.Company

class TextViewHolder(private val textView: TextView) :
    RecyclerView.ViewHolder(textView) {
    fun bind(company: Company) {
        textView.tag = company
        textView.text = company.text
    }
}
