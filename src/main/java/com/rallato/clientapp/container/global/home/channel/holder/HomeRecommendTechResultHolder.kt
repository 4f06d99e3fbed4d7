/*
 * Binds a technical-result card and routes taps on the whole card or on its inner items through a
 * login check before opening a link. update passes the bean to the item view, initView wires the
 * view's item callback, and initListener wires the card click. Both click paths send their
 * tracking first and then call reportAndOpen. reportAndOpen builds the login parameters from the
 * bean and the hosting fragment's tab, and opens the URL inside the requireLogin callback. mData
 * is read when the tap happens, so every click acts on the bean bound most recently.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import com.rallato.clientapp.container.global.home.channel.view.HomeRecommendTechResultItemView
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.config.LoginProvider
import app.model.UiDataSource
import app.search.channel.trackTechResultClick
import app.util4.JsonUtils

open class HomeRecommendTechResultHolder(private val parent: ViewGroup, private val layout: HomeRecommendTechResultItemView) : BaseViewHolder<GlobalSearchTechResult>(parent, layout) {

    override fun update(data: GlobalSearchTechResult, payloads: MutableList<Any>) {
        super.update(data, payloads)

        layout.bindData(data)
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)

        rootView.setOnClickListener {
            mData?.let {
                // Recommended items are tracked with the fixed label "卡片", and the rest go through
                // exertReportSearchResultClickMsg; either way this happens before requireLogin is
                // called.
                if (it.isRecommend) {
                    it.trackTechResultClick("卡片", mContext.javaClass.name)
                } else {
                    it.exertReportSearchResultClickMsg()
                }
                reportAndOpen(it.appDetailUrl)
            }
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)

        // The item view reports a link and a name; the link is opened first, and for recommended
        // items the name becomes the tracking label, while non-recommended items send no report on
        // this path.
        layout.itemClickListener = { data, name ->
            reportAndOpen(data)
            mData?.let {
                if (it.isRecommend) {
                    it.trackTechResultClick(name, mContext.javaClass.name)
                }
            }
        }
    }

    private fun reportAndOpen(url: String?) {
        // The tab name is read only when the fragment implements UiDataSource; otherwise tabName
        // is null and the technical-result-tab label is chosen.
        val dataSource = mViewHolderHelper?.qzdContext?.fragment as? UiDataSource
        val tabName = dataSource?.getUiData()?.extra
        val map = ArrayMap<String, Any?>().apply {
            // A non-empty businessSource on the bean wins; an empty or null one falls back to a
            // label picked by whether the current tab is "综合".
            put("businessSource", if (mData?.businessSource.isNullOrEmpty()) {
                if (tabName == "综合") {
                    "APP综合搜索-综合页签列表-成果卡片"
                } else {
                    "APP综合搜索-技术成果页签列表-成果卡片"
                }
            } else {
                mData?.businessSource
            })
            // commonParam is sent as a JSON array of two key/value/eventCode maps that share the
            // event code SC_REGISTER_EVENT.
            val list = ArrayList<Map<String, String>>()
            val expmap = HashMap<String, String>()
            expmap["key"] = "requirement_id"
            expmap["value"] = "94"
            expmap["eventCode"] = "SC_REGISTER_EVENT"
            list.add(expmap)
            val expmap2 = HashMap<String, String>()
            expmap2["key"] = "track_sign"
            expmap2["value"] = "aqzdsearch.b493.click.SC_REGISTER_EVENT"
            expmap2["eventCode"] = "SC_REGISTER_EVENT"
            list.add(expmap2)
            put("commonParam", JsonUtils.toJson(list))
            put("registerPage", mData?.searchKey)
        }
        // Every value put is a String or null, so the unchecked cast only narrows the declared
        // type to the one requireLogin accepts.
        @Suppress("UNCHECKED_CAST")
        LoginProvider.requireLogin(mContext, map as ArrayMap<String, String>) {
            QZDRouterSchemeParser.match2(mContext, url, null)
        }
    }
}
