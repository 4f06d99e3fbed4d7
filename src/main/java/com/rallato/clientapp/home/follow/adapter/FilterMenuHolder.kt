/*
 * Styles one filter row TextView as selected or not and attaches the adapter's click listener.
 * Single mode marks the selection with a check icon on the right, and multi mode with a light
 * background.
 */
package com.rallato.clientapp.home.follow.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.follow.content.FollowFilterUIBean
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.removeBoldText
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.home.R

class FilterMenuHolder(private val isSingleMode: Boolean, view: TextView) : RecyclerView.ViewHolder(view) {

    /**
     * Bounds are set here because setCompoundDrawables draws with the drawable's own bounds. The
     * icon is sized by common_32 on both sides and is null if the drawable cannot be loaded.
     */
    private val selectIcon = ContextCompat.getDrawable(view.context, R.drawable.icon_item_select_on)?.also {
        it.setBounds(0, 0, view.resources.getDimenPixelOffset(R.dimen.common_32), view.resources.getDimenPixelOffset(R.dimen.common_32))
    }

    fun bind(data: FollowFilterUIBean, isSelect: Boolean, clickListener: View.OnClickListener) {
        val textView = itemView as TextView
        textView.text = data.value
        // Both branches reset what the other sets, because a recycled view keeps its prior color,
        // weight, icon and background.
        if (isSelect) {
            textView.setTextColor(Color.parseColor("#3981F4"))
            textView.setBoldText()
            if (isSingleMode) {
                textView.setCompoundDrawables(null, null, selectIcon, null)
            } else {
                textView.setBackgroundColor(Color.parseColor("#F9F9FA"))
            }
        } else {
            textView.setTextColor(Color.parseColor("#292A2D"))
            textView.removeBoldText()
            if (isSingleMode) {
                textView.setCompoundDrawables(null, null, null, null)
            } else {
                textView.setBackgroundColor(Color.TRANSPARENT)
            }
        }
        textView.setOnClickListener(clickListener)
    }
}
