/*
 * Manages the header of a select-and-search screen: a horizontal strip of selected contacts next
 * to a search box. Selections arrive through showSelects. Removals, whether by tapping an avatar
 * or by pressing delete in an empty search box, are reported back through the listener's
 * onSelected, and the search text goes to onSearch on every edit. After each change, updateWidth
 * caps the strip's width and switches between the search icon and the strip. The isDeletedSelected
 * flag on CommonSelectPersonBean is state shared by removeItem, which sets it on a first delete
 * press, and loadSelects, which clears it.
 */
package com.rallato.clientapp.org.select

import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import app.util4.SoftKeyboardObserver
import com.rallato.clientapp.org.R
import com.rallato.clientapp.org.orgnazition.adpter.MySelectContactAdapter
import com.rallato.clientapp.vendor.ClearEditText
import com.rallato.clientapp.vendor.utils.setVisible
import com.rallato.greendao.temp_org.CommonSelectPersonBean
import com.gardelia.hcanyz.qzdlibrary.base.fragment.BaseSelectAndSearchHeadFragment

class SelectAndSearchHeadFragment : BaseSelectAndSearchHeadFragment() {
    private lateinit var rvContent: RecyclerView
    private lateinit var etSearch: ClearEditText
    private lateinit var ivSearch: ImageView

    private val selectAdapter: MySelectContactAdapter by lazy {
        MySelectContactAdapter(
            requireContext(),
            ArrayList<CommonSelectPersonBean>(),
            R.layout.holder_head_image
        )
            .apply {
                // Tapping an avatar removes it at once, skipping the two-press mark.
                setListener { _: View, position: Int ->
                    removeItem(position, isDeleteImmediately = true)
                }
            }
    }

    private val maxVisibleCount = 6 //最多显示的数量

    val maxWidth: Int by lazy {
        // With 6 as the limit, this is 84 × 6.5 − 10 = 536 dp converted to pixels.
        DensityUtils.dp2px(requireContext(), 84 * (maxVisibleCount + 0.5f) - 10).toInt()
    }

    override fun createViewByLayoutId(): Int = R.layout.fragment_select_search_head

    override fun initListener() {
        super.initListener()

        etSearch.setOnKeyListener { _, keyCode, event ->
            if (keyCode==KeyEvent.KEYCODE_DEL&&event!=null&&event.action== KeyEvent.ACTION_DOWN && etSearch.text.isNullOrEmpty()) {
                selectAdapter.items.apply {
                    if (isNotEmpty()) {
                        removeItem(lastIndex, true)
                    }
                }
            }
            //如果为真，则表示已经被处理；如果为假，则该事件将继续传播
            false
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the clearing done by loadSelects, so the listener
                // then receives an empty string.
                val text = s.toString().trim()
                getListener()?.onSearch(text)
            }
        })

        SoftKeyboardObserver.observe(requireActivity(), object :SoftKeyboardObserver.KeyboardListener{
            override fun onKeyboardShown(height: Int) {
                etSearch.isCursorVisible = false
            }

            override fun onKeyboardHidden(height: Int) {
                etSearch.isCursorVisible = true
                getListener()?.onVisibilityChanged(true)
            }
        })
    }

    private fun updateWidth(size: Int) {
        val layoutParams = rvContent.layoutParams as LinearLayout.LayoutParams
        // Below 6 items the strip wraps its content; at 6 or more it is fixed at maxWidth and
        // scrolls. Layout params are reassigned only when the width actually changes, since each
        // assignment requests a new layout.
        if (size < maxVisibleCount) {
            if (layoutParams.width!=LinearLayout.LayoutParams.WRAP_CONTENT){
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
                rvContent.layoutParams = layoutParams
            }
        } else {
            if (layoutParams.width != maxWidth) {
                layoutParams.width = maxWidth
                rvContent.layoutParams = layoutParams
            }
        }

        selectAdapter.items.size.toString()
        updateSearchVisibility(size)
    }

    private fun updateSearchVisibility(size: Int) {
        // The search icon shows only when nothing is selected; the strip shows only when at least
        // one item is.
        val isSelect = size > 0
        ivSearch.setVisible(!isSelect)
        rvContent.setVisible(isSelect)
    }


    /**
     * 删除选中的某一项
     * @param position Int 需要删除的项在列表中的position值
     * @param isScrollToLast Boolean 是否需要滚动到最后
     * @param isDeleteImmediately Boolean 是否直接删除而不进行二次确认操作
     */
    private fun removeItem(position: Int, isScrollToLast: Boolean = false, isDeleteImmediately: Boolean = false) {
        // position must be inside items, or get throws.
        val selectItem = selectAdapter.items.get(position)
        // Two-step removal: an unmarked person bean is only marked, and only that row is redrawn.
        // A marked bean, any other item type, or an immediate delete is removed.
        if (selectItem is CommonSelectPersonBean && !isDeleteImmediately && !selectItem.isDeletedSelected) {
            selectItem.isDeletedSelected = true
            selectAdapter.apply {
                notifyItemRangeChanged(position,1)
            }
        } else {
            if (selectItem is CommonSelectPersonBean) {
                // Clears the mark so the bean does not show as marked if it is selected again.
                selectItem.isDeletedSelected = false
            }
            selectAdapter.items.removeAt(position)
            selectAdapter.notifyDataSetChanged()
            // The removed item is passed to the listener's onSelected.
            getListener()?.onSelected(selectItem)
        }
        if(isScrollToLast){
            rvContent.scrollToPosition(selectAdapter.items.size-1)
        }

        // Runs after both branches, so width and icon visibility always match the current count.
        updateWidth(selectAdapter.items.size)
    }

    override fun loadSelects() = etSearch.run {
        // Clearing the box triggers onTextChanged, so the listener also receives an empty search.
        if (text.toString()!="") {
            setText("")
        }
        // Drops every pending delete mark, so a half-finished two-press removal does not carry
        // over.
        selectAdapter.items?.forEach {
            val item = it as? CommonSelectPersonBean ?: return@forEach
            if (item.isDeletedSelected) {
                item.isDeletedSelected = false
            }
        }
        selectAdapter.notifyDataSetChanged()
    }

    override fun showSelects(selects: List<Any?>) {
        // Ignored while the fragment is not visible to the user.
        if (userVisibleHint) {
            loadSelects()
            // The width is set from the new list's size before the list replaces the adapter
            // items; then the strip scrolls to the newest selection.
            updateWidth(selects.size)
            selectAdapter.items = selects
            selectAdapter.notifyDataSetChanged()
            rvContent.scrollToPosition(selectAdapter.items.size-1)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        rvContent = rootView.findViewById(R.id.rvContent)
        etSearch = rootView.findViewById(R.id.etSearch)
        ivSearch = rootView.findViewById(R.id.ivSearch)
        rvContent.layoutManager = LinearLayoutManager(
            requireContext(),
            LinearLayoutManager.HORIZONTAL,
            false
        )
        rvContent.adapter = selectAdapter
        rvContent.addItemDecoration(SpacesItemDecoration(DensityUtils.dp2px(requireContext(), 10f).toInt()))

        // The cursor stays hidden until the keyboard listener changes it.
        etSearch.isCursorVisible = false
    }

    /**
     * Horizontal by default, which is how initView uses it.
     */
    class SpacesItemDecoration(private val space: Int, private var isVerticalModel: Boolean = false) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val childLayoutPosition = parent.getChildLayoutPosition(view)
            // Example with space 10: in horizontal mode the first item gets left 0 and right 10,
            // and each later item gets left 10 and right 10, so neighbours sit 20 apart. Vertical
            // mode does the same with top and bottom.
            val isFirst = (childLayoutPosition == 0)
            if (isVerticalModel) {
                outRect.left = 0
                outRect.right = 0
                outRect.top = if (isFirst) 0 else space
                outRect.bottom = space
            } else {
                outRect.left = if (isFirst) 0 else space
                outRect.right = space
                outRect.top = 0
                outRect.bottom = 0
            }
        }

    }
}
