/*
 * Shows one TabMoreFilter as a titled block of filter rows. Setting data makes bindTab rebuild
 * every child in a fixed order: the title first, then the arrow (only when the tab list does not
 * have exactly one entry), then one filter view per entry. A single-entry list instead gets one
 * untitled MoreFilterView and no arrow. Clicking the arrow flips expanded, and refreshChildren
 * then removes or re-creates the filter views while keeping the title and arrow. onMeasure and
 * onLayout stack the SelectableItem children below the title in the same order, and
 * onDrawForeground draws 1dp dividers above them.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.Gravity
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.more.SelectableItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.MoreFilter
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.TabMoreFilter
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setViewHeight
import ui.drawable.GradientTagDrawable

class TabMoreFilterLayout constructor(
    context: Context,
) : CustomLayout(context) {
    private var tabData: TabMoreFilter? = null
    /**
     * True only when tab_list has exactly one entry. It decides whether the arrow exists and how
     * many leading children refreshChildren keeps.
     */
    private var singleTab = false
    /**
     * True when featureCode is non-null and non-empty. It is passed to every filter view, adds the
     * gradient tag to the title and hides the right label on titled rows.
     */
    private var hasFeature = false
    /**
     * Starts true, so the arrow is first drawn rotated 180 degrees. Only toggleExpanded changes
     * it.
     */
    private var expanded = true

    /**
     * The arrow is built on first access, which happens in bindTab for multi-entry tabs.
     * createArrowView reads expanded at that moment to set its starting rotation.
     */
    private val arrowViewHolder = lazy { createArrowView(context, this) }
    private val arrowView: AppCompatImageView by arrowViewHolder
    /**
     * The title's measured height is the top offset for every item in onLayout and is added to the
     * total in onMeasure.
     */
    private val titleView = AppCompatTextView(context).apply {
        setViewHeight(dpToPxFloat(32))
        this.paint.isFakeBoldText = true
        this.gravity = Gravity.CENTER
        this.setPadding(0, dpToPx(24), 0, dpToPx(24))
        this.compoundDrawablePadding = dpToPx(4)
        this.setTextColor(Color.parseColor("#292A2D"))
    }

    init {
        // Without this, the framework skips draw() for this ViewGroup, so onDrawForeground and its
        // dividers would never run.
        setWillNotDraw(false)
    }

    /**
     * Every assignment rebuilds all children, even if the value is unchanged.
     */
    var data: TabMoreFilter?
        get() = tabData
        set(value) {
            tabData = value
            bindTab(tabData)
        }

    private val dividerPaint: Paint = Paint().apply {
        color = Color.parseColor("#E4E7EC")
        strokeWidth = dpToPxFloat(1)
    }

    /**
     * Walks the children in order, remembering the previous SelectableItem's type and
     * removability. A line is drawn when the child has more enabled, is the first type-1 item
     * after a different type, or differs in removability from the previous item. Example: with
     * types 0, 1, 1 that are all non-removable and not more-enabled, only the second item gets a
     * line. The title and arrow are skipped and do not reset the tracking.
     */
    override fun onDrawForeground(canvas: Canvas) {
        super.onDrawForeground(canvas)
        var lastType = -1
        var lastRemove = false
        children.forEachIndexed { _, child ->
            if (child is SelectableItem) {
                if (child.isMoreEnabled() || (child.type == 1 && lastType != child.type) || child.isRemovable() != lastRemove) {
                    // onLayout puts a MoreFilterView paddingTop below the running offset, so the
                    // line sits at the start of that gap rather than at the view's top edge.
                    if (child is MoreFilterView) {
                        canvas.drawLine(
                            child.left.toFloat(),
                            (child.top - child.paddingTop).toFloat(),
                            child.right.toFloat(),
                            (child.top - child.paddingTop).toFloat(),
                            dividerPaint
                        )
                    } else {
                        canvas.drawLine(
                            child.left.toFloat(),
                            child.top.toFloat(),
                            child.right.toFloat(),
                            child.top.toFloat(),
                            dividerPaint
                        )
                    }
                }
                lastType = child.type
                lastRemove = child.isRemovable()
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The running y starts below the title. Example: title 100, then a MoreFilterView with
        // paddings of 10 and height 50 is placed at 110, and the next item starts at 170.
        var onLayoutY = 0
        onLayoutY += titleView.measuredHeight
        children.forEach { child ->
            if (child is SelectableItem) {
                if (child is MoreFilterView) {
                    onLayoutY += child.paddingTop
                    child.layoutWithDirection(0, onLayoutY)
                    onLayoutY += child.paddingBottom
                } else {
                    child.layoutWithDirection(0, onLayoutY)
                }
                onLayoutY += child.measuredHeight
            } else {
                // The title is always child 0, so onLayoutY equals its own height here and the
                // result is y = 0.
                if (child is AppCompatTextView) {
                    child.layoutWithDirection(0, (onLayoutY - child.measuredHeight) / 2)
                } else {
                    // The remaining non-item child is the arrow, and it is positioned against
                    // titleView.
                    child.layoutCenterVertical2Target(0, titleView, true)
                }
            }
        }
    }

    /**
     * Every child is measured with the parent's specs, but only SelectableItem heights plus the
     * title height make up the total.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 用于计算高度
        var onMeasuredHeight = 0

        // 用于优化itemView的paddingTop和paddingBottom
        children.forEachIndexed { i, child ->
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            if (child !is SelectableItem) {
                return@forEachIndexed
            }

            onMeasuredHeight += child.measuredHeight
            // A single-row MoreFilterView whose neighbour is not also a single-row MoreFilterView
            // gets 10dp of padding on that side, and the 10dp is added to the height. Example:
            // children title, arrow, A (single), B (single), group: A gets top padding, B gets
            // bottom padding, total +20dp. The padding is set after measureChild, so onLayout
            // applies it as the gap.
            if (child is MoreFilterView && child.hasSingleRow()) {
                if (!isPreviousChildExpanded(i - 1)) {
                    child.setPadding(
                        child.paddingLeft,
                        dpToPx(10),
                        child.paddingRight,
                        child.paddingBottom
                    )
                    onMeasuredHeight += dpToPx(10)
                }
                if (!isNextChildExpanded(i + 1)) {
                    child.setPadding(
                        child.paddingLeft,
                        child.paddingTop,
                        child.paddingRight,
                        dpToPx(10)
                    )
                    onMeasuredHeight += dpToPx(10)
                }
            }
        }

        onMeasuredHeight += titleView.measuredHeight
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), onMeasuredHeight)
    }

    /**
     * Collapsing keeps the leading children and removes the rest. Example: a three-entry tab has 5
     * children, so removeViews(2, 3) leaves the title and arrow. Expanding re-adds the filter
     * views exactly as bindTab creates them.
     */
    private fun refreshChildren() {
        if (expanded) {
            if (singleTab) {
                val moreFilterView = MoreFilterView(context, hasFeature)
                moreFilterView.setShowTitle(false)
                moreFilterView.data = tabData?.tab_list?.get(0)
                addView(moreFilterView)
            } else {
                tabData?.tab_list?.forEach {
                    // Entries with this code get a GroupMoreFilterView. All others get a titled
                    // MoreFilterView.
                    if (it.code == "registration_status") {
                        val groupMoreFilterView = GroupMoreFilterView(context, hasFeature)
                        groupMoreFilterView.data = it
                        addView(groupMoreFilterView)
                    } else {
                        val moreFilterView = MoreFilterView(context, hasFeature)
                        moreFilterView.setShowRightLabel(hasFeature.not())
                        moreFilterView.setShowTitle(true)
                        moreFilterView.data = it
                        addView(moreFilterView)
                    }
                }
            }
        } else {
            // 收起时保留标题（及箭头），移除其余筛选项
            val start = if (singleTab) 1 else 2
            val count = if (singleTab) childCount - 1 else childCount - 2
            removeViews(start, count)
        }
    }

    /**
     * Returns true only when the child at position is a MoreFilterView reporting hasSingleRow. A
     * negative index gives false.
     */
    private fun isPreviousChildExpanded(position: Int): Boolean {
        if (position < 0) return false
        val previousChild = getChildAt(position)
        if (previousChild is MoreFilterView) {
            return previousChild.hasSingleRow()
        }
        return false
    }

    /**
     * Same check for the following child. Any index at or beyond childCount gives false.
     */
    private fun isNextChildExpanded(position: Int): Boolean {
        if (position >= childCount) return false
        val previousChild = getChildAt(position)
        if (previousChild is MoreFilterView) {
            return previousChild.hasSingleRow()
        }
        return false
    }

    /**
     * With a null tabData: hasFeature is false, the title text is null, singleTab is false because
     * null == 1 is false, and only the title and arrow are added.
     */
    private fun bindTab(tabData: TabMoreFilter?) {
        removeAllViews()
        hasFeature = tabData?.featureCode.isNullOrEmpty().not()

        titleView.text = tabData?.tab_name
        if (hasFeature) {
            titleView.setCompoundDrawables(
                null,
                null,
                GradientTagDrawable(context),
                null
            )
        } else {
            titleView.setCompoundDrawables(
                null,
                null,
                null,
                null
            )
        }
        addView(titleView)

        singleTab = tabData?.tab_list?.size == 1
        if (singleTab) {
            val moreFilterView = MoreFilterView(context, hasFeature)
            moreFilterView.setShowTitle(false)
            moreFilterView.data = tabData?.tab_list?.get(0)
            addView(moreFilterView)
            // Returning here skips the touch-area listener, since no arrow is added for a single
            // entry.
            return
        } else {
            addView(arrowView)
            tabData?.tab_list?.forEach {
                if (it.code == "registration_status") {
                    val groupMoreFilterView = GroupMoreFilterView(context, hasFeature)
                    groupMoreFilterView.data = it
                    addView(groupMoreFilterView)
                } else {
                    val moreFilterView = MoreFilterView(context, hasFeature)
                    moreFilterView.setShowRightLabel(hasFeature.not())
                    moreFilterView.setShowTitle(true)
                    moreFilterView.data = it
                    addView(moreFilterView)
                }
            }
        }

        // 扩大触摸区域
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            // Runs after the first layout following this bindTab call and then unregisters itself.
            // It sets a TouchDelegate that widens the arrow's hit rect leftward by the arrow's
            // measured height. Example: left 900 with height 96 becomes 804.
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v.removeOnLayoutChangeListener(this)
                val hitRect = Rect()
                arrowView.getHitRect(hitRect)
                hitRect.left -= arrowView.measuredHeight
                touchDelegate = TouchDelegate(hitRect, arrowView)
            }
        })
    }

    private companion object {
        /**
         * Creates a 32dp-wide, full-height, grey-tinted icon whose click toggles this layout.
         */
        private fun createArrowView(
            context: Context,
            layout: TabMoreFilterLayout
        ): AppCompatImageView {
            val view = AppCompatImageView(context)
            view.layoutParams = ViewGroup.LayoutParams(layout.dpToPx(32), ViewGroup.LayoutParams.MATCH_PARENT)
            view.setImageResource(R.drawable.icon_search_histroy)
            view.setColorFilter(Color.parseColor("#D8D8D8"), PorterDuff.Mode.SRC_IN)
            if (layout.expanded) {
                view.rotation = 180F
            }
            view.setOnClickListener {
                toggleExpanded(layout, view, it)
            }

            return view
        }

        private fun toggleExpanded(
            layout: TabMoreFilterLayout,
            view: AppCompatImageView,
            it: View
        ) {
            // The rotation follows the new state, and refreshChildren then adds or removes the
            // filter views to match.
            layout.expanded = layout.expanded.not()

            view.rotation = if (layout.expanded) {
                180F
            } else {
                0F
            }
            layout.refreshChildren()
        }
    }
}
