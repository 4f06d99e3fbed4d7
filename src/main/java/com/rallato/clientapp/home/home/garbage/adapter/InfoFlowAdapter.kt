/*
 * Keeps an ordered list of metadata-carrying items, gets each row's view type and holder from a
 * shared registry, and forwards bind, attach, detach and recycle events to that holder. The list
 * changes by appending, by removing one entry, by swapping in a single loading or error
 * placeholder, or through setItems. setItems redraws everything when a placeholder sits first and
 * otherwise diffs old against new.
 */
package com.rallato.clientapp.home.home.garbage.adapter

import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.placeholder.ErrorOrEmptyItem
import app.placeholder.LoadingItem

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderTypeResolverRegistry
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseRecyclerViewHolder

/**
 * 资讯流列表适配器
 */
class InfoFlowAdapter(
    private val mViewHolderHelper: ViewHolderHelper? = null
) : RecyclerView.Adapter<BaseRecyclerViewHolder<HolderMetaDataProvider>>() {

    /**
     * Returns whichever list object items holds when it is read, so after setItems later reads see
     * the new list.
     */
    val data: List<HolderMetaDataProvider>
        get() = items

    // 列表数据
    private var items: MutableList<HolderMetaDataProvider> = mutableListOf()

    fun appendItems(list: List<HolderMetaDataProvider>) {
        // Appending 5 items to 10 gives startPosition 10 and notifies the inserted range 10..14.
        val startPosition = items.size
        items.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    override fun onBindViewHolder(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>, position: Int) {
        holder.update(items[position])  // 更新数据
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return HolderTypeResolverRegistry.viewTypeOf(items[position].holderMetaData)
    }

    /**
     * RecyclerView binds through this overload, so every bind goes to the holder's payload-aware
     * update, including full binds that arrive with an empty payload list.
     */
    override fun onBindViewHolder(
        holder: BaseRecyclerViewHolder<HolderMetaDataProvider>,
        position: Int,
        payloads: MutableList<Any>
    ) {
        holder.update(items[position], payloads)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecyclerViewHolder<HolderMetaDataProvider> {
        val holder = HolderTypeResolverRegistry.createHolderByHolderBean<HolderMetaDataProvider>(viewType, parent, mViewHolderHelper)
        val recyclerViewHolder = holder.recyclerViewHolder
        // The value is discarded; the getter is read only for its side effect, before the holder
        // is returned.
        holder.initTask  // 触发初始化任务
        return recyclerViewHolder
    }

    override fun onViewAttachedToWindow(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>) {
        super.onViewDetachedFromWindow(holder)
        holder.onDetached()
    }

    override fun onViewRecycled(holder: BaseRecyclerViewHolder<HolderMetaDataProvider>) {
        super.onViewRecycled(holder)
        holder.onRecycled()
    }

    fun showLoading() {
        items.clear()
        items.add(LoadingItem())
        notifyDataSetChanged()  // 需要通知所有数据变化
    }

    fun removeItem(index: Int) {
        // index must lie in 0 until items.size; otherwise removeAt throws before any notification
        // is sent.
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    fun showError(call: () -> Unit) {
        items.clear()
        val errorItem = ErrorOrEmptyItem("\u6570\u636e\u83b7\u53d6\u5931\u8d25\uff0c\u70b9\u51fb\u91cd\u8bd5")
        errorItem.retryAction = call
        items.add(errorItem)
        notifyDataSetChanged()  // 需要通知所有数据变化
    }

    fun setItems(list: List<HolderMetaDataProvider>) {
        val newItems = mutableListOf<HolderMetaDataProvider>()
        newItems.addAll(list)

        if (items.isNotEmpty() && items[0] is LoadingItem) {
            // 如果加载项在首位，直接更新
            items.clear()
            items = newItems
            notifyDataSetChanged()
        } else if (items.isNotEmpty() && items[0] is ErrorOrEmptyItem) {
            // 如果是错误或空项在首位，直接更新
            items.clear()
            items = newItems
            notifyDataSetChanged()
        } else {
            // 计算差异并更新
            val diffResult = DiffUtil.calculateDiff(DiffCallback(items, newItems))
            items = newItems
            diffResult.dispatchUpdatesTo(this)
        }
    }

    private class DiffCallback(
        private val oldList: List<HolderMetaDataProvider>,
        private val newList: List<HolderMetaDataProvider>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            // Same class plus same holder view type is enough to pair two rows. So if old is [A]
            // and new is [B] of one type and A != B, the diff reports a change at position 0
            // rather than a remove plus an insert.
            return oldItem.javaClass == newItem.javaClass &&
                    oldItem.holderMetaData.viewType == newItem.holderMetaData.viewType
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            return oldItem == newItem
        }
    }

}
