package com.rallato.library.sidebar.IndexBar.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util5.NameIndexHelper
import contact.index.SuspensionIndexBean

/**
 * The letter bar beside a sorted list: it shows the lists' index tags (or A-Z and # when
 * [setNeedRealIndex] is off); touching a letter shows it in the hint view and scrolls the list to
 * the first item of that letter.
 */
class IndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val defaultIndexes = ('A'..'Z').map { it.toString() } + "#"
    private var indexes: List<String> = defaultIndexes
    private var sourceData: List<SuspensionIndexBean> = emptyList()
    private var needRealIndex = false
    private var hintTextView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#FF666666")
        textAlign = Paint.Align.CENTER
        textSize = 11f * resources.displayMetrics.scaledDensity
    }

    fun setHintTextView(hintTextView: TextView): IndexBar = apply { this.hintTextView = hintTextView }

    fun setNeedRealIndex(needRealIndex: Boolean): IndexBar = apply { this.needRealIndex = needRealIndex }

    fun setRecyclerView(recyclerView: RecyclerView): IndexBar = apply { this.recyclerView = recyclerView }

    fun setLayoutManager(layoutManager: LinearLayoutManager): IndexBar = apply { this.layoutManager = layoutManager }

    /**
     * The list the bar indexes, sorted here in place; an item that needs pinyin and has no index tag
     * gets the letter of its target. Items under a tag of their own (群主, ↑) stay first, then A-Z,
     * then #. With real indexes only the tags the list has are shown.
     */
    fun setSourceData(sourceData: List<SuspensionIndexBean>): IndexBar = apply {
        this.sourceData = sourceData
        sourceData.filter { it.isNeedToPinyin && it.baseIndexTag.isNullOrEmpty() }.forEach { it.baseIndexTag = NameIndexHelper.indexOf(it.target) }
        java.util.Collections.sort(sourceData, compareBy { defaultIndexes.indexOf(it.suspensionTag) })
        indexes = if (needRealIndex) sourceData.map { it.suspensionTag }.distinct() else defaultIndexes
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (indexes.isEmpty()) return
        val cell = height.toFloat() / indexes.size
        indexes.forEachIndexed { i, tag ->
            canvas.drawText(tag, width / 2f, cell * i + cell / 2 + paint.textSize / 3, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (indexes.isEmpty()) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val i = (event.y / height * indexes.size).toInt().coerceIn(0, indexes.size - 1)
                val tag = indexes[i]
                hintTextView?.apply {
                    text = tag
                    visibility = VISIBLE
                }
                val position = sourceData.indexOfFirst { it.suspensionTag == tag }
                if (position >= 0) {
                    layoutManager?.scrollToPositionWithOffset(position, 0) ?: recyclerView?.scrollToPosition(position)
                }
            }
            else -> hintTextView?.visibility = GONE
        }
        return true
    }
}
