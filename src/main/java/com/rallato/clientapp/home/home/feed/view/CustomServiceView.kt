/*
 * Single-line, centered text view. It shows a grey prompt followed by a blue phrase that calls
 * clickCallback when tapped. Tapping works through a ClickableSpan plus LinkMovementMethod, and
 * the background is a top-to-bottom gradient from white to light grey.
 */
package com.rallato.clientapp.home.home.feed.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rallato.clientapp.common.gradientCornersRect
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizePx

/**
 *  DFM首页的FEED流没找到想要的商品view
 *
 **/
internal class CustomServiceView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

  private val cornerRadius: Float

  /**
   * Read only at tap time, so it can be set or replaced after construction. While it is null,
   * tapping the phrase does nothing.
   */
  var clickCallback: (() -> Unit)? = null

  init {
    cornerRadius = resources.getDimenSize(R.dimen.common_26)

    setTextColor(Color.parseColor("#637698"))
    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END
    setTextSizePx(cornerRadius)
    gravity = Gravity.CENTER_HORIZONTAL
    // The ClickableSpan only receives taps with LinkMovementMethod set. The transparent highlight
    // hides the tint that would otherwise show on press.
    movementMethod = LinkMovementMethod.getInstance()
    highlightColor = Color.TRANSPARENT

    val builder = SpannableStringBuilder()
    builder.append("没找到想要的商品？")

    val selectColor = ForegroundColorSpan(Color.parseColor("#0067FF"))
    // selectStart and start both equal the builder length after the first append. The color span
    // and the clickable span therefore cover exactly the same range, the second phrase.
    val selectStart = builder.length
    val clickableSpan = object : ClickableSpan() {
      override fun onClick(widget: View) {
        clickCallback?.invoke()
      }

      // super applies the default link styling from ClickableSpan, including the underline. The
      // color is then overridden to the same blue as the ForegroundColorSpan.
      override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#0067FF")
      }
    }

    val start = builder.length
    builder.append("咨询客服，定制服务")

    builder.setSpan(clickableSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    builder.setSpan(selectColor, selectStart, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    // Freezes the builder's text and spans into an immutable SpannedString before assigning it.
    text = SpannedString(builder)

    setPadding(
      0, resources.getDimenPixelOffset(R.dimen.common_12),
      0, resources.getDimenPixelOffset(R.dimen.common_50)
    )

    background = gradientCornersRect(
      intArrayOf(Color.WHITE, Color.parseColor("#F2F3F9")),
      GradientDrawable.Orientation.TOP_BOTTOM
    )
  }
}
