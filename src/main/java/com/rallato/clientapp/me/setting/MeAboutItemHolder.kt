/*
 * Binds a MeAboutItemBean to a row. initView looks up the title view once, and update writes the
 * bean's title into it. A click anywhere on the row posts an ActionItem carrying the bound data to
 * the holder's SimpleViewModel.
 */
package com.rallato.clientapp.me.setting

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import app.listitem2.ActionItem
import app.listitem2.holderViewModel
import com.rallato.clientapp.me.R
import com.rallato.clientapp.vendor.CommonItemTextView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.helper.lifecycle.SimpleViewModel

class MeAboutItemHolder(context: Context, @LayoutRes layoutId: Int)
    : BaseViewHolder<MeAboutItemBean>(context, layoutId) {

    /**
     * Set in initView; update relies on that having run first, or the lateinit access throws.
     */
    private lateinit var titleView: CommonItemTextView

    override fun initView(rootView: View) {
        super.initView(rootView)
        titleView = rootView.findViewById(R.id.title_view)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            holderViewModel(SimpleViewModel::class.java).liveData<ActionItem<*>>().value = ActionItem("MeAboutItemHolder_item_click_action", mData)
        }
    }

    override fun update(data: MeAboutItemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        titleView.setItemLeftText(data.title)
    }

    companion object
}
