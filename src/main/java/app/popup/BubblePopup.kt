package app.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A bubble menu shown over a view (the chat's message menu): a PopupWindow around a content view,
 * which can be measured before it is placed.
 */
class BubblePopup private constructor(private val activity: Activity, content: View) :
    PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /** The content's width; measured again when [force] or never measured. */
    fun measureWidth(force: Boolean): Int {
        measure(force)
        return contentView.measuredWidth
    }

    /** The content's height; measured again when [force] or never measured. */
    fun measureHeight(force: Boolean): Int {
        measure(force)
        return contentView.measuredHeight
    }

    /** The width the popup takes on screen (the content's last measured width). */
    fun getPopupWidth(): Int = measureWidth(false)

    private fun measure(force: Boolean) {
        if (force || contentView.measuredWidth == 0) {
            val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            contentView.measure(spec, spec)
        }
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        if (activity.isFinishing || activity.isDestroyed) return
        super.showAtLocation(parent, gravity, x, y)
    }

    class Builder(private val activity: Activity) {
        private var contentView: View? = null
        private var focusable = false
        private var outsideTouchable = false

        fun setContentView(view: View) = apply { contentView = view }
        fun setFocusable(focusable: Boolean) = apply { this.focusable = focusable }
        fun setOutsideTouchable(touchable: Boolean) = apply { outsideTouchable = touchable }

        fun create(): BubblePopup {
            val popup = BubblePopup(activity, contentView ?: View(activity))
            popup.isFocusable = focusable
            popup.isOutsideTouchable = outsideTouchable
            return popup
        }
    }
}
