/*
 * Stacks a bold title, with an icon to its left, above an optional subtitle that starts hidden,
 * all centered horizontally. Measuring takes the wider child as the width and adds the gap and
 * subtitle height only when the subtitle is visible; layout mirrors this. setSubmitSuccess
 * switches the title to a success text without the icon and reveals the subtitle, while setTitle
 * changes only the title text.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import kotlin.math.max

/**
 * # 权益包的标题（top标题，子标题）
 */
@SuppressLint("SetTextI18n")
internal class RightsDialogTitleView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  def: Int = 0
) : CustomLayout(context, attr, def) {

  private val titleTv = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    setTextColor(Color.BLACK)
    setTextSizePx(dpToPxFloat(36))
    setBoldText()
    val drawableRightSize = dpToPx(40)
    // setCompoundDrawables draws the icon with the bounds set here, a 40dp square. If the resource
    // lookup returns null, the title shows no icon.
    val drawable = ContextCompat.getDrawable(context, R.mipmap.ic_rights_limit_title)?.apply {
      this.setBounds(0, 0, drawableRightSize, drawableRightSize)
    }
    setCompoundDrawables(drawable, null, null, null)
    setCompoundDrawablePadding(dpToPx(10))
    text = "您今日的使用量已达上限"
  }.also { addView(it) }
  private val subtitleGap = dpToPx(8)
  private val subtitleTv = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    setTextColor(Color.parseColor("#242424"))
    setTextSizePx(dpToPxFloat(24))
    text = "监控企业已提升至5家"
    visibility = GONE
  }.also { addView(it) }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    titleTv.layoutCenterHorizontal(0)
    if (subtitleTv.visibility == VISIBLE) {
      subtitleTv.layoutCenterHorizontal(titleTv.bottom + subtitleGap)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // measureChildren skips children that are GONE, so a hidden subtitle is not re-measured here.
    measureChildren(widthMeasureSpec, heightMeasureSpec)
    // Example: an 80 px title plus an 8dp gap of 16 px and a visible 40 px subtitle gives 136 px.
    // With the subtitle gone, the height is 80 px.
    val titleHeight = titleTv.measuredHeight + if (subtitleTv.visibility == VISIBLE) {
      subtitleGap + subtitleTv.measuredHeight
    } else 0
    val titleWidth = max(titleTv.measuredWidth, subtitleTv.measuredWidth)
    setMeasuredDimension(titleWidth, titleHeight)
  }

  fun setSubmitSuccess(subtitle: String) {
    titleTv.apply {
      text = "绑定成功！"
      setCompoundDrawables(null, null, null, null)
    }
    subtitleTv.apply {
      text = subtitle
      visibility = VISIBLE
    }
  }

  /**
   * The icon is left as it is, so after setSubmitSuccess it stays removed.
   */
  fun setTitle(title: String) {
    titleTv.text = title
  }
}
