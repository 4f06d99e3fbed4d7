/*
 * Renders one filter panel: filter groups shown through an adapter bound to the content layout, a
 * reset and confirm bar when the data asks for it, and either a bottom button or a spacer line.
 * The holder reaches the rest of the filter view only through FilterViewInnerModel, observing
 * title changes and refreshed data and posting dismiss and anchor events. Reset rewrites the
 * current data's groups to defaults. Confirm and title changes instead copy check state back from
 * the groups the adapter holds, matched by index.
 */
package com.rallato.clientapp.common.widget.filterview

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.showOrHide
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter
import com.gardelia.hcanyz.qzdlibrary.helper.viewhelper.bindAdapter
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import checkable.ListHelper
import app.util4.DateUtils

class FilterBoxViewHolder(context: Context, res: Int) :
    BaseViewHolder<IFilterViewData>(context, res) {

    // 重置，取消，确认每个tab的配置
    private var contentLayout: LinearLayout? = null
    private var resetView: TextView? = null
    private var operationLayout: LinearLayout? = null
    private var confirmView: TextView? = null
    /**
     * update shows bottomButton and spaceLine alternately, depending on whether bottomOpBean is
     * present.
     */
    private var bottomButton: View? = null
    private var spaceLine: View? = null

    /**
     * 底部按钮
     */
    private var imageView: ImageView? = null
    private var titleView: TextView? = null

    // section 视图渲染
    private val adapter: BaseAdapter<IFilterViewGroupData> by lazy { createAdapter() }

    private fun createAdapter() =
        BaseAdapter<IFilterViewGroupData>(
            mViewHolderHelper = mViewHolderHelper
        )

    override fun update(data: IFilterViewData, payloads: MutableList<Any>) {
        super.update(data, payloads)

        // 重置、取消、确认配置
        if (data.showOperation) operationLayout?.showOrHide(true) else operationLayout?.showOrHide(false)
        //底部按钮配置
        data.bottomOpBean?.let {
            spaceLine?.showOrHide(false)
            bottomButton?.showOrHide(true)
            imageView?.setImageResource(it.bottomImageResId)
            titleView?.text = it.bottomBtnName
        } ?: let {
            bottomButton?.showOrHide(false)
            spaceLine?.showOrHide(true)
        }

        adapter.datas.clear()
        adapter.notifyDataSetChanged()
        // The adapter gets the groups of getRealData(), not of data itself. restoreCopiedData and
        // resetGroupStates later read these as the reference state, paired with mData's groups by
        // index, so both need the same group and item order.
        adapter.datas.addAll(data.getRealData().filterGroupList)
        adapter.notifyDataSetChanged()
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Both observers live as long as the holder's lifecycle owner, and each acts only when the
        // event concerns this panel.
        holderViewModel(FilterViewInnerModel::class.java).titleChanged.observe(
            holderLifecycleOwner()
        ) {
            onNameChanged(it)
        }

        holderViewModel(FilterViewInnerModel::class.java).refreshItem.observe(
            holderLifecycleOwner()
        ) {
            onDataChanged(it)
        }

        resetView?.setOnClickListener {
            resetAll()
        }
        // Confirm does not restore defaults: it copies the adapter's state into mData and posts
        // the first group's name as dismissFilter.
        confirmView?.setOnClickListener {
            resetGroups()
        }
        bottomButton?.setOnClickListener {
            holderViewModel(FilterViewInnerModel::class.java).anchorView.value = it
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        bottomButton = rootView.findViewById(R.id.bottom_btn)
        contentLayout = rootView.findViewById(R.id.ll_content)
        resetView = rootView.findViewById(R.id.tv_reset)
        operationLayout = rootView.findViewById(R.id.operation_view)
        confirmView = rootView.findViewById(R.id.tv_confirm)
        imageView = rootView.findViewById(R.id.image_iv)
        titleView = rootView.findViewById(R.id.title_tv)
        spaceLine = rootView.findViewById(R.id.space_line)
        contentLayout?.bindAdapter(adapter)
    }

    private fun onNameChanged(name: String?) {
        // Only the first group's name is compared; on a match, copied data gets its adapter state
        // back and the panel is dismissed.
        if (name != null && mData != null && mData!!.filterGroupList[0].name == name) {
            restoreCopiedData()
        }
    }

    private fun onDataChanged(data: IFilterViewData?) {
        // A null post, or a refresh for a panel with another name, is ignored.
        if (data != null && data.name == mData?.name) {
            update(data)
        }
    }

    private fun restoreCopiedData() {
        // 被重置的应该恢复（没有重置的不用执行）
        val oriData = mData
        // For data that is not a copy, the loop is skipped, but the dismiss below is still posted.
        if (oriData != null && oriData.isCopyData) {
            val clones = adapter.datas
            // Area groups get isInit cleared. Each item takes the adapter group's flag, except in
            // groups with both checkedImmediately and allCheck, where every item ends checked: a
            // three-item group ends with all three checked, whatever the adapter holds.
            for (index in 0 until oriData.filterGroupList.size) {
                if (oriData.filterGroupList[index] is SimpleAreaFilterViewGroupBean) {
                    (oriData.filterGroupList[index] as SimpleAreaFilterViewGroupBean).isInit = false
                }
                for (i in 0 until oriData.filterGroupList[index].filterViewItemList.size) {
                    if (oriData.filterGroupList[index].checkedImmediately &&
                        oriData.filterGroupList[index].allCheck
                    ) {
                        oriData.filterGroupList[index].filterViewItemList[i].cvhChecked = true
                    } else {
                        oriData.filterGroupList[index].filterViewItemList[i].cvhChecked =
                            clones[index].filterViewItemList[i].cvhChecked
                    }
                    // 找到对应的值赋值
                    if (oriData.filterGroupList[index].filterViewItemList[i] is IAreaFilterViewItemBean) {
                        val oriItem =
                            oriData.filterGroupList[index].filterViewItemList[i] as IAreaFilterViewItemBean
                        val cloneItem =
                            clones[index].filterViewItemList[i] as IAreaFilterViewItemBean
                        copyCheckState(oriItem, cloneItem)
                    }
                }
            }
        }
        holderViewModel(FilterViewInnerModel::class.java).dismissFilter.value = ""
    }

    /**
     * Time groups copy the adapter group's date millis and first-item flag, then retitle that item
     * with a year-month pattern. Other groups copy each item's flag, or check every item when the
     * adapter group has allCheck set.
     */
    private fun resetGroupStates() {
        val oriData = mData
        if (oriData != null) {
            val clones = adapter.datas
            for (index in 0 until oriData.filterGroupList.size) {
                if (oriData.filterGroupList[index] is SimpleTimeFilterViewGroupBean) {
                    val data = oriData.filterGroupList[index] as SimpleTimeFilterViewGroupBean
                    val cloneData = clones[index] as SimpleTimeFilterViewGroupBean
                    data.date.time = cloneData.date.time
                    data.filterViewItemList[0].filterTitleKey =
                        DateUtils.formatDateWithPattern(data.date, "yyyy-MM")
                    data.filterViewItemList[0].cvhChecked =
                        cloneData.filterViewItemList[0].cvhChecked
                } else {
                    for (i in 0 until oriData.filterGroupList[index].filterViewItemList.size) {
                        if (clones[index].allCheck) {
                            oriData.filterGroupList[index].filterViewItemList[i].cvhChecked = true
                        } else {
                            oriData.filterGroupList[index].filterViewItemList[i].cvhChecked =
                                clones[index].filterViewItemList[i].cvhChecked
                        }
                        // isInit is cleared inside the item loop, so a project or simple group
                        // with no items keeps its flag.
                        if (oriData.filterGroupList[index] is SimpleProjectFilterViewGroupBean) {
                            val data =
                                (oriData.filterGroupList[index] as SimpleProjectFilterViewGroupBean)
                            data.isInit = false
                        }
                        if (oriData.filterGroupList[index] is SimpleFilterViewGroupBean) {
                            (oriData.filterGroupList[index] as SimpleFilterViewGroupBean).isInit =
                                false
                        }
                    }
                }
            }
        }
        holderViewModel(FilterViewInnerModel::class.java).dismissFilter.value =
            mData?.filterGroupList?.get(0)?.name ?: ""
    }

    /**
     * Copies flags depth-first by index. Every non-null sub-item list in oriItem needs a non-null
     * clone list at least as long. A province with two cities of three districts each copies two
     * city flags and six district flags.
     */
    private fun copyCheckState(
        oriItem: IAreaFilterViewItemBean,
        cloneItem: IAreaFilterViewItemBean
    ) {
        if (oriItem.subItemData != null) {
            if (oriItem.subItemData!!.isNotEmpty()) {
                for (j in 0 until oriItem.subItemData!!.size) {
                    oriItem.subItemData!![j].cvhChecked = cloneItem.subItemData!![j].cvhChecked
                    copyCheckState(oriItem.subItemData!![j], cloneItem.subItemData!![j])
                }
            }
        }
    }

    fun resetGroups() {
        resetGroupStates()
    }

    /**
     * Restores defaults in place: the panel's checked flag is cleared, then each group gets its
     * type-specific handling before the generic rule at the end of the loop.
     */
    fun resetAll() {
        val data = mData
        if (data != null) {
            data.checked = false
            var performUpdate = false
            data.filterGroupList.forEach {
                if (it is SimpleTimeFilterViewGroupBean) {
                    // Time groups go back to the current time, shown with a year-month pattern.
                    it.date.time = System.currentTimeMillis()
                    it.filterViewItemList[0].filterTitleKey =
                        DateUtils.formatDateWithPattern(it.date, "yyyy-MM")
                }
                // Applicant groups cache their current items, uncheck them and set resetIsSelect
                // and needReqFilterData. performUpdate runs here once per such group, and the flag
                // set here skips the final update and reset dismiss.
                if (it is SimpleApplicantFilterViewGroupBean) {
                    it.cacheFilterViewItemList.clear()
                    it.cacheFilterViewItemList.addAll(it.filterViewItemList)
                    ListHelper.setAllChecked(it.filterViewItemList, false)
                    it.allCheck = false
                    it.resetIsSelect = true
                    it.needReqFilterData = true
                    performUpdate = true
                    performUpdate()
                }
                if (it is SimpleProjectFilterViewGroupBean) {
                    ListHelper.setAllChecked(it.filterViewItemList, false)
                    // Project groups end unchecked, except that the first item is checked unless
                    // the key is otherConditions; return@forEach skips the generic rule for them.
                    val haveSet = "otherConditions" == it.keyNameStr
                    it.filterViewItemList[0].cvhChecked = !haveSet
                    it.allCheck = false
                    return@forEach
                }
                // Groups marked resetIsSelect end fully checked; all others end fully unchecked
                // with allCheck cleared.
                if (it.resetIsSelect) {
                    ListHelper.setAllChecked(it.filterViewItemList, true)
                } else {
                    ListHelper.setAllChecked(it.filterViewItemList, false)
                    it.allCheck = false
                }
            }
            // Only when no applicant group already ran performUpdate does this branch update and
            // post resetKey to dismiss.
            if (!performUpdate) {
                performUpdate()
                holderViewModel(FilterViewInnerModel::class.java).dismissFilter.value =
                    FilterViewInnerModel.resetKey
            }
        }
    }
}
