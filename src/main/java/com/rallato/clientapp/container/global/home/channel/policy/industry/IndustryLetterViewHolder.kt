/*
 * Holds one FirstLevelView row so IndustryLetterAdapter can set its letter, text and click
 * handling when binding.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.container.global.home.channel.policy.industry.view.FirstLevelView

class IndustryLetterViewHolder(val letterView: FirstLevelView) : RecyclerView.ViewHolder(letterView)
