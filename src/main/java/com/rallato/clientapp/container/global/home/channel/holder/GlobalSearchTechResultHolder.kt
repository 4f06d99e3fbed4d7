/*
 * Binds a tech-result search bean into a GlobalSearchTechResultItemView and opens links from it
 * behind a login check. update calls bindSearchResult, which subclasses can override. A click on
 * the row opens appDetailUrl, and a link click inside the item view opens that link, both through
 * openLink. openLink builds the source, tracking and register-page parameters, and only the
 * requireLogin callback routes to the URL.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchTechResult
import com.rallato.clientapp.container.global.home.channel.view.GlobalSearchTechResultItemView
import com.rallato.clientapp.search.R
import com.gardelia.hcanyz.qzdlibrary.base.holder.BaseViewHolder
import app.config.LoginProvider
import app.model.UiDataSource
import app.util4.JsonUtils

/**
 * 搜索结果-成果
 * 子 ViewHolder 可重写 bindSearchResult 定制绑定
 */
@StabilityInferred(parameters = 0)
open class GlobalSearchTechResultHolder(parent: ViewGroup, layoutId: Int) :
    BaseViewHolder<GlobalSearchTechResult>(parent, layoutId) {

    protected lateinit var itemView: GlobalSearchTechResultItemView

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            onResultClick(it)
        }
    }

    private fun onResultClick(it: View) {
        mData?.run {
            exertReportSearchResultClickMsg()
            openLink(appDetailUrl)
        }
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        itemView = rootView.findViewById<GlobalSearchTechResultItemView>(R.id.itemView)
            .apply {
                // The name passed by the item view is ignored; only the link is opened.
                itemClickListener = { link, name -> onItemLinkClick(link, name) }
            }
    }

    /**
     * options 定制化
     */
    open fun bindSearchResult(data: GlobalSearchTechResult) {
        itemView.bindData(data)
        data.searchKey?.let { itemView.applyKeywordHighlight(it) }
    }

    override fun update(
        data: GlobalSearchTechResult,
        payloads: MutableList<Any>
    ) {
        super.update(data, payloads)
        bindSearchResult(data)
    }

    private fun onItemLinkClick(link: String, name: String) {
        openLink(link)
    }

    private fun openRouterLink(link: String?) {
        // match2 gets a null OperatingExt here, while the report holders pass one built from
        // mQZDContext.
        QZDRouterSchemeParser.match2(mContext, link, null)
    }

    /**
     * 登录后打开链接，附带来源与埋点参数
     */
    protected fun openLink(url: String?) {
        // 上报源
        val context = mViewHolderHelper?.qzdContext?.fragment as? UiDataSource
        // If the hosting fragment is not a UiDataSource, uiData is null and the label falls to the
        // tech-results one. For example, a blank businessSource with extra 综合 gives the
        // comprehensive-tab label, and a non-blank businessSource always wins.
        val uiData = context?.getUiData()?.extra
        val hashMap = ArrayMap<String, String?>()
        hashMap["businessSource"] = if (!mData?.businessSource.isNullOrEmpty()) { // 优先业务源
            mData?.businessSource
        } else if (uiData == "综合") {
            "APP综合搜索-综合页签列表-成果卡片"
        } else {
            "APP综合搜索-技术成果页签列表-成果卡片"
        }

        // 埋点
        val list = listOf(
            HashMap<String, String>().apply {
                put("key", "requirement_id")
                put("value", "94")
                put("eventCode", "SC_REGISTER_EVENT")
            },
            HashMap<String, String>().apply {
                put("key", "track_sign")
                put("value", "aqzdsearch.b493.click.SC_REGISTER_EVENT")
                put("eventCode", "SC_REGISTER_EVENT")
            })
        hashMap["commonParam"] = JsonUtils.toJson(list)

        hashMap["registerPage"] = mData?.searchKey
        // The cast is unchecked, so a null searchKey stays in the map as a null registerPage.
        @Suppress("UNCHECKED_CAST")
        LoginProvider.providerHelper.requireLogin(mContext, hashMap as ArrayMap<String, String>) {
            openRouterLink(url)
        }
    }
}
