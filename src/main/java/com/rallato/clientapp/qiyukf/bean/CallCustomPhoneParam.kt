/*
 * Holds the expert and customer data used when placing a call to an expert, as an IQiyuCustomInfo
 * that is also an API bean. Every field is a plain mutable value set by the caller, except
 * isNotAutoSend, whose getter reads the global ConfigStore entry "isNotAutoSend" (default 0), so
 * writes to it never change what is read. createSensorsParams builds tracking parameters from
 * localReportMap, so that map must be set before the call, or the result is null.
 */
package com.rallato.clientapp.qiyukf.bean

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qiyukf.message.IQiyuCustomInfo
import com.rallato.clientapp.qiyukf.viewhodler.CustomerBottomViewHolder
import com.rallato.clientapp.qiyukf.viewhodler.commonCustomMetaData
import com.rallato.clientapp.sensors.CustomerServiceType
import com.rallato.clientapp.sensors.HomeModuleType
import com.rallato.clientapp.sensors.SensorsTracker
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import prefs.ConfigStore
import app.model.UiData

/**
 * 拨打专家电话时使用的数据
 */
class CallCustomPhoneParam : IQiyuCustomInfo, IApiBean {
    /**
     * cus_group_id（组织id）
     */
    override var cusGroupId = ""

    /**
     * icon（头像）
     */
    override var icon = ""

    /**
     * position（职位）
     */
    override var position = ""

    /**
     * customName（专家名称）
     */
    override var customName = ""

    override var imUserId: String? = null

    override var sensorUiInfo: UiData? = null

    /**
     * 数据来源
     */
    override var sourceData: String? = null

    /**
     * 本地记录的是否咨询专家标识
     */
    override var localIsAskExpert = false

    /**
     * staffType（员工类型），默认 1
     */
    override var staffType = 1

    /**
     * 专家id
     */
    override var staffId = ""

    /**
     * cus_id(用户id)
     */
    override var cusId = ""

    /**
     * cus_telephone(用户手机号)
     */
    override var cusTelephone = ""

    /**
     * extensionNo（分机号码）
     */
    override var extensionNo = ""

    /**
     * productId（产品ID）
     */
    override var productId = ""

    /**
     * expertPageSourceUrl（专家所在页面url）
     */
    override var expertPageSourceUrl = ""

    /**
     * expertPageSource（专家所在页面标识）
     */
    override var expertPageSource = ""

    /**
     * Every instance shares commonCustomMetaData, which ties this bean to CustomerBottomViewHolder
     * for display.
     */
    override val holderMetaData: HolderMetaData<IQiyuCustomInfo, CustomerBottomViewHolder> = commonCustomMetaData

    /**
     * 是否需要上报crm埋点
     */
    override var isNeedReportCrm = true

    /**
     * 是否需要上报神策埋点
     */
    override var isNeedReportSensor: Boolean = true

    /**
     * 上报时附带的参数
     */
    var localReportMap: JsonElement? = null

    /**
     * Of the parameters, only expertUiModel is used; isCallPhone, consultMode and randomCode do
     * not affect the result.
     */
    override fun createSensorsParams(
        isCallPhone: Boolean,
        consultMode: CustomerServiceType,
        expertUiModel: HomeModuleType?,
        randomCode: String?
    ): JsonElement? {
        // apply changes localReportMap itself rather than a copy, so the added property stays on
        // the stored element and later calls overwrite the same key.
        return localReportMap?.apply {
            (this as? JsonObject)?.apply {
                // The property is added only when localReportMap is a JsonObject and expertUiModel
                // is non-null; any other JsonElement, such as an array, passes on unchanged.
                expertUiModel?.let { it -> addProperty("expertModelStyle", it.value) }
            }
        }?.let { SensorsTracker.fillCommonProperties(it) }
    }

    /**
     * 禁言标识
     */
    override var isMute: Int = 0

    /**
     * 取值读取全局配置，设置只写入本地字段
     */
    override var isNotAutoSend: Int = 0
        get() = ConfigStore.get("isNotAutoSend", 0)
}
