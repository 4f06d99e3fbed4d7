/*
 * Report card in the search list. A click requires login and then reports the click and routes to
 * the report's detail page. update restyles the card and its two tag views with rounded
 * backgrounds, and it relies on ReportItemHolder for binding and for the industryNameTextView and
 * reportTypeTextView fields.
 */
package com.rallato.clientapp.container.global.home.channel.holder

import android.graphics.Color
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.rallato.clientapp.common.common.QZDRouterSchemeParser
import com.rallato.clientapp.common.solidRoundRect
import com.rallato.clientapp.container.global.home.channel.bean.GlobalSearchReportItemBean
import com.rallato.clientapp.search.R
import app.config.LoginProvider
import app.util4.ClickGuard

@StabilityInferred(parameters = 1)
class GlobalSearchReportItemHolder(viewGroup: ViewGroup, layoutId: Int) :
    ReportItemHolder(viewGroup, layoutId) {

    private fun openDetailPage() {
        mData?.reportItemClickAction()
        // detailUrl is used whenever it is non-null, even if it is empty; app_url is used only
        // when detailUrl is null.
        QZDRouterSchemeParser.match2(
            mContext,
            mData?.detailUrl ?: mData?.app_url,
            QZDRouterSchemeParser.OperatingExt(mQZDContext)
        )
    }

    override fun initListener(rootView: View) {
        super.initListener(rootView)
        rootView.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            val params = ArrayMap<String, String?>()
            // The businessSource label depends on whether the bean belongs to the first tab.
            params["businessSource"] = if (mData?.isFirstTab == true) {
                "APP综合搜索-综合页签列表-研报详情"
            } else {
                "APP综合搜索-研报页签列表-研报详情"
            }
            params["registerPage"] = mData?.searchKey
            // The cast is unchecked, so a null searchKey still reaches requireLogin as a null
            // registerPage value.
            @Suppress("UNCHECKED_CAST")
            LoginProvider.providerHelper.requireLogin(it.context, params as ArrayMap<String, String>) {
                // Routing runs from the requireLogin callback, not directly from the click.
                openDetailPage()
            }
        }
    }

    override fun update(data: GlobalSearchReportItemBean, payloads: MutableList<Any>) {
        super.update(data, payloads)
        // Every update sets the root to white with common_20 corners and both tags to the EFF2F6
        // colour with common_8 corners.
        rootView().background =
            solidRoundRect(Color.WHITE, mContext.resources.getDimension(R.dimen.common_20))
        industryNameTextView.background =
            solidRoundRect(
                ContextCompat.getColor(mContext, R.color.common_EFF2F6),
                mContext.resources.getDimension(R.dimen.common_8)
            )
        reportTypeTextView.background =
            solidRoundRect(
                ContextCompat.getColor(mContext, R.color.common_EFF2F6),
                mContext.resources.getDimension(R.dimen.common_8)
            )
    }
}
