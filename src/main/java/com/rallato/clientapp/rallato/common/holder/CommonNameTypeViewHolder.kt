/*
 * Binds an IBusinessItemData entry to a selectable text button with a corner marker. initView
 * looks up both views, initListener turns clicks into a view-model action, and update mirrors the
 * item's name and selection. A selected item sets the text view's selected state and shows the
 * corner image.
 */
package com.rallato.clientapp.rallato.common.holder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.bean.IBusinessItemData
import com.rallato.clientapp.vendor.utils.setVisible
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class CommonNameTypeViewHolder(parent: ViewGroup) : BaseViewHolder<IBusinessItemData>(parent, R.layout
    .item_require_type_view) {

    companion object {

    }


    /**
     * Both stay null until initView runs; the safe calls skip them if the layout lacks those ids.
     */
    private var senceTextView: TextView? = null
    private var cornerImageView: ImageView? = null

    override fun initView(rootView: View) {
        super.initView(rootView)
        senceTextView = rootView.findViewById(R.id.btn_sence)
        cornerImageView = rootView.findViewById(R.id.corner_iv)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // A click sets an ActionItem tagged RequireTypeViewHolder_click_action, carrying the
        // currently bound mData, on the SimpleViewModel action LiveData. Observers of that
        // LiveData handle the selection change.
        senceTextView?.setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).actionLiveData()
                .value = ActionItem("RequireTypeViewHolder_click_action", mData)
        }
    }

    /**
     * Runs on every bind, so a recycled holder's selected state, text and corner visibility are
     * all overwritten from the new item.
     */
    override fun update(data: IBusinessItemData, payloads: MutableList<Any>) {
        super.update(data, payloads)
        senceTextView?.isSelected = data.isSelected
        senceTextView?.text = data.requireName
        cornerImageView?.setVisible(data.isSelected)
    }
}
