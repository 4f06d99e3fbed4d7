/*
 * Implements the monitoring data source over HTTP. Each list call serializes the paging parameters
 * to JSON with Gson and posts them to a monitor endpoint. It then parses the wrapper, binds it to
 * the PagingDataHelper and tags each record so the presenter and list can tell trademarks from
 * patents. The per-item calls delegate directly to MonitorApi.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato.manager.patent

import com.google.gson.Gson
import com.rallato.clientapp.common.common.PagingDataHelper
import com.rallato.clientapp.common.common.bindPaging
import com.rallato.clientapp.rallato.SearchHolderFactories
import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import io.reactivex.Observable
import network2.parseResponse
import network2.requestBuilder
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel
import app.scheme.MonitorApi

class PatentMonitorModelImpl : BaseModel(), PatentMonitorModel {

    override fun fetchTrademarkDetail(applyCode: String, tid: String): Observable<String> {
       // Returns MonitorApi.cancelTrademarkMonitor for the apply code, so the String emitted is
       // whatever that call produces.
       return MonitorApi.cancelTrademarkMonitor(applyCode)
    }

    override fun fetchPatentDetail(applyCode: String): Observable<String> {
        return MonitorApi.cancelPatentMonitor(applyCode)
    }

    override fun fetchTrademarkList(pagingDataHelper: PagingDataHelper): Observable<TrademarkInQueryBean.TradeMarkVoWrapperBean> {
        val params = HashMap<String, String>()
        // Trademark paging fills a String-valued map through fillPageStringParams, while the
        // patent list fills an Any-valued map through fillPageParams.
        pagingDataHelper.fillPageStringParams(params)
        val json = Gson().toJson(params)
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json)
        return requestBuilder().post("/qzd-bff-ips/trademark/monitor/findTMList", body)
            .parseResponse(TrademarkInQueryBean.TradeMarkVoWrapperBean::class.java)
            .bindPaging(pagingDataHelper)
            .map {
                // Each record is tagged "TRADEMARK_MONITOR_TYPE", the same literal the presenter
                // compares against when choosing this method. The records are changed in place and
                // the same wrapper is returned.
                it.data.records.forEach { vo ->
                    vo.sourceType = "TRADEMARK_MONITOR_TYPE"
                }
                it
            }
    }

    override fun fetchPatentList(pagingDataHelper: PagingDataHelper, sourceType: String): Observable<PatentInQueryBean.PatentInQueryWrapperBean> {
        val params = HashMap<String, Any>()
        pagingDataHelper.fillPageParams(params)
        val json = Gson().toJson(params)
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
                json)
        return requestBuilder().post("/qzd-bff-ips/patent/monitor/findPatentMonitorList", body)
            .parseResponse(PatentInQueryBean.PatentInQueryWrapperBean::class.java)
            .bindPaging(pagingDataHelper)
            .map {
                // 为每条专利记录设置展示类型与来源
                it.data.records.forEach { bean ->
                    bean.holderMetaData = SearchHolderFactories.patentMonitorFactory
                    // Every patent record gets the patent monitor holder factory and a copy of the
                    // caller's sourceType.
                    bean.sourceType = sourceType
                }
                it
            }
    }

}
