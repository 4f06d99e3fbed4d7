/*
 * Builds a white full-page notice, entirely in code, with an image, a bold title, a centered
 * two-line description and an action button. All four children are created and added in the
 * constructor. onMeasure measures each visible child against this view's own specs. onLayout
 * stacks image, title and description from the top, centered horizontally, and places the button
 * separately with the bottom-to-top option. Only tvApply is public, so outside code reaches the
 * button through it.
 */
package com.rallato.clientapp.signature.fadada

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.client.identification.R
import com.rallato.clientapp.common.setBoldText
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx

class InvalidSignStateLayout @JvmOverloads
constructor(context: Context, attr: AttributeSet? = null, def: Int = 0) :
    CustomLayout(context, attr, def) {
    private val emptyImage: AppCompatImageView
    private val titleText: AppCompatTextView

    @SuppressLint("SetTextI18n")
    private val descriptionText: AppCompatTextView
    // The only child exposed outside the class, for example so a host can attach a click listener.
    val tvApply: AppCompatTextView

    init {
        emptyImage = AppCompatImageView(context).also {
            it.layoutParams = ViewGroup.LayoutParams(dpToPx(320), dpToPx(320))
            it.setImageResource(R.mipmap.empty_content_bg)
            addView(it)
        }
        titleText = AppCompatTextView(context).also {
            it.text = "已失效"
            it.setTextSizePx(36.dpToPxFloat())
            it.setBoldText()
            it.setTextColor(ContextCompat.getColor(context, R.color.common_0a0a17))
            addView(it)
        }
        descriptionText = AppCompatTextView(context).also {
            it.text = "因电子签章平台升级，原认证已失效，\n请重新申请认证"
            it.setTextSizePx(28.dpToPxFloat())
            it.setTextColor(ContextCompat.getColor(context, R.color.common_7d7d7d))
            it.gravity = Gravity.CENTER
            addView(it)
        }
        tvApply = AppCompatTextView(context).also {
            it.setTextSizePx(32.dpToPxFloat())
            it.setTextColor(Color.WHITE)
            it.background = ContextCompat.getDrawable(context, R.drawable.common_rectangle_3e59cc_round_8pt_bg)
            it.gravity = Gravity.CENTER

            it.text = "去申请"
            // A width of -1 means MATCH_PARENT. These are MarginLayoutParams, so onMeasure
            // measures this button with its 32dp side margins taken off the width.
            it.layoutParams = ViewGroup.MarginLayoutParams(-1, dpToPx(88)).also {
                it.leftMargin = dpToPx(32)
                it.rightMargin = dpToPx(32)
            }
            addView(it)
        }
        setBackgroundColor(Color.WHITE)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        emptyImage.layoutCenterHorizontal(y = dpToPx(0))
        // The title's top is read from the image's bottom, so the image must be laid out before
        // the title.
        titleText.layoutCenterHorizontal(y = emptyImage.bottom)
        descriptionText.layoutCenterHorizontal(y = titleText.bottom + dpToPx(14))
        // Its y offset does not reference the stacked views above, so its position does not follow
        // the image, title or description.
        tvApply.layoutWithDirection(x = dpToPx(32), y = dpToPx(12), isBottomToTop = true)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The base measure runs first, then each child is measured against the same specs this
        // view received.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        for (index in 0 until childCount) {
            val child = getChildAt(index)
            // GONE children are not measured again and keep whatever size they last had.
            if (child.visibility != View.GONE) {
                val layoutParams = child.layoutParams
                // Only tvApply carries MarginLayoutParams here, so it is the only child whose
                // margins are subtracted.
                if (layoutParams is MarginLayoutParams) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0)
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec)
                }
            }
        }
    }
}
