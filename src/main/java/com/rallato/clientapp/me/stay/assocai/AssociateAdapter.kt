/*
 * Shows company-name suggestions in one RecyclerView, along with single-row loading, empty and
 * error states. Each row is a RegisterCompanyItem, and its type picks the holder: 0 is a company
 * row, 1 loading, 2 empty, and any other value error. showLoading, showEmpty and showError replace
 * the whole list with one marker row. replaceItems diffs in a new result list, and appendItems
 * adds rows at the end. Tapping a company row sends the row's tag to selectCallBack, and tapping
 * the retry text calls refreshCallBack.
 */
package com.rallato.clientapp.me.stay.assocai

import android.content.Context
import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.util4.DensityAdapter
import app.util4.StringUtils
import app.util4.highlightClickable
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.recyclerview.BaseSimpleViewHolder
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSize
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import register.RegisterCompanyItem

/**
 * 企业名称联想 adapter
 */
class AssociateAdapter(
    private val selectCallBack: (String) -> Unit,
    private val refreshCallBack: () -> Unit
) : RecyclerView.Adapter<BaseSimpleViewHolder<*, RegisterCompanyItem>>() {
    
    /**
     * Positions from getItemViewType and onBindViewHolder index into this list. replaceItems swaps
     * in a new list; every other method changes this one in place.
     */
    private var items = ArrayList<RegisterCompanyItem>()

    /**
     * Used for the empty and error rows. LinkMovementMethod and isClickable let a clickable span
     * in the text receive taps.
     */
    private fun createTextView(context: Context): AppCompatTextView {
        return AppCompatTextView(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setTextSize(this, DensityAdapter.ptToPx(context, 28F))
            gravity = Gravity.CENTER
            movementMethod = LinkMovementMethod()
            isClickable = true
        }
    }
    
    override fun getItemCount(): Int = items.size
    
    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }
    
    
    /**
     * New rows go after the existing ones, so the inserted range starts at the old size. For
     * example, with 3 rows, appending 2 inserts positions 3 and 4. An empty list gives a
     * zero-length range.
     */
    fun appendItems(list: List<RegisterCompanyListModel>) {
        val orig = items.size
        for (i in list) {
            items.add(RegisterCompanyItem(data = i))
        }
        notifyItemRangeInserted(orig, list.size)
    }
    
    /**
     * The listener reads the tag when the tap happens, not when the row is bound; ItemViewHolder
     * puts companyName there. Each bind replaces the listener on the recycled view, and the click
     * is then reported through SensorsDataAutoTrackHelper.
     */
    override fun onBindViewHolder(holder: BaseSimpleViewHolder<*, RegisterCompanyItem>, position: Int) {
        holder.bindData(items[position])
        if (holder is ItemViewHolder) {
            holder.view.setOnClickListener {
                selectCallBack(it.tag as String)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseSimpleViewHolder<*, RegisterCompanyItem> {
        // Each viewType here matches a type value set by showLoading (1), showEmpty (2) or
        // showError (3).
        when(viewType) {
            1 -> {
                return LoadingViewHolder(
                    LoadingLayout(parent.context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                    }
                )
            }
            2 -> return EmptyViewHolder(
                createTextView(parent.context).apply {
                    text = "无相关搜索结果"
                }
            )

            // Company row: height comes from common_40, text size from common_30, and the text is
            // vertically centred.
            0 -> return ItemViewHolder(
                AppCompatTextView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.resources.getDimensionPixelOffset(R.dimen.common_40)
                    )
                    setTextSize(this, context.resources.getDimension(R.dimen.common_30))
                    gravity = Gravity.CENTER_VERTICAL
                    setTextColor(Color.parseColor("#292A2D"))
                }
            )

            else -> {
                // The retry phrase, refreshCallBack and a highlight color go to
                // highlightClickable, and its result becomes the row text.
                return ErrorViewHolder(
                    createTextView(parent.context).apply {
                        val arr = arrayListOf("点击重试")
                        text = "网络异常，点击重试".highlightClickable(
                            {
                                refreshCallBack()
                            },
                            arr,
                            ContextCompat.getColor(context, R.color.common_3e59cc)
                        )
                    }
                )
            }
        }
    }

    /**
     * showEmpty, showError and showLoading all clear the list down to one marker row.
     * notifyDataSetChanged is used because the whole list is replaced.
     */
    fun showEmpty() {
        items.clear()
        items.add(RegisterCompanyItem(type = 2))
        notifyDataSetChanged()
    }

    fun showError() {
        items.clear()
        items.add(RegisterCompanyItem(type = 3))
        notifyDataSetChanged()
    }

    fun showLoading() {
        items.clear()
        items.add(RegisterCompanyItem(type = 1))
        notifyDataSetChanged()
    }
    
    /**
     * The diff runs against the current items before the swap. items is reassigned before
     * dispatchUpdatesTo, so rebinds triggered by the dispatch read the new list. For example, a
     * loading marker (type 1) replaced by two company rows is not matched, so it is removed and
     * two rows are inserted.
     */
    fun replaceItems(data: List<RegisterCompanyListModel>) {
        val list = ArrayList<RegisterCompanyItem>()
        for (i in data) {
            list.add(RegisterCompanyItem(data = i))
        }
        val result = DiffUtil.calculateDiff(DiffCallback(items, list))
        items = list
        result.dispatchUpdatesTo(this)
    }

    private class DiffCallback(
        private val oldList: List<RegisterCompanyItem>,
        private val newList: List<RegisterCompanyItem>
    ) : DiffUtil.Callback() {
        
        override fun getOldListSize(): Int = oldList.size
        
        override fun getNewListSize(): Int = newList.size
        
        /**
         * Only type is compared, so any two company rows count as the same item. Text changes then
         * show up through areContentsTheSame as change updates.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].type == newList[newItemPosition].type
        }
        
        /**
         * data is compared with ==, which means RegisterCompanyListModel's equals.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]
            
            return oldItem.type == newItem.type &&
                    oldItem.data == newItem.data
        }
    }
    
}
