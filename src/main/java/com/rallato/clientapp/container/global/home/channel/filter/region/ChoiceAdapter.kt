/*
 * Adapts a list of region items into rows whose type is the item's level, and reports taps through
 * the callback. Level 0 gets a province view, level 1 gets a text row with a state-dependent
 * background, and any other level gets a plain text row. While binding, each row is compared with
 * the confirmed province, city or district in the shared RegionSelection. setItems replaces the
 * list, either with a DiffUtil pass or with a full refresh.
 */
package com.rallato.clientapp.container.global.home.channel.filter.region

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.region.model.RegionItem
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.container.global.home.channel.filter.region.holder.ItemHolder
import com.rallato.clientapp.container.global.home.channel.filter.region.holder.NormalItemHolder
import com.rallato.clientapp.container.global.home.channel.filter.region.holder.ProvinceItemHolder
import com.rallato.clientapp.container.global.home.channel.filter.region.view.ProvinceView
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.applyTextSize

class ChoiceAdapter<T : RegionItem>(
    private val choice: RegionSelection,
    private val isDiff: Boolean = false,
    private val callBack: (T) -> Unit
) : RecyclerView.Adapter<ItemHolder<*, RegionItem>>() {

    /**
     * Vertical padding is twice the horizontal padding. Long names are cut with an ellipsis at the
     * end, and minHeight keeps short rows at a fixed height. textColors is read here only when a
     * view is created, which happens after construction, so it is already set.
     */
    private fun createItemView(context: Context) = AppCompatTextView(context).apply {
        applyTextSize(context.resources.getDimension(R.dimen.common_28))
        setTextColor(this@ChoiceAdapter.textColors)
        gravity = Gravity.CENTER_VERTICAL
        context.resources.getDimensionPixelSize(R.dimen.common_16).let {
            setPadding(it, it * 2, it, it * 2)
        }
        ellipsize = TextUtils.TruncateAt.END
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        minHeight = context.resources.getDimensionPixelOffset(R.dimen.common_100)
    }

    /**
     * Two items count as the same entry whenever their runtime classes match, whatever their
     * positions. Equality then decides whether that entry's contents changed.
     */
    private class ListDiffCallback(
        private val oldList: List<RegionItem>,
        private val newList: List<RegionItem>,
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].javaClass == newList[newItemPosition].javaClass

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition] == newList[newItemPosition]

    }

    private var items: List<RegionItem> = emptyList()

    /**
     * The item's level doubles as the view type, so onCreateViewHolder branches on 0, 1 and
     * everything else.
     */
    override fun getItemViewType(position: Int): Int = items[position].level

    override fun getItemCount(): Int = items.size

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder<*, RegionItem> {
        return (when (viewType) {
            0 -> {
                val context = parent.context!!
                ProvinceItemHolder(ProvinceView(context))
            }

            1 -> {
                val itemView = createItemView(parent.context!!)
                val drawable = StateListDrawable()
                // The disabled state takes the first color and the enabled state takes the second,
                // so a confirmed city row gets its own background.
                drawable.addState(
                    intArrayOf(-android.R.attr.state_enabled),
                    solidCornersRect(Color.parseColor("#F2F3F5"))
                )
                drawable.addState(
                    intArrayOf(android.R.attr.state_enabled),
                    solidCornersRect(Color.parseColor("#F9F9FA"))
                )
                itemView.background = drawable
                NormalItemHolder(itemView)
            }

            else -> NormalItemHolder(createItemView(parent.context!!))
        }) as ItemHolder<*, RegionItem>
    }

    override fun onBindViewHolder(holder: ItemHolder<*, RegionItem>, position: Int) {
        val item = items[position]
        // The confirmed item of its level is shown in the disabled (selected) state
        holder.setEnabled2(
            item != when (item.level) {
                0 -> choice.confirmedProvince
                1 -> choice.confirmedCity
                else -> choice.confirmedDistrict
            })
        holder.bind(item)
        // Every bind sets the listener again, so a recycled holder always reports the item it
        // currently shows.
        holder.setClickListener {
            callBack(it as T)
        }
    }

    /**
     * Enabled rows use the first color and disabled (confirmed) rows use the second. The order of
     * the states matches the order of the colors.
     */
    private val textColors = ColorStateList(
        arrayOf(
            intArrayOf(android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_enabled)
        ), intArrayOf(
            Color.parseColor("#292A2D"),
            Color.parseColor("#3981F4"),
        )
    )

    fun getItems(): List<RegionItem> = items

    fun setItems(value: List<RegionItem>) {
        if (isDiff) {
            // The diff must be computed against the old items before the field is replaced, and
            // dispatched after, so the adapter's counts match the updates it receives.
            val diffUtilResult = DiffUtil.calculateDiff(ListDiffCallback(items, value))
            items = value
            diffUtilResult.dispatchUpdatesTo(this)
        } else {
            items = value
            // Without diffing, every row is rebound and no per-item animations run.
            notifyDataSetChanged()
        }
    }
}
