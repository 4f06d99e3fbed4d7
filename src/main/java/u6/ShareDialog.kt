package u6

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.model2.TitleItemBean
import com.rallato.clientapp.container.webold.adpter.EmailCommonAdapter

/**
 * The share menu at the bottom of the web container: one entry a [TitleItemBean] (view type 4134,
 * listed by [EmailCommonAdapter]); a tap hands the item to the listener set with [setOnItemSelected].
 */
class ShareDialog(context: Context, items: List<TitleItemBean>) {

    private var onItemSelected: ((Any) -> Unit)? = null
    private val popup: PopupWindow

    init {
        val row = RecyclerView(context).apply {
            setBackgroundColor(Color.WHITE)
            layoutManager = GridLayoutManager(context, maxOf(1, items.size))
            adapter = EmailCommonAdapter(items).apply {
                setItemListener { _, position -> onItemSelected?.invoke(items[position]) }
            }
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
