/*
 * Shows a two-level filter menu: a parent list on the left and, beside it, the children of the
 * chosen parent. Picking a parent rebuilds the child list, and it reports a selection right away
 * only when that parent has no children. Picking a child reports the parent and the child through
 * multiMenuSelectCallback. The last reported pair is kept in selectedParent and selectedChild so
 * that show() can restore it. Every list change ends in updateMenuHeight, which sets the shared
 * menuHeight that onMeasure gives both lists.
 */
package com.rallato.clientapp.home.follow.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.follow.adapter.FilterMenuAdapter
import app.follow.content.FollowFilterUIBean
import kotlin.math.max
import kotlin.math.min

/**
 * 二级筛选菜单：左侧为一级列表，右侧为所选一级项的子项列表
 **/
class MultiFilterMenuView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, def: Int = 0
) : CustomLayout(context, attr, def) {

    private val parentRecycler: RecyclerView
    private val childRecycler: RecyclerView

    private var selectedParent: FollowFilterUIBean? = null
    private var selectedChild: FollowFilterUIBean? = null
    /**
     * Half the screen height in pixels, the cap for the menu height.
     */
    private val maxMenuHeight = resources.displayMetrics.heightPixels / 2
    /**
     * Stays 0 until the first updateMenuHeight call, so both lists are measured with zero height
     * before any data is set.
     */
    private var menuHeight: Int = 0

    /**
     * Called when a child row is picked. The parent is read back from parentAdapter.getSelectedItem(),
     * because the child adapter knows nothing about its parent.
     */
    private var parentSelectListener: (FollowFilterUIBean) -> Unit = {
        handleParentSelected(it)
    }

    /**
     * Selecting a parent row only refreshes the child list; a callback comes from here only
     * through refreshChildList's no-children branch.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val parentAdapter: FilterMenuAdapter = FilterMenuAdapter(false).apply {
        setOnItemSelected {
            refreshChildList(it)
        }
    }
    /**
     * Child selections go through parentSelectListener to handleParentSelected, which pairs them
     * with the parent adapter's current selection.
     */
    private val childAdapter: FilterMenuAdapter = FilterMenuAdapter().apply {
        setOnItemSelected(parentSelectListener)
    }

    /**
     * Defaults to a no-op, so selections are simply dropped until a caller assigns a callback.
     */
    var multiMenuSelectCallback: (FollowFilterUIBean, FollowFilterUIBean?) -> Unit =
        ::ignoreSelection

    init {
        parentRecycler = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            layoutManager = LinearLayoutManager(context)
            adapter = parentAdapter
            setBackgroundColor(Color.WHITE)
        }.also {
            addView(it)
        }

        childRecycler = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            layoutManager = LinearLayoutManager(context)
            adapter = childAdapter
            setBackgroundColor(Color.parseColor("#F8F9FA"))
        }.also {
            addView(it)
        }
    }

    /**
     * If the parent adapter has no selected item, the child is still remembered, but no callback
     * fires.
     */
    private fun handleParentSelected(data: FollowFilterUIBean) {
        selectedParent = parentAdapter.getSelectedItem()
        selectedChild = data
        selectedParent?.let {
            multiMenuSelectCallback(it, selectedChild)
        }
    }

    private fun ignoreSelection(bean1: FollowFilterUIBean, bean2: FollowFilterUIBean?) {

    }

    /**
     * Called on every parent pick, including a re-pick of the same row, so the child list is
     * always rebuilt from scratch.
     */
    private fun refreshChildList(data: FollowFilterUIBean) {
        // Clears the child highlight so a row index from the previous parent doesn't carry over.
        childAdapter.setSelectedPosition(-1)
        childAdapter.items.clear()
        // addAll returns a non-null Boolean, so the elvis branch runs only when children is null.
        // A non-null empty list shows an empty child column and reports nothing.
        data.children?.run {
            childAdapter.items.addAll(this)
        } ?: data.let {
            selectedParent = it
            multiMenuSelectCallback(it, null)
        }
        // Runs on both paths, so an emptied child list is redrawn as well.
        childAdapter.notifyDataSetChanged()
        updateMenuHeight()
    }

    private fun updateMenuHeight() {
        // Uses the longer of the two lists: 3 parents and 5 children give 5 × dpToPx(93), cut down
        // to maxMenuHeight if that is larger.
        menuHeight =
            min(
                maxMenuHeight,
                max(parentAdapter.itemCount, childAdapter.itemCount) * dpToPx(93)
            )
        // The new menuHeight is only read in onMeasure, so a layout pass is needed for it to show.
        requestLayout()
    }

    /**
     * The child list starts exactly where the parent list ends.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        parentRecycler.layoutWithDirection(0, 0)
        childRecycler.layoutWithDirection(parentRecycler.right, 0)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call sizes this view itself; the two lists are then forced to exactly half the
        // width each. An odd width such as 1081 gives 540 to each and leaves 1 px unused.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(
            parentRecycler,
            makeExactSpec(getMeasureSize(widthMeasureSpec) / 2),
            makeExactSpec(menuHeight)
        )
        measureChild(
            childRecycler,
            makeExactSpec(getMeasureSize(widthMeasureSpec) / 2),
            makeExactSpec(menuHeight)
        )
    }

    /**
     * Preselects the first parent and loads its children without firing any callback, and it
     * leaves selectedParent and selectedChild untouched. With an empty list, both selections
     * become -1.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setFilterMenuList(data: List<FollowFilterUIBean>) {
        parentAdapter.items.clear()
        parentAdapter.items.addAll(data)
        parentAdapter.setSelectedPosition(if (data.isNotEmpty()) 0 else -1)
        parentAdapter.notifyDataSetChanged()
        // With an empty list, the child list is emptied as well before the height is
        // recalculated.
        childAdapter.items.clear()
        data.firstOrNull()?.children?.let { childAdapter.items.addAll(it) }
        childAdapter.setSelectedPosition(if (data.isNotEmpty()) 0 else -1)
        childAdapter.notifyDataSetChanged()
        updateMenuHeight()
    }

    /**
     * Reads the adapter's item count, so it reflects the last list passed to setFilterMenuList.
     */
    fun isParentEmpty(): Boolean {
        return parentAdapter.itemCount == 0
    }

    /**
     * Clears the remembered pair so that a later show() skips restoring it, then selects the first
     * parent again. When there are no parents, the child list is left as it is.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun resetSelection() {
        selectedParent = null
        selectedChild = null
        parentAdapter.setSelectedPosition(if (parentAdapter.items.isNotEmpty()) 0 else -1)
        parentAdapter.notifyDataSetChanged()
        if (parentAdapter.items.isNotEmpty()) {
            childAdapter.items.clear()
            parentAdapter.items[0].children?.let {
                childAdapter.items.addAll(it)
            }
            childAdapter.setSelectedPosition(if (childAdapter.items.isNotEmpty()) 0 else -1)
            childAdapter.notifyDataSetChanged()
        }
        updateMenuHeight()
    }

    /**
     * Restores the remembered pair before showing. indexOf gives -1 when the saved parent or child
     * is no longer in the lists, which clears that highlight. If only a parent was saved, the
     * child highlight keeps its current index.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun show() {
        selectedParent?.let {
            parentAdapter.setSelectedPosition(parentAdapter.items.indexOf(it))
            parentAdapter.notifyDataSetChanged()
            childAdapter.items.clear()
            it.children?.let { children ->
                childAdapter.items.addAll(children)
            }
            selectedChild?.let { child ->
                childAdapter.setSelectedPosition(childAdapter.items.indexOf(child))
            }
            childAdapter.notifyDataSetChanged()
            updateMenuHeight()
        }
        // Set whether or not a selection was restored.
        visibility = View.VISIBLE
    }
}
