/*
 * Drives one column of the industry picker: each visible Industry becomes a full-width text row,
 * and the selected row is drawn in the disabled state. Data arrives through industries or items,
 * the keyword highlights matching text, and a tap records the selection, reports it to
 * itemClickListener and rebinds the column. The level chooses the row background and, when a
 * selector is given, which of its three picks is restored when items is set.
 */
package com.rallato.clientapp.container.global.home.channel.policy.industry

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.common.bean.KeywordHighlighter
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.container.global.home.channel.filter.industry.IndustryLevelSelector
import com.rallato.clientapp.container.global.home.channel.filter.industry.bean.Industry
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class IndustryAdapter(private val level: Int, private val itemClickListener: (Industry) -> Unit) :
    RecyclerView.Adapter<IndustryViewHolder>() {

    /**
     * Compared with != (equals) on every bind; any change rebinds all rows.
     */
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
            field = value.filter { it.isShow }
            // Replacing the list always drops the selection, even when the selected industry is
            // still in the new list.
            selectedIndustry = null
            notifyDataSetChanged()
        }

    /** Set by the filter pages' constructor: their pick for this level is what shows as chosen. */
    private var selector: IndustryLevelSelector? = null

    /**
     * Without this constructor selector stays null, so setting items leaves nothing selected.
     */
    internal constructor(level: Int, selector: IndustryLevelSelector, itemClickListener: (Industry) -> Unit) :
        this(level, itemClickListener) {
        this.selector = selector
    }

    /** The rows, as the industry filter pages name them; their selector's pick stays marked. */
    var items: List<Industry>
        get() = industries
        set(value) {
            industries = value
            // Runs after industries has cleared the selection; e.g. level 1 restores
            // selectedLevel2, and any level above 1 uses selectedLevel3.
            selectedIndustry = selector?.run {
                when (level) {
                    0 -> selectedLevel1
                    1 -> selectedLevel2
                    else -> selectedLevel3
                }
            }
        }

    var keyword: String? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Rows use the enabled colour normally and the disabled colour when selected, since
     * onBindViewHolder disables the selected row.
     */
    private val textColors = ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled)),
        intArrayOf(
            Color.parseColor("#292A2D"),
            Color.parseColor("#3981F4")
        )
    )

    private fun createItemView(context: Context): AppCompatTextView {
        val itemView = AppCompatTextView(context)
        itemView.setTextSizePx(context.resources.getDimension(R.dimen.common_28))
        itemView.setTextColor(textColors)
        itemView.gravity = Gravity.CENTER_VERTICAL
        val padding = context.resources.getDimensionPixelSize(R.dimen.common_16)
        // Vertical padding is twice the horizontal: if common_16 resolves to 8 px, a row gets 8 px
        // left and right and 16 px top and bottom.
        itemView.setPadding(padding, padding * 2, padding, padding * 2)
        itemView.layoutParams = ViewGroup.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
        itemView.minHeight = context.resources.getDimensionPixelOffset(R.dimen.common_100)
        // Levels 0 and 1 get a state-dependent rounded background that differs between selected
        // and unselected rows; deeper levels get none.
        itemView.background = when (level) {
            0 -> StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#F2F3F5")))
                addState(intArrayOf(android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#F9F9FA")))
            }
            1 -> StateListDrawable().apply {
                addState(intArrayOf(-android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#ECEEF2")))
                addState(intArrayOf(android.R.attr.state_enabled), solidCornersRect(Color.parseColor("#F2F3F5")))
            }
            else -> null
        }
        return itemView
    }

    override fun getItemCount(): Int {
        return industries.size
    }

    override fun onBindViewHolder(holder: IndustryViewHolder, position: Int) {
        val model = industries[position]
        holder.textView.text = KeywordHighlighter.highlightKeyword(model.industry_name ?: "", keyword, highlightColor)
        holder.textView.isEnabled = this.selectedIndustry != model
        holder.textView.setOnClickListener {
            // Disabling at once gives immediate feedback; a disabled view does not fire clicks, so
            // tapping the already selected row does nothing.
            holder.textView.isEnabled = false
            // The selection is stored before the listener runs, so the listener can read
            // selectedIndustry from this adapter.
            selectedIndustry = model
            itemClickListener(model)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IndustryViewHolder {
        return IndustryViewHolder(createItemView(parent.context))
    }

}
