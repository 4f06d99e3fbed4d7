/*
 * Shows the empty state for the goods results. Its display button opens customer service with a
 * fixed set of request parameters.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import app.search.channel.SearchGoodsEmptyMetaData
import com.rallato.clientapp.common.common.bean.CustomerH5Param
import com.rallato.clientapp.common.openCustomerService
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder

@StabilityInferred(parameters = 0)
class SearchGoodsEmptyViewHolder(parent: ViewGroup, layoutId: Int) : BaseViewHolder<SearchGoodsEmptyMetaData>(parent, layoutId) {

    companion object {
        /**
         * Builds a CustomerH5Param from constant codes and titles, plus the class name of the
         * clicked view's context as pageName. It then opens customer service from that same
         * context.
         */
        private fun onConsultClick(view: View) {
            val context = view.context
            val param = CustomerH5Param().apply {
                businessCode = "PY0001"
                sourceData = "90226"
                pageTitle = "APP综合搜索结果页"
                pageName = view.context.javaClass.name
                expertPageSource = "APP综搜-综合搜索结果页-商品页签"
                requirement_id = "346"
                track_sign = "aqzdys.b3019.c3021.d3026.click.SC_CONSULT_EVENT"
            }

            openCustomerService(context, param)
        }
    }

    private val parentView: ViewGroup = parent

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        // The listener is attached once in initListener; this button is the only view the holder
        // wires up.
        rootView.findViewById<View>(R.id.display_button).setOnClickListener { view -> onConsultClick(view) }
    }
}
