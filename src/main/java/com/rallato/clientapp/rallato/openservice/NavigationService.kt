package com.rallato.clientapp.rallato.openservice

import com.rallato.clientapp.bs.WebPageLauncher
import com.rallato.clientapp.rallato.R
import com.rallato.clientapp.rallato.SearchRouteHelper
import com.rallato.clientapp.rallato.copyright.search.CopyrightSearchInCompanyActivity
import com.rallato.clientapp.rallato.manager.patent.PatentMonitorActivity
import com.rallato.clientapp.rallato.patent.search.manager.PatentManagerActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * 原生页面导航接口
 */
class NavigationService : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        // With no context nothing can be opened, and the listener is never called, so the caller
        // gets no response at all.
        val context = request.getContext() ?: return
        when (request.getAction()) {
            //版权

            "copyrightSearch" -> {
                val companyName = request.getQueryParameter("companyName") ?: ""
                val eid = request.getQueryParameter("eid")
                // A missing type becomes 0, and "2" becomes 2. A non-numeric value such as "abc"
                // makes toInt throw instead.
                val type = request.getQueryParameter("type")?.let { it.toInt() } ?: 0
                CopyrightSearchInCompanyActivity.launch(context, companyName, type, eid)
                listener?.onResponse(RouterResponse.success())
            }
            "copyrightDetails" -> {
                val json = request.getParameter("json")
                // The same URL that is built and opened here is returned in the response, so the
                // caller learns which address was shown.
                val url = WebPageLauncher.buildUrl("sipo/copyright-query", json)
                WebPageLauncher.openPage(context, url, R.string.qzd_copyright_detail_title_str)
                listener?.onResponse(RouterResponse.successWithData(url))
            }
            "trademarkDetails" -> {
                var url = request.getParameter("dataId")
                // The response carries whatever openTrademarkDetail returns for this dataId.
                var detailUrl = SearchRouteHelper.openTrademarkDetail(context, url)
                listener?.onResponse(RouterResponse.successWithData(detailUrl))
            }
            //专利监控
            "monitorHome" -> {
                val s = request.getQueryParameter("sourceType")
                // Only the exact value "PATENT_MANAGER_TYPE" opens the manager screen. Any other
                // sourceType, including null, is passed on to PatentMonitorActivity unchanged.
                if (s == "PATENT_MANAGER_TYPE") PatentManagerActivity.start(context)
                else PatentMonitorActivity.start(context, s)
                listener?.onResponse(RouterResponse.success())
            }
            else -> listener?.onResponse(RouterResponse.unsupported(request))
        }
    }

}
