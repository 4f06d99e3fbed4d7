/*
 * Groups consecutive history rows by equal displayTimeStr and draws that string as a centered
 * header above the first row of each group. getItemOffsets reserves the header space. onDraw then
 * recognises group starts only by a top decoration equal to headerHeight, so no other row may be
 * given that height. All sizes come from the paint's font metrics, which depend on the text size
 * being set first.
 */
package com.rallato.im.push.history.holder

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.im.push.R
import com.rallato.im.push.history.bean.PushHistoryListBean
import com.gardelia.hcanyz.qzdlibrary.base.recyclerview.BaseAdapter

class PushHistoryItemDecoration(context: Context) : RecyclerView.ItemDecoration() {

    /**
     * 日期悬浮文本画笔
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#999999")
        textAlign = Paint.Align.CENTER
    }

    /**
     * This is lazy so the metrics are read only after bottomGap's initializer has set the text
     * size. Initializers run top to bottom, and textHeight is the first to touch fontMetrics.
     */
    private val fontMetrics by lazy { textPaint.fontMetricsInt }
    private val topGap = context.resources.getDimenPixelOffset(R.dimen.common_40)
    private val sameSectionGap = context.resources.getDimenPixelOffset(R.dimen.common_32)
    /**
     * Setting textSize here is a side effect that textHeight and textBaseline rely on, so this
     * property must stay above them.
     */
    private val bottomGap = context.resources.run {
        textPaint.textSize = getDimenSize(R.dimen.common_24)
        getDimenPixelOffset(R.dimen.common_120)
    }
    private val textHeight = fontMetrics.run { descent - ascent }
    /**
     * Example: topGap 40, textHeight 28 and sameSectionGap 32 give 100px, which leaves the text
     * with a gap of 32 before the row itself.
     */
    private val headerHeight = topGap + textHeight + sameSectionGap
    /**
     * The ascent is negative, so the glyph tops land topGap below the decorated top. For example,
     * topGap 40 and ascent -22 give a baseline of 62.
     */
    private val textBaseline = (topGap - fontMetrics.ascent).toFloat()

    /**
     * 缓存child boundary
     */
    private val bounds = Rect()


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Views being removed or animated out have no adapter position and get no offsets.
        if (position == RecyclerView.NO_POSITION) return
        // 首项留出日期文本位置
        if (position == 0) {
            // The first row always starts a group. It gets the bottom gap only when it is also the
            // last, i.e. the list holds exactly one item.
            outRect.top = headerHeight
            outRect.bottom = if ((parent.adapter as? BaseAdapter<*>)?.datas?.size == 1) bottomGap else 0
            return
        }
        // A foreign adapter or non-bean data leaves outRect at zero, so that row gets no header,
        // and onDraw skips it as well.
        val adapter = parent.adapter as? BaseAdapter<*> ?: return
        val cur = adapter.datas[position] as? PushHistoryListBean ?: return
        val preview = adapter.datas[position - 1] as? PushHistoryListBean ?: return
        // 同组留出分割间隔，否则留出日期文本位置
        outRect.top = if (cur.displayTimeStr == preview.displayTimeStr) sameSectionGap else headerHeight
        // 末项留出空白
        outRect.bottom = if (position + 1 == adapter.datas.size) bottomGap else 0
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i) ?: continue
            val lm = parent.layoutManager ?: continue
            // A header is detected purely by its reserved height, which keeps onDraw in step with
            // getItemOffsets without recomparing neighbours.
            if (lm.getTopDecorationHeight(child) != headerHeight) {
                continue
            }
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val adapter = parent.adapter as? BaseAdapter<*>
            val data = adapter?.datas?.get(position) as? PushHistoryListBean ?: continue
            val displayTimeStr = data.displayTimeStr ?: continue
            // These bounds include the top offset, so bounds.top is the top of the header area
            // rather than of the row.
            parent.getDecoratedBoundsWithMargins(child, bounds)
            c.drawText(
                displayTimeStr,
                bounds.centerX().toFloat(),
                bounds.top + textBaseline,
                textPaint
            )
        }
    }
}
