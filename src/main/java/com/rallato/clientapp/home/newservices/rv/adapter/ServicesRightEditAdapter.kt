/*
 * Builds the edit-mode variant of the right-hand services list. It uses the same title rows and
 * view-type mapping as the browsing list, but shows item containers as ServicesEditCandidateView.
 * Tapping an item whose edit type is ADD reports the view, the tapped drawable and a
 * ServicesUIRecord of the row position and touch point index to the constructor callback; other
 * edit types do nothing here. Lists are replaced through updateItems using the shared
 * ServicesRightRvDiffCallback.
 */
package com.rallato.clientapp.home.newservices.rv.adapter

import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.recyclerview.MultiAdapter
import com.rallato.clientapp.common.recyclerview.SimpleHolder
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.newservices.bean.ServicesItemBean
import com.rallato.clientapp.home.newservices.edit.view.ServicesEditCandidateView
import com.rallato.clientapp.home.newservices.view.ServicesItemDrawable
import com.rallato.clientapp.home.newservices.view.rV.right.SubTitleView
import com.rallato.clientapp.vendor.utils.setTextSizePx
import home.services.ui.dpSize42
import record.ServicesUIRecord
import home.services.model.ServicesBean
import home.services.model.ServicesContainerBean
import home.services.model.ServicesTitleBean
import ui.title.TitlePart

class ServicesRightEditAdapter(
    private val addClick: (ServicesEditCandidateView, ServicesItemDrawable, ServicesUIRecord) -> Unit
) : MultiAdapter<ServicesBean, SimpleHolder<ServicesBean, *>>() {

    private var currentList: List<ServicesBean> = arrayListOf()
    /**
     * This array is indexed by the ordinals that getItemViewType returns, so both must use the
     * same TitlePart enum.
     */
    private val viewTypes = TitlePart.entries.toTypedArray()

    override val list: List<ServicesBean>
        get() = currentList

    override fun getItemViewType(position: Int): Int {
        // This when is exhaustive without an else branch. A title becomes MAIN_TITLE or SUB_TITLE
        // depending on isTopLevel, and a container becomes ITEM_CONTAINER.
        return when (val item = list[position]) {
            is ServicesTitleBean -> {
                if (item.isTopLevel) {
                    TitlePart.MAIN_TITLE.ordinal
                } else {
                    TitlePart.SUB_TITLE.ordinal
                }
            }
            is ServicesContainerBean -> {
                TitlePart.ITEM_CONTAINER.ordinal
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SimpleHolder<ServicesBean, *> {
        val context = parent.context

        return when (viewTypes[viewType]) {
            TitlePart.MAIN_TITLE -> {
                val view = AppCompatTextView(context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    context.dpSize42
                )
                view.setTextColor(Color.parseColor("#292A2D"))
                view.setTextSizePx(view.resources.getDimenSize(R.dimen.common_30))
                view.setBoldText()
                // The unchecked cast is sound because only top-level titles reach this view type.
                ServicesRightMainTitleHolder(view) as SimpleHolder<ServicesBean, *>
            }
            TitlePart.SUB_TITLE -> {
                val view = SubTitleView(context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Likewise, only titles that are not top level reach this holder.
                ServicesRightSubTitleHolder(view) as SimpleHolder<ServicesBean, *>
            }
            TitlePart.ITEM_CONTAINER -> {
                val view = ServicesEditCandidateView(context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val holder = ServicesItemEditContainerHolder(view)
                // The position is read at tap time, so a row moved by a diff still reports where
                // it now sits. For example, position 4 with touch index 2 gives
                // ServicesUIRecord(4, 2).
                view.itemClickListener = { servicesItemDrawable, touchPointIndex ->
                    if (servicesItemDrawable.getData().editType == ServicesItemBean.EditType.ADD) {
                        addClick.invoke(
                            view,
                            servicesItemDrawable,
                            ServicesUIRecord(
                                holder.getBindingAdapterPosition(),
                                touchPointIndex
                            )
                        )
                    }
                }
                // The unchecked cast holds because only container beans map to ITEM_CONTAINER.
                holder as SimpleHolder<ServicesBean, *>
            }
        }
    }

    fun updateItems(value: List<ServicesBean>) {
        // As in the browsing adapter, the diff runs on the old list, then currentList is swapped,
        // then the updates are dispatched.
        val diffResult = DiffUtil.calculateDiff(ServicesRightRvDiffCallback(currentList, value))
        currentList = value
        diffResult.dispatchUpdatesTo(this)
    }
}
