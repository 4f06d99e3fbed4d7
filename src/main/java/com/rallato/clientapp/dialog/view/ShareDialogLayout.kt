/*
 * Builds a share panel with two horizontally scrolling lists stacked at the top and a rounded
 * cancel button below them, on a grey background. The lists are public so the owner supplies their
 * adapters, and createShareRv creates each list and adds it to the layout. Measuring sums both
 * list heights, the gap, the button and the bottom padding. Layout stacks them from the top in
 * that order.
 */
package com.rallato.clientapp.dialog.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

class ShareDialogLayout @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  def: Int = 0
) : CustomLayout(context, attr, def) {

  val topShareRv = createShareRv(context)
  val bottomShareRv = createShareRv(context)
  private val cancelGap = dpToPx(20)
  private val bottomPadding = dpToPx(24)
  private val cancelMarginH = dpToPx(20)
  val cancelBtn = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, dpToPx(90))
    setTextSizePx(dpToPxFloat(32))
    setTextColor(Color.parseColor("#575757"))
    background = solidRoundRect(Color.WHITE, dpToPxFloat(49))
    text = "取消"
    gravity = Gravity.CENTER
  }.also { addView(it) }

  init {
    setBackgroundColor(ContextCompat.getColor(context, R.color.rallato_color_bg_grey))
  }

  /**
   * This adds the new list to the layout itself, so callers must not add it again. Lists are added
   * in the order the properties are initialized.
   */
  private fun createShareRv(context: Context): RecyclerView = RecyclerView(context).apply {
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    overScrollMode = View.OVER_SCROLL_NEVER
    addItemDecoration(object : RecyclerView.ItemDecoration() {
      private val offset = dpToPx(24)
      override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
      ) {
        // Every item gets 24dp on its top, bottom and right, and only position 0 also gets 24dp on
        // its left. The row therefore has 24dp at both ends and between items. If the list has no
        // layout manager, the check is false and no left offset is added.
        super.getItemOffsets(outRect, view, parent, state)
        if (parent.layoutManager?.getPosition(view) == 0) {
          outRect.left = offset
        }
        outRect.top = offset
        outRect.bottom = offset
        outRect.right = offset
      }
    })
  }.also { addView(it) }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    topShareRv.layoutWithDirection(0, 0)
    bottomShareRv.layoutWithDirection(0, topShareRv.bottom)
    cancelBtn.layoutCenterHorizontal(bottomShareRv.bottom + cancelGap)
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    measureChild(topShareRv, widthMeasureSpec, heightMeasureSpec)
    measureChild(bottomShareRv, widthMeasureSpec, heightMeasureSpec)
    // The 20dp is passed as width and height already used, so it is subtracted once from the
    // button's width. A 1080 px spec with 20dp as 40 px gives a 1040 px button, which onLayout
    // centers. The 90dp height is fixed, so the used height does not change it.
    measureChildWithMargins(cancelBtn, widthMeasureSpec, cancelMarginH, heightMeasureSpec, cancelMarginH)
    // Example in dp: two lists of 120 each, a 20 gap, the 90 button and 24 bottom padding give
    // 374.
    val totalHeight =
      topShareRv.measuredHeight + bottomShareRv.measuredHeight + cancelGap + cancelBtn.measuredHeight + bottomPadding
    setMeasuredDimension(widthMeasureSpec.getMeasureSize(), totalHeight)
  }
}
