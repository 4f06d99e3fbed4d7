/*
 * Builds a white rounded card holding a title line, a one-line company field with a clear icon
 * laid over its right end, a red error hint, and a full-width submit button. The views are public
 * so the owner can wire up text and clicks; the error hint and clear icon start hidden. Measuring
 * stacks the title, gap, field, margin and button between the vertical padding. Layout places them
 * in that same order from the top-left padding. setInputCompanyState toggles the field's red
 * border together with the error hint.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * # 权益包的第一部分（公司名输入框 & 提交按钮）
 */
@SuppressLint("SetTextI18n")
internal class RightsDialogTopContentView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  def: Int = 0
) : CustomLayout(context, attr, def) {

  val topContentTitleTv = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
    setTextColor(Color.parseColor("#292A2D"))
    setTextSizePx(dpToPxFloat(30))
    text = "TopContentTitle"
  }.also { addView(it) }
  private val titleGap = dpToPx(28)
  /**
   * The field is a fixed 84dp high and gets the exact full measured width. Its 58dp end padding
   * equals the clear icon's 26dp padding plus its 32dp image, so the text stops before the visible
   * icon.
   */
  val topContentCompanyTv = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, dpToPx(84))
    background = strokeRoundRect(Color.parseColor("#E6E6E6"), dpToPx(1), dpToPxFloat(16))
    setHintTextColor(Color.parseColor("#C8CDD4"))
    hint = "请输入所在企业的全称"
    setTextColor(Color.parseColor("#292A2D"))
    setTextSizePx(dpToPxFloat(28))
    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END
    gravity = Gravity.CENTER_VERTICAL
    setPadding(dpToPx(32), 0, dpToPx(58), 0)
  }.also { addView(it) }
  val topContentCompanyClearIv = AppCompatImageView(context).apply {
    val iconSize = dpToPx(32)
    val paddingWidth = dpToPx(26)
    // 32dp plus 26dp on each side makes an 84dp square, the same height as the company field it
    // overlays.
    val size = iconSize + paddingWidth * 2
    layoutParams = ViewGroup.LayoutParams(size, size)
    setPadding(paddingWidth, paddingWidth, paddingWidth, paddingWidth)
    setImageResource(R.mipmap.notify_open_tip_closed)
    visibility = GONE
  }.also { addView(it) }
  private val companyErrorTv = AppCompatTextView(context).apply {
    layoutParams = generateDefaultLayoutParams()
    setTextColor(Color.parseColor("#EF524D"))
    setTextSizePx(dpToPxFloat(24))
    text = "请先输入企业名称"
    visibility = GONE
  }.also { addView(it) }

  private val submitMarginTop = dpToPx(36)
  val topContentSubmitBtn = AppCompatTextView(context).apply {
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, dpToPx(88))
    setTextColor(Color.WHITE)
    setTextSizePx(dpToPxFloat(26))
    gravity = Gravity.CENTER
    text = "提交"
    background = solidRoundRect(Color.parseColor("#0067FF"), dpToPxFloat(8))
  }.also { addView(it) }

  init {
    background = solidRoundRect(Color.WHITE, dpToPxFloat(16))
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    topContentTitleTv.layoutWithDirection(paddingStart, paddingTop)
    topContentCompanyTv.layoutWithDirection(topContentTitleTv.left, topContentTitleTv.bottom + titleGap)
    // The icon's right edge is aligned with the field's right edge and its top with the field's
    // top, so it covers the field's end.
    topContentCompanyClearIv.layoutWithDirection(
      topContentCompanyTv.right - topContentCompanyClearIv.measuredWidth,
      topContentCompanyTv.top
    )
    // The hint sits directly under the field, inside the 36dp gap above the button. onMeasure adds
    // no height for it, so showing it does not push the button down.
    if (companyErrorTv.visibility == VISIBLE) {
      companyErrorTv.layoutWithDirection(topContentCompanyTv.left, topContentCompanyTv.bottom)
    }
    topContentSubmitBtn.layoutWithDirection(topContentCompanyTv.left, topContentCompanyTv.bottom + submitMarginTop)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val width = widthMeasureSpec.getMeasureSize()
    // The title, clear icon and error hint get an unspecified width so they size to their content.
    // The field and button get exactly the full width.
    val unspecifiedWidthSpec = width.makeUnspecifiedSpec()
    val childExactlyWidthSpec = width.makeExactSpec()
    measureChild(topContentTitleTv, unspecifiedWidthSpec, heightMeasureSpec)
    measureChild(topContentCompanyTv, childExactlyWidthSpec, heightMeasureSpec)
    // The clear icon is measured even while GONE, and onLayout places it too; only its visibility
    // hides it.
    measureChild(topContentCompanyClearIv, unspecifiedWidthSpec, heightMeasureSpec)
    if (companyErrorTv.visibility == VISIBLE) {
      measureChild(companyErrorTv, unspecifiedWidthSpec, heightMeasureSpec)
    }
    measureChild(topContentSubmitBtn, childExactlyWidthSpec, heightMeasureSpec)
    // Example in dp: 32 top padding, a 40 title, 28 gap, 84 field, 36 margin, 88 button and 36
    // bottom padding sum to 344.
    val totalHeight = paddingTop + topContentTitleTv.measuredHeight + titleGap +
      topContentCompanyTv.measuredHeight + submitMarginTop + topContentSubmitBtn.measuredHeight + paddingBottom
    setMeasuredDimension(widthMeasureSpec.getMeasureSize(), totalHeight)
  }

  /**
   * true restores the grey border and hides the hint; false sets a red border and shows the hint.
   * Each call builds a new background drawable.
   */
  fun setInputCompanyState(isNormal: Boolean) {
    topContentCompanyTv.background = if (isNormal) {
      strokeRoundRect(Color.parseColor("#E6E6E6"), dpToPx(1), dpToPxFloat(16))
    } else {
      strokeRoundRect(Color.parseColor("#EF524D"), dpToPx(1), dpToPxFloat(16))
    }
    companyErrorTv.visibility = if (isNormal) GONE else VISIBLE
  }
}
