/*
 * Draws a white section 512 dp high with a bold heading, an optional right-aligned follow text, a
 * thin divider and a horizontal RecyclerView of cards. The list is public so a caller can attach
 * an adapter, and its item decoration reads that adapter's count to add outer spacing at both
 * ends. onMeasure sizes the children against the parent specs, and onLayout positions them from
 * the title's measured height. The divider is painted over the children in onDrawForeground.
 */
package com.rallato.clientapp.home.recommend.interest

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizeCompat

class InterestLayout(context: Context) : CustomLayout(context) {
  /**
   * The paint is built only on the first draw and then reused.
   */
  private val paintProvider = lazy { createPaint(context) }
  private val paint
    get() = paintProvider.value
  private val contentHeight = dpToPx(512)
  private val dividerHeight = dpToPxFloat(1)
  private val dividerMargin = dpToPxFloat(30)
  private val dividerTop = dpToPxFloat(94)

  val recyclerView = RecyclerView(context).apply {
    layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      dpToPx(350)
    )
    // Horizontal list; vertical scrolling is refused and nested scrolling is turned off.
    layoutManager = object : LinearLayoutManager(
      context, LinearLayoutManager.HORIZONTAL, false
    ) {
      override fun canScrollVertically(): Boolean {
        return false
      }
    }
    isNestedScrollingEnabled = false
    addItemDecoration(object : RecyclerView.ItemDecoration() {
      private val left = resources.getDimensionPixelOffset(R.dimen.common_30)
      private val right = resources.getDimensionPixelOffset(R.dimen.common_30)
      private val middle = resources.getDimensionPixelOffset(R.dimen.common_16)
      override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
      ) {
        // Outer spacing before the first item and after the last one only.
        val pos = parent.getChildAdapterPosition(view)
        // With 3 items, item 0 gets left common_30 and right 0, item 1 gets left common_16 and
        // right 0, and item 2 gets left common_16 and right common_30. A single item gets both
        // outer gaps.
        outRect.left = if (0 == pos) left else middle
        // With no adapter attached, the right offset stays 0.
        this@apply.adapter?.itemCount?.let {
          if (pos + 1 == it) {
            outRect.right = right
            return
          }
        }
        outRect.right = 0
      }
    })
    // Inside apply on a RecyclerView, a bare addView would add to the RecyclerView itself, so the
    // outer layout is named explicitly.
    this@InterestLayout.addView(this)
  }
  private val titleView = AppCompatTextView(context).apply {
    this.setTextSizeCompat(resources.getDimenSize(R.dimen.common_32))
    setTextColor(
      ContextCompat.getColor(
        context,
        R.color.rallato_color_text_title
      )
    )
    layoutParams = generateDefaultLayoutParams()
    text = "感兴趣的企业"
    this.setBoldText()
    // Dropping font padding keeps the measured height close to the glyphs, and the follow text is
    // centred against that height.
    includeFontPadding = false
    addView(this)
  }
  val tvTitle
    get() = titleView
  val followView = AppCompatTextView(context).apply {
    layoutParams = generateDefaultLayoutParams()
    this.setTextSizeCompat(dpToPxFloat(24))
    setTextColor(
      Color.parseColor("#0067FF")
    )
    addView(this)
    text = "一键关注"
  }

  init {
    setBackgroundColor(Color.WHITE)
  }

  private fun createPaint(context: Context) = Paint().apply {
    color = ContextCompat.getColor(
      context, R.color.rallato_color_bg_grey
    )
    isAntiAlias = true
  }

  /**
   * Painted after the children, the 1 dp line sits 94 dp from the top, is inset 30 dp from each
   * side and lies over anything beneath it.
   */
  override fun onDrawForeground(canvas: Canvas) {
    super.onDrawForeground(canvas)
    canvas.drawRect(
      dividerMargin,
      dividerTop,
      measuredWidth - dividerMargin,
      dividerTop + dividerHeight,
      paint
    )
  }

  override fun onLayout(
    changed: Boolean,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
  ) {
    titleView.layoutWithDirection(
      dpToPx(30),
      dpToPx(32)
    )
    // A GONE follow view is not positioned. Otherwise its offset centres it on the title: a 40 px
    // title and a 30 px follow text put it 5 px below the title's top.
    if (followView.visibility == View.VISIBLE) {
      followView.layoutWithDirection(
        measuredWidth - followView.measuredWidth - dpToPx(30),
        dpToPx(32) + (titleView.measuredHeight - followView.measuredHeight) / 2
      )
    }
    // The list starts 68 dp below the title's bottom, so a taller title pushes it down inside the
    // fixed height.
    recyclerView.layoutWithDirection(
      0,
      dpToPx(32) + titleView.measuredHeight + dpToPx(68)
    )
  }

  /**
   * Height is always contentHeight, whatever the spec. measureChildren skips GONE children, so a
   * hidden follow view is not measured.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val size = getMeasureSize(widthMeasureSpec)
    measureChildren(widthMeasureSpec, heightMeasureSpec)
    setMeasuredDimension(size, contentHeight)
  }
}
