/*
 * Binds a SuggestSearchKey to its root view, which is cast to SuggestSearchLayout. initView must
 * run before update, because layout is lateinit.
 */
package com.rallato.clientapp.container.global.home.channel.suggest

import android.view.View
import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class SuggestSearchKeyViewHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<SuggestSearchKey>(parent, layoutId) {

    lateinit var layout: SuggestSearchLayout

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Throws ClassCastException if the inflated root is not a SuggestSearchLayout.
        layout = rootView as SuggestSearchLayout
    }

    override fun update(data: SuggestSearchKey, payloads: MutableList<Any>) {
        super.update(data, payloads)
        layout.suggestSearchKey = data
    }
}
