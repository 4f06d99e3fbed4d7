package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView.ViewHolder的基类，保存ItemView实例
 */
abstract class BaseFilterViewHolder<V : View>(myItemView: V) : RecyclerView.ViewHolder(myItemView) {

    // 对应的ItemView
    val contentView = myItemView
}
