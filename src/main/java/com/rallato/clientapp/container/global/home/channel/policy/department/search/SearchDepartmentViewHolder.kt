/*
 * Holds a single TextView that is itself the row's root item view.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.search

import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

class SearchDepartmentViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
