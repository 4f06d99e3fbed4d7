/*
 * Draws a white rounded card with a bold title over a description and a shadow in the margin
 * around it. The init block adds three children in draw order: background, title, then
 * description. It also fixes the text width from the screen width, so the card ignores the width
 * spec it is given. onMeasure sizes the texts and wraps the background around them. onLayout then
 * places the background outerPadding in from the corner and stacks the texts inside it.
 */
package com.rallato.clientapp.widget.permissionview

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.textSize
import com.rallato.clientapp.widget.R

class PermissionPurposeView(context: Context) : CustomLayout(context) {

    /**
     * Space between the card edge and the text on each side; it is counted twice in the card
     * width.
     */
    private val horizontalPadding = (32).dpToPx
    private val verticalPadding = (30).dpToPx
    private val titleDescGap = (12).dpToPx
    private val cornerRadius = (24).dpToPxF
    private val backgroundDrawable: MaterialShapeDrawable
    /**
     * Margin on all four sides around the card, equal to the shadow radius, so the shadow has room
     * inside this view.
     */
    private val outerPadding = (22).dpToPx
    private val backgroundView: View

    val titleView: AppCompatTextView
    val descView: AppCompatTextView

    private val contentWidth: Int
    /**
     * Left position at which the whole view, margins included, sits centered across the screen
     * width; it is computed once.
     */
    val leftOffset: Int

    init {
        backgroundDrawable = MaterialShapeDrawable(ShapeAppearanceModel.builder()
            .setAllCorners(RoundedCornerTreatment())
            .setAllCornerSizes(cornerRadius)
            .build()).apply {
            setTint(Color.WHITE)
            paintStyle = Paint.Style.FILL
            shadowCompatibilityMode = MaterialShapeDrawable.SHADOW_COMPAT_MODE_ALWAYS
            initializeElevationOverlay(context)
            setShadowColor(Color.parseColor("#2626282F"))
            setShadowRadius(outerPadding)
        }

        backgroundView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            background = backgroundDrawable.also {
                it.transparentRegion
            }
        }.also {
            // Added first so it draws under both text views.
            addView(it)
        }

        titleView = AppCompatTextView(context).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            paint.isFakeBoldText = true
            maxLines = 2
            textSize(resources.getDimension(R.dimen.common_32))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(ContextCompat.getColor(context, R.color.common_292A2D))
        }.also {
            addView(it)
        }

        descView = AppCompatTextView(context).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            textSize = 14.toFloat()
            textSize(resources.getDimension(R.dimen.common_26))
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setTextColor(ContextCompat.getColor(context, R.color.common_666))
        }.also {
            addView(it)
        }

        // Lets the background's shadow draw past that child's own bounds.
        clipChildren = false

        // Text width is the screen width minus common_64 on each side; for example, a 1080 px
        // screen with common_64 at 64 px gives 952 px.
        contentWidth = resources.displayMetrics.widthPixels -
                2 * resources.getDimensionPixelOffset(R.dimen.common_64)

        // With the numbers above and paddings of 32 px and 22 px: (1080 - (64 + 952 + 44)) / 2 =
        // 10.
        leftOffset = (resources.displayMetrics.widthPixels - (horizontalPadding * 2 + contentWidth + outerPadding
                * 2)) / 2
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Order matters: the title reads the background's position and the description reads the
        // title's, so each must be placed first.
        backgroundView.layoutWithDirection(outerPadding, outerPadding)
        titleView.layoutWithDirection(backgroundView.left + horizontalPadding,
            backgroundView.top + verticalPadding)
        descView.layoutWithDirection(titleView.left,
            titleView.bottom + titleDescGap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChild(titleView, makeExactSpec(contentWidth), heightMeasureSpec)
        measureChild(descView, makeExactSpec(contentWidth), heightMeasureSpec)
        // Card height is both text heights plus top and bottom padding and one gap; for example,
        // 40 + 60 + 2×30 + 12 = 172 px.
        val bgWidth = contentWidth + horizontalPadding * 2
        backgroundView.measure(
            makeExactSpec(bgWidth),
            makeExactSpec(titleView.measuredHeight + descView.measuredHeight +
                    verticalPadding * 2 + titleDescGap)
        )

        setMeasuredDimension(
            makeExactSpec(backgroundView.measuredWidth + outerPadding * 2),
            makeExactSpec(backgroundView.measuredHeight + outerPadding * 2)
        )
    }
}
