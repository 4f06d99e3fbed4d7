/*
 * Drives the left-hand index list of service group titles, where each row is a TitleIndexView
 * styled by whether its group is top level. New lists arrive through updateItems, which diffs
 * against the current list by id and name before swapping it in. Clicks report the clicked bean
 * and its adapter position to the constructor callback. The highlighted row is the one whose
 * position equals selectedPosition at bind time.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.recyclerview.SimpleAdapter
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.view.rV.left.TitleIndexView
import home.services.ui.commonDimen16B
import home.services.ui.commonDimen16C
import home.services.ui.commonDimen20C
import home.services.ui.commonDimen24B
import home.services.model.ServicesTitleBean

class ServicesLeftIndexAdapter(
    private val click: (ServicesTitleBean, Int) -> Unit,
) : SimpleAdapter<ServicesTitleBean, ServicesLeftIndexAdapter.ServicesLeftIndexViewHolder>() {

    /**
     * This is read only in onBind, so changing it highlights nothing until the affected rows are
     * rebound, e.g. through notifyItemChanged on the old and new positions.
     */
    var selectedPosition = 0
    private var currentList: List<ServicesTitleBean> = arrayListOf()

    override val list: List<ServicesTitleBean>
        get() = currentList

    override fun createHolder(parent: ViewGroup): ServicesLeftIndexViewHolder {
        val context = parent.context

        val titleView = TitleIndexView(context)
        titleView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val viewHolder = ServicesLeftIndexViewHolder(titleView)
        // The holder's bean and position are read at click time, not at creation, so a recycled
        // holder reports its current row. The position can be NO_POSITION while the item is being
        // removed.
        titleView.setOnClickListener {
            click.invoke(viewHolder.bean, viewHolder.bindingAdapterPosition)
        }
        return viewHolder
    }

    fun updateItems(value: List<ServicesTitleBean>) {
        // The diff is computed against the old list before currentList is replaced and is
        // dispatched afterwards, so the notifications match the list the adapter now serves.
        val diffResult = DiffUtil.calculateDiff(ServicesLeftRvDiffCallback(currentList, value))
        currentList = value
        diffResult.dispatchUpdatesTo(this)
    }

    inner class ServicesLeftIndexViewHolder(view: TitleIndexView) :
        SimpleHolder<ServicesTitleBean, TitleIndexView>(view) {

        override fun onBind(data: ServicesTitleBean, payloads: List<Any>?) {
            view.setSelected(bindingAdapterPosition == selectedPosition)
            view.title = data.groupName
            val isFirstLevel = data.isTopLevel
            view.bold = isFirstLevel

            // Both branches set every level-dependent property, because a recycled view may still
            // carry the other level's styling. Only the end padding changes; start, top and bottom
            // padding are kept.
            if (isFirstLevel) {
                view.textSize = view.resources.getDimenSize(R.dimen.common_28)
                view.setPaddingRelative(view.paddingStart, view.paddingTop, view.context.commonDimen20C, view.paddingBottom)
                view.selectedIndexPaddingVertical = view.context.commonDimen24B
                view.normalColor = Color.parseColor("#292A2D")
            } else {
                view.textSize = view.resources.getDimenSize(R.dimen.common_24)
                view.setPaddingRelative(view.paddingStart, view.paddingTop, view.context.commonDimen16C, view.paddingBottom)
                view.selectedIndexPaddingVertical = view.context.commonDimen16B
                view.normalColor = Color.parseColor("#63656A")
            }

            view.refreshLayout()
        }
    }

    class ServicesLeftRvDiffCallback(
        private val oldItems: List<ServicesTitleBean>,
        private val newItems: List<ServicesTitleBean>
    ) : DiffUtil.Callback() {
        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem.id == newItem.id
        }

        /**
         * Only groupName is compared, so a change in other fields under the same id and name
         * produces no change notification.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldItems[oldItemPosition]
            val newItem = newItems[newItemPosition]
            return oldItem.groupName == newItem.groupName
        }
    }
}
