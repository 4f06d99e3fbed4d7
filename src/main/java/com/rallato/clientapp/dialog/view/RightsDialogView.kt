/*
 * Lays out the rights dialog as a vertical stack: the close icon, the centered title, the company
 * input card (hidden at first), the bottom content section and a centered learn-more button.
 * onMeasure adds each visible part's height plus the fixed gaps, and onLayout places the parts in
 * the same order, so the two must change together. setSuccessState moves the dialog to its success
 * state by updating the title and removing the input card. This pulls the bottom content up on the
 * next layout.
 */
package com.rallato.clientapp.dialog.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setPaddingSymmetric
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.dialog.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 * # 权益包弹框
 */
@SuppressLint("SetTextI18n")
internal class RightsDialogView @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  def: Int = 0
) : CustomLayout(context, attr, def) {

  // 关闭按钮 right padding: 18dp
  val closeIv = AppCompatImageView(context).apply {
    val paddingH = dpToPx(18)
    val paddingV = dpToPx(20)
    val width = dpToPx(45)
    // With 18dp side padding and 20dp top and bottom padding around a 45dp image, the icon view is
    // 81dp wide and 85dp high.
    layoutParams = ViewGroup.LayoutParams(paddingH * 2 + width, paddingV * 2 + width)
    setPaddingSymmetric(paddingH, paddingV)
    setImageResource(R.mipmap.ic_rights_limit_close)
  }.also { addView(it) }

  // 标题
  private val titleTopMargin = dpToPx(50)
  val titleView = RightsDialogTitleView(context).apply {
    layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
  }.also { addView(it) }

  private val contentSideMargin = dpToPx(36)
  private val contentPaddingH = dpToPx(32)
  private val contentPaddingBottom = dpToPx(36)

  // top（第一部分）
  private val topContentGap = dpToPx(32)
  val topContentView = RightsDialogTopContentView(context).apply {
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    setPadding(contentPaddingH, contentPaddingH, contentPaddingH, contentPaddingBottom)
    // Hidden until the owner shows it. While GONE it adds no height, and the bottom content
    // follows the title directly.
    visibility = GONE
  }.also { addView(it) }

  // bottom（第二部分）
  private val bottomContentGap = dpToPx(24)
  val bottomContentView = RightsDialogBottomContentView(context).apply {
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
    setTitleMargin(contentPaddingH)
  }.also { addView(it) }

  private val learnMoreGap = dpToPx(36)
  private val bottomSpacing = dpToPx(48)
  val learnMoreTv = AppCompatTextView(context).apply {
    layoutParams = generateDefaultLayoutParams()
    setTextColor(Color.parseColor("#3981F4"))
    setTextSizePx(dpToPxFloat(26))
    background = strokeRoundRect(Color.parseColor("#3981F4"), dpToPx(2), dpToPxFloat(8))
    text = "了解更多"
    setPaddingSymmetric(dpToPx(28), dpToPx(11))
  }.also { addView(it) }

  init {
    background = gradientRoundRect(
      intArrayOf(Color.parseColor("#C9E8FB"), Color.parseColor("#E4EDFF")),
      GradientDrawable.Orientation.TOP_BOTTOM,
      dpToPxFloat(20)
    )
    // Starts the input card with its normal grey border and its error hint hidden.
    topContentView.setInputCompanyState(true)
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    titleView.layoutCenterHorizontal(titleTopMargin)
    closeIv.layoutWithDirection(0, 0, true)
    // topHeight is the y where the bottom content starts. It is below the input card when the card
    // is visible and below the title otherwise, plus 24dp in either case.
    val topHeight: Int
    if (topContentView.visibility == VISIBLE) {
      topContentView.layoutWithDirection(contentSideMargin, titleView.bottom + topContentGap)
      topHeight = topContentView.bottom + bottomContentGap
    } else {
      topHeight = titleView.bottom + bottomContentGap
    }
    bottomContentView.layoutWithDirection(contentSideMargin, topHeight)
    learnMoreTv.layoutCenterHorizontal(bottomContentView.bottom + learnMoreGap)
  }

  override fun onMeasure(
    widthMeasureSpec: Int,
    heightMeasureSpec: Int
  ) {
    val width = widthMeasureSpec.getMeasureSize()
    val childExactlyWidthSpec = width.makeExactSpec()
    // Content sections lose 36dp on each side, matching the 36dp x offset used in onLayout. A 600
    // px width with 72 px margins leaves 456 px.
    val childExactlyWidthWithPaddingSpec = (width - contentSideMargin * 2).makeExactSpec()
    measureChild(titleView, childExactlyWidthSpec, heightMeasureSpec)
    var totalMeasuredHeight = titleTopMargin + titleView.measuredHeight
    // closeIv has fixed pixel layout params, so measureChild gives it exactly that size whatever
    // the parent spec is. learnMoreTv wraps its content, up to the full width.
    measureChild(closeIv, childExactlyWidthSpec, heightMeasureSpec)
    if (topContentView.visibility == VISIBLE) {
      measureChild(topContentView, childExactlyWidthWithPaddingSpec, heightMeasureSpec)
      totalMeasuredHeight += topContentGap + topContentView.measuredHeight
    }
    measureChild(bottomContentView, childExactlyWidthWithPaddingSpec, heightMeasureSpec)
    totalMeasuredHeight += bottomContentGap + bottomContentView.measuredHeight
    measureChild(learnMoreTv, childExactlyWidthSpec, heightMeasureSpec)
    // Example in dp with the card hidden: a 50 margin, 60 title, 24 gap, 300 bottom content, 36
    // gap, 50 button and 48 bottom spacing give 568.
    totalMeasuredHeight += learnMoreGap + learnMoreTv.measuredHeight + bottomSpacing
    setMeasuredDimension(width, totalMeasuredHeight)
  }

  /**
   * The description becomes the title's visible subtitle. Hiding the card drops its height and its
   * 32dp gap from the next measure.
   */
  fun setSuccessState(desc: String) {
    titleView.setSubmitSuccess(desc)
    topContentView.visibility = GONE
  }
}
