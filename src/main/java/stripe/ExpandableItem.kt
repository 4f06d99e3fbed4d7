/*
 * Row data for a StripeViewHolder. It holds the texts, image URL and default resource that the
 * holder shows, and hands clicks and right-side views to lambdas given at construction. When the
 * icon lambda takes the view, its selected state comes from rightIvSelected. When the text lambda
 * declines, the interface default handles the view.
 */
package stripe

import android.content.Context
import android.widget.ImageView
import com.rallato.clientapp.common.widget.itemview.StripeViewHolder
import com.rallato.clientapp.common.widget.itemview.defaultFactory
import com.rallato.clientapp.vendor.DrawableTextView
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

class ExpandableItem(private val pClickAction: (context: Context) -> Unit, private val pIsClickEnable: Boolean = true,
                     override val holderMetaData: HolderMetaData<*, *> = defaultFactory,
                     private val handleRightIv: (ImageView) -> Boolean = { false }, var handleRightTv: (DrawableTextView) -> Boolean = { false },
                     val isMainOrg: Boolean = false) : StripeViewHolder.StripeData {
    // This is applied only when handleRightIv returns true, so a handled icon shows as selected
    // until this is changed.
    var rightIvSelected = true
    override fun clickAction(context: Context) {
        pClickAction.invoke(context)
    }

    // Every display field starts empty or 0 and is set after construction.
    override var headUrl: String = ""
    override var titleTextStr: CharSequence = ""
    override var subTitleStr: CharSequence = ""
    override var secondTitleStr: String = ""
    override var headTvStr: String = ""
    override var defaultResId: Int = 0

    override fun handleRightIvView(unReadTv: ImageView): Boolean {
        // If handleRightIv returns false, the icon keeps its state and false is returned.
        return if (this.handleRightIv.invoke(unReadTv)) {
            unReadTv.isSelected = rightIvSelected
            true
        } else { false }
    }

    override fun handleRightTvView(rightTvBtn: DrawableTextView): Boolean {
        // handleRightTv is a var, so it can be replaced after construction. Returning false falls
        // back to the interface behaviour.
        return if(this.handleRightTv.invoke(rightTvBtn)){
            true
        }else{
            super.handleRightTvView(rightTvBtn)
        }
    }

    override fun isClickEnable(): Boolean {
        return pIsClickEnable
    }

    // This starts as null and is not read anywhere in this class.
    var holderItems: List<HolderMetaDataProvider>? = null


}
