/*
 * Creates share cells in code as centered text views with compound drawable padding and a fixed
 * grey text. Taps go to the lambda given by the fragment, with repeated quick taps filtered out.
 */
package com.rallato.clientapp.dialog

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.webview.bean.ShareChannelItem
import app.util4.ClickGuard

class ShareItemAdapter(private val itemClick: (ShareChannelItem) -> Unit) : SimpleAdapter<ShareChannelItem, ShareItemViewHolder>() {

    override fun createHolder(parent: ViewGroup): ShareItemViewHolder {
        val holder = ShareItemViewHolder(
            AppCompatTextView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setTextSizePx(resources.getDimenSize(R.dimen.common_20))
                setTextColor(Color.parseColor("#999999"))
                compoundDrawablePadding = resources.getDimenPixelOffset(R.dimen.common_8)
                gravity = Gravity.CENTER_HORIZONTAL
            }
        )

        // Fast repeated taps are dropped by ClickGuard. holder.bean is read when the tap happens,
        // not when the holder is created, so a reused holder reports the item it currently shows.
        holder.itemView.setOnClickListener {
            if (ClickGuard.isFastClick()) {
                return@setOnClickListener
            }
            itemClick(holder.bean)
        }
        return holder
    }
}
