/*
 * Full-screen dimmed overlay that plays a PAG guide animation and then removes itself. Playback
 * starts on attach, and while attached the parent's tag points to this view. A touch-down or the
 * end of the animation both go through dismiss. dismiss clears the first-visit flag, stops
 * playback, detaches the overlay, clears the parent tag and invokes animationEndCallback.
 */
package com.rallato.clientapp.shortvideo.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.widget.CustomLayout
import com.rallato.clientapp.video.R
import org.libpag.PAGFile
import org.libpag.PAGView
import app.video3.clearFirstIntoVideoContent
import app.video3.getPageType

@SuppressLint("ClickableViewAccessibility")
class InitGuideAnimView(context: Context) : CustomLayout(context) {
    private val animView = PAGView(context).apply {
        layoutParams = ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        setRepeatCount(3)
        // The listener holds both the PAGView and this overlay, so the end of playback can dismiss
        // the overlay directly.
        addListener(AnimationEndListener(this, this@InitGuideAnimView))
        composition = PAGFile.Load(context.assets, "guide.pag")
        addView(this)
    }
    var animationEndCallback: (() -> Unit)? = null

    init {
        setBackgroundColor(ContextCompat.getColor(context, R.color.dialog_bg_99000000))
        setOnTouchListener { view, event -> onTouch(view, event) }
    }

    private fun onTouch(view: View?, event: MotionEvent) =
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            dismiss()
            true
        } else {
            super.onTouchEvent(event)
        }

    private fun dismiss() {
        // This is the flag BaseVideoFragmentLayout checks before adding the overlay on attach.
        clearFirstIntoVideoContent()
        animView.stop()
        (parent as? ViewGroup)?.run {
            // The tag is cleared before removal, undoing the assignment made in
            // onAttachedToWindow.
            tag = null
            removeView(this@InitGuideAnimView)
        }
        animationEndCallback?.invoke()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (parent as? ViewGroup)?.tag = this
        animView.play()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The top offset is (height - pageType - animation height) / 2. For example, 2000 - 420 -
        // 600 gives 490.
        animView.layoutCenterHorizontal((measuredHeight - getPageType() - animView.measuredHeight) / 2)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    class AnimationEndListener(private val pagView: PAGView, private val guide: InitGuideAnimView) :
        PAGView.PAGViewListener {
        override fun onAnimationStart(p0: PAGView?) {
        }

        override fun onAnimationEnd(p0: PAGView?) {
            // The listener removes itself before dismissing, so a later end event cannot dismiss
            // the overlay again.
            pagView.removeListener(this)
            guide.dismiss()
        }

        override fun onAnimationCancel(p0: PAGView?) {
        }

        override fun onAnimationRepeat(p0: PAGView?) {
        }

        override fun onAnimationUpdate(p0: PAGView?) {
        }
    }
}
