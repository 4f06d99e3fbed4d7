/*
 * Renders a row of filter tabs from a FilterNavBean, each with a title and a triangle icon, and
 * opens one shared popup holding a FilterBoxViewHolder for the tapped tab. update inflates one
 * child per filterViewList entry and stores the entry under the R.id.value tag, so clicks and
 * observers can map views back to data. toggleItem keeps at most one tab in selectedGroup and,
 * through FilterViewInnerModel, either shows the popup or posts requestData. Observers in
 * initListener reopen, refresh or dismiss tabs from model events. The popup's dismiss listener
 * deselects the remembered tab, and focusOnDismiss decides whether its title is refreshed.
 */
package com.rallato.clientapp.common.widget.filterview

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.children
import com.rallato.clientapp.common.R
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import filter.nav.FilterNavBean
import filter.nav.FilterNavMetaDataExt
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import app.popup.CommonPopupWindow
import input.TouchUtils

class FilterNavTriangleViewHolder : BaseViewHolder<FilterNavBean> {
    /**
     * True only for the duration of the dismiss call made by the dismissFilter observer; the
     * dismiss listener passes it as needUpdate, so the title refresh happens only if the listener
     * runs inside that call.
     */
    private var focusOnDismiss = false
    lateinit var group: ViewGroup
    lateinit var line: View
    /**
     * The tab child currently marked selected, or null; cleared in update and by the dismiss
     * listener.
     */
    private var selectedGroup: ViewGroup? = null
    /**
     * Null until the popup is first shown, so dismiss calls before that do nothing; afterwards it
     * refers to the single lazily created popup.
     */
    private var popupWindow: CommonPopupWindow? = null
    private val filterNavMetaDataExt: FilterNavMetaDataExt
    /**
     * Lazy, so it is built on first use after the constructor has assigned filterViewLayoutId.
     */
    private val filterBoxViewHolder by lazy {
        createFilterBoxViewHolder(filterViewLayoutId)
    }


    @LayoutRes
    private val filterViewLayoutId: Int

    /**
     * Shares this holder's mViewHolderHelper with the box holder so both use the same helper.
     */
    private fun createFilterBoxViewHolder(it: Int): FilterBoxViewHolder {
        return FilterBoxViewHolder(mContext, it).also { it.mViewHolderHelper = mViewHolderHelper }
    }

    /**
     * Created once and reused for every tab; isMatchPopWindow is fixed at construction.
     */
    private val popupWindowLazy by lazy {
        createPopupWindow(isMatchPopWindow)
    }

    private val isMatchPopWindow: Boolean

    private fun getPopupWindow() = popupWindowLazy

    /**
     * The integer argument depends only on matchScreenHeight; filterBoxViewHolder supplies the
     * popup content.
     */
    private fun createPopupWindow(matchScreenHeight: Boolean) =
        CommonPopupWindow(
            mContext, if (matchScreenHeight)
                6
            else
                2, filterBoxViewHolder
        )
            .apply {
                setOutsideTouchable(false)
                // Focus is requested only with an Activity context; the interceptor below also
                // treats mContext as an Activity.
                setFocusable(mContext is Activity)
                // A DOWN with negative y lies above the popup. The copy is shifted down by group's
                // screen top plus its height; x is left unchanged. Example: group at screen y 200
                // with height 50 and a touch at y -20 gives 230, inside 200..250, so the popup
                // stays open. A DOWN and an UP are then replayed on the decor view, which lets a
                // tap land on a tab underneath. The event is consumed.
                setTouchInterceptor { view: View, motionEvent: MotionEvent ->


                    if (motionEvent.action == MotionEvent.ACTION_DOWN && motionEvent.y < 0) {
                        //这里主要为了处理弹出窗口外的touch事件
                        val location = intArrayOf(0, 0)
                        group.getLocationOnScreen(location)
                        val newEvent = MotionEvent.obtain(motionEvent)
                        newEvent.offsetLocation(0f, location[1].toFloat() + group.height)
                        if (newEvent.x < location[0] || newEvent.x > location[0] + group.width || newEvent.y < location[1] || newEvent.y > location[1] + group.height) {
                            dismiss()
                        }
                        var act = mContext as Activity
                        newEvent.action = MotionEvent.ACTION_DOWN
                        val s = act.window.decorView
                        s.dispatchTouchEvent(newEvent)
                        newEvent.action = MotionEvent.ACTION_UP
                        s.dispatchTouchEvent(newEvent)
                        // The obtained copy is recycled only after both dispatches have used it.
                        newEvent.recycle()
                        return@setTouchInterceptor true
                    }
                    // All other events go through the popup's normal handling.
                    return@setTouchInterceptor false

                }
                // Runs for every dismissal; the tab is deselected once, and then selectedGroup is
                // cleared.
                setOnDismissListener {
                    selectedGroup?.let {
                        selectItem(focusOnDismiss, it, false)
                        selectedGroup = null
                    }

                }
            }

    /**
     * Defaults supply the title layout, the box layout and a popup that does not match screen
     * height.
     */
    constructor(
        parent: ViewGroup,
        @LayoutRes layoutId: Int = R.layout.holder_filterview_title_triangle,
        filterNavMetaDataExt: FilterNavMetaDataExt,
        @LayoutRes filterViewLayoutId: Int = R.layout.holder_filterview_defalut,
        isMatchPopWindow: Boolean = false
    ) : super(parent, layoutId) {
        this.filterNavMetaDataExt = filterNavMetaDataExt
        this.filterViewLayoutId = filterViewLayoutId
        this.isMatchPopWindow = isMatchPopWindow
    }


    @SensorsDataInstrumented
    private fun onItemClick(v: View) {
        // Tabs are ViewGroups created in update, so the cast holds for views wired there.
        toggleItem(v as ViewGroup)
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun bindItemViews(
        needUpdate: Boolean,
        tv_name: TextView,
        iv_triangle: ImageView,
        value: IFilterViewData
    ) {
        // The title changes when isNeedResetRefreshTitle is set, to the first filter data's
        // filterTitleKey or else to value.name. Otherwise it changes only when needUpdate and
        // isUpdateTitle are set and first filter data exists.
        val firstFilterData = value.findFirstFilterData()
        if (value.isNeedResetRefreshTitle) {
            if (firstFilterData != null)
                tv_name.setText(firstFilterData.filterTitleKey)
            else
                tv_name.setText(value.name)
        } else if (needUpdate && value.isUpdateTitle && firstFilterData != null) {
            tv_name.setText(firstFilterData.filterTitleKey)
        }
        // In triangle mode, custom icons are indexed this way: 0 for checked and filtered, 1 for
        // checked and unfiltered, 2 for unchecked and filtered, 3 for unchecked and unfiltered. A
        // null list falls back to the built-in mipmaps.
        if (filterNavMetaDataExt.getTriangle()) {
            tv_name.isSelected = value.isFilter()
            if (value.checked) {
                var resId = 0
                filterNavMetaDataExt.getTriangleResIds()?.let {
                    if (value.isFilter()) {
                        resId = it.getOrNull(0) ?: 0
                    } else {
                        resId = it.getOrNull(1) ?: 0
                    }
                } ?: run {
                    resId =
                        if (value.isFilter()) R.mipmap.common_icon_top_color else R.mipmap.common_icon_top_gary
                }
                // A missing index yields 0, which leaves the current image unchanged.
                if (resId > 0) {
                    iv_triangle.setImageResource(resId)
                }

            } else {
                val triangleResIds = filterNavMetaDataExt.getTriangleResIds()
                var resId = 0
                triangleResIds?.let {
                    if (value.isFilter()) {
                        resId = it.getOrNull(2) ?: 0
                    } else {
                        resId = it.getOrNull(3) ?: 0
                    }

                } ?: run {
                    resId =
                        if (value.isFilter()) R.mipmap.common_icon_bottom_color else R.mipmap.common_icon_bottom_gary
                }

                if (resId > 0) {
                    iv_triangle.setImageResource(resId)
                }
            }
        } else if (filterNavMetaDataExt.getLeftNeedFilter()) {
            // Here, selection follows whether a filter is applied, not whether the tab is open.
            tv_name.isSelected = value.isFilter()
            iv_triangle.isSelected = value.isFilter()
        } else {
            // Otherwise, selection follows the tab's open state.
            tv_name.isSelected = value.checked
            iv_triangle.isSelected = value.checked
        }

    }


    /**
     * Writes the checked flag onto the tab's data and the view's selected state, then rebinds and
     * returns that data. The child must carry an IFilterViewData under R.id.value, as update sets.
     */
    private fun selectItem(
        needUpdate: Boolean,
        viewGroup: ViewGroup, selected: Boolean
    ): IFilterViewData {
        val data = (viewGroup.getTag(R.id.value) as IFilterViewData)
        data.checked = selected
        viewGroup.isSelected = selected
        updateItemViews(needUpdate, viewGroup, data)
        return data
    }

    private fun updateItemViews(
        needUpdate: Boolean,
        viewGroup: ViewGroup, data: IFilterViewData
    ) {
        val tv_name: TextView = viewGroup.findViewById(R.id.tv_name)
        val iv_triangle: ImageView = viewGroup.findViewById(R.id.iv_triangle)
        bindItemViews(needUpdate, tv_name, iv_triangle, data)
    }


    /**
     * Tapping the open tab closes it. Tapping another tab deselects the previous one first.
     * Example: A is open and B is tapped; A becomes unchecked and B checked.
     */
    private fun toggleItem(viewGroup: ViewGroup) {
        val lastSelectGroup = selectedGroup

        if (lastSelectGroup == viewGroup) {//取消选中，关闭弹出窗口
            selectItem(false, lastSelectGroup!!, false)
            // The dismiss listener also sees this tab in selectedGroup and deselects it again
            // before clearing it.
            popupWindow?.dismiss()
            selectedGroup = null
            return
        } else {
            lastSelectGroup?.let {
                selectItem(false, it, false)
            }
        }

        val selectItem = selectItem(false, viewGroup, true)
        // itemSelect is posted before anything else. When needReqData is set, the popup stays
        // closed here and requestData is posted instead; the showItem observer can open it later.
        holderViewModel<FilterViewInnerModel> {
            itemSelect.value = selectItem
            if (!selectItem.needReqData) {

                getPopupWindow().show(rootView(), 0, 0)
                popupWindow = getPopupWindow()
                filterBoxViewHolder.performUpdate(selectItem)


                TouchUtils.handleTouch(rootView())
            } else {

                requestData.value = selectItem
            }
        }

        // Set even when data is still requested, so a later tap or dismissal can deselect this
        // tab.
        selectedGroup = viewGroup
    }

    /**
     * Rebuilds all tabs from scratch. selectedGroup is recomputed from the checked flags.
     */
    override fun update(data: FilterNavBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        val subLayoutId = filterNavMetaDataExt.getSubLayoutId()
        val dataList = data.filterViewList


        group.removeAllViews()
        selectedGroup = null
        dataList.forEachIndexed { index, it ->
            val childView = LayoutInflater.from(mContext).inflate(subLayoutId, group, false)
            val childGroup: ViewGroup = (childView) as ViewGroup
            // The plain tag holds the position; R.id.value holds the data used by clicks and
            // observers.
            childGroup.setTag(index)
            childGroup.setTag(R.id.value, it)

            (childGroup.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.weight = it.viewWeight
                childGroup.layoutParams = lp
            }

            val tv_name: TextView = childGroup.findViewById(R.id.tv_name)
            tv_name.setText(it.name)
            tv_name.setTag(it.showOperation)
            val iv_triangle: ImageView = childGroup.findViewById(R.id.iv_triangle)
            bindItemViews(false, tv_name, iv_triangle, it)
            // If several entries are checked, the last one wins.
            if (it.checked) {
                selectedGroup = childGroup
            }

            childGroup.setOnClickListener { v -> onItemClick(v) }
            group.addView(childGroup)
            // Dividers go only between tabs; three tabs get two dividers.
            if (filterNavMetaDataExt.getHasLine() && index < dataList.size - 1) {
                val vLineView = LayoutInflater.from(mContext)
                    .inflate(R.layout.holder_filterview_v_line, group, false)
                group.addView(vLineView)

            }
        }
        // INVISIBLE keeps the line's space when it is hidden.
        line.visibility = if (filterNavMetaDataExt.getHasLine()) View.VISIBLE else View.INVISIBLE
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        // Observers are bound to holderLifecycleOwner, and each one ignores events while the root
        // is detached.
        holderViewModel<FilterViewInnerModel> {
            showItem.observe(holderLifecycleOwner()) {
                if (rootView().isAttachedToWindow) {


                    val childCount = group.childCount
                    for (i in 0 until childCount) {

                        val child = group.getChildAt(i)
                        if (child is ViewGroup) {
                            val tag = (child.getTag(R.id.value) as IFilterViewData)
                            // Matches by equality of the posted item with the stored tag and stops
                            // at the first match. The popup is shown without changing
                            // selectedGroup.
                            if (tag == it) {
                                updateItemViews(true, child, tag)
                                getPopupWindow().show(rootView(), 0, 0)
                                popupWindow = getPopupWindow()
                                filterBoxViewHolder.performUpdate(tag)
                                return@observe
                            }
                        }

                    }
                }
            }
            // Refreshes only the matching tab's title and icon, with needUpdate true.
            focusItem.observe(holderLifecycleOwner()) {
                if (rootView().isAttachedToWindow) {
                    val childCount = group.childCount
                    for (i in 0 until childCount) {
                        val child = group.getChildAt(i)
                        if (child is ViewGroup) {
                            val tag = (child.getTag(R.id.value) as IFilterViewData)
                            if (tag == it) {
                                updateItemViews(true, child, tag)
                                return@observe
                            }
                        }

                    }
                }
            }
            dismissFilter.observe(holderLifecycleOwner()) {

                // A value equal to resetKey is ignored, so the popup stays open.
                if (rootView().isAttachedToWindow && it != FilterViewInnerModel.resetKey) {
                    //因为这里需要根据属性来决定是否焦点为高亮，所以需要临时这样变更数据
                    focusOnDismiss = true
                    popupWindow?.dismiss()
                    focusOnDismiss = false
                }
            }
            dismissPopup.observe(holderLifecycleOwner()) {
                if (rootView().isAttachedToWindow) {
                    popupWindow?.dismiss()
                }
            }
            // For each entry whose first group's name is in result.first, a non-empty
            // result.second replaces its items. An empty list restores the applicant cache from
            // the current items.
            filterResult.observe(holderLifecycleOwner()) { result ->
                mData?.filterViewList?.let {
                    it.forEach { it ->
                        if (((it.filterGroupList[0] as IFilterViewGroupData).name) in result.first) {
                            if (result.second.isNotEmpty()) {
                                if (it.filterGroupList[0] is SimpleApplicantFilterViewGroupBean) {
                                    val filterViewGroupData =
                                        it.filterGroupList[0] as SimpleApplicantFilterViewGroupBean
                                    // Checked marks carry over by title. Example: a checked cached
                                    // item "X" checks the new item titled "X".
                                    for (item in filterViewGroupData.cacheFilterViewItemList) {
                                        if (item.cvhChecked) {
                                            val matched =
                                                result.second.find { item.filterTitleKey == it.filterTitleKey }
                                            matched?.cvhChecked = true
                                        }
                                    }
                                }
                                (it.filterGroupList[0] as IFilterViewGroupData).filterViewItemList =
                                    result.second
                            } else {

                                if (it.filterGroupList[0] is SimpleApplicantFilterViewGroupBean) {
                                    val  filterViewGroupData =   it.filterGroupList[0] as SimpleApplicantFilterViewGroupBean
                                    filterViewGroupData.cacheFilterViewItemList.clear()
                                    filterViewGroupData.cacheFilterViewItemList.addAll(  filterViewGroupData.filterViewItemList)
                                }

                            }
                            // needReqFilterData becomes true exactly when no items came back.
                            if (it.filterGroupList[0] is SimpleApplicantFilterViewGroupBean) {
                                (it.filterGroupList[0] as SimpleApplicantFilterViewGroupBean).needReqFilterData =
                                    result.second.isEmpty()
                                (it.filterGroupList[0] as SimpleApplicantFilterViewGroupBean).resetIsSelect =
                                    false
                            }
                            // When the flag is set, the box is re-rendered with the updated entry.
                            if (result.third) {
                                //因为重置操作需要更新选中态
                                filterBoxViewHolder.performUpdate(it, mutableListOf())
                            }

                            // Rebinds the icon and title of the tab holding this entry, leaving
                            // the title text as is.
                            group.children.forEach {viewGroup->
                                if(viewGroup.getTag(R.id.value)==it){
                                    val iv_triangle: ImageView = viewGroup.findViewById(R.id.iv_triangle)
                                    val tv_name: TextView = viewGroup.findViewById(R.id.tv_name)
                                    bindItemViews(false, tv_name, iv_triangle, it)
                                }
                            }

                        }

                    }
                }


            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)


        // group and line are lateinit and are used by update, the observers and the touch
        // interceptor.
        group = rootView.findViewById(R.id.ll_container)
        line = rootView.findViewById(R.id.v_line)


    }
}
