/*
 * Stacks a list inside a SmartRefreshLayout under optional loading, error and empty overlays,
 * keeping at most one overlay attached at a time. The refresh layout is the permanent child, and
 * each show method first removes and nulls the other two overlays. It then builds and attaches its
 * own overlay only if that field is null, so repeated calls reuse one view. onMeasure and onLayout
 * handle whichever overlays are non-null and always place the refresh layout at the origin.
 * clearStateViews detaches every overlay, leaving only the list.
 */
package com.rallato.clientapp.container.global.home.channel.policy.department.search

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.search.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class SearchLayout(context: Context) : CustomLayout(context) {
    /**
     * Nested scrolling is off, so the list does not dispatch nested scroll events to its
     * ancestors.
     */
    val recyclerView = RecyclerView(context).apply {
        isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(context)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    /**
     * Pull-down refresh is disabled and over-scroll bounce and drag are off, while load-more is
     * permitted even when the list does not fill the view.
     */
    val refreshLayout: SmartRefreshLayout = SmartRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setEnableLoadMoreWhenContentNotFull(true)
        setEnableOverScrollBounce(false)
        setEnableOverScrollDrag(false)
        addView(recyclerView)
        setEnableRefresh(false)
    }
    /**
     * Each overlay field is null while its view is detached; the show methods keep at most one of
     * the three non-null.
     */
    private var errorView: AppCompatTextView? = null
    private var loadingView: View? = null
    private var emptyView: View? = null

    /**
     * Added before any overlay, so overlays added later are drawn above it.
     */
    init {
        addView(refreshLayout)
    }

    /**
     * Measures each attached overlay and then the refresh layout with the parent's specs. Its own
     * size is then set from getMeasureSize of each spec, replacing whatever super.onMeasure
     * recorded.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        errorView?.also { v -> measureChild(v, widthMeasureSpec, heightMeasureSpec) }
        loadingView?.also { v -> measureChild(v, widthMeasureSpec, heightMeasureSpec) }
        emptyView?.also { v -> measureChild(v, widthMeasureSpec, heightMeasureSpec) }
        measureChild(refreshLayout, widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            getMeasureSize(heightMeasureSpec)
        )
    }

    /**
     * The passed bounds are not used: overlays are placed by layoutCenter and the refresh layout
     * by layoutWithDirection at (0, 0).
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        errorView?.also { v -> layoutCenter(v) }
        loadingView?.also { v -> layoutCenter(v) }
        emptyView?.also { v -> layoutCenter(v) }
        refreshLayout.layoutWithDirection(0, 0)
    }

    /**
     * Swaps in the loading overlay, which is a full-size FrameLayout with a 36dp ProgressBar
     * centered in it, built only if none exists, so repeated calls keep a single spinner.
     */
    fun showLoading() {
        errorView?.also { removeView(it) }
        errorView = null
        emptyView?.also { removeView(it) }
        emptyView = null
        if (loadingView == null) {
            loadingView = FrameLayout(context).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                addView(ProgressBar(context).apply {
                    tag = "loading"
                    // The bounds match the 36dp layout size so the drawable fills the bar; if
                    // getDrawable returns null, the bar keeps its default drawable.
                    indeterminateDrawable = ContextCompat.getDrawable(context, R.drawable.enterprise_loaddding_a)?.apply {
                        setBounds(0, 0, dpToPx(36), dpToPx(36))
                    }
                    layoutParams = FrameLayout.LayoutParams(dpToPx(36), dpToPx(36)).apply { gravity = Gravity.CENTER }
                })
            }
            addView(loadingView)
        }
    }

    /**
     * The listener is attached only when the error view is first created, so a later call with a
     * different listener while the view is still shown keeps the first one.
     */
    fun showError(click: View.OnClickListener) {
        loadingView?.also { removeView(it) }
        loadingView = null
        emptyView?.also { removeView(it) }
        emptyView = null
        if (errorView == null) {
            errorView = AppCompatTextView(context).apply {
                text = "数据获取失败，点击重试"
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER
                setTextColor(Color.RED)
                // Inside this apply block addView resolves to the enclosing SearchLayout, since a
                // TextView has no addView of its own.
                addView(this)
                setOnClickListener(click)
            }
        }
    }

    /**
     * Same swap for the empty overlay: a full-size centered message sized at 32dp, created once
     * and reused until another state removes it.
     */
    fun showEmptyView() {
        loadingView?.also { removeView(it) }
        loadingView = null
        errorView?.also { removeView(it) }
        errorView = null
        if (emptyView == null) {
            emptyView = AppCompatTextView(context).apply {
                text = "暂无相关数据"
                setTextColor(Color.parseColor("#C8CDD4"))
                setTextSizePx(this, dpToPxFloat(32))
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                gravity = Gravity.CENTER
                setTextColor(Color.RED)
                addView(this)
            }
        }
    }

    /**
     * Detaches and nulls all three overlays, so the next show call builds a fresh view.
     */
    fun clearStateViews() {
        errorView?.also { removeView(it) }
        loadingView?.also { removeView(it) }
        loadingView = null
        errorView = null
        emptyView?.also { removeView(it) }
        emptyView = null
    }


}
