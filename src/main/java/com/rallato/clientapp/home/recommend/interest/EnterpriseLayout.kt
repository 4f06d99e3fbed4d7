/*
 * Builds one fixed-size enterprise card in code: a logo, a centred name line, a centred
 * dynamic-text line, a follow button and a label, exposed through getters so the holder can fill
 * them. Each child adds itself while its property initialises, so declaration order is child
 * order. onMeasure sizes the children but always reports 300×308 dp. onLayout stacks logo, title,
 * content and button from the top, each placed below the previous view's bottom, so that call
 * order must be kept.
 */
package com.rallato.clientapp.home.recommend.interest

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat

import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.common.gradientRoundRect
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.solidCornersRect
import com.rallato.clientapp.common.strokeRoundRect
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.home.R
import com.rallato.clientapp.vendor.utils.setTextSizeCompat

class EnterpriseLayout(context: Context) : CustomLayout(context) {
  private val logoView = ImageView(context).apply {
    layoutParams = LinearLayoutCompat.LayoutParams(
      dpToPx(72),
      dpToPx(72)
    )
    // As a foreground, the border is drawn over whatever image is set, framing loaded logos and
    // letter avatars alike.
    foreground = strokeRoundRect(
      Color.parseColor("#EFF2F6"),
      strokeWidth = resources.getDimenPixelOffset(
        R.dimen.common_2
      ),
      radius = resources.getDimenSize(R.dimen.common_5)
    )
    // ImageView has no addView, so this call resolves to the enclosing layout and adds the logo as
    // its first child.
    addView(this)
  }
  private val logoTopMargin = dpToPx(28)
  val iv
    get() = logoView
  private val titleView = AppCompatTextView(context).apply {
    maxLines = 1
    this.setBoldText()
    ellipsize = TextUtils.TruncateAt.END
    setTextColor(
      ContextCompat.getColor(
        context,
        R.color.rallato_color_text_title
      )
    )
    this.setTextSizeCompat(resources.getDimenSize(R.dimen.common_28))
    layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    gravity = Gravity.CENTER
    addView(this)
  }
  val title: AppCompatTextView
    get() {
      return titleView
    }
  private val titleTopMargin = dpToPx(16)

  private val contentView = AppCompatTextView(context).apply {
    ellipsize = TextUtils.TruncateAt.END
    maxLines = 1
    setTextColor(Color.parseColor("#0067FF"))
    this.setTextSizeCompat(resources.getDimenSize(R.dimen.common_24))
    gravity = Gravity.CENTER
    layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    addView(this)
  }
  val content
    get() = contentView
  private val contentTopMargin = dpToPx(20)

  private val labelView = AppCompatTextView(context).apply {
    setTextColor(Color.parseColor("#0067FF"))
    this.setTextSizeCompat(resources.getDimenSize(R.dimen.common_22))
    setPadding(
      dpToPx(10),
      dpToPx(6),
      dpToPx(10),
      dpToPx(6)
    )
    gravity = Gravity.CENTER
    // Only the top-right and bottom-right corners are rounded; the left side stays square.
    background = solidCornersRect(
      Color.parseColor("#EBF2FD"),
      ltRadius = 0f, rtRadius = dpToPxFloat(16),
      rbRadius = dpToPxFloat(16), lbRadius = 0f
    )
    maxLines = 1
    // Text set on the label is cut to its first 4 characters, so a 6-character label shows only 4.
    filters = arrayOf(InputFilter.LengthFilter(4))
    addView(this)
  }
  val label
    get() = labelView
  private val horizontalPadding = dpToPx(16)

  private val buttonView = AppCompatTextView(context).apply {
    val hor = resources.getDimensionPixelOffset(R.dimen.common_22)
    val ver = resources.getDimensionPixelOffset(R.dimen.common_9)
    setPadding(hor, ver, hor, ver)
    ellipsize = TextUtils.TruncateAt.END
    maxLines = 1
    this.setTextSizeCompat(resources.getDimenSize(R.dimen.common_22))
    layoutParams = ViewGroup.LayoutParams(
      ViewGroup.LayoutParams.WRAP_CONTENT,
      ViewGroup.LayoutParams.WRAP_CONTENT
    )
    addView(this)
  }
  val btnAttention
    get() = buttonView
  private val buttonTopMargin = dpToPx(28)

  private val layoutWidth = dpToPx(300)
  private val layoutHeight = dpToPx(308)
  /**
   * 300 dp minus 16 dp on each side gives 268 dp. This relies on layoutWidth and horizontalPadding
   * being declared above it, since properties initialise top to bottom.
   */
  private val textWidth = layoutWidth - horizontalPadding * 2

  init {
    background = gradientRoundRect(
      intArrayOf(
        Color.parseColor("#FAFBFC"), Color.parseColor(
          "#F2F4FB"
        )
      ),
      orientation = GradientDrawable.Orientation.TOP_BOTTOM,
      radius = resources.getDimenSize(R.dimen.common_20)
    )
  }

  /**
   * The card ignores the incoming specs for its own size. Logo, button and label are measured
   * against those specs, while title and content get exactly textWidth, so long text ellipsizes
   * and centres within 268 dp.
   */
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    measureChild(logoView, widthMeasureSpec, heightMeasureSpec)
    measureChild(buttonView, widthMeasureSpec, heightMeasureSpec)
    measureChild(labelView, widthMeasureSpec, heightMeasureSpec)
    measureChild(titleView, makeExactSpec(textWidth), heightMeasureSpec)
    measureChild(contentView, makeExactSpec(textWidth), heightMeasureSpec)
    setMeasuredDimension(layoutWidth, layoutHeight)
  }

  override fun onLayout(
    changed: Boolean,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int
  ) {
    // The logo top is at 28 dp and its bottom at 100 dp, so the title starts at 116 dp. Content
    // and button then follow the measured heights, so moving one view shifts every view below it.
    logoView.layoutCenterHorizontal(logoTopMargin)
    titleView.layoutWithDirection(
      horizontalPadding,
      logoView.bottom + titleTopMargin
    )
    contentView.layoutWithDirection(
      horizontalPadding,
      titleView.bottom + contentTopMargin
    )
    layoutCenterHorizontal(
      buttonView,
      contentView.bottom + buttonTopMargin
    )
    // Label sits in the top right corner.
    labelView.layoutWithDirection(0, 0, true)
  }
}
