/*
 * Abstract API bean that concrete boxes extend by supplying holderMetaData; it keeps the injected
 * UiData, page order, report count and jump URLs. injectUiData stores the UiData that
 * getInjectUiData later returns, so any read before injection yields null.
 */
package com.rallato.clientapp.container.global.home.channel.policy.box

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.common.common.bean.GlobalSearchBaseBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.model.PageOrdered
import app.model.UiData
import app.model.UiDataReceiver
import app.listitem.SensorReporter

// Sensor click/show reporting comes from SensorReporter's default implementations.
abstract class Box : GlobalSearchBaseBean(), IApiBean, HolderMetaDataProvider, PageOrdered, UiDataReceiver, SensorReporter {
    open var reportCount: Int = 0

    /**
     * Null until injectUiData is called.
     */
    private var sensorUiInfo: UiData? = null

    /**
     * Open, so a subclass may return UiData from elsewhere instead of the injected value.
     */
    open fun getInjectUiData(): UiData? = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        sensorUiInfo = uiData
    }

    /**
     * Defaults to 0 until a caller assigns an order.
     */
    override var pageOrder: Int = 0

    var jumpUrl: String? = null

    /**
     * 刊登项目列表地址
     */
    var projectCountJumpUrl: String? = null
    var companyJumpUrl: String? = null

    /**
     * Each concrete box must supply its own holder metadata.
     */
    abstract override val holderMetaData: HolderMetaData<*, *>
}
