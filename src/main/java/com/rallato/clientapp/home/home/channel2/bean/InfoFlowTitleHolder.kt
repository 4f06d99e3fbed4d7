/*
 * Binds an info-flow title bean to its row by copying the bean's title into the row's root view.
 */
package com.rallato.clientapp.home.home.channel2.bean

import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.home.home.view.HomeFeedInfoFlowTitleView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

/*
    首页资讯信息流标题
 */
class InfoFlowTitleHolder(parent: ViewGroup, layoutId: Int) :BaseViewHolder<InfoFlowTitleBean>(parent, layoutId){

    private lateinit var titleView:HomeFeedInfoFlowTitleView

    override fun initView(rootView: View) {
        // The row's root view must itself be a HomeFeedInfoFlowTitleView, or this cast throws.
        titleView = rootView as HomeFeedInfoFlowTitleView
    }

    override fun update(data: InfoFlowTitleBean, payloads: MutableList<Any>) {
        titleView.text = data.title
    }
}
