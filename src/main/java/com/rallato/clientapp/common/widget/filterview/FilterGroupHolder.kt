/*
 * Binds one filter group: an optional title, a grid of checkable items and an optional all-check
 * button built from the group metadata. update copies the group's items into the adapter and
 * reconciles the all-check flag. initView wires the grid and subscribes to the activity-wide
 * checked-item stream, which enforces the selection rules: the all-check button and single items
 * exclude each other, maxCheckCount caps the selection, and a single-select group cannot be left
 * empty. State is shared through the bound data object (allCheck, isInit) and through view-model
 * LiveData that other holders observe.
 */
package com.rallato.clientapp.common.widget.filterview

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.checkview.CheckViewBaseHolder
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.ViewHolderHelper
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import filter.nav.FilterGroupMetaDataExtData
import app.listitem2.CheckableItem
import app.listitem2.holderActivityViewModel
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import checkable.ListHelper
import app.util4.ToastUtils

/**
 * @desc 2级顶级选中菜单
 */
open class FilterGroupHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_filterview_group,
    /**嵌套数据扩展 */
    private val filterGroupMetaDataExtData: FilterGroupMetaDataExtData,
    /**是否拦截点击事件 */
    private val interceptor: ((CheckableItem<Any>) -> Boolean)? = null
) : BaseViewHolder<IFilterViewGroupData>(parent, layoutId) {

    lateinit var tv_name: TextView
    lateinit var rcy_content: RecyclerView
    lateinit var fl_allcheck_container: FrameLayout
    private var emptyView: TextView? = null

    private var allCheckHolder: BaseViewHolder<IFilterViewItemData>? = null
    /**
     * Null when the metadata supplies no creator; then no all-check button is built and every
     * all-check step below is skipped.
     */
    private val allCheckItem: SimpleFilterViewItemBean? by lazy {
        filterGroupMetaDataExtData.getAllCheckCreator()?.invoke()
    }

    private val adapter: BaseAdapter<IFilterViewItemData> by lazy {
        BaseAdapter<IFilterViewItemData>(mViewHolderHelper = ViewHolderHelper(mQZDContext))
    }

    override fun update(data: IFilterViewGroupData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        setVisible(tv_name, data.name.isNullOrEmpty().not())
        tv_name.text = data.name
        // The adapter list is replaced, not merged, so items from a previously bound group never
        // linger.
        adapter.datas.clear()
        adapter.datas += data.filterViewItemList
        // The all-check state comes from the group's allCheck flag or, failing that, is derived
        // from the items on every bind.
        allCheckItem?.cvhChecked = data.allCheck == true || ListHelper.isAllChecked(data.filterViewItemList)
        allCheckHolder?.performUpdate(allCheckItem)
        // When the button ends up checked, all items are cleared so only the button shows as
        // selected. For example, three items all checked with allCheck null gives allCheck = true
        // and three unchecked items. Without an all-check item, data.allCheck is left as it was.
        allCheckItem?.let {
            if (it.cvhChecked) {
                data.allCheck = true
                ListHelper.setAllChecked(adapter.datas, false)
            } else {
                data.allCheck = false
            }
        }
        adapter.notifyDataSetChanged()
        // The empty view and the grid are shown exclusively, and a null item list counts as empty.
        emptyView?.let {
            setVisible(it, data.filterViewItemList.isNullOrEmpty())
        }
        setVisible(rcy_content, !data.filterViewItemList.isNullOrEmpty())
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tv_name = rootView.findViewById(R.id.tv_name)
        rcy_content = rootView.findViewById(R.id.rcy_content)
        fl_allcheck_container = rootView.findViewById(R.id.fl_allcheck_container)
        emptyView = rootView.findViewById(R.id.empty_view)
        // The column count comes from the group metadata.
        rcy_content.layoutManager = GridLayoutManager(mContext, filterGroupMetaDataExtData.getSpanCount())
        rcy_content.adapter = adapter
        holderActivityViewModel(SimpleViewModel::class.java).checkedItem.observe(holderLifecycleOwner()) {
            // The stream is activity-scoped, so only the interceptor can keep this holder from
            // handling an event; returning true skips it.
            if (it != null && mData != null && (interceptor?.invoke(it) != true)) {
                // Clearing isInit marks the group as changed by the user.
                if (mData is SimpleProjectLevelFilterViewGroupBean) {
                    (mData as SimpleProjectLevelFilterViewGroupBean).isInit = false
                }
                if (mData is SimpleFilterViewGroupBean) {
                    (mData as SimpleFilterViewGroupBean).isInit = false
                }
                // When the all-check button is pressed, checking it clears every item, while
                // unchecking only records the flag; the item rules below do not apply to it.
                if (it.item == allCheckItem) {
                    if (it.isChecked) {
                        ListHelper.setAllChecked(adapter.datas, false)
                        adapter.notifyDataSetChanged()
                    }
                    mData?.allCheck = it.isChecked
                    return@observe//这里是全选按钮 所以被点击之后不做操作
                }
                // Checking an item while all-check is active turns the button off, so both are
                // never selected together.
                if (it.isChecked && allCheckItem != null && mData?.allCheck == true) {
                    allCheckItem?.cvhChecked = false
                    allCheckHolder?.performUpdate(allCheckItem)
                    mData?.allCheck = false
                }
                val checkedCount = ListHelper.countChecked(adapter.datas, true)
                // Over the limit, a single-select group acts like radio buttons, clearing all
                // items and re-checking the clicked one. A multi-select group reverts the click
                // and shows the limit: with a max of 3, a fourth check gives count 4 and the
                // fourth item is unchecked again.
                if (checkedCount > mData!!.maxCheckCount) {
                    if (mData?.maxCheckCount == 1) {
                        ListHelper.setAllChecked(adapter.datas, false)
                        it.checkCallback.setChecked2(true)
                        adapter.notifyDataSetChanged()
                    } else {
                        it.checkCallback.toggleCheck(false, false)
                        ToastUtils.showLongToast(mContext, mContext.getString(R.string.common_select_count_gt, mData!!.maxCheckCount.toString()))
                    }
                } else { //允许的数量内
                    // Unchecking the only item of a single-select group gives count 0, so the
                    // click is reversed and the popup is closed.
                    if (checkedCount == 0 && mData!!.maxCheckCount == 1) { //单选菜单三级选项值为0时，强制回退选中状态
                        it.checkCallback.toggleCheck(!it.isChecked, false)
                        holderViewModel(FilterViewInnerModel::class.java).dismissPopup.value = ""
                    }
                }
                // Groups flagged checkedImmediately publish themselves on each check, and the nav
                // holder observes this to reset mutex groups.
                if (mData!!.checkedImmediately && it.isChecked) {
                    holderViewModel(FilterViewInnerModel::class.java).groupData.value = mData
                }
            }
        }
        // The all-check holder is created once here and reused by update; the container is hidden
        // when no button exists.
        allCheckItem?.let {
            val holder = it.holderMetaData.createx(fl_allcheck_container, ViewHolderHelper(mQZDContext)) as CheckViewBaseHolder
            allCheckHolder = holder.addSelf2ViewGroup(fl_allcheck_container) as BaseViewHolder<IFilterViewItemData>
            allCheckHolder?.performUpdate(it)
            setVisible(fl_allcheck_container, true)
        } ?: setVisible(fl_allcheck_container, false)
    }
}
