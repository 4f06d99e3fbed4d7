/*
 * Holds the single TextView row that IndustryAdapter creates and binds for each industry.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class IndustryViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)
