/*
 * Binds no data of its own; wraps any given view as a RecyclerView item holder.
 */
package com.rallato.clientapp.home.home.top.banner

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class SimpleViewHolder constructor(view: View) : RecyclerView.ViewHolder(view)
