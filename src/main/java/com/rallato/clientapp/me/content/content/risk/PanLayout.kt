/*
 * A fixed-size floating panel with one or two centered text options on a shadowed background, plus
 * a thin divider when both options show. The visibility of share picks the mode. When share is
 * visible, onMeasure makes the panel 168 by 153 dp and gives each text half the height, onLayout
 * puts cancel at the top and share at the bottom, and onDraw draws the divider. Otherwise the
 * panel is 168 by 76 dp with cancel alone, centered. Callers change share.visibility, and the next
 * measure, layout and draw follow it.
 */
package com.rallato.clientapp.me.content.content.risk

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Build
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.rallato.clientapp.common.createShadow
import com.rallato.clientapp.common.makeExactSpec
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import android.view.ViewGroup

class PanLayout(context: Context) : CustomLayout(context) {
    /**
     * Each text adds itself as a child during construction; its MATCH_PARENT params give way to
     * the exact specs set in onMeasure.
     */
    val cancel=AppCompatTextView(context).apply {
        layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        text="取消收藏"
        setTextSizePx(dpToPxFloat(28))
        gravity= Gravity.CENTER
        setTextColor(Color.parseColor("#63656A"))
        addView(this)
    }

    val share=AppCompatTextView(context).apply {
        layoutParams=ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
        text="分享"
        gravity= Gravity.CENTER
        setTextSizePx(dpToPxFloat(28))
        setTextColor(Color.parseColor("#3981F4"))
        addView(this)
    }

    init {
        // API 28 and up builds the shadow in code; older versions use a prebuilt image.
        background=if(Build.VERSION.SDK_INT>=28){
            createShadow(
                dpToPxFloat(16), 0F,
                dpToPxFloat(4), 0, Color.parseColor("#1433373D"), dpToPxFloat(12)
            )
        }else{
            resources.getDrawable(R.mipmap.common_shadow_bg_02)
        }
        // Lets this ViewGroup's onDraw run so it can draw the divider.
        setWillNotDraw(false)
    }

    private val paint = Paint().apply {
        color=Color.parseColor("#E4E7EC")
        isAntiAlias=true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if(share.visibility==View.VISIBLE){
            layoutCenterHorizontal(cancel,0)
            // Share's top is the panel height minus its own height, so it fills the lower half.
            layoutCenterHorizontal(share,measuredHeight-share.measuredHeight)
        }else{
            layoutCenter(cancel)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if(share.visibility==View.VISIBLE){
            setMeasuredDimension(dpToPx(168),dpToPx(153))
            // Each option gets half the panel height, so the two fill it top to bottom.
            val heightSpec=makeExactSpec(measuredHeight/2)
            val widthSpec=makeExactSpec(measuredWidth)
            measureChild(cancel,widthSpec,heightSpec)
            measureChild(share,widthSpec,heightSpec)
        }else{
            setMeasuredDimension(dpToPx(168),dpToPx(76))
            // Cancel still gets only half the height and is centered inside the 76 dp panel.
            val heightSpec=makeExactSpec(measuredHeight/2)
            val widthSpec=makeExactSpec(measuredWidth)
            measureChild(cancel,widthSpec,heightSpec)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if(share.visibility==View.VISIBLE){
            // A 1 dp line from 26 to 142 dp across at 76 dp down, near the boundary between the
            // two halves of the 153 dp panel.
            canvas.drawRect(dpToPxFloat(26),dpToPxFloat(76),dpToPxFloat(142),dpToPxFloat(77),paint)
        }
    }
}
