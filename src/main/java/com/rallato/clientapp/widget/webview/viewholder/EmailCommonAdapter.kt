package com.rallato.clientapp.widget.webview.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.widget.R

/**
 * The share-channel grid's adapter (as imageshare.ShareBottomDialog uses it): one
 * [ShareChannelViewHolder] row per item; a tap reports the row's view and position.
 */
class EmailCommonAdapter<T>(private val context: Context, private val items: List<T>) :
    RecyclerView.Adapter<ShareChannelViewHolder>() {

    private var onItemClick: ((View, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        onItemClick = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareChannelViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.container_item_email_bottom_sign, parent, false)
        val holder = ShareChannelViewHolder(view)
        holder.setClickListener { v, position -> onItemClick?.invoke(v, position) }
        return holder
    }

    override fun onBindViewHolder(holder: ShareChannelViewHolder, position: Int) {
        // ShareChannelViewHolder reads the position back from this tag when the row is tapped.
        holder.itemView.tag = position
        holder.update(items[position])
    }
}
