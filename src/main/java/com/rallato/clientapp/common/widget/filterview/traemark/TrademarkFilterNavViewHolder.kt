/*
 * Renders a row of filter tabs from a FilterNavBean and opens one shared popup, holding a
 * FilterBoxViewHolder, for the tab that is clicked or requested. update inflates one tab per
 * IFilterViewData, tags it with its index and with its data under R.id.value, and routes clicks to
 * toggleGroup; checkedGroup remembers the single open or selected tab. The holder works with the
 * rest of the filter through FilterViewInnerModel LiveData: it posts itemSelect, updateItem,
 * requestData and dismissFilter, and from initListener on it observes showItem, focusItem,
 * dismissFilter and dismissPopup. group and line are lateinit and set in initView, so update
 * depends on initView having run first.
 */
package com.rallato.clientapp.common.widget.filterview.traemark

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.filterview.FilterBoxViewHolder
import com.rallato.clientapp.common.widget.filterview.FilterViewInnerModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.rallato.clientapp.common.widget.filterview.SimpleFilterViewGroupBean
import com.rallato.clientapp.vendor.utils.setVisibleOrGone
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.popup.CommonPopupWindow
import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel
import filter.nav.FilterNavBean
import filter.nav.FilterNavMetaDataExt
import input.TouchUtils

/*
    商标筛选顶部组件
    @param filterViewLayoutId 筛选面板item的layout
    如果需要使用三角形效果 请使用 @param layoutId R.layout.holder_trademark_filterview_title_triangle
 */
class  TrademarkFilterNavViewHolder(
    parent: ViewGroup,
    layoutId: Int = R.layout.holder_trademark_filterview_title_triangle,
    private val filterNavMetaDataExt: FilterNavMetaDataExt,
    filterViewLayoutId: Int = R.layout.holder_filterview_defalut,
    isMatchPopWindow:Boolean = false
) : BaseViewHolder<FilterNavBean>(parent, layoutId) {

    /**
     * Holds the tab containers built by update, with a divider view between neighbouring tabs when
     * the nav has a line.
     */
    lateinit var group: ViewGroup
    /**
     * Indicator line whose width initView sets to an equal share of group's measured width.
     */
    lateinit var line: View
    /**
     * True only while onDismissRequest dismisses the popup; the dismiss listener passes it as the
     * focus flag, so a tab title is refreshed from the chosen filter only on that path.
     */
    private var isDismissing = false
    /**
     * Built on first use and given this holder's mViewHolderHelper, so both holders share the same
     * helper.
     */
    private val filterDataHolder = lazy { createFilterBoxHolder(this, filterViewLayoutId) }
    /**
     * The tab whose popup is open or, for trademarkFilterType tabs, that stays selected after the
     * popup closes; null when there is none.
     */
    private var checkedGroup: ViewGroup? = null
    /**
     * Text view of the tab marked checked in the last update; initView reads it to decide whether
     * the line shows.
     */
    var mCheckedTv: TextView? = null
        private set
    /**
     * Assigned each time the popup is shown, so it stays null until the first show and dismiss
     * calls on it do nothing before that.
     */
    private var commonPopupWindow: CommonPopupWindow? = null
    private val commonPopupWindowLazy = lazy { createFilterPopup(this,isMatchPopWindow) }

    companion object {
        private fun createFilterBoxHolder(holder: TrademarkFilterNavViewHolder, filterViewLayoutId: Int): FilterBoxViewHolder {
            return FilterBoxViewHolder(holder.mContext, filterViewLayoutId).apply {
                this.mViewHolderHelper = holder.mViewHolderHelper
            }
        }

        /**
         * Built lazily from the holder's context; the popup is focusable only when that context is
         * an Activity, and outside touches do not close it by themselves.
         */
        private fun createFilterPopup(holder: TrademarkFilterNavViewHolder,isMatchPopWindow:Boolean): CommonPopupWindow {
            return CommonPopupWindow(holder.mContext,if (isMatchPopWindow) 6 else 2, holder.getFilterDataBoxHolder()).apply {
                setOutsideTouchable(false)
                setFocusable(holder.mContext is Activity)
                setTouchInterceptor { view, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        // A down event with negative y lies above the popup's top edge, which is
                        // the nav row rather than the popup content.
                        if (event.y < 0) {
                            //处理筛选视图区域点击事件
                            val loc = intArrayOf(0, 0)
                            holder.group.getLocationOnScreen(loc)
                            val clone = MotionEvent.obtain(event)
                            // Shifts the popup-relative y by the group's screen top plus its
                            // height, assuming the popup starts at the group's bottom edge.
                            // Example: group top 200, height 100 and a touch at y -40 give 260,
                            // which falls inside the group.
                            clone.offsetLocation(0f, loc[1] + holder.group.height.toFloat())
                            // A touch outside the row's bounds closes the popup; a touch inside
                            // leaves it open, and the replayed tap then reaches the tab.
                            if (clone.x < loc[0] || clone.x > loc[0] + holder.group.width || clone.y < loc[1] || clone.y > loc[1] + holder.group.height) {
                                dismiss()
                            }
                            (holder.mContext as Activity).apply {
                                clone.action = MotionEvent.ACTION_DOWN
                                window.decorView.dispatchTouchEvent(clone)
                                clone.action = MotionEvent.ACTION_UP
                                window.decorView.dispatchTouchEvent(clone)
                            }
                            // The clone was taken from MotionEvent.obtain and is recycled only
                            // after both dispatches have used it.
                            clone.recycle()
                            return@setTouchInterceptor true
                        }
                    }
                    // Every other event reaches the popup content unchanged.
                    return@setTouchInterceptor false
                }
                setOnDismissListener {
                    holder.apply {
                        // On close, trademarkFilterType tabs stay checked and keep checkedGroup;
                        // any other tab is unchecked and checkedGroup is cleared.
                        checkedGroup?.apply {
                            //当筛选面板消失的时候更新状态
                            val filterData = (getTag(R.id.value) as IFilterViewData)
                            updateGroupChecked(isDismissing, this@apply, filterData.trademarkFilterType)
                            if (!filterData.trademarkFilterType) checkedGroup = null
                        }
                    }
                }
            }
        }

        /**
         * 触发展开具体筛选
         */
        private fun onFilterDataSelected(holder: TrademarkFilterNavViewHolder, data: IFilterViewData) {
            // Ignored while the holder's view is detached from a window.
            if (holder.rootView().isAttachedToWindow) {
                // Finds the tab whose data equals the requested one, rebinds it with focus and
                // opens the popup for it; only the first match is used.
                for (i in 0 until holder.group.childCount) {
                    val child = holder.group.getChildAt(i)
                    if (child is ViewGroup) {
                        val filterViewData: IFilterViewData = child.getTag(R.id.value) as IFilterViewData
                        if (filterViewData == data) {
                            holder.bindGroupViews(true, child, filterViewData)
                            holder.getFilterPopup().run {
                                show(holder.rootView(), 0, 0)
                                holder.commonPopupWindow = this
                                holder.getFilterDataBoxHolder().performUpdate(filterViewData)
                            }
                            break
                        }
                    }
                }
            }
        }

        /**
         * 当具体筛选变化的时候更新选中状态
         */
        private fun onFilterDataChanged(holder: TrademarkFilterNavViewHolder, data: IFilterViewData) {
            if (holder.rootView().isAttachedToWindow) {
                for (i in 0 until holder.group.childCount) {
                    val child = holder.group.getChildAt(i)
                    // Only ViewGroup children are treated as tabs, and each is expected to carry
                    // an IFilterViewData under R.id.value.
                    if (child is ViewGroup) {
                        val filterViewData: IFilterViewData = child.getTag(R.id.value) as IFilterViewData
                        if (filterViewData == data) {
                            filterViewData.checked = true
                            holder.bindGroupViews(true, child, filterViewData)
                        } else {
                            // Only the "refresh_other_type" group type also unchecks every other
                            // tab and clears checkedGroup; otherwise the other tabs keep their
                            // state.
                            if (data.groupTypeStr == "refresh_other_type") {
                                filterViewData.checked = false
                                holder.checkedGroup = null
                                holder.bindGroupViews(false, child, filterViewData)
                            }
                        }
                    }
                }
            }
        }

        private fun onGroupClick(holder: TrademarkFilterNavViewHolder, v: View) {
            // The click listener is set only on inflated tab containers, so v is always a
            // ViewGroup here.
            holder.toggleGroup(v as ViewGroup)
        }

        private fun onDismissRequest(holder: TrademarkFilterNavViewHolder,it: String?) {
            if (holder.rootView().isAttachedToWindow) {
                // A resetKey value leaves the popup open; any other value closes it.
                if (it != FilterViewInnerModel.resetKey) {
                    holder.apply {
                        // The flag is set just around the dismiss call, so it is seen as true only
                        // by a dismiss listener that runs inside that call.
                        isDismissing = true
                        commonPopupWindow?.dismiss()
                        isDismissing = false
                    }
                }
            }
        }

        private fun onDismissPopup(holder: TrademarkFilterNavViewHolder,key:String?) {
            if (holder.rootView().isAttachedToWindow) {
                // Closes without setting isDismissing, so titles are not refreshed from the
                // selection.
                holder.commonPopupWindow?.dismiss()
            }
        }
    }

    private fun getFilterDataBoxHolder(): FilterBoxViewHolder{
        return filterDataHolder.value
    }

    private fun getFilterPopup(): CommonPopupWindow{
        return commonPopupWindowLazy.value
    }


    private fun setLineVisible(bol: Boolean) {
        setVisibleOrGone(line, bol)
    }

    /**
     * 绑定title和三角形文案和状态
     */
    private fun bindItemView(isFouse: Boolean, title: TextView, triangle: ImageView, filterViewData: IFilterViewData) {
        // Title rule: with isNeedResetRefreshTitle the title always follows the first filter's
        // filterTitleKey, falling back to name when there is none; otherwise it changes only under
        // focus with isUpdateTitle and a first filter present.
        val filterData = filterViewData.findFirstFilterData()
        if (filterViewData.isNeedResetRefreshTitle) {
            if (filterData != null) {
                title.text = filterData.filterTitleKey
            } else {
                title.text = filterViewData.name
            }
        } else {
            if (isFouse && filterViewData.isUpdateTitle && filterData != null) {
                title.text = filterData.filterTitleKey
            }
        }
        // In triangle mode the arrow swaps between two drawables by filter state; otherwise the
        // selected flags drive the title and arrow appearance.
        if (filterNavMetaDataExt.getTriangle()) {
            if (filterViewData.isFilter()) {
                triangle.setImageResource(R.mipmap.common_icon_bottom_color)
            } else {
                triangle.setImageResource(R.mipmap.common_icon_bottom_gary)
            }
            title.isSelected = filterViewData.isFilter()
            // The line shows only when the nav has a line and this tab's filter is active.
            setLineVisible(filterNavMetaDataExt.getHasLine() && filterViewData.isFilter())
        } else {
            title.isSelected = filterViewData.isFilter()
            triangle.isSelected = filterViewData.isFilter()
        }
    }

    /**
     * 更新筛选第一层的选中状态
     */
    private fun updateGroupChecked(isFouse: Boolean, group: ViewGroup, checked: Boolean): IFilterViewData {
        // Writes checked into the tag data and the container's selected state, rebinds title and
        // arrow, and returns the data so callers can branch on it.
        val filterViewData = group.getTag(R.id.value) as IFilterViewData
        filterViewData.checked = checked
        group.isSelected = checked
        bindGroupViews(isFouse, group, filterViewData)
        return filterViewData
    }

    /**
     *  绑定title和三角形视图
     */
    private fun bindGroupViews(isFouse: Boolean, group: ViewGroup, filterViewData: IFilterViewData) {
        val mTvName = group.findViewById<TextView>(R.id.tv_name)
        val ivTriangle = group.findViewById<ImageView>(R.id.iv_triangle)
        bindItemView(isFouse, mTvName, ivTriangle, filterViewData)
    }

    /**
     * 绑定筛选数据
     */
    override fun update(data: FilterNavBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val subLayoutId = filterNavMetaDataExt.getSubLayoutId()
        val filterViewList = data.filterViewList
        // The stored references are cleared along with the views so none points at a removed tab.
        group.removeAllViews()
        checkedGroup = null
        mCheckedTv = null
        filterViewList.forEachIndexed { index, bean ->
            val viewContainer = LayoutInflater.from(mContext).inflate(subLayoutId, group, false) as ViewGroup
            // The data tag under R.id.value is what every later lookup, comparison and cast relies
            // on.
            viewContainer.tag = index
            viewContainer.setTag(R.id.value, bean)
            val layoutParams = viewContainer.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                // Weight applies only with LinearLayout params; other params keep the sub-layout's
                // own size.
                layoutParams.weight = bean.viewWeight
                viewContainer.layoutParams = layoutParams
            }
            val textView = viewContainer.findViewById<TextView>(R.id.tv_name)
            textView.text = bean.name
            textView.tag = bean.showOperation
            textView.isSelected = bean.checked
            val imageView = viewContainer.findViewById<ImageView>(R.id.iv_triangle)
            this.bindItemView(false, textView, imageView, bean)
            // If several beans are checked, the last one becomes checkedGroup and mCheckedTv.
            if (bean.checked) {
                checkedGroup = viewContainer
                mCheckedTv = textView
            }
            viewContainer.setOnClickListener {
                onGroupClick(this,it)
            }
            group.addView(viewContainer)
            // Dividers go only between tabs, e.g. three tabs get two dividers, after index 0 and
            // 1.
            if (filterNavMetaDataExt.getHasLine() && index < filterViewList.size - 1) {
                val divider = LayoutInflater.from(mContext).inflate(R.layout.holder_filterview_v_line, group, false)
                group.addView(divider)
            }
        }

    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // All four observers are bound to holderLifecycleOwner and dispatch to the companion
        // handlers with this holder.
        holderViewModel(FilterViewInnerModel::class.java).showItem.observe(holderLifecycleOwner()) {
            onFilterDataSelected(this,it)
        }
        holderViewModel(FilterViewInnerModel::class.java).focusItem.observe(holderLifecycleOwner()) {
            onFilterDataChanged(this,it)
        }
        holderViewModel(FilterViewInnerModel::class.java).dismissFilter.observe(holderLifecycleOwner()) {
            onDismissRequest(this,it)
        }
        holderViewModel(FilterViewInnerModel::class.java).dismissPopup.observe(holderLifecycleOwner()) {
            onDismissPopup(this,it)
        }
    }

    /*
        切换筛选第一层的状态
        切换到具体筛选之前，先清掉所有初始化和选中状态，再绑定最新数据
     */
    private fun toggleGroup(viewGroup: ViewGroup) {
        // The clicked tab is marked checked first; the branches below decide whether it stays so.
        val filterViewData = updateGroupChecked(false, viewGroup, true)
        if (filterViewData.trademarkFilterType) {
            //如果筛选位于第二层那么直接让外层的状态保持选中即可
            if (checkedGroup == viewGroup) {
                getFilterPopup().show(rootView(), 0, 0)
                commonPopupWindow = getFilterPopup()
                getFilterDataBoxHolder().performUpdate(filterViewData)
                TouchUtils.handleTouch(rootView())
                return
            }
            // When another group was checked it is unchecked first, then the clicked group becomes
            // the checked one.
            checkedGroup?.let { updateGroupChecked(false, it, false) }
            run {
                // Clears isInit on each SimpleFilterViewGroupBean of the newly chosen tab; other
                // group types are left as they are.
                filterViewData.filterGroupList.forEach {
                    if (it is SimpleFilterViewGroupBean) {
                        it.isInit = false
                    }
                }
                checkedGroup = viewGroup
                updateGroupChecked(false, viewGroup, true)
            }
            (holderViewModel(FilterViewInnerModel::class.java).updateItem as MutableLiveData<IFilterViewData>).value = filterViewData
            // Posting an empty string reaches onDismissRequest, which closes any open popup unless
            // that value equals resetKey.
            holderViewModel(FilterViewInnerModel::class.java).dismissFilter.value = ""
        } else {
            if (checkedGroup == viewGroup) {
                // 点击已展开的选项，关闭筛选
                updateGroupChecked(false, checkedGroup!!, false)
                // The dismiss listener runs while checkedGroup still points at this tab and
                // unchecks it again; the next line then clears the reference.
                commonPopupWindow?.dismiss()
                checkedGroup = null
                return
            }
            // 点击未展开的选项，重置已选的选项
            checkedGroup?.let {
                updateGroupChecked(false, it, false)
            }
            (holderViewModel(FilterViewInnerModel::class.java).itemSelect as MutableLiveData<IFilterViewData>).value = filterViewData
            (holderViewModel(FilterViewInnerModel::class.java).updateItem as MutableLiveData<IFilterViewData>).value = filterViewData
            // When data must be loaded, this method does not show the popup and posts requestData
            // instead; onFilterDataSelected opens it once showItem delivers matching data.
            if (!filterViewData.needReqData) {
                getFilterPopup().show(rootView(), 0, 0)
                commonPopupWindow = getFilterPopup()
                getFilterDataBoxHolder().performUpdate(filterViewData)
                TouchUtils.handleTouch(rootView())
            } else {
                (holderViewModel(FilterViewInnerModel::class.java).requestData as MutableLiveData<IFilterViewData>).value = filterViewData
            }
            // Set on both paths, so a later click on this tab takes the close branch above.
            checkedGroup = viewGroup
        }

    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        group = rootView.findViewById<View>(R.id.ll_container) as ViewGroup
        line = rootView.findViewById(R.id.v_line)
        // group has no width until laid out, so the line width is computed in a global layout
        // callback.
        group.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                mData?.let { navBean ->
                    if (group.measuredWidth > 0) {
                        // The listener removes itself once data is bound and width is known; until
                        // then it stays registered and runs on every layout.
                        group.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val measuredWidth = group.measuredWidth
                        line.layoutParams = (line.layoutParams as FrameLayout.LayoutParams).apply {
                            if (navBean.filterViewList.isNotEmpty()) width = measuredWidth / navBean.filterViewList.size
                        }
                        // The line starts visible only when the nav has a line and update found a
                        // checked tab.
                        setLineVisible(filterNavMetaDataExt.getHasLine() && mCheckedTv != null)
                    }
                }
            }
        })
    }
}
