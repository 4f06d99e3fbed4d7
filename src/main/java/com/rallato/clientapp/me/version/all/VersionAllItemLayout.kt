/*
 * Draws one row of the all-versions list: a larger version line above a smaller date line, plus a
 * tinted right arrow. The three children are created and added in property initializers. onMeasure
 * sizes the arrow first so that its width limits the width of both text lines. onLayout stacks
 * both lines as a vertically centered block and centers the arrow vertically near the right edge.
 */
package com.rallato.clientapp.me.version.all

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R

@StabilityInferred(parameters = 0)
class VersionAllItemLayout(context: Context) : CustomLayout(context) {

  private val textLeftMargin = dpToPx(32)
  private val rightEdgeMargin = dpToPx(32)
  /**
   * This margin matters only during measurement, through the text views' margins; it keeps
   * ellipsized text clear of the arrow.
   */
  private val textRightMargin = dpToPx(34)

  val versionTv = AppCompatTextView(context).apply {
    // MarginLayoutParams are required because onMeasure measures this view with
    // measureChildWithMargins.
    layoutParams = ViewGroup.MarginLayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, // 宽
      ViewGroup.LayoutParams.WRAP_CONTENT // 高
    ).also {
      it.rightMargin = textRightMargin
      it.leftMargin = textLeftMargin
    }
    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END
    setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(28))
    setTextColor(Color.parseColor("#292A2D"))
    this@VersionAllItemLayout.addView(this)
  }

  val dateTime = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.MarginLayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT, // 宽
      ViewGroup.LayoutParams.WRAP_CONTENT // 高
    ).also {
      it.rightMargin = textRightMargin
      it.leftMargin = textLeftMargin
    }
    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END
    setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(24))
    setTextColor(Color.parseColor("#63656A"))
    this@VersionAllItemLayout.addView(this)
  }

  private val arrowIcon = AppCompatImageView(context).apply {
    layoutParams = ViewGroup.LayoutParams(
      dpToPx(32), // 宽
      dpToPx(32) // 高
    )
    val icon = resources.getDrawable(R.drawable.icon_arrow_right)
    // 设置边界
    icon.setBounds(0, 0, dpToPx(32), dpToPx(32))
    icon.setTint(Color.parseColor("#63656A"))
    setImageDrawable(icon)
    this@VersionAllItemLayout.addView(this)
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    // Centers both lines plus an 8 dp gap: with a 264 px row, 40 px and 32 px lines and a 16 px
    // gap, tvTop is (264 - 40 - 32 - 16) / 2 = 88.
    val tvTop = (measuredHeight - versionTv.measuredHeight - dateTime.measuredHeight - dpToPx(8)) / 2
    versionTv.layout(textLeftMargin, tvTop)
    dateTime.layout(textLeftMargin, tvTop + versionTv.measuredHeight + dpToPx(8))
    arrowIcon.layoutCenterVertical(measuredWidth - rightEdgeMargin - arrowIcon.measuredWidth)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val widthSize = dpToPx(132)
    val widthMode = getMeasureSize(widthMeasureSpec)
    // This must run first, because the next two calls pass the arrow's measured width plus
    // rightEdgeMargin as used width.
    measureChild(arrowIcon, widthMeasureSpec, heightMeasureSpec)
    measureChildWithMargins(
      versionTv,
      widthMeasureSpec,
      arrowIcon.measuredWidth + rightEdgeMargin,
      heightMeasureSpec,
      0
    )
    measureChildWithMargins(
      dateTime,
      widthMeasureSpec,
      rightEdgeMargin + arrowIcon.measuredWidth,
      heightMeasureSpec,
      0
    )

    // The height is fixed at 132 dp whatever the height spec is; the width is whatever
    // getMeasureSize returns for the width spec.
    setMeasuredDimension(widthMode, widthSize)
  }

}
