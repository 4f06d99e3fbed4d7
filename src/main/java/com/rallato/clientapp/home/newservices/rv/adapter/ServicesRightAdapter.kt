/*
 * Builds the right-hand services list from a flat list of beans that mixes group titles and item
 * containers. Each bean is mapped to a TitlePart ordinal as its view type. onCreateViewHolder
 * turns that ordinal back into a TitlePart and builds either a bold text title, a SubTitleView or
 * a ServicesContainerView row. Taps on container items are forwarded as ServicesItemBean to the
 * constructor callback, and new lists go through updateItems with ServicesRightRvDiffCallback.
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
import com.rallato.clientapp.home.newservices.preview.view.ServicesContainerView
import com.rallato.clientapp.home.newservices.view.rV.right.SubTitleView
import com.rallato.clientapp.vendor.utils.setTextSizePx
import home.services.ui.dpSize42
import home.services.model.ServicesBean
import home.services.model.ServicesContainerBean
import home.services.model.ServicesTitleBean
import ui.title.TitlePart

class ServicesRightAdapter(
    private val itemClick: (ServicesItemBean) -> Unit
) : MultiAdapter<ServicesBean, SimpleHolder<ServicesBean, *>>() {

    private var currentList: List<ServicesBean> = arrayListOf()
    /**
     * This array is indexed by view type, so it works only while getItemViewType returns ordinals
     * of this same enum.
     */
    private val viewTypes = TitlePart.entries.toTypedArray()

    override val list: List<ServicesBean>
        get() = currentList

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so it compiles only because titles and containers cover
        // every ServicesBean. Titles are split into main and sub by isTopLevel.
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
                // The unchecked cast holds because getItemViewType sends only top-level titles to
                // this view type, so this holder never receives another bean kind.
                ServicesRightMainTitleHolder(view) as SimpleHolder<ServicesBean, *>
            }
            TitlePart.SUB_TITLE -> {
                val view = SubTitleView(context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                ServicesRightSubTitleHolder(view) as SimpleHolder<ServicesBean, *>
            }
            TitlePart.ITEM_CONTAINER -> {
                val view = ServicesContainerView(context)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                val holder = ServicesItemContainerHolder(view)
                // The listener's second argument is ignored here; only the tapped drawable's data
                // is passed on.
                view.itemClickListener = { servicesItemDrawable, _ ->
                    itemClick.invoke(servicesItemDrawable.getData())
                }
                holder as SimpleHolder<ServicesBean, *>
            }
        }
    }

    fun updateItems(value: List<ServicesBean>) {
        // Diffing before swapping currentList, then dispatching afterwards, keeps the
        // notifications in step with the list the adapter serves.
        val diffResult = DiffUtil.calculateDiff(ServicesRightRvDiffCallback(currentList, value))
        currentList = value
        diffResult.dispatchUpdatesTo(this)
    }
}
