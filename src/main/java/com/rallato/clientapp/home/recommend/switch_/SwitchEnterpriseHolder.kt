/*
 * Hands each bound SwitchRecommendEnterprise to its SwitchEnterpriseLayout, which sets texts,
 * visibility, icon and click action itself; initView adds nothing beyond the base class.
 */
package com.rallato.clientapp.home.recommend.switch_

import android.view.View
import android.view.ViewGroup
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

class SwitchEnterpriseHolder(
    private val parent: ViewGroup,
    private val layout: SwitchEnterpriseLayout
) : BaseViewHolder<SwitchRecommendEnterprise>(parent, layout) {

    override fun initView(v: View) {
        super.initView(v)
    }

    override fun update(data: SwitchRecommendEnterprise, payloads: MutableList<Any>) {
        super.update(data, payloads)
        layout.bindEnterprise(data)
    }

}
