/*
 * Describes the customer-service context of a chat and turns it into reporting payloads.
 * Implementers hold the ids, flags and UI data. The default members derive the page id and the
 * mute, auto-send and no-id states, and build either a sensors event or a CRM record as a
 * JsonElement. Each builder returns null when its matching isNeedReport flag is false, so callers
 * must handle a missing payload.
 */
package com.rallato.clientapp.qiyukf.message

import com.google.gson.JsonElement
import com.rallato.clientapp.common.AppCode
import com.rallato.clientapp.sensors.CrmReportParams
import com.rallato.clientapp.sensors.CustomerServiceType
import com.rallato.clientapp.sensors.ExpertsSensorReportParams
import com.rallato.clientapp.sensors.HomeModuleType
import com.rallato.clientapp.sensors.AnalyticsEvent
import com.rallato.clientapp.sensors.SendType
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider
import app.model.UiData
import app.util4.StringUtils

interface IQiyuCustomInfo: HolderMetaDataProvider {

    var imUserId: String?

    var sourceData: String?

    var cusTelephone: String

    var isMute: Int

    var extensionNo: String

    var productId: String

    var expertPageSource: String

    var icon : String

    var position : String

    var staffType: Int

    var cusGroupId: String

    var cusId: String

    var customName: String

    var staffId: String

    var expertPageSourceUrl: String

    var isNeedReportSensor: Boolean

    var isNeedReportCrm: Boolean

    var sensorUiInfo: UiData?

    var isNotAutoSend: Int

    //本地记录是否为询问专家页面
    var localIsAskExpert: Boolean

    override val holderMetaData: HolderMetaData<*, *>

    /**
     * Uses the UI timestamp first; otherwise productId when it is non-empty, else
     * cusId.
     */
    val pageId: String?
        get() { return sensorUiInfo?.timestamp?:if (productId.length > 0) productId else cusId}

    val isMuteSend: Boolean
        get() = isMute == 1


    /**
     * Auto-send is on only when isNotAutoSend is 0; 1 or any other value turns it off.
     */
    val isAutoSendMsg: Boolean
        get() = isNotAutoSend == 0


    /**
     * True only when both cusId and cusGroupId are empty; a single non-empty id makes it false.
     */
    val isNoAnyId: Boolean
        get() = cusId.isNullOrEmpty() && cusGroupId.isNullOrEmpty()

    /**
     * 神策埋点参数Json Element
     */
    fun createSensorsParams(
        isCallPhone: Boolean,
        consultMode: CustomerServiceType,
        expertUiModel: HomeModuleType? = null,
        randomCode: String? = null
    ): JsonElement? {
        // Nothing is built when reporting is off. The event name follows a fixed priority: a phone
        // call comes before ask-expert, which comes before a plain consult. So a call made from an
        // ask-expert page reports the call event.
        if (!isNeedReportSensor) return null
        //事件名
        val eventName = if (isCallPhone) AnalyticsEvent.SC_CALL_EVENT else if (localIsAskExpert) AnalyticsEvent.SC_CONSULT_EXPERT_EVENT else AnalyticsEvent.SC_CONSULT_EVENT
        val sensorsParams = ExpertsSensorReportParams(
            eventName
        )
        sensorsParams.pageName = sensorUiInfo?.title
        sensorsParams.pageTitle = sensorUiInfo?.subtitle
        sensorsParams.pageId = pageId
        sensorsParams.expertPageSource = sensorUiInfo?.linkUrl
        sensorsParams.businessId = StringUtils.pick(cusId,cusGroupId)
        // A missing module type is reported as UNKNOW's value.
        sensorsParams.expertModelStyle = (expertUiModel?:HomeModuleType.UNKNOW).value
        sensorsParams.imConsultMode = consultMode.value
        sensorsParams.sourceData = sourceData
        sensorsParams.consultCode = randomCode
        return sensorsParams.params2JsonElement()

    }


    /**
     * CRM参数Json Element
     */
    fun createCrmReportParams(sendType: SendType): JsonElement? {
        if (!isNeedReportCrm) return null
        val crmParams = CrmReportParams()
        crmParams.imUserId = imUserId
        crmParams.sendType = sendType.value
        crmParams.cusTelephone = cusTelephone
        // Falls back to the unknown app code when no source was recorded.
        crmParams.sourceData = sourceData ?: AppCode.APP_UNKNOW.value
        crmParams.expertPageSourceUrl = expertPageSourceUrl
        crmParams.expertPageSource = geCustomtExpertPageSource()
        return crmParams.params2JsonElement()

    }

    private fun geCustomtExpertPageSource():String? {
        // Prefers the stored expertPageSource and uses the UI link URL only when that is empty; if
        // both are missing, the result is null.
        return if (expertPageSource.isNullOrEmpty()) sensorUiInfo?.linkUrl else expertPageSource
    }

}
