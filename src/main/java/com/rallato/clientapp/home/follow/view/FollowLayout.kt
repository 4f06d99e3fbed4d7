/*
 * A full-screen container that stacks the follow content list, a state view and the filter bar.
 * The bar is added last and measured at the full size, so its panels and dim mask draw over the
 * list. The refresh layout and the state view start at conditionBarHeight, under the bar's heads.
 * setContentData feeds the adapter and controls load-more, and the show and hide state methods
 * switch the state view on and off.
 */
package com.rallato.clientapp.home.follow.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.follow.content.FollowContentUIBean
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.follow.adapter.FollowContentListAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FollowLayout : CustomLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    val listAdapter = FollowContentListAdapter()

    val rvContent = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        layoutManager = LinearLayoutManager(context)
        adapter = listAdapter
        overScrollMode = OVER_SCROLL_NEVER
        addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Adds 40dp below the last item only, so the end of the list is not flush with the
                // bottom. When itemCount is null, every item gets 0.
                val itemCount = parent.adapter?.itemCount
                val lastPosition = parent.getChildAdapterPosition(view)
                if (itemCount != null && lastPosition + 1 == itemCount) {
                    //最后一个
                    outRect.bottom = dpToPx(40)
                } else {
                    outRect.bottom = 0
                }
            }
        })
    }

    val refreshLayout = SmartRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        addView(rvContent)
        this@FollowLayout.addView(this)
    }


    private val stateView = StateView(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        visibility = View.GONE
        this@FollowLayout.addView(this)
    }

    /**
     * 关注内容筛选条
     */
    val conditionBar = FollowFilterConditionBar(context).apply {
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        this@FollowLayout.addView(this)

    }

    init {
        setBackgroundColor(Color.WHITE)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        conditionBar.layout(0, 0)
        refreshLayout.layout(0, conditionBar.conditionBarHeight)
        stateView.layout(0, conditionBar.conditionBarHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(conditionBar, widthMeasureSpec, heightMeasureSpec)
        measureChild(stateView, widthMeasureSpec, heightMeasureSpec)

        val selfHeight = getMeasureSize(heightMeasureSpec)
        // Gets an exact height equal to the total minus the bar height. Example: 2000px - 246px =
        // 1754px at density 3.
        measureChild(
            refreshLayout,
            widthMeasureSpec,
            makeExactSpec((selfHeight - conditionBar.conditionBarHeight))
        )
        setMeasuredDimension(getMeasureSize(widthMeasureSpec), getMeasureSize(heightMeasureSpec))
    }

    //设置内容数据
    @SuppressLint("NotifyDataSetChanged")
    fun setContentData(data: List<FollowContentUIBean>, isRefresh: Boolean) {
        listAdapter.run {
            // A refresh replaces the items, and any other call appends the new page.
            if (isRefresh) {
                items.clear()
            }
            items.addAll(data)
            this.notifyDataSetChanged()

            //刷新时,清除并重新设置Adapter
            if (isRefresh) {
                // Detaching and reattaching the adapter makes RecyclerView drop the views it holds
                // and bind new ones from the first position.
                rvContent.adapter = null
                rvContent.adapter = listAdapter
            }
        }
        stateView.visibility = View.GONE
        // An empty page turns load-more off, and a non-empty page turns it back on.
        refreshLayout.setEnableLoadMore(data.isNotEmpty())
    }

    fun showErrorState(clickListener: OnClickListener) {
        stateView.visibility = View.VISIBLE
        stateView.showEmptyState(clickListener)
        refreshLayout.setEnableLoadMore(false)
    }

    fun showEmptyState(clickListener: OnClickListener) {
        stateView.visibility = View.VISIBLE
        refreshLayout.setEnableLoadMore(false)
        stateView.showErrorState(clickListener)
    }

    fun hideState() {
        stateView.visibility = View.GONE
        // Lets SmartRefreshLayout load more again after an earlier no-more-data state.
        refreshLayout.resetNoMoreData()
    }
}
