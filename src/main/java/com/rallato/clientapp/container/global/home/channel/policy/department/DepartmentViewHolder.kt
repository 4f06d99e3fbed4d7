package com.rallato.clientapp.container.global.home.channel.policy.department

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

/**
 * 机构列表项
 *
 * @param textView 项视图
 */
class DepartmentViewHolder(
    val textView: TextView,
) : RecyclerView.ViewHolder(textView)
