/*
 * Declares the callbacks the presenter uses: a mixed list of holder items with its total count,
 * and one detail result per trademark or patent.
 */
package com.rallato.clientapp.rallato.manager.patent

import com.rallato.clientapp.rallato.patent.search.bean.PatentInQueryBean
import com.rallato.clientapp.rallato.trademark.search.bean.TrademarkInQueryBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import op.Adapter
import op.ToastView

interface PatentMonitorView : Adapter<PatentMonitorPresenter>, ToastView {

    //商标详情
    fun showTrademarkDetail(bean: TrademarkInQueryBean.TrademarkVo)

    //专利详情
    fun showPatentDetail(bean: PatentInQueryBean)

    //专利监控、商标监控列表
    fun showList(beans: List<HolderMetaDataProvider>?, totalNum: Int)
}
