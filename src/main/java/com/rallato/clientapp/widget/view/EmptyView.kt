/*
 * Placeholder view that stacks an image above a message and centres both horizontally within a
 * CustomLayout. Both children are created and added to the layout while the fields initialise, so
 * they exist before the first measure. onMeasure measures them and derives the height, and
 * onLayout places them with the same topOffset and 24dp gap so the two passes agree. update swaps
 * the image, text and text colour in place.
 */
package com.rallato.clientapp.widget.view

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.widget.R

class EmptyView(context: Context) : CustomLayout(context) {

    /**
     * Used twice in onMeasure, as the space above the image and again below the message, and once
     * in onLayout as the image's top.
     */
    private val topOffset = dpToPx(70)
    /**
     * Fixed 280dp square, so the measured height added in onMeasure is constant unless the layout
     * params change.
     */
    private val imageView =
        AppCompatImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(dpToPx(280),
                dpToPx(280)
            )
            setImageResource(R.mipmap.commonui_empty_content)
            addView(this)
        }

    private val messageView =
        AppCompatTextView(context).apply {
            setTextColor(Color.parseColor("#999999"))
            setTextSizePx(dpToPxFloat(27)
            )
            text = "没有数据，点击重试"
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both width and height, so the message
            // is measured to fit its text.
            layoutParams = ViewGroup.LayoutParams(-2,
                -2
            )
            addView(this)
        }

    /**
     * The defaults equal the values set at construction, so calling update() with no arguments
     * restores the initial look.
     */
    fun update(
        msg: String = "没有数据，点击重试",
        resId: Int = R.mipmap.commonui_empty_content,
        textColor: Int = Color.parseColor("#999999")
    ) {
        imageView.setImageResource(resId)
        messageView.text = msg
        messageView.setTextColor(textColor)
    }


    /**
     * The message starts below the image plus a 24dp gap; with the 280dp image and the 70dp
     * offset, that is 374dp from the top.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        imageView.layoutCenterHorizontal(
            topOffset
        )
        messageView.layoutCenterHorizontal(
            topOffset + imageView.measuredHeight + dpToPx(24)
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children get the parent's own specs, so a very narrow width spec can wrap the message
        // onto more lines and grow the height computed below.
        measureChild(imageView,
            widthMeasureSpec,
            heightMeasureSpec
        )
        measureChild(messageView,
            widthMeasureSpec,
            heightMeasureSpec
        )
        // Width fills the spec. Height is topOffset, then the image, then the 24dp gap, then the
        // message, then topOffset again.
        setMeasuredDimension(
            getMeasureSize(widthMeasureSpec),
            topOffset + imageView.measuredHeight + dpToPx(24) + messageView.measuredHeight + topOffset
        )
    }

}
