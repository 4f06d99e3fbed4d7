/*
 * Lazily builds one shared HolderMetaData that maps MoreItem to MoreViewHolder, whose creator
 * builds the row in code rather than from a layout. Each holder wraps a new AppCompatTextView
 * styled with dimension resources, a fixed color, a fixed label and a tinted trailing icon, then
 * passes the parent and that view to MoreViewHolder.
 */
package app.more

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.common.getDimenSize
import com.rallato.clientapp.home.R
import com.rallato.clientapp.home.recommend.common.more.MoreViewHolder
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData

object MoreMeta {

    private val metaLazy = lazy {
        createMeta()
    }

    val meta: HolderMetaData<MoreItem, MoreViewHolder> by metaLazy

    private fun createMeta(): HolderMetaData<MoreItem, MoreViewHolder> {
        return HolderMetaData(
            holderBeanClazz = MoreItem::class.java,
            layoutId = 0,
            creator = ::createViewHolder
        )
    }

    /**
     * Runs once per holder, so each created row gets its own text view; viewType is ignored.
     */
    private fun createViewHolder(parent: ViewGroup, viewType: Int): MoreViewHolder {
        val textView = AppCompatTextView(parent.context)
        textView.setTextSizePx(textView.resources.getDimenSize(com.rallato.clientapp.home.R.dimen.common_24))
        textView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setTextColor(Color.parseColor("#0067FF"))
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setPadding(
            0,
            textView.resources.getDimenPixelOffset(com.rallato.clientapp.home.R.dimen.common_16),
            0,
            textView.resources.getDimenPixelOffset(com.rallato.clientapp.home.R.dimen.common_36)
        )
        textView.text = "查看更多"
        // getDrawable may return null; the also block is then skipped and null reaches
        // setCompoundDrawables, leaving no icon. Bounds must be set because setCompoundDrawables,
        // unlike its WithIntrinsicBounds variant, draws with the drawable's own bounds.
        val drawable = ContextCompat.getDrawable(textView.context, R.drawable.home_more_action)?.also {
            val size = textView.resources.getDimenPixelOffset(com.rallato.clientapp.home.R.dimen.common_24)
            it.setBounds(0, 0, size, size)
            it.setTint(Color.parseColor("#0067FF"))
        }
        // The third argument is the right slot, so the icon follows the text.
        textView.setCompoundDrawables(
            null,
            null,
            drawable,
            null
        )
        textView.compoundDrawablePadding = textView.resources.getDimenPixelOffset(com.rallato.clientapp.home.R.dimen.common_2)
        return MoreViewHolder(
            parent,
            textView
        )
    }
}
