/*
 * Shows one filter as an optional title, a set of selectable FilterView chips and, outside
 * single-row mode, an arrow that toggles expansion. Assigning data calls bindFilter, which
 * rebuilds the children and the ItemHolder records. onMeasure writes each chip's left and top into
 * its holder, and onLayout only reads them, so measure must run before layout. A single-choice
 * filter with componentType 1 and exactly two options is drawn as one right-aligned row with no
 * arrow. Otherwise the expanded state wraps all chips, and the collapsed state shows only the
 * chips that fit before the arrow. Clicks reach a MoreFilterListener, found through the parent
 * chain after the first layout, and it must approve permission before a selection changes.
 */
package com.rallato.clientapp.container.global.home.channel.enterprise.more.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.children
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.container.global.home.channel.enterprise.more.MoreFilterListener
import com.rallato.clientapp.container.global.home.channel.enterprise.more.MoreFilterListenerProvider
import com.rallato.clientapp.container.global.home.channel.enterprise.more.PausableView
import com.rallato.clientapp.container.global.home.channel.enterprise.more.SelectableItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.FilterItem
import com.rallato.clientapp.container.global.home.channel.enterprise.more.bean.MoreFilter
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import ui.drawable.GradientTagDrawable

@SuppressLint("ViewConstructor")
class MoreFilterView(
    context: Context,
    // 父控件的权限控制
    val parentPermission: Boolean
) : CustomLayout(context), SelectableItem, PausableView {
    private var titleView: AppCompatTextView? = null
    /**
     * Set only in bindFilter. It switches measuring to fixed-width, right-aligned chips, and it
     * keeps the arrow from being added.
     */
    private var singleRow: Boolean = false

    /**
     * The setter rebuilds at once, so setShowTitle and setShowRightLabel affect the title only if
     * they are called before data is assigned.
     */
    var data: MoreFilter? = null
        set(value) {
            field = value
            bindFilter(field)
        }
    /**
     * onMeasure recomputes this. onLayout places the arrow only when it is true.
     */
    private var wrapped = false
    private var showRightLabel = false

    /**
     * While this is null, onItemClick returns early and no chip changes state.
     */
    private var listener: MoreFilterListener? = null

    /**
     * Lazy; the click handler reads the currently bound data on each click, and bindFilter
     * updates the rotation whenever data is rebound.
     */
    private val arrowView: AppCompatImageView by lazy {
        AppCompatImageView(context).apply {
            setImageResource(R.drawable.icon_search_histroy)
            background = solidRoundRect(Color.parseColor("#F5F5F5"), 8.dpToPxFloat())
            setPadding(16.dpToPx(), 16.dpToPx(), 16.dpToPx(), 16.dpToPx())
            data?.let {
                if (it.isExpand) {
                    this.rotation = 180f
                }
            }
            setOnClickListener { _ ->
                data?.let { toggleExpand(it, this) }
            }
        }
    }

    /**
     * Pairs a chip with its model item, and with the position onMeasure computes for onLayout to
     * apply.
     */
    inner class ItemHolder(
        val view: AppCompatTextView,
        val data: FilterItem,
        var left: Int,
        var top: Int
    )

    /**
     * Rebuilt in each bindFilter in data.list order; onItemClick relies on the first entry being
     * list item zero.
     */
    private val itemHolders = arrayListOf<ItemHolder>()
    private val itemSpacing = 18.dpToPx()

    private var showTitle = true

    constructor(context: Context) : this(context, false)

    init {
        // The listener removes itself on the first layout change, so the parent lookup runs once,
        // after the view is in a hierarchy.
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v?.removeOnLayoutChangeListener(this)
                findListener()
            }
        })
    }

    private fun bindFilter(data: MoreFilter?) {
        removeAllViews()
        itemHolders.clear()
        // For example, isMultiple false, componentType 1 and two options give true, while three
        // options or null data give false.
        this.singleRow = data?.let { it.isMultiple.not() && it.componentType == 1 && it.list?.size == 2 } ?: false
        this.wrapped = singleRow.not()

        if (data != null) {
            if (showTitle) {
                // The title view is created on the first bind that shows a title and reused after
                // that.
                titleView = titleView ?: createTitleView()
                titleView?.let {
                    addView(it)
                    it.text = data.name
                    // The tag appears only when featureCode is non-empty and
                    // setShowRightLabel(true) was called beforehand.
                    if (!data.featureCode.isNullOrEmpty() && showRightLabel) {
                        it.setCompoundDrawables(null, null, GradientTagDrawable(context), null)
                    } else {
                        it.setCompoundDrawables(null, null, null, null)
                    }
                }
            }

            // createItemView adds each chip as a child after the title, and each chip's selected
            // state is copied from its model item.
            data.list?.forEach { item ->
                createItemView(item.name).apply {
                    setOnClickListener {
                        onItemClick(data, item, this)
                    }
                    isSelected = item.isSelect
                    itemHolders.add(ItemHolder(this, item, 0, 0))
                }
            }
        }
        // With null data singleRow is false, so an arrow is still added.
        if (singleRow.not()) {
            // The lazy arrow outlives rebinding, so its rotation is re-synced to the new data's
            // isExpand.
            arrowView.rotation = if (data?.isExpand == true) 180f else 0f
            addView(arrowView)
        }
        requestLayout()
    }

    private fun findListener() {
        if (listener == null) {
            var parent = this.parent
            // Walks up the ancestors, and the nearest MoreFilterListenerProvider wins; if none is
            // found, listener stays null.
            while (parent != null) {
                if (parent is MoreFilterListenerProvider) {
                    listener = parent.onMoreFilterListener
                    break
                }
                parent = parent.parent
            }
        }
    }

    private fun createItemView(text: String?) = FilterView(context).apply {
        this.text = text
        addView(this)
    }

    private fun createTitleView() = AppCompatTextView(context).apply {
        maxLines = 1
        setTextSizePx(26.dpToPxFloat())
        setTextColor(Color.parseColor("#292A2D"))
        paint.isFakeBoldText = true
        setPadding(0, 20.dpToPx(), 0, 20.dpToPx())
        compoundDrawablePadding = 4.dpToPx()
        gravity = Gravity.CENTER_VERTICAL
    }

    override fun onPause() {
        // Clears both the model flags and the views; onItemClick uses this to reset every chip
        // before an exclusive toggle.
        itemHolders.forEach {
            it.data.isSelect = false
            it.view.isSelected = false
        }
    }

    override fun onResume() {
        itemHolders.forEach {
            it.view.isSelected = it.data.isSelect
        }
    }

    /**
     * True only for a multi-row filter that shows its title.
     */
    override fun isMoreEnabled() = singleRow.not() && showTitle

    override fun isRemovable() = singleRow

    fun hasSingleRow() = singleRow

    fun setShowRightLabel(showRightLabel: Boolean) {
        this.showRightLabel = showRightLabel
    }

    fun setShowTitle(showTitle: Boolean) {
        this.showTitle = showTitle
    }

    override val type: Int get() {
        return if (showTitle) {
            1
        } else {
            2
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getMeasureSize(widthMeasureSpec)
        var height = 0
        val widthUnspecifiedSpec = makeUnspecifiedSpec(width)
        if (singleRow) {
            // 单行：选项固定宽度，从右往左排列
            titleView?.measure(widthMeasureSpec, heightMeasureSpec)
            // Every chip is forced to exactly 164dp wide.
            val itemMeasureSpec = makeExactSpec(164.dpToPx())
            itemHolders.forEach {
                it.view.measure(itemMeasureSpec, heightMeasureSpec)
            }

            // Places chips from the right edge, last item first. With width 1000, chips 300 wide
            // and spacing 50, the second chip gets left 700 and the first gets left 350.
            var rightOffset = width
            val offsetY = 12.dpToPx()
            itemHolders.asReversed().forEach {
                rightOffset -= it.view.measuredWidth
                it.left = rightOffset
                it.top = offsetY
                rightOffset -= itemSpacing
            }

            // first() needs a non-empty list, which singleRow guarantees by requiring two options.
            height = maxOf(height, itemHolders.first().view.measuredHeight)
            height += 24.dpToPx()
            setMeasuredDimension(width, height)
        } else {
            children.forEach {
                // An unspecified width lets each chip report its natural width for the wrapping
                // math.
                it.measure(widthUnspecifiedSpec, heightMeasureSpec)
            }
            // The arrow is a square sized to an item's height, or zero when there are no items.
            val itemHeight = itemHolders.firstOrNull()?.view?.measuredHeight ?: 0
            // The arrow is measured to itemHeight, which is computed from children measured just
            // above.
            arrowView.measure(makeExactSpec(itemHeight), makeExactSpec(itemHeight))

            height = maxOf(height, titleView?.measuredHeight ?: 0)
            // Expanded: every chip is shown, and a chip moves to a new row when it would pass the
            // right edge.
            if (data?.isExpand == true) {
                // 展开：显示全部选项，放不下时换行
                wrapped = false
                var offsetX = 0
                var offsetY = 0 + height
                itemHolders.forEach {
                    val viewWidth = it.view.measuredWidth
                    // With width 1000, chips 400 wide and spacing 50, the chips start at 0 and
                    // 450; a third would end at 1300, so it starts a new row lower by 50 plus the
                    // chip height.
                    if (offsetX + viewWidth > width) {
                        offsetY += itemSpacing + it.view.measuredHeight
                        wrapped = true
                        offsetX = 0
                    }
                    it.left = offsetX
                    it.top = offsetY
                    offsetX += viewWidth + itemSpacing
                    it.view.visibility = View.VISIBLE
                }
                // The height reaches the bottom of the last row, or just the title when there are
                // no chips.
                height = offsetY + (itemHolders.lastOrNull()?.view?.measuredHeight ?: 0)
                height += 24.dpToPx()
                // Adds a row when the arrow cannot follow the last chip, matching the case where
                // onLayout moves the arrow to a new row.
                if (offsetX + arrowView.measuredWidth > width) {
                    height += itemSpacing + arrowView.measuredHeight
                }
            } else {
                // 收起：只显示箭头前一行能放下的选项
                wrapped = false
                var visibleWidth = 0
                itemHolders.forEach {
                    it.view.visibility = View.GONE
                }
                // Reserves room for the arrow and one spacing; for example, width 1000, arrow 80
                // and spacing 50 give 870.
                val max = width - arrowView.measuredWidth - itemSpacing
                loop@ for (itemHolder in itemHolders) {
                    val viewWidth = itemHolder.view.measuredWidth
                    // The comparison is strict, and the loop stops at the first chip that does not
                    // fit, so every later chip stays GONE even if it is narrower.
                    if (visibleWidth + viewWidth < max) {
                        itemHolder.view.visibility = View.VISIBLE
                        itemHolder.left = visibleWidth
                        itemHolder.top = 0 + height
                        visibleWidth += itemSpacing + viewWidth
                    } else {
                        wrapped = true
                        break@loop
                    }
                }
                if (wrapped) {
                    height += itemHeight
                } else {
                    height += itemHeight
                }
                height += 24.dpToPx()
            }
            setMeasuredDimension(width, height)
        }

    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        var offsetX = 0
        var offsetY = 0
        // The title, when present, is placed at the origin.
        titleView?.apply {
            this.layoutWithDirection(0, 0)
        }
        itemHolders.forEach {
            if (it.view.visibility == View.VISIBLE) {
                it.view.layoutWithDirection(it.left, it.top)
                // After the loop, offsetX and offsetY point just right of the last visible chip,
                // using its laid-out width.
                offsetX = it.left + it.view.width + itemSpacing
                offsetY = it.top
            }
        }
        if (wrapped) {
            if (arrowView.measuredWidth + offsetX > measuredWidth) {
                // 箭头放不下时移到下一行开头
                val firstView = itemHolders.first()
                offsetX = firstView.left
                offsetY = offsetY + itemSpacing + firstView.view.measuredHeight
                arrowView.layoutWithDirection(offsetX, offsetY)
            } else {
                arrowView.layoutWithDirection(offsetX, offsetY)
            }
        }
    }

    private fun toggleExpand(data: MoreFilter, view: AppCompatImageView) {
        // Only the model flag and the arrow rotation change here; the requestLayout call sets off
        // the remeasure that reflows the chips.
        data.isExpand = !data.isExpand
        view.rotation = if (data.isExpand) 180f else 0f
        view.requestLayout()
    }

    private fun onItemClick(data: MoreFilter, item: FilterItem, view: FilterView) {
        // This is the same rule as the title tag: inherited permission or a non-empty featureCode.
        val permission = this@MoreFilterView.parentPermission || !data.featureCode.isNullOrEmpty()
        // Continues only when a listener exists and returns true.
        if (listener?.interceptPermission(permission) != true) {
            return
        }
        if (data.isMultiple) {
            // 如果可多选
            if (TextUtils.isEmpty(item.code)) {
                // An option with an empty code acts as exclusive: every chip is cleared, then this
                // one flips from its earlier state.
                val select = view.isSelected
                onPause()
                view.isSelected = !select
                item.isSelect = view.isSelected
            } else {
                // Selecting an option that has a code deselects the first item in the list;
                // deselecting one leaves the others unchanged.
                if (!view.isSelected) {
                    itemHolders.first().apply {
                        this.view.isSelected = false
                        this.data.isSelect = false
                    }
                }
                view.isSelected = !view.isSelected
                item.isSelect = view.isSelected
            }
        } else {
            // 如果是单选
            val select = view.isSelected
            // Single choice: clearing everything before flipping leaves at most one chip selected,
            // and clicking the selected chip leaves none selected.
            onPause()
            item.isSelect = !select
            view.isSelected = !select
        }
        // The listener is told about the clicked item whether it ended up selected or not.
        listener?.onFilterSelected(item)
    }
}
