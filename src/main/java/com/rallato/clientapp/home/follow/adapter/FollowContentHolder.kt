/*
 * Holds one FollowContentItem and hands bound data to it; binding does nothing if itemView is
 * another view type.
 */
package com.rallato.clientapp.home.follow.adapter

import app.follow.content.FollowContentUIBean
import androidx.recyclerview.widget.RecyclerView

/**
 * 关注内容单项
 */
internal class FollowContentHolder(view: FollowContentItem) : RecyclerView.ViewHolder(view) {
    fun bind(data: FollowContentUIBean) {
        (itemView as? FollowContentItem)?.bind(data)
    }
}
