package popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * A dropdown popup around a given content view: wraps its content, closes on an outside touch.
 */
class MeTab private constructor(contentView: View) :
    PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true) {

    init {
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        elevation = 8f
    }

    class Builder(private val context: Context) {
        private var view: View? = null

        fun setView(view: View): Builder {
            this.view = view
            return this
        }

        fun create(): MeTab = MeTab(view ?: View(context))
    }
}
