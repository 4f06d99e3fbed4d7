/*
 * Shows a home feed as a RecyclerView list built from one mutable list of Feed items. Each item's
 * view type picks a HomeCardType entry, which decides the holder to build, and binding passes the
 * item to that holder's update. New content either replaces the list through a DiffUtil diff
 * (replaceData) or is added to the end with a range insert (appendData). Loading, empty and error
 * states replace the whole list with a single placeholder item and refresh everything. Subclasses
 * reach the live list through getItems and setItems.
 */
package com.rallato.clientapp.search.bridge.policyhome.tab

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.tracking.HomeCardType
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.search.R
import com.rallato.clientapp.search.bridge.policyhome.bean.EmptyData
import com.rallato.clientapp.search.bridge.policyhome.bean.ErrorData
import com.rallato.clientapp.search.bridge.policyhome.bean.Feed
import com.rallato.clientapp.search.bridge.policyhome.bean.LoadingData
import com.rallato.clientapp.search.bridge.policyhome.holder.DataTitleViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.EmptyViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.ErrorViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.FeedViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.LoadingViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.NewPolicyViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.SupportViewHolder
import com.rallato.clientapp.search.bridge.policyhome.holder.support.SupportEnterpriseLayout
import com.rallato.clientapp.search.bridge.policyhome.tab.view.ErrorView
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.view.EmptyView
import com.rallato.clientapp.widget.view.LoadingView

open class FeedAdapter<D : Feed> : RecyclerView.Adapter<FeedViewHolder<*, Feed>>() {

    /**
     * Looked up by view type in onCreateViewHolder, so a Feed's getItemViewType must return the
     * position of a HomeCardType entry in this array.
     */
    private val itemTypes = HomeCardType.values()
    /**
     * A var so that replaceData can swap in a new list instead of editing the old one.
     */
    private var items = mutableListOf<Feed>()

    override fun getItemViewType(position: Int): Int {
        return items[position].getItemViewType()
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: FeedViewHolder<*, Feed>, position: Int) {
        holder.update(items[position])
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeedViewHolder<*, Feed> {
        // A view type outside the array, for example one equal to the number of entries, throws
        // here.
        val itemType = itemTypes[viewType]
        // The when is used as an expression, so its branches must cover every HomeCardType entry,
        // and each builds a new view for its holder.
        return (when (itemType) {
            HomeCardType.DATA_TITLE ->
                DataTitleViewHolder(AppCompatTextView(parent.context).apply {
                    setBoldText()
                    setTextSizePx(resources.getDimenSize(R.dimen.common_28))
                    setTextColor(Color.parseColor("#637698"))
                })
            HomeCardType.NEW_POLICY ->
                NewPolicyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.holder_home_policy_new, parent, false))
            HomeCardType.SUPPORT ->
                SupportViewHolder(SupportEnterpriseLayout(parent.context))
            HomeCardType.LOADING ->
                LoadingViewHolder(LoadingView(parent.context))
            HomeCardType.EMPTY ->
                EmptyViewHolder(EmptyView(parent.context))
            HomeCardType.ERROR ->
                ErrorViewHolder(ErrorView(parent.context))
        }) as FeedViewHolder<*, Feed>
    }

    @Suppress("UNCHECKED_CAST")
    open fun replaceData(data: List<D>) {
        // Copying means later changes to the caller's list do not reach the adapter.
        val newItems = ArrayList<Feed>(data)
        val diffResult = DiffUtil.calculateDiff(FeedDiffCallback(items, newItems))
        // The new list is put in place before the updates are sent, so any rebinding they cause
        // reads the new items.
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    @Suppress("UNCHECKED_CAST")
    open fun appendData(data: List<D>) {
        // New rows start after the old ones; for example, 20 existing items plus 20 appended are
        // reported as inserted at positions 20 to 39.
        val positionStart = items.size
        items.addAll(data)
        notifyItemRangeInserted(positionStart, data.size)
    }

    fun showLoading() {
        // If the list already holds only the loader, it returns here and skips a full refresh.
        if (items.count() == 1 && items[0] is LoadingData) return
        items.clear()
        items.add(LoadingData())
        notifyDataSetChanged()
    }

    fun clearAll() {
        items.clear()
        notifyDataSetChanged()
    }

    fun showEmpty() {
        items.clear()
        items.add(EmptyData())
        notifyDataSetChanged()
    }

    fun showError(failure: () -> Unit) {
        items.clear()
        // The retry callback is stored on the error item, so it reaches the ErrorViewHolder
        // through update.
        items.add(ErrorData().apply { onErrorAction = failure })
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter's own list, so its contents change along with the adapter.
     */
    fun getData(): List<Feed> {
        return items
    }

    protected fun getItems(): MutableList<Feed> {
        return items
    }

    /**
     * Sends no update, so the caller must notify the RecyclerView, as NewFeedAdapter.replaceData
     * does after its diff.
     */
    protected fun setItems(items: MutableList<Feed>) {
        this.items = items
    }
}
