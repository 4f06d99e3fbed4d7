/*
 * Vertical product card that stacks an image, a name, a price and an optional link. All four
 * children are created in init. The image, name and link views are public, and the price is
 * reachable only through setGoodsPrice. onMeasure sums the children's heights plus fixed gaps, and
 * onLayout places each child below the previous one using the same gaps. The link starts GONE and
 * is measured and laid out only while VISIBLE.
 */
package com.rallato.clientapp.home.home.feed.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.makeUnspecifiedSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 *  DFM首页的FEED流商品的父布局view
 *
 **/
internal class GoodsView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : CustomLayout(context, attrs, defStyleAttr) {

  /**
   * These three values are passed to createShadow as its blur, dy and shadowColor arguments.
   */
  private val cornerRadius: Float = dpToPxFloat(24)

  private val strokeWidth: Float = dpToPxFloat(14)

  private val backgroundColor: Int = Color.parseColor("#42A6AFC2")

  /**
   * Corner radius of the shadow background.
   */
  val radius: Float = dpToPxFloat(16)

  // 商品图片
  val goodsIv: AppCompatImageView

  // 左右间隔部分
  private val horizontalMargin: Int

  // 图片和描述的部分
  private val imageBottomMargin: Int

  // 商品描述
  val goodsNameTv: AppCompatTextView

  // 描述和价格的部分
  private val nameToPriceGap: Int

  // 商品价格
  private val goodsPriceTv: AppCompatTextView

  // 价格和链接部分
  private val priceToLinkGap: Int

  // 底部边距
  private val bottomMargin: Int

  val goodsLinkTv: AppCompatTextView

  init {
    // The image has a fixed size of 332 × 250 dp. Its measured width becomes the card's width and
    // the base for the text width.
    goodsIv = AppCompatImageView(context).apply {
      layoutParams = ViewGroup.LayoutParams(dpToPx(332), dpToPx(250))
    }.also(::addView)

    horizontalMargin = dpToPx(20)
    imageBottomMargin = dpToPx(10)

    goodsNameTv = AppCompatTextView(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

      setTextSizePx(dpToPxFloat(28))
      setTextColor(Color.parseColor("#292A2D"))
      maxLines = 2
      ellipsize = TextUtils.TruncateAt.END
    }.also(::addView)

    nameToPriceGap = dpToPx(16)

    goodsPriceTv = AppCompatTextView(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

      includeFontPadding = false
      setTextSizePx(dpToPxFloat(20))
      setTextColor(Color.parseColor("#FF4B4B"))
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
    }.also(::addView)

    priceToLinkGap = dpToPx(16)
    bottomMargin = dpToPx(20)

    goodsLinkTv = AppCompatTextView(context).apply {
      layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

      includeFontPadding = false
      setTextSizePx(dpToPxFloat(23))
      setTextColor(Color.parseColor("#3981F4"))
      // Starts GONE, so it adds no height until a caller shows it.
      visibility = View.GONE
      maxLines = 1
      ellipsize = TextUtils.TruncateAt.END
    }.also(::addView)

    background = createShadow(
      radius = radius, blur = cornerRadius, dy = strokeWidth,
      shadowColor = backgroundColor
    )
  }

  /**
   * Each child's top is the previous child's bottom plus a gap, so the image must be laid out
   * before the name and the name before the price. bottomMargin is not used here; it only adds
   * height in onMeasure.
   */
  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    goodsIv.layoutWithDirection(0, 0)

    goodsNameTv.layoutWithDirection(horizontalMargin, goodsIv.bottom + imageBottomMargin)

    goodsPriceTv.layoutWithDirection(horizontalMargin, goodsNameTv.bottom + nameToPriceGap)

    if (goodsLinkTv.visibility == View.VISIBLE) {
      goodsLinkTv.layoutWithDirection(horizontalMargin, goodsPriceTv.bottom + priceToLinkGap)
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    measureChild(goodsIv, widthMeasureSpec, heightMeasureSpec)

    // The text width is the image width minus 20 dp on each side. For example, a 332 dp image
    // leaves 292 dp.
    val childWidthSpec = makeUnspecifiedSpec(goodsIv.measuredWidth - horizontalMargin * 2)

    measureChild(goodsNameTv, childWidthSpec, heightMeasureSpec)

    measureChild(goodsPriceTv, childWidthSpec, heightMeasureSpec)

    // Height = image + 10 dp + name + 16 dp + price + 20 dp bottom margin.
    var contentHeight = goodsIv.measuredHeight + imageBottomMargin +
      goodsNameTv.measuredHeight + nameToPriceGap + goodsPriceTv.measuredHeight +
      bottomMargin

    if (goodsLinkTv.visibility == View.VISIBLE) {
      measureChild(goodsLinkTv, childWidthSpec, heightMeasureSpec)

      // A visible link adds a 16 dp gap plus its own height below the price.
      contentHeight += priceToLinkGap + goodsLinkTv.measuredHeight
    }

    // The card's width is always the image's measured width, whatever the parent's width spec.
    setMeasuredDimension(goodsIv.measuredWidth, contentHeight)
  }

  /**
   * goodsPriceTv is private, so this is the only way to change the price text.
   */
  fun setGoodsPrice(text: CharSequence) {
    goodsPriceTv.text = text
  }
}
