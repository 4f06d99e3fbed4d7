/*
 * Renders a horizontal row of filter titles inside a list holder, with an underline indicator that
 * slides under the selected title. update inflates one TextView per entry and tags each with its
 * position and its IFilterViewData. A global layout listener then sizes the indicator to an equal
 * share of the container width and places it under the checked title. Clicks go through
 * selectItem, which clears the previous choice, animates the indicator and publishes the data to
 * FilterViewInnerModel. focusItem changes from that model come back through onFilterDataChanged,
 * and all these paths share selectedView as the selection state.
 */
package com.rallato.clientapp.common.widget.filterview.traemark

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData

import app.listitem2.holderLifecycleOwner
import app.listitem2.holderViewModel

import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.widget.filterview.FilterViewInnerModel
import com.rallato.clientapp.common.widget.filterview.IFilterViewData
import com.rallato.clientapp.vendor.utils.hide
import com.rallato.clientapp.vendor.utils.visibleIf
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

import filter.nav.FilterNavBean

class TrademarkFilterNavLineViewHolder(parent: ViewGroup,
                                       layoutId: Int = R.layout.holder_tradmark_filterview_title,
                                       private val subLayoutId: Int = R.layout.holder_filterview_title_item) : BaseViewHolder<FilterNavBean>(parent, layoutId) {

    // 切换动画
    private var indicatorAnimator: ValueAnimator? = null

    lateinit var llContainer: LinearLayout

    lateinit var vLine: View

    /**
     * The selected title, or null. Its plain tag holds its index, which moveIndicator uses as the
     * animation's start point.
     */
    var selectedView: TextView? = null
        private set

    /**
     * Set in initView. update removes and re-adds it, so initView must run before any update.
     */
    private lateinit var lineLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    companion object {

        /**
         * Lets the layout listener object reach the private moveIndicator.
         */
        fun moveIndicatorTo(holder: TrademarkFilterNavLineViewHolder, view: TextView) =
                holder.moveIndicator(view)

        private fun updateIndicatorMargin(holder: TrademarkFilterNavLineViewHolder,
                                          valueAnimator: ValueAnimator) {
            // The animated value is a start margin in pixels. Reassigning layoutParams on each
            // frame makes the line lay out again.
            val value = valueAnimator.animatedValue as Int
            val lp = holder.vLine.layoutParams as FrameLayout.LayoutParams
            lp.marginStart = value
            holder.vLine.layoutParams = lp
        }


        @JvmStatic
        private fun onItemClick(holder: TrademarkFilterNavLineViewHolder, v: View) {

            // The cast holds because only titles built in update get this click handler.
            holder.selectItem(v as TextView)
        }

        /**
         * 数据改变
         */
        private fun onFilterDataChanged(holder: TrademarkFilterNavLineViewHolder,
                                        data: IFilterViewData) {
            // 当前holder未显示
            if (!holder.rootView().isAttachedToWindow) {
                // A detached holder skips the sync. Its titles are rebuilt from the checked flags
                // on the next update.
                return
            }
            // 更新data
            for (index in 0 until holder.llContainer.childCount) {
                val child = holder.llContainer.getChildAt(index)
                val filterViewData = child.getTag(R.id.value) as IFilterViewData
                // Matching uses IFilterViewData equality, so the title that matches becomes the
                // selected one.
                if (filterViewData == data) {
                    holder.vLine.visibleIf(data.checked)
                    if (holder.selectedView != child) {
                        holder.selectedView?.let {
                            (it.getTag(R.id.value) as IFilterViewData).checked = false
                            it.isSelected = false
                        }
                        holder.moveIndicator(child as TextView)
                        holder.selectedView = child
                    }
                    (child as TextView).isSelected = true
                    filterViewData.checked = true
                } else {
                    // Other titles are cleared only when the incoming data is of type
                    // "refresh_other_type". That case also hides the indicator; otherwise their
                    // state is left alone.
                    if (data.groupTypeStr == "refresh_other_type"){
                        holder.vLine.visibleIf(false)
                        (child as TextView).isSelected = false
                        filterViewData.checked = false
                        if (holder.selectedView == child) {
                            holder.selectedView = null
                        }
                    }
                }
            }
        }
    }


    @SuppressLint("ObjectAnimatorBinding")
    private fun moveIndicator(textView: TextView) {
        // For example, with index 2 and a line width of 120, toIndex is 240. If the previous
        // selection had index 0, the margin animates from 0 to 240 over 300 ms.
        val index = textView.tag as Int
        val toIndex = index * vLine.layoutParams.width // 第多少个Item
        val fromIndex = // 原来在第几个Item
                if (selectedView != null)
                    selectedView!!.tag as Int * vLine.layoutParams.width
                else
                    0

        // 切换
        indicatorAnimator?.cancel()

        indicatorAnimator = ValueAnimator.ofInt(fromIndex, toIndex).apply {
            addUpdateListener { updateIndicatorMargin(this@TrademarkFilterNavLineViewHolder, it) }
            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
            start()
        }
    }


    private fun selectItem(textView: TextView) {
        val viewData = textView.getTag(R.id.value) as IFilterViewData
        // Tapping the already selected title does nothing. It sends no model update and does not
        // dismiss the filter.
        if (selectedView == textView) {
            // 选择相同, 直接返回
            return
        }
        else {
            // 上一次选择的Item
            selectedView?.let {
                (it.getTag(R.id.value) as IFilterViewData).checked = false
                it.isSelected = false
            }
        }
        // 选择当前Item
        viewData.checked = true
        textView.isSelected = true
        vLine.visibleIf(true)
        moveIndicator(textView)
        // The checked flags are set before publishing, so observers of updateItem see the new
        // state. dismissFilter is then fired with an empty string.
        holderViewModel(FilterViewInnerModel::class.java).apply {
            (updateItem as MutableLiveData<IFilterViewData>).setValue(viewData)
            dismissFilter.setValue("")
        }

        // This is assigned after moveIndicator because moveIndicator reads the old selectedView as
        // its start point.
        selectedView = textView
    }

    override fun update(data: FilterNavBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        val filterViewList = data.filterViewList
        llContainer.removeAllViews()
        // Removing before adding avoids a double registration. It also re-arms the listener so the
        // line width is recomputed for the new item count.
        llContainer.viewTreeObserver.removeOnGlobalLayoutListener(lineLayoutListener)
        llContainer.viewTreeObserver.addOnGlobalLayoutListener(lineLayoutListener)
        // If several entries are checked, the last one in the list becomes selectedView.
        selectedView = null

        for ((index, itemData) in filterViewList.withIndex()) {
            // 分类标题
            val titleView = LayoutInflater.from(mContext)
                    .inflate(subLayoutId, llContainer, false) as TextView
            titleView.text = itemData.name
            titleView.tag = index
            titleView.setTag(R.id.value, itemData)
            titleView.isSelected = itemData.checked
            if (itemData.checked) {
                selectedView = titleView
            }
            titleView.setOnClickListener { onItemClick(this, it) }

            llContainer.addView(titleView)
        }
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        holderViewModel(FilterViewInnerModel::class.java).apply {
            // The observer is tied to the holder's lifecycle owner, so it only delivers while that
            // owner is active.
            this.focusItem.observe(holderLifecycleOwner()) {
                onFilterDataChanged(this@TrademarkFilterNavLineViewHolder, it)
            }

        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        llContainer = rootView.findViewById(R.id.ll_container)
        vLine = rootView.findViewById(R.id.v_line)
        // The line stays hidden until the layout listener finds a selection.
        vLine.visibleIf(false)

        lineLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val data = mData
                // The listener stays registered until data is bound and the container has a
                // positive width, then removes itself, so the indicator width is computed once per
                // bind.
                if (data == null || llContainer.measuredWidth <= 0){
                    return
                }
                llContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = llContainer.measuredWidth
                vLine.layoutParams = (vLine.layoutParams as FrameLayout.LayoutParams).apply {
                    // For example, a 360 px container with 3 items gives each a 120 px slot.
                    // Integer division drops any remainder, and an empty list keeps the old width.
                    if (data.filterViewList.isNotEmpty()) this.width = width / data.filterViewList.size
                }
                if (selectedView != null){
                    vLine.visibleIf(true)
                    // Here the from and to offsets are equal, so this just sets the margin to the
                    // selected title's position.
                    TrademarkFilterNavLineViewHolder.moveIndicatorTo(this@TrademarkFilterNavLineViewHolder, selectedView!!)
                }else{
                    vLine.hide()
                }
            }
        }
        llContainer.viewTreeObserver.addOnGlobalLayoutListener(lineLayoutListener)
    }
}
