/*
 * Video page whose content is a vertical ViewPager2 inside a SmartRefreshLayout on black, with
 * white header text. The pager is a child of the refresh layout, not of this layout. So only
 * refreshLayout is measured and placed here, and it measures and lays out the pager itself.
 */
package com.rallato.clientapp.shortvideo.ui

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import com.rallato.clientapp.widget.refresh.CommonClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class ShortVideoFragmentLayout(context: Context) : BaseVideoFragmentLayout(context) {

    val refreshLayout = SmartRefreshLayout(context).apply {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        // Pull to refresh on; load more, pure scroll and over-scroll drag off.
        setEnableRefresh(true)
        setEnableLoadMore(false)
        setEnablePureScrollMode(false)
        setEnableOverScrollDrag(false)
        setBackgroundColor(Color.BLACK)

        // The header's result and update text is white so it stays readable on the black
        // background.
        setRefreshHeader(CommonClassicsHeader(context).apply {
            setResultTextColor(Color.WHITE)  //完成刷新文字色
            setUpdateTextColor(Color.WHITE)  //更新时间文字色
        })

        this@ShortVideoFragmentLayout.addView(this)
    }

    val videoPager = ViewPager2(context).apply {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        orientation = ViewPager2.ORIENTATION_VERTICAL
        // The pager becomes the refresh layout's content, so pulling down at the top of the pager
        // triggers the refresh header.
        refreshLayout.addView(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(refreshLayout, widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayoutContent(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The refresh layout is MATCH_PARENT, so placing it at the origin covers the whole page
        // beneath the base buttons.
        refreshLayout.layoutWithDirection(0, 0, isRightToLeft = true)
        guideView?.layoutCenter()
    }

}
