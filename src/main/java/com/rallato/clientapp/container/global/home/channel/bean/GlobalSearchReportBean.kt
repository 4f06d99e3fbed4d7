/*
 * Groups report search items with an optional "more" text and link, and passes injected UiData on
 * to every item. The items get no order or UiData until injectUiData runs, and items added later
 * need another call.
 */
package com.rallato.clientapp.container.global.home.channel.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import globalsearch.channel.HolderFactories
import app.model.UiData
import app.model.UiDataReceiver

data class GlobalSearchReportBean(
    var moreString: CharSequence? = null,
    val moreUrl: String? = null,
    val data: MutableList<GlobalSearchReportItemBean> = arrayListOf(),
) : IApiBean, HolderMetaDataProvider, UiDataReceiver {

    override val holderMetaData: HolderMetaData<*, *>
        get() = HolderFactories.reportFactory()

    private var sensorUiInfo: UiData? = null

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
        // Orders are 1-based in list position, so the third item gets pageOrder 3.
        data.forEachIndexed { index, globalSearchReportItemBean ->
            globalSearchReportItemBean.pageOrder = index + 1
            globalSearchReportItemBean.injectUiData(uiData)
        }
    }

    fun getInjectUiData(): UiData? = sensorUiInfo

}
