/*
 * Shows a single title text from a SimpleTitle item.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.container.global.home.channel.bean.SimpleTitle
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class SimpleTitleViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SimpleTitle>(parent, layoutId) {

    private lateinit var titleView: TextView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The title view is looked up here rather than in initView. update therefore relies on
        // initListener having run first, or the lateinit access throws.
        titleView = rootView.findViewById(R.id.tv_title)
    }

    override fun update(data: SimpleTitle, payloads: MutableList<Any>) {
        super.update(data, payloads)
        titleView.text = data.title
    }
}
