/*
 * Binds one ButtomItem to a bottom-bar cell. initView must run first to fill the lateinit view
 * fields and install the click listener. update then runs on each bind: it loads the icon, decides
 * which of icon and title show, sets the icon's right margin and toggles the two red dots. A click
 * posts the bound item to a shared SimpleViewModel, so whatever observes that live data handles
 * it, not the holder.
 */
package com.rallato.clientapp.widget.webview.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallato.clientapp.common.getDimenPixelOffset
import com.rallato.clientapp.widget.R
import com.rallato.clientapp.widget.webview.bean.ButtomItem
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel
import app.listitem2.ActionItem
import app.listitem2.holderViewModel

class ButtomItemViewHolder(parent: ViewGroup) :
    BaseViewHolder<ButtomItem>(parent, R.layout.view_holder_buttom_item) {

    lateinit var tvTitle: TextView
    lateinit var icIcon: ImageView
    lateinit var rootView: View
    lateinit var redPointIv: View
    lateinit var redPointTv: View

    override fun update(data: ButtomItem, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Both tags let code that holds only the root view recover the item's tag and this holder.
        rootView.setTag(R.id.buttom_item_tag, data.tag)
        rootView.setTag(R.id.buttom_item_viewHolder, this)
        val isIcon = !data.icon.isNullOrEmpty()
        val isTitle = !data.title.isNullOrEmpty()
        if (isIcon) {
            icIcon.visibility = View.VISIBLE
            // Glide uses the icon view as its lifecycle owner, and DiskCacheStrategy.ALL caches
            // both the source and the transformed image on disk.
            Glide.with(icIcon)
                .load(data.icon ?: "")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(icIcon)
        } else {
            icIcon.visibility = View.GONE
        }
        if (isTitle) {
            // The title is only shown for type 1 items or when there is no icon
            if ((data.type == null || data.type != 1) && icIcon.visibility != View.GONE) {
                tvTitle.visibility = View.GONE
            } else {
                tvTitle.visibility = View.VISIBLE
            }
            tvTitle.text = data.title
        } else {
            tvTitle.visibility = View.GONE
        }

        // A tight common_10 gap is used when icon and title sit side by side, and common_32
        // otherwise; e.g. icon "a.png", title "Share" and type null hide the title, so this takes
        // the common_32 branch.
        if (tvTitle.visibility == View.VISIBLE && icIcon.visibility == View.VISIBLE) {
            var marginLayoutParams: ConstraintLayout.LayoutParams =
                icIcon.layoutParams as ConstraintLayout.LayoutParams
            marginLayoutParams.rightMargin =
                mContext.resources.getDimenPixelOffset(
                    com.rallato.clientapp.widget.R.dimen.common_10
                )
            icIcon.layoutParams = marginLayoutParams
        } else {
            var marginLayoutParams: ConstraintLayout.LayoutParams =
                icIcon.layoutParams as ConstraintLayout.LayoutParams
            marginLayoutParams.rightMargin =
                mContext.resources.getDimenPixelOffset(
                    com.rallato.clientapp.widget.R.dimen.common_32
                )
            icIcon.layoutParams = marginLayoutParams
        }

        // Both dots key off isIcon and isTitle, which describe the data rather than the views'
        // final visibility: the icon dot needs an icon and no title text, while the title dot
        // needs only title text.
        redPointIv.visibility = if (data.showRedPoint() && isIcon && !isTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
        redPointTv.visibility = if (data.showRedPoint() && isTitle) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        icIcon = rootView.findViewById(R.id.ivIcon)
        redPointIv = rootView.findViewById(R.id.redPointIcon)
        redPointTv = rootView.findViewById(R.id.redPointTitle)
        this.rootView = rootView
        // mData is read at click time, so the item bound most recently is posted; nothing is
        // posted while mData is null.
        rootView.setOnClickListener {
            val data = mData
            if (data != null) {
                holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<ButtomItem>>().value =
                    ActionItem(ticket, data)
            }
        }
    }

    companion object {
        /**
         * Marks the ActionItem so observers of the shared live data can tell this click apart from
         * others.
         */
        private const val ticket = "ButtomItemViewHolder_ITEM_CLICK"
    }

}
