/*
 * Shows a dialog card centered over a full-size translucent black mask. Both views are created and
 * added in field initializers, so the mask is drawn beneath the card. Measuring sizes the mask to
 * the full specs and the card to the width left after its side margins. Layout then places the
 * mask at the origin and centers the card. setTransitionProgress drives the enter or exit
 * animation by fading the mask while it fades and scales the card.
 */
package com.rallato.clientapp.dialog.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.widget.CustomLayout

internal class RightsDialogLayout @JvmOverloads constructor(
  context: Context,
  attr: AttributeSet? = null,
  def: Int = 0
) : CustomLayout(context, attr, def) {

  val maskView = View(context).apply {
    layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
    setBackgroundColor(Color.BLACK)
    alpha = 0.4f
  }.also { addView(it) }

  private val margin = dpToPx(45)
  val dialogView = RightsDialogView(context).apply {
    layoutParams = ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
      setMargins(margin, 0, margin, 0)
    }

    background = gradientRoundRect(
      intArrayOf(
        Color.parseColor("#C9E8FB"),
        Color.parseColor("#E4EDFF")
      ), GradientDrawable.Orientation.TOP_BOTTOM, this@RightsDialogLayout.dpToPxFloat(20)
    )
  }.also { addView(it) }

  init {
    // Being clickable makes this layout consume taps on the mask, so they do not reach views
    // underneath.
    isClickable = true
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
    maskView.layoutWithDirection(0, 0)
    dialogView.layoutCenter()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    measureChild(maskView, widthMeasureSpec, heightMeasureSpec)
    // The card's MarginLayoutParams let this call take both 45dp margins out of the exact width: a
    // 1080 px spec with margins of 90 px each gives a 900 px card.
    measureChildWithMargins(dialogView, widthMeasureSpec, 0, heightMeasureSpec, 0)
  }

  fun setTransitionProgress(ratio: Float) {
    // ratio is expected to run from 0 to 1 and is not clamped. At 0.5 the mask is at 0.2 alpha and
    // the card is at half opacity and half size. At 1 the mask is back to the 0.4 it starts with.
    maskView.alpha = ratio * 0.4f
    dialogView.alpha = ratio
    dialogView.scaleX = ratio
    dialogView.scaleY = ratio
  }
}
