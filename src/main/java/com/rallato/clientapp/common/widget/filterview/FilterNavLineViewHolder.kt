/*
 * A view holder that draws a row of tabs from a FilterNavBean, with a line under the chosen tab.
 * On each bind, update rebuilds the tabs and records the checked one. A layout listener then sizes
 * the line to one tab's width once the container has a width. Taps go through selectTab, which
 * moves the checked flag and slides the line by animating its start margin. Both paths share
 * selectedView, which animateTo reads as the start point, so it must still hold the old tab when
 * animateTo runs.
 */
package com.rallato.clientapp.common.widget.filterview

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
import app.listitem2.holderViewModel
import com.rallato.clientapp.common.R
import com.rallato.clientapp.vendor.utils.gone
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import filter.nav.FilterNavBean

class FilterNavLineViewHolder(parent: ViewGroup, layoutId: Int = R.layout.holder_filterview_title, private val subLayoutId: Int = R.layout.holder_filterview_title_item) : BaseViewHolder<FilterNavBean>(parent, layoutId) {
    lateinit var llContainer: LinearLayout
    lateinit var vLine: View
    /**
     * Holds the tab whose data is checked, or null. It is changed only by update and selectTab.
     */
    var selectedView: TextView? = null
        private set
    private lateinit var lineLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    override fun update(data: FilterNavBean, payloads: MutableList<Any>) {
        super.update(data, payloads)

        var filterViewList = data.filterViewList
        llContainer.removeAllViews()
        // Removing before adding keeps the listener registered once, even when an earlier
        // registration has not fired yet.
        llContainer.viewTreeObserver.removeOnGlobalLayoutListener(lineLayoutListener)
        llContainer.viewTreeObserver.addOnGlobalLayoutListener(lineLayoutListener)
        selectedView = null
        filterViewList.forEachIndexed { index, iFilterViewData ->
            var itemView = LayoutInflater.from(mContext).inflate(subLayoutId, llContainer, false) as TextView
            itemView.text = iFilterViewData.name
            // The index lets animateTo turn a tab into a pixel offset. The R.id.value tag keeps
            // the data item, whose checked flag selectTab changes.
            itemView.tag = index
            itemView.setTag(R.id.value, iFilterViewData)
            itemView.isSelected = iFilterViewData.checked
            if (iFilterViewData.checked) {
                selectedView = itemView
            }
            itemView.setOnClickListener(this::onTabClick)
            llContainer.addView(itemView)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        llContainer = rootView.findViewById(R.id.ll_container)
        vLine = rootView.findViewById(R.id.v_line)
        lineLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val data = mData
                if (data != null && llContainer.measuredWidth > 0) {
                    // This runs once per bind, on the first layout that has both data and a nonzero width.
                    // Later changes of selection move the line through selectTab instead.
                    llContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = llContainer.measuredWidth
                    val vLineLp = vLine.layoutParams as FrameLayout.LayoutParams
                    // the line spans one tab
                    if (data.filterViewList.isNotEmpty()) vLineLp.width = width / data.filterViewList.size
                    vLine.layoutParams = vLineLp
                    val current = selectedView
                    if (null != current) {
                        vLine.setVisible(true)
                        // Here selectedView is already current, so the start and end are equal and
                        // the line is placed with no visible slide.
                        animateTo(current)
                    } else {
                        vLine.gone()
                    }
                }
            }
        }
        llContainer.viewTreeObserver.addOnGlobalLayoutListener(lineLayoutListener)
    }

    private fun onTabClick(view: View) {
        selectTab(view as TextView)
    }

    private fun selectTab(textView: TextView) {
        run {
            // Tapping the tab that is already selected does nothing, and nothing is sent to
            // dismissFilter.
            if (selectedView == textView) {
                return
            }
            val lastSelected = selectedView
            if (null != lastSelected) {
                val iFilterViewData = lastSelected.getTag(R.id.value) as IFilterViewData
                iFilterViewData.checked = false
                lastSelected.isSelected = false
            }

            val iFilterViewData = textView.getTag(R.id.value) as IFilterViewData
            iFilterViewData.checked = true
            textView.isSelected = true
            vLine.setVisible(true)
            animateTo(textView)
            // Each real change of selection posts a value to dismissFilter on the holder's
            // FilterViewInnerModel.
            holderViewModel(FilterViewInnerModel::class.java).dismissFilter.value = ""
            // This must come after animateTo, which reads selectedView as the position to start
            // from.
            selectedView = textView
        }
    }

    private var lineAnimator: ValueAnimator? = null

    @SuppressLint("ObjectAnimatorBinding")
    private fun animateTo(value: TextView) {
        // For example, tab 2 with a line width of 300 gives a target margin of 600.
        val targetValue = value.tag as Int * vLine.layoutParams.width
        val current = selectedView
        val currentValue = if (current != null) current.tag as Int * vLine.layoutParams.width else 0
        // Cancelling the running animator stops two animations from writing the margin at once.
        lineAnimator?.cancel()
        lineAnimator = ValueAnimator.ofInt(currentValue, targetValue)
        lineAnimator?.run {
            addUpdateListener {
                updateLineMargin(it)
            }

            interpolator = AccelerateDecelerateInterpolator()
            duration = 300
            start()
        }
    }

    /**
     * Called on each animation frame. Assigning layoutParams again makes the view lay out at the
     * new start margin.
     */
    private fun updateLineMargin(animation: ValueAnimator) {
        var margin = animation.animatedValue as Int
        var vLineLp = vLine.layoutParams as FrameLayout.LayoutParams
        vLineLp.marginStart = margin
        vLine.layoutParams = vLineLp
    }
}
