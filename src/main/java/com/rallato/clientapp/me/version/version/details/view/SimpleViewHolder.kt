/*
 * Bare RecyclerView holder that only wraps the given view.
 */
package com.rallato.clientapp.me.version.version.details.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class SimpleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
