/*
 * Shows Adv items as a fixed-size banner with rounded corners, a drop shadow and a custom dot
 * indicator. The init block builds the indicator, applies the shadow and rounding, and turns off
 * nested scrolling on the RecyclerView inside the banner's first child. It also sets the page
 * scroll time and converts the fixed size from pt to pixels. The indicator reads the page count
 * and current page from the banner's config and draws nothing when there is only one page.
 * onMeasure then forces the banner to that precomputed size whatever the parent asks.
 */
package com.rallato.clientapp.home.home.feed.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.home.feed.adpater.AdvFeedBannerAdapter
import com.rallato.clientapp.home.home.feed.bean.Adv
import com.youth.banner.Banner
import com.youth.banner.indicator.BaseIndicator

import kotlin.math.roundToInt

import app.util4.DensityAdapter

/**
 *  DFM首页的FEED流广告模块布局
 *
 **/
internal class AdvFeedView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : Banner<Adv, AdvFeedBannerAdapter>(context, attrs, defStyleAttr) {

  /**
   * Used for both the shadow's corner radius and setBannerRound, so the shadow outline follows the
   * clipped corners.
   */
  private val bannerRadius: Float
  private val dotSize: Int
  private val indicator: BaseIndicator
  private val bannerWidth: Int
  private val bannerHeight: Int

  init {
    bannerRadius = resources.getDimenSize(R.dimen.common_16)
    dotSize = resources.getDimenPixelOffset(R.dimen.common_10)

    // Lays out one dot per page in a single row from left to right. With an indicatorSize of 1 or
    // less, onDraw draws nothing and onMeasure keeps the size from super.
    indicator = object : BaseIndicator(context) {
      // 绘制半径
      private val radius = resources.getDimenPixelOffset(R.dimen.common_9) / 2

      // 选中的颜色
      private val activeColor = Color.WHITE

      // 未选中的颜色
      private val inactiveColor = Color.parseColor("#4DBCBCBC")

      // 边框宽度
      private val borderWidth = resources.getDimenSize(R.dimen.common_1)

      // 小黑点的中心
      private val center = this@AdvFeedView.dotSize / 2

      // 小黑点间的间隔
      private val spacing = resources.getDimenPixelOffset(R.dimen.common_12)

      // 小黑点的大小
      private val dotSize = this@AdvFeedView.dotSize

      // Each dot starts dotSize + spacing to the right of the previous one. For 3 pages the left
      // edges are 0, d+s and 2(d+s), and the dot whose index equals currentPosition is drawn as
      // selected.
      override fun onDraw(canvas: Canvas) {
        config.indicatorSize
          .takeIf { value -> value > 1 }
          ?.let { value ->
            var left = 0f //圆圈起始位置

            for (index in 0 until value) {
              if (config.currentPosition == index) {
                drawSelectedDot(canvas, left)
              } else {
                drawDot(canvas, left)
              }

              left += (dotSize + spacing)
            }
          }
      }

      // The width covers n dots plus n-1 gaps, and the height is one dot. For n = 3 that is
      // 3*dotSize + 2*spacing.
      override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        config.indicatorSize
          .takeIf { value -> value > 1 }
          ?.let { value -> setMeasuredDimension(((value - 1) * spacing) + (value * dotSize), dotSize) }
      }

      // Two passes on the shared mPaint draw the same circle. The first is a white outline
      // borderWidth wide, and the second is the translucent grey fill drawn over it.
      private fun drawDot(canvas: Canvas, left: Float) {
        mPaint.apply {
          style = Paint.Style.STROKE

          color = activeColor
          strokeWidth = borderWidth

          canvas.drawCircle(left + center.toFloat(), center.toFloat(), radius.toFloat(), mPaint)

          style = Paint.Style.FILL

          color = inactiveColor
          strokeWidth = borderWidth

          canvas.drawCircle(left + center.toFloat(), center.toFloat(), radius.toFloat(), mPaint)
        }
      }

      // The radius here is center, which is half of dotSize, not the radius field used for
      // unselected dots. Style, color and stroke width are all reset because mPaint is shared with
      // drawDot.
      private fun drawSelectedDot(canvas: Canvas, left: Float) {
        mPaint.apply {
          style = Paint.Style.FILL_AND_STROKE

          color = activeColor
          strokeWidth = 0f

          canvas.drawCircle(left + center.toFloat(), center.toFloat(), center.toFloat(), mPaint)
        }
      }
    }

    // The shadow uses bannerRadius as its corner radius, so its corners match the rounded banner.
    background = createShadow(
      blur = resources.getDimenSize(R.dimen.common_24), dy = resources.getDimenSize(R.dimen.common_14),
      shadowColor = Color.parseColor("#42A6AFC2"), radius = bannerRadius
    )

    // 设置圆角值
    setBannerRound(bannerRadius)

    // 设置指示器
    setIndicator(indicator)

    (this[0] as? ViewGroup)
      ?.get(0)
      ?.let { view -> view as? RecyclerView }
      ?.setNestedScrollingEnabled(false)

    setScrollTime(300)

    // The fixed size is 332 × 420 pt, converted with DensityAdapter and rounded to whole pixels.
    bannerWidth = DensityAdapter.ptToPx(context, 332f).roundToInt()
    bannerHeight = DensityAdapter.ptToPx(context, 420f).roundToInt()
  }

  /**
   * The parent's specs are discarded and exact specs are passed to super, so the banner always
   * measures bannerWidth × bannerHeight.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(makeExactSpec(bannerWidth), makeExactSpec(bannerHeight))
  }
}
