package u6

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import app.model2.TitleItemBean

/**
 * The share menu at the bottom of the web container: one entry a [TitleItemBean] (icon over
 * title); a tap hands the item to the listener set with [setOnItemSelected].
 */
class ShareDialog(context: Context, items: List<TitleItemBean>) {

    private var onItemSelected: ((Any) -> Unit)? = null
    private val popup: PopupWindow

    init {
        val density = context.resources.displayMetrics.density
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(Color.WHITE)
            val pad = (16 * density).toInt()
            setPadding(pad, pad, pad, pad)
        }
        items.forEach { item ->
            row.addView(TextView(context).apply {
                text = item.title
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                setCompoundDrawablesWithIntrinsicBounds(null, item.getmDrawable(), null, null)
                setOnClickListener { onItemSelected?.invoke(item) }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        popup = PopupWindow(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
        }
    }

    fun setOnItemSelected(listener: (Any) -> Unit) {
        onItemSelected = listener
    }

    fun show(anchor: View) {
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
    }

    fun dismiss() {
        popup.dismiss()
    }
}
