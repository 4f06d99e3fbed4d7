/*
 * Shows a report entry's title and patent count in two text views. On a card tap it runs a login
 * check with a fixed business source and the bean's search key, and inside that callback it
 * reports the click and opens detailUrl.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.bean.LandaTra
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.config.LoginProvider

class LandaTraViewHolder(
    parent: ViewGroup,
    layoutId: Int
) : BaseViewHolder<LandaTra>(parent, layoutId) {

    /**
     * Both views are lateinit and assigned in initView, so update must run after initView or
     * reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var tvTitle: TextView
    private lateinit var tvNum: TextView

    override fun update(data: LandaTra, payloads: MutableList<Any>) {
        super.update(data, payloads)

        tvTitle.text = data.title
        tvNum.text = data.patentNum
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        rootView.setOnClickListener {
            // Inside apply, detailUrl and exertReportSearchResultClickMsg resolve against the
            // bound bean; a tap with no bean bound does nothing.
            mData?.apply {
                val map = ArrayMap<String, String>().apply {
                    put("businessSource", "APP综合搜索-综合页签列表-技术全景报告")
                    put("registerPage",mData?.searchKey)
                }
                LoginProvider.requireLogin(rootView.context, map) {
                    // Unlike the technical-result card, the click is reported only inside the
                    // login callback, right before navigation.
                    exertReportSearchResultClickMsg()
                    QZDRouterSchemeParser.match2(rootView.context, detailUrl, null)
                }
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        tvTitle = rootView.findViewById(R.id.tv_title)
        tvNum = rootView.findViewById(R.id.tv_num)
    }
}
