/*
 * Adds spacing and a white backdrop to certain rows of the conversation list by comparing each
 * row's view type with the view types in ImViewHolderFactories. getItemOffsets reserves the gaps.
 * onDraw runs beneath the item views and paints the full decorated bounds of each AI chat row, so
 * its reserved side and bottom margins are white too.
 */
package com.rallato.clientapp.im.conversation.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.im.R
import com.rallato.clientapp.im.ImViewHolderFactories

/**
 *<p>
 *会话列表装饰类
 */
class CvsListItemDecoration : RecyclerView.ItemDecoration() {

    //AI聊天项背景
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    /**
     * Reused for every child in onDraw, so no Rect is allocated while drawing.
     */
    private val decoratedBounds = Rect()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val pos = parent.getChildAdapterPosition(view)
        val type = parent.adapter?.getItemViewType(pos)
        // Only the customer-service and AI chat types get offsets; every other row keeps the zero
        // rect left by the default call.
        if (type == ImViewHolderFactories.cvsListCustomerServiceFactory.viewType) {
            //客服
            outRect.bottom = view.resources.getDimensionPixelOffset(R.dimen.common_16)
        } else if (type == ImViewHolderFactories.cvsListAiChatFactory.viewType) {
            //AI
            val margin = view.resources.getDimenPixelOffset(R.dimen.common_32)
            outRect.bottom = view.resources.getDimenPixelOffset(R.dimen.common_24)
            outRect.left = margin
            outRect.right = margin
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        var i = 0
        val len = parent.childCount
        while (i < len) {
            parent.getChildAt(i)?.let {
                val holder = parent.getChildViewHolder(it)
                if (holder.itemViewType == ImViewHolderFactories.cvsListAiChatFactory.viewType) {
                    //AI聊天项绘制背景
                    parent.getDecoratedBoundsWithMargins(it, decoratedBounds)
                    c.drawRect(decoratedBounds, backgroundPaint)
                }
            }
            ++i
        }
    }
}
