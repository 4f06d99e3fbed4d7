/*
 * Shows a loading image only after showDelayed has waited 500 ms. The image is measured with the
 * parent's specs and centred. Pending posts are dropped when the view is detached.
 */
package com.rallato.clientapp.me.stay.assocai

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.rallato.clientapp.common.getMeasureSize
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.widget.loading.LoadingImageView

class LoadingLayout(context: Context) : CustomLayout(context) {
    private val loadingImage = LoadingImageView(context)
    
    private val handler = Handler(Looper.getMainLooper())
    
    /**
     * Stops a pending add from running after the view has left the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }
    
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        loadingImage.layoutCenter()
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        loadingImage.measure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec.getMeasureSize(), heightMeasureSpec.getMeasureSize())
    }
    
    fun showDelayed() {
        // The image is already attached, so no new post is queued.
        if (loadingImage.parent == this) {
            return
        }
        handler.postDelayed(
            {
                // a second post may already have added the image
                if (loadingImage.parent == null) {
                    addView(loadingImage)
                }
            },
            500
        )
    }
}
