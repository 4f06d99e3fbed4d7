/*
 * Shows an icon and a tip string for an empty state, with both taken as resource ids from an
 * EmptyTip. initView finds the two views once. update then sets the icon as the image view's
 * background and resolves the string through the context. SimpleEmptyBean carries default ids and
 * points to the shared empty meta.
 */
package com.rallato.clientapp.common.widget.simple

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.rallato.clientapp.common.R
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * The views are nullable, so a layout that lacks either id simply skips that part of the binding.
 */
class SimpleEmptyHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SimpleEmptyHolder.EmptyTip>(parent, layoutId) {

    private var iconIv: ImageView? = null

    private var tipTv: TextView? = null

    interface EmptyTip {

        val emptyIconId: Int

        val emptyTipStr: Int
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        iconIv = rootView.findViewById(R.id.tip_message_iv)
        tipTv = rootView.findViewById(R.id.tip_message_tv)
    }

    /**
     * With the bean's default icon id of 0, setBackgroundResource clears the background instead of
     * loading a drawable.
     */
    override fun update(data: EmptyTip, payloads: MutableList<Any>) {
        super.update(data, payloads)
        iconIv?.apply {
            setBackgroundResource(data.emptyIconId)
        }
        tipTv?.apply {
            // emptyTipStr must be a valid string resource id, because getString throws for an
            // unknown id.
            text = mContext.resources.getString(data.emptyTipStr)
        }
    }

    /**
     * The defaults give no icon and the common empty-state text. Both ids are vars and can be
     * changed before binding.
     */
    class SimpleEmptyBean(override var emptyIconId: Int = 0,
                          override var emptyTipStr: Int = R.string.state_view_empty_str) : IApiBean, EmptyTip, HolderMetaDataProvider {
        /**
         * Every bean shares the one lazily built empty meta, which pairs EmptyTip with this
         * holder.
         */
        override var holderMetaData: HolderMetaData<*,*> = getEmptyMeta()
    }
}
