/*
 * Binds visible industries to FirstLevelView rows with a letter heading, keyword highlighting and
 * one selected row shown disabled. Unlike IndustryAdapter, replacing industries keeps the current
 * selection, and a tap rebinds only through the selectedIndustry setter.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.bean.KeywordHighlighter
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import com.rallato.clientapp.container.global.home.channel.policy.industry.view.FirstLevelView

class IndustryLetterAdapter(private val itemClickListener: (Industry) -> Unit) :
    RecyclerView.Adapter<IndustryLetterViewHolder>() {

    var selectedIndustry: Industry? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private val highlightColor: Int = Color.RED

    /**
     * 只保留可显示的行业
     */
    var industries = listOf<Industry>()
        set(value) {
            // The selection is not cleared here and may refer to an industry that is no longer in
            // the list.
            field = value.filter { it.isShow }
            notifyDataSetChanged()
        }

    var keyword: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return industries.size
    }

    override fun onBindViewHolder(holder: IndustryLetterViewHolder, position: Int) {
        // Headings mark the start of each run of equal letters, so an unsorted list repeats them:
        // letters A, A, B, A show headings at positions 0, 2 and 3.
        val industry = industries[position]
        // The letter is shown only when it differs from the item just before it in the list.
        if (position > 0 && industries[position - 1].letter == industry.letter) {
            holder.letterView.setLetter(null)
        } else {
            holder.letterView.setLetter(industry.letter)
        }
        holder.letterView.textView.text =
            KeywordHighlighter.highlightKeyword(industry.industry_name ?: "", keyword, highlightColor)
        holder.letterView.textView.isEnabled = this.selectedIndustry != industry
        // A disabled row fires no clicks, so tapping the selected row again does nothing; the
        // listener runs after the selection is stored.
        holder.letterView.textView.setOnClickListener {
            holder.letterView.textView.isEnabled = false
            selectedIndustry = industry
            itemClickListener(industry)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndustryLetterViewHolder {
        return IndustryLetterViewHolder(FirstLevelView(parent.context))
    }

}
