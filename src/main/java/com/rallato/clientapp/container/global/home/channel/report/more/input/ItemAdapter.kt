/*
 * Feeds the filter list, showing either the FilterBean rows or a single placeholder row for
 * loading, empty or error. The current mode lives in contentState, which doubles as the view type,
 * so holders built for one mode are not rebound in another. showLoading, showEmpty and showError
 * switch mode with a full refresh. updateData returns to rows and diffs against the previous list
 * only when rows were already showing. Tapping a row flips its check mark, stores the new state on
 * the bean and calls itemCheckCall.
 */
package com.rallato.clientapp.container.global.home.channel.report.more.input

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

class ItemAdapter(private val itemCheckCall: () -> Unit) : RecyclerView.Adapter<BaseFilterViewHolder<*>>() {

    private var items: List<FilterBean> = arrayListOf()
    private var contentState = 0 //0 正常 1加载中 2空数据 3加载失败
    /**
     * Set only by showError and cleared by every other mode change; the retry button reads it at
     * click time, so it runs the latest error callback.
     */
    private var retryCall: (() -> Unit)? = null

    override fun getItemCount(): Int {
        // Non-row modes always render exactly one placeholder row, whatever items holds.
        return if (contentState == 0)
            items.size
        else
            1
    }

    override fun getItemViewType(position: Int): Int {
        return contentState
    }

    override fun onBindViewHolder(holder: BaseFilterViewHolder<*>, position: Int) {

        when (contentState) {
            0 -> {
                val item = items[position]
                val itemView = (holder as FilterBeanViewHolder).contentView
                itemView.num.text =  item.number.toString()
                itemView.itemview.text = item.content
                itemView.itemview.setChecked(item.isCheck)
                // The listener is set again on each bind, so it always refers to the bean
                // currently shown in this row.
                itemView.setOnClickListener {
                    itemView.itemview.setChecked(!itemView.itemview.isChecked())
                    item.isCheck = itemView.itemview.isChecked()
                    itemCheckCall.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseFilterViewHolder<*> {
        when (contentState) {
            0 -> {
                return FilterBeanViewHolder(
                    MyItemView(parent.context)
                )
            }
            1 -> {
                return LoadingViewHolder(LoadingView(parent.context))
            }
            2 -> {
                return EmptyViewHolder(EmptyView(parent.context))
            }
            else -> {
                // Handles state 3 and any other value not matched above.
                val itemView = ErrorView(parent.context)
                itemView.btnRetry.setOnClickListener {
                    retryCall?.invoke()
                }
                return ErrorViewHolder(itemView)
            }
        }
    }

    fun updateData(data: List<FilterBean>) {
        retryCall = null
        // A placeholder row cannot be diffed against real items, so leaving a placeholder mode
        // resets the whole list instead.
        if (contentState != 0) {
            contentState = 0
            items = data
            notifyDataSetChanged()
            return
        }
        val result = DiffUtil.calculateDiff(ItemDiffCallback(items, data))
        items = data
        result.dispatchUpdatesTo(this)
    }

    fun showEmpty() {
        retryCall = null
        contentState = 2
        notifyDataSetChanged()
    }

    fun showError(call: () -> Unit) {
        retryCall = call
        contentState = 3
        notifyDataSetChanged()
    }

    fun showLoading() {
        retryCall = null
        contentState = 1
        notifyDataSetChanged()
    }

    private class ItemDiffCallback(
        private val oldItems: List<FilterBean>,
        private val newItems: List<FilterBean>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            // Identity is the class alone, so every pair of beans counts as the same item and
            // DiffUtil reports changed rows rather than moves. For example, going from old [a, b]
            // to new [a, c] with b != c gives one change at position 1.
            return (old::class == new::class)
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val old = oldItems[oldItemPosition]
            val new = newItems[newItemPosition]
            return old == new
        }
    }
}
