package listitem

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.itemview.defaultFactory
import com.rallato.clientapp.vendor.DrawableTextView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * A row of the address book (StripeViewHolder): icon or head image, title, an optional manage
 * button on the right and an optional right icon. A row may hold child rows that the list shows
 * below it while it is expanded.
 */
class ExpandableItem(
    private val clickListener: (Context) -> Unit,
    private val isDivider: Boolean = true,
    private val metaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder> = defaultFactory,
    private var manageButtonBinder: ((DrawableTextView) -> Boolean)? = null,
    val headView: Boolean = false,
    private val iconBinder: ((ImageView) -> Boolean)? = null,
    private val children: List<HolderMetaDataProvider>? = null,
) : StripeViewHolder.StripeData {

    private var expanded = false

    override val holderMetaData: HolderMetaData<StripeViewHolder.StripeData, StripeViewHolder>
        get() = metaData

    override var headUrl: String = ""
        private set
    override val headTvStr: String = ""
    override var defaultResId: Int = 0
        private set
    override var titleTextStr: CharSequence = ""
        private set
    override val subTitleStr: CharSequence = ""
    override val secondTitleStr: String = ""

    fun setIcon(resId: Int) {
        defaultResId = resId
    }

    fun setTitle(title: String) {
        titleTextStr = title
    }

    fun setHeadUrl(url: String) {
        headUrl = url
    }

    fun children(): List<HolderMetaDataProvider>? = children

    fun isExpanded(): Boolean = expanded

    fun setExpanded(expanded: Boolean) {
        this.expanded = expanded
    }

    fun hasManageButton(): Boolean = manageButtonBinder != null

    fun setManageButtonBinder(binder: ((DrawableTextView) -> Boolean)?) {
        manageButtonBinder = binder
    }

    override fun clickAction(context: Context) {
        clickListener(context)
    }

    /** The manage button shows when a binder is set and it says so. */
    override fun handleRightTvView(rightTvBtn: DrawableTextView): Boolean =
        manageButtonBinder?.invoke(rightTvBtn) ?: false

    override fun handleRightIvView(unReadTv: ImageView): Boolean = iconBinder?.invoke(unReadTv) ?: false

    override fun handleBottomLine(lineView: View): Boolean = isDivider
}
