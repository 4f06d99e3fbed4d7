/*
 * List holder that shows a ScientificInnovationHintBean's text in a single text view.
 */
package com.rallato.clientapp.org.management.addSubAdmin.bean

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class AdminPermissionHintHolder(viewGroup: ViewGroup, layoutId: Int) : BaseViewHolder<ScientificInnovationHintBean>(viewGroup, layoutId) {
    private lateinit var hintTextView: AppCompatTextView

    override fun initView(convertView: View) {
        super.initView(convertView)
        // The layout's root view must itself be an AppCompatTextView, or this cast throws.
        hintTextView = convertView as AppCompatTextView
    }

    override fun update(data: ScientificInnovationHintBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        hintTextView.text = data.text
    }
}
