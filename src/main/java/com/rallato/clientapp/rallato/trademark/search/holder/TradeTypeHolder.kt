/*
 * Binds one trade-type row and switches it between a selected look and an unselected look. The
 * selected look has a white background, a larger bold title and a shown tag. The unselected look
 * has a regular title and the item's own background colour or a default one. Clicking an
 * unselected row posts the bound item as an action on the shared SimpleViewModel, so whoever
 * observes that model decides what selection changes. initView must run before update, because
 * update styles the views found there, and its null-safe calls skip any view the layout lacks.
 */
package com.rallato.clientapp.rallato.trademark.search.holder

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.vendor.utils.setTextSizePx
import com.rallato.clientapp.vendor.utils.showIf
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class TradeTypeHolder(viewGroup: ViewGroup, layoutId: Int) :
    BaseViewHolder<TradeTypeHolder.TradeTypeItem>(viewGroup, layoutId) {

    companion object

    interface TradeTypeItem {
        /**
         * Used as a colour resource id rather than a colour value, since it is passed to getColor,
         * and null falls back to R.color.common_f6f7f8.
         */
        val normalBgColor: Int?
        val titleStr: CharSequence
        val isSelect: Boolean
    }

    private var rootLayout: FrameLayout? = null
    private var tagView: View? = null
    private var titleView: TextView? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        rootLayout = rootView.findViewById(R.id.root_view)
        tagView = rootView.findViewById(R.id.tag_view)
        titleView = rootView.findViewById(R.id.title_tv)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // Only an item that is not yet selected posts the click action
        rootView.setOnClickListener {
            mData?.run {
                if (!this.isSelect) {
                    // Observers have to match this exact action string, and the payload they
                    // receive is the row's bound item.
                    holderViewModel(SimpleViewModel::class.java)
                        .actionData
                        .setValue(ActionItem("TradeTypeHolder_Item_Click_Action", mData))
                }
            }
        }
    }

    override fun update(data: TradeTypeItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Both branches set the background, text size and typeface, so a recycled row never keeps
        // the previous item's styling.
        if (data.isSelect) {
            rootLayout?.setBackgroundColor(mContext.resources.getColor(R.color.common_white))
            titleView?.setTextSizePx(mContext.resources.getDimensionPixelSize(R.dimen.common_28))
            titleView?.typeface = Typeface.DEFAULT_BOLD
        } else {
            rootLayout?.setBackgroundColor(
                mContext.resources.getColor(
                    data.normalBgColor ?: R.color.common_f6f7f8
                )
            )
            titleView?.setTextSizePx(mContext.resources.getDimensionPixelSize(R.dimen.common_26))
            titleView?.typeface = Typeface.DEFAULT
        }
        titleView?.text = data.titleStr
        // The tag follows the same isSelect flag that picks the styling above.
        tagView?.showIf(data.isSelect)
    }
}
