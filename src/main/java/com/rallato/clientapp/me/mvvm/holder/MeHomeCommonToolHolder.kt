/*
 * Shows the common tools section as a horizontally paged grid with four columns and up to three
 * rows per page, plus a page indicator. bind sets the title and indicator, then hands the list to
 * bindToolList. bindToolList rebuilds the layout manager, snap helper and scroll listener, then
 * refills the shared adapter. The scroll listener writes each page change into the indicator's
 * curPos.
 */
package com.rallato.clientapp.me.mvvm.holder

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.util.DensityUtils
import com.rallato.clientapp.me.R
import com.rallato.clientapp.me.databinding.HolderHomeMeToolBinding
import com.rallato.clientapp.me.mvvm.adapter.MeHomeCommonToolAdapter
import com.rallato.clientapp.me.mvvm.bean.MeHomeCommonToolBean
import com.rallato.clientapp.me.mvvm.bean.ToolAppBean
import com.rallato.clientapp.me.mvvm.decoration.GridPagerLayoutManager
import com.rallato.clientapp.me.mvvm.decoration.GridPagerScrollListener
import com.rallato.clientapp.me.mvvm.decoration.GridPagerSnapHelper
import com.tencent.mars.xlog.Log
import kotlin.math.min

/**
 * 首页 常用工具 部分item
 */
class MeHomeCommonToolHolder(
    binding: HolderHomeMeToolBinding
) : MeHomeHolder<HolderHomeMeToolBinding, MeHomeCommonToolBean>(binding) {

    /**
     * Each item is a quarter of the screen width after removing common_32 from both sides, so four
     * columns fill a page.
     */
    private val adapter: MeHomeCommonToolAdapter by lazy {
        val itemWidth = ((DensityUtils.screenWidth(context) -
                (resources.getDimensionPixelOffset(R.dimen.common_32) * 2)) / 4)
        MeHomeCommonToolAdapter(itemWidth)
    }
    private var snapHelper: GridPagerSnapHelper? = null

    private val pageListener = object : GridPagerScrollListener.OnPageChangeListener {
        override fun onPageChanged(pageIndex: Int) {
            with(binding.gridIndicator) {
                curPos = pageIndex
            }
        }

        override fun onPageScrolled(dx: Int, dy: Int) {}
    }

    private val itemsPerPage = 12

    init {
        binding.gridTitleText.paint.isFakeBoldText = true
        binding.gridRecycler.also {
            it.itemAnimator = null
            it.adapter = adapter
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindToolList(toolAppList: List<ToolAppBean>) = with(binding.gridRecycler) {
        // The old listeners and snap helper are detached first, so a rebound holder keeps neither
        // the previous grid's row count nor duplicate page callbacks.
        clearOnScrollListeners()
        // The row count grows by one for every three tools, capped at 3: 2 tools give 1 row, 4
        // give 2, 20 give 3, and an empty list still gives 1.
        val rows = min((toolAppList.size - 1) / 3 + 1, 3)
        val colsPerPage = 4
        layoutManager = GridPagerLayoutManager(rows, colsPerPage)

        snapHelper?.attachToRecyclerView(null)
        val helper = GridPagerSnapHelper(rows, colsPerPage)
        snapHelper = helper
        helper.attachToRecyclerView(this)
        addOnScrollListener(
            GridPagerScrollListener(helper, pageListener)
        )
        this@MeHomeCommonToolHolder.adapter.let {
            it.items.clear()
            it.items.addAll(toolAppList)
            it.notifyDataSetChanged()
        }
    }

    override fun bind(data: MeHomeCommonToolBean): Unit = with(binding) {
        gridTitleText.text = data.name
        data.applicationJsonModels?.also { toolAppList ->
            Log.d(TAG, "updateData toolAppList.count():${toolAppList.count()}")
            gridIndicator.apply {
                // Pages hold 12 items: 13 tools show the indicator with pageCount 2, and 12 or
                // fewer hide it with pageCount 1.
                visibility = if (toolAppList.size > itemsPerPage) View.VISIBLE else View.GONE
                pageCount = (toolAppList.size - 1) / itemsPerPage + 1
            }
            bindToolList(toolAppList)
        }
    }

    companion object {
        private const val TAG = "MeHomeCommonToolHolder"
    }
}
