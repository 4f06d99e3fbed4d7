/*
 * Binds one filter group in a list: it fills a nested adapter with the group's items and can show
 * a select-all item above them. initView sets up the nested list and subscribes to an
 * activity-wide stream of checked items. Because that stream is shared, the observer drops events
 * for items this group does not own. It then enforces the group's maxCheckCount and, in
 * multi-select groups, keeps index 0 apart from the other items; it may also ask the filter to
 * dismiss. update replaces the adapter's items and keeps the select-all bean in step with them.
 */
package com.rallato.clientapp.common.widget.filterview.project

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.listitem2.holderActivityViewModel
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import app.util4.ToastUtils
import checkable.ListHelper
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.checkview.CheckViewBaseHolder
import com.rallato.clientapp.common.widget.filterview.FilterViewInnerModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewGroupData
import com.rallato.clientapp.common.widget.filterview.IFilterViewItemData
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewItemBean
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.setupRecyclerView
import filter.nav.FilterGroupMetaDataExtData

class FilterProjectGroupHolder(
    parent: ViewGroup,
    layoutId: Int,
    extData: FilterGroupMetaDataExtData
) : BaseViewHolder<IFilterViewGroupData>(parent, layoutId) {

    /**
     * Supplies the span count and the optional select-all creator, and is kept as a field so the
     * lazy itemBean can read it after construction.
     */
    private var extData: FilterGroupMetaDataExtData = extData
    lateinit var tv_name: TextView
    lateinit var rcy_content: RecyclerView
    lateinit var fl_allcheck_container: FrameLayout
    private var itemViewHolder: BaseViewHolder<IFilterViewItemData>? = null

    /**
     * Built on first use in initView; its datas list is the live item list that both the observer
     * and update change.
     */
    private val adapter: BaseAdapter<IFilterViewItemData> by lazy {
        val adapter: BaseAdapter<IFilterViewItemData> = BaseAdapter(mViewHolderHelper = ViewHolderHelper(mQZDContext))
        adapter
    }

    /**
     * Null when extData has no all-check creator, which hides the select-all container; it is
     * built once and reused across updates.
     */
    private val itemBean: SimpleFilterViewItemBean? by lazy {
        return@lazy this@FilterProjectGroupHolder.extData.getAllCheckCreator()?.invoke()
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tv_name = rootView.findViewById(R.id.tv_name)
        rcy_content = rootView.findViewById(R.id.rcy_content)
        fl_allcheck_container = rootView.findViewById<FrameLayout>(R.id.fl_allcheck_container)
        this.rcy_content.setupRecyclerView(this.adapter, extData.getSpanCount())

        // The ViewModel is scoped to the activity, so every group holder sees every check change.
        holderActivityViewModel(SimpleViewModel::class.java).checkedItem.observe(holderLifecycleOwner(this), Observer { checkable ->
            if (checkable == null) {
                return@Observer
            }

            val data = mData ?: return@Observer
            // Items are compared with ==, and events are dropped unless the item is this group's
            // select-all bean or one of its adapter items.
            if (checkable.item != itemBean && adapter.datas.none { it == checkable.item }) {
                return@Observer
            }

            // In multi-select groups index 0 excludes the others: checking it passes false to
            // every item before re-checking it, and checking any other item unchecks it.
            if (data.maxCheckCount > 1 && adapter.datas.isNotEmpty()) {
                if (checkable.item == adapter.datas.get(0)) {
                    if (checkable.isChecked) {
                        ListHelper.setAllChecked(adapter.datas, !checkable.isChecked)
                    }
                    adapter.datas.get(0).cvhChecked = checkable.isChecked
                    adapter.notifyDataSetChanged()

                } else {
                    adapter.datas.get(0).cvhChecked = false
                    adapter.notifyDataSetChanged()

                }
            }

            // Example: with maxCheckCount 3, checking a fourth item gives a count of 4, so its
            // callback sets it unchecked and a toast shows the limit. With maxCheckCount 1, all
            // items are cleared and only the tapped one is set checked, which behaves like radio
            // buttons.
            val countChecked = ListHelper.countChecked(adapter.datas, true)
            if (countChecked > data.maxCheckCount) {
                if (data.maxCheckCount == 1) {
                    ListHelper.setAllChecked(adapter.datas, false)
                    checkable.checkCallback.setChecked2(true)
                    adapter.notifyDataSetChanged()
                } else {
                    // 如果超过了，补偿
                    checkable.checkCallback.toggleCheck(false, false)
                    ToastUtils.showLongToast(mContext, mContext.getString(R.string.common_select_count_gt, data.maxCheckCount.toString()))
                }
            } else if (countChecked == 0) {
                // Unchecking the only checked item in a single-select group leaves a count of 0,
                // so the tap is reverted to keep one item selected.
                if (data.maxCheckCount == 1) {
                    // 强制选中一个
                    checkable.checkCallback.toggleCheck(!checkable.isChecked, false)
                }
            }

            // Only a check, not an uncheck, writes dismissFilter.
            if (data.checkedImmediately) {
                if (checkable.isChecked) {
                    // 更新一下UI，立即生效
                    holderViewModel(this, FilterViewInnerModel::class.java).dismissFilter.value = ""
                }
            }
        })

        // Without a creator, itemViewHolder stays null, so update's calls on it do nothing.
        if (itemBean == null) {
            setVisible(fl_allcheck_container, false)
        } else {
            // The select-all holder is created once and attached to the container; update
            // refreshes it with the same bean.
            itemViewHolder = (itemBean!!.holderMetaData.createx(fl_allcheck_container, ViewHolderHelper(mQZDContext)) as CheckViewBaseHolder)
                .addSelf2ViewGroup(fl_allcheck_container) as BaseViewHolder<IFilterViewItemData>
            itemViewHolder?.performUpdate(itemBean!!)
            setVisible(fl_allcheck_container, true)
        }
    }

    override fun update(data: IFilterViewGroupData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        setVisible(tv_name, data.name.isNotEmpty())
        tv_name.text = data.name

        // The items are replaced in place because the observer reads adapter.datas directly.
        adapter.datas.clear()
        adapter.datas.addAll(data.filterViewItemList)

        // Example: if all three items are checked, the bean becomes checked, allCheck is set to
        // true and the three items are unchecked. The checked state thus moves from the items to
        // the select-all flag.
        itemBean?.cvhChecked = ListHelper.isAllChecked(data.filterViewItemList)
        itemViewHolder?.performUpdate(itemBean)
        if (itemBean != null) {
            if (itemBean!!.cvhChecked) {
                // 全选时取消各选项的选中
                data.allCheck = true
                ListHelper.setAllChecked(adapter.datas, false)
            } else {
                data.allCheck = false
            }
        }
        // A single full refresh runs after both the list and the check states have changed.
        adapter.notifyDataSetChanged()
    }
}
