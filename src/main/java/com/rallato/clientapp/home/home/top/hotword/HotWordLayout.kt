/*
 * Shows a single horizontal row of hot words: setData hands the list to a RecyclerView adapter
 * that builds one white single-line TextView per word, and tapping a word calls its open extension
 * with the view's context. The layout has a fixed 84dp height. onMeasure and onLayout both leave
 * 124dp free on the left, where onDraw paints a badge drawable once the list has attached
 * children.
 */
package com.rallato.clientapp.home.home.top.hotword

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.bean.HotWord
import com.rallato.clientapp.vendor.utils.setTextSizePx
import app.hotword.open

/**
 * 热词布局
 */
class HotWordLayout(context: Context) : CustomLayout(context) {

    private val itemHeight = dpToPx(32)
    private val itemWidth = dpToPx(58)
    private val layoutHeight = dpToPx(84)
    private val bounds = Rect()
    private val verticalPadding = dpToPx(16)
    private val horizontalLayout: RecyclerView
    private val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.home_hot_word)

    init {
        // The badge area is 58x32dp, placed 34dp from the left and 19dp from the top, inside the
        // 124dp strip that the list leaves free.
        bounds.set(dpToPx(34), dpToPx(19), dpToPx(34) + itemWidth, dpToPx(19) + itemHeight)
        // This is needed so onDraw runs for this ViewGroup; without it the badge would not be
        // painted.
        setWillNotDraw(false)
        horizontalLayout = RecyclerView(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -2)
            // The list scrolls horizontally only, because vertical scrolling is refused here.
            layoutManager = object : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                val offset = resources.getDimenPixelOffset(R.dimen.common_32)
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    // Each item, the last one included, gets common_32 of space on its right.
                    outRect.right = offset
                }
            })
        }
        addView(horizontalLayout)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // childCount counts the views attached to the RecyclerView, so no badge is drawn when
        // there is no adapter or the list is empty.
        if (horizontalLayout.childCount > 0) {
            backgroundDrawable?.bounds = bounds
            backgroundDrawable?.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The left edge of 124dp equals the width subtracted in onMeasure, so the list's right
        // edge meets this layout's right edge; the list's top is 16dp.
        horizontalLayout.layoutWithDirection(dpToPx(92) + dpToPx(32), dpToPx(16))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val paddingHorizontal = dpToPx(92) + dpToPx(32)
        val w = getMeasureSize(widthMeasureSpec)
        // The child gets an exact size. For example, with w=1080px at 3x density, 124dp is 372px,
        // so the list is 708px wide and 84dp (252px) tall.
        measureChild(
            horizontalLayout,
            makeExactSpec(w - paddingHorizontal),
            makeExactSpec(layoutHeight)
        )
        setMeasuredDimension(w, layoutHeight)
    }

    fun setData(words: List<HotWord>) {
        horizontalLayout.removeAllViews()
        // A fresh adapter is created on each call, so the old list's views are replaced rather
        // than updated.
        horizontalLayout.adapter = HotWordAdapter(words)
    }

    private fun createTextView(): AppCompatTextView {
        return AppCompatTextView(context).apply {
            // Each item wraps its width and is 38dp tall; a long word is cut to one line with an
            // ellipsis at the end.
            layoutParams = ViewGroup.LayoutParams(-2, dpToPx(38))
            setTextColor(Color.WHITE)
            setTextSizePx(dpToPxFloat(28))
            maxLines = 1
            gravity = Gravity.CENTER_VERTICAL
            ellipsize = TextUtils.TruncateAt.END
        }
    }

    private inner class HotWordAdapter(private val data: List<HotWord>) :
        RecyclerView.Adapter<HotWordViewHolder>() {
        override fun onBindViewHolder(holder: HotWordViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotWordViewHolder {
            return HotWordViewHolder(createTextView())
        }
    }

    private class HotWordViewHolder(private val textView: TextView) :
        RecyclerView.ViewHolder(textView) {

        fun bind(data: HotWord) {
            // A null hotWord is shown as empty text.
            textView.text = data.hotWord.orEmpty()
            textView.setOnClickListener { onItemClick(data, it) }
        }

        private fun onItemClick(word: HotWord, view: View) {
            word.open(view.context)
        }
    }
}
