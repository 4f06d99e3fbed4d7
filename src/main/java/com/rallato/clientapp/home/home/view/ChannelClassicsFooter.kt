/*
 * A load-more footer on SmartRefreshLayout's ClassicsFooter, with a custom arrow, a
 * LoadingDrawable spinner, a resource-based title size and a solid background whose colour the
 * color property controls. Both constructors run initStyle after the base class is set up.
 * onFinish shortens the closing delay after a success, and setFailureText replaces the failure
 * message.
 */
package com.rallato.clientapp.home.home.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import androidx.annotation.ColorInt
import com.scwang.smart.refresh.layout.api.RefreshLayout
import app.ui.drawable.SolidColorDrawable
import com.rallato.clientapp.widget.R
import com.scwang.smart.refresh.footer.ClassicsFooter
import loading.LoadingDrawable

class ChannelClassicsFooter : ClassicsFooter {

    /**
     * Set as the background in initStyle. The color setter recolours this same drawable in place.
     */
    private val backgroundDrawable = SolidColorDrawable()

    @ColorInt
    var color: Int = 0xffffffff.toInt()
        set(value) {
            // An unchanged colour skips the recolouring.
            if (field == value) {
                return
            }
            field = value
            backgroundDrawable.setColor(value)
        }


    constructor(context: Context) : super(context) {
        initStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyle()
    }

    private fun initStyle() {
        setArrowResource(R.mipmap.common_icon_arrow_refresh)
        val loadingDrawable = LoadingDrawable(context)
        loadingDrawable.setStrokeWidth(resources.getDimensionPixelOffset(R.dimen.common_3))
        loadingDrawable.setColor(Color.parseColor("#3981F4"))
        setProgressDrawable(loadingDrawable)
        // The common_24 dimension in px is divided by scaledDensity and rounded before it is used
        // as the title size.
        setTextSizeTitle(resources.pxToSp(resources.getDimension(R.dimen.common_24)))
        // An empty string shows no text in the no-more-data state.
        mTextNothing = ""
        setBackground(backgroundDrawable)
    }

    private fun Resources.pxToSp(pxValue: Float): Float {
        // The +0.5f rounds halfway before truncating, e.g. 48px at scaledDensity 2
        // gives 24.
        return (pxValue / this.displayMetrics.scaledDensity + 0.5f).toInt().toFloat()
    }

    /**
     * A success returns a delay of 1 so the footer closes almost at once. A failure keeps
     * mFinishDuration so the failure text stays visible.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        super.onFinish(layout, success)
        if (success) {
            return 1
        }
        return mFinishDuration
    }

    fun setFailureText(msg: String) {
        mTextFailed = msg
    }

}
