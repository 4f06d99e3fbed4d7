/*
 * Image view with a drop shadow background and a fixed size of 332 × 372 pt, converted to pixels
 * once in init.
 */
package com.rallato.clientapp.home.home.feed.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R

import kotlin.math.roundToInt

import app.util4.DensityAdapter

/**
 *  DFM首页的FEED流商品view
 *
 **/
internal class GoodsConsultView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

  private val viewWidth: Int
  private val viewHeight: Int

  init {
    background = createShadow(
      resources.getDimenSize(R.dimen.common_24),
      shadowColor = Color.parseColor("#42A6AFC2"),
      dy = resources.getDimenSize(R.dimen.common_14),
      radius = resources.getDimenSize(R.dimen.common_16)
    )

    viewWidth = DensityAdapter.ptToPx(context, 332f).roundToInt()
    viewHeight = DensityAdapter.ptToPx(context, 372f).roundToInt()
  }

  /**
   * super is not called, so the parent's specs and the image's own size have no effect on the
   * measured size.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    setMeasuredDimension(viewWidth, viewHeight)
  }
}
