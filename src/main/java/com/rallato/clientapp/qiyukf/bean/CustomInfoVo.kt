/*
 * Holds the expert info returned by an API, carried inside WrapperCustomInfoVo, and exposes it as
 * IQiyuCustomInfo. Most identity fields (group id, icon, position, name, IM id, staff type,
 * customer id, telephone) are read through getters from defaultStaffAppVo, which takes staffAppVO
 * or else the first entry of staffAppVOList. Their backing fields accept writes, but those writes
 * never reach reads. staffId, extensionNo, productId and the page-source fields are stored
 * locally. UI data for tracking arrives through injectUiData and is read back by getInjectUiData.
 */
package com.rallato.clientapp.qiyukf.bean

import com.rallato.clientapp.common.common.api.bean.BeanNullable
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.rallato.clientapp.qiyukf.message.IQiyuCustomInfo
import com.rallato.clientapp.qiyukf.viewhodler.CustomerBottomViewHolder
import com.rallato.clientapp.qiyukf.viewhodler.commonCustomMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import prefs.ConfigStore
import app.model.UiData
import app.model.UiDataReceiver

class CustomInfoVo : IApiBean, IQiyuCustomInfo, UiDataReceiver {
    /**
     * When it is non-null, this object wins over staffAppVOList for every delegated getter.
     */
    var staffAppVO: StaffAppVO? = null

    /**
     * cus_group_id（组织id）
     */
    override var cusGroupId: String = ""
        get() = defaultStaffAppVo?.cusGroupId ?: ""
    /**
     * icon（头像）
     */
    override var icon: String = ""
        get() = defaultStaffAppVo?.icon ?: ""
    /**
     * position（职位）
     */
    override var position: String = ""
        get() = defaultStaffAppVo?.position ?: ""
    /**
     * customName（专家名称）
     */
    override var customName: String = ""
        get() = defaultStaffAppVo?.realName ?: ""
    /**
     * imUserId（im账号）
     */
    override var imUserId: String? = null
        get() = defaultStaffAppVo?.imUserId
    /**
     * staffType（员工类型），默认 1
     */
    override var staffType: Int = 1
        get() = defaultStaffAppVo?.staffType ?: 1
    /**
     * 专家id
     */
    override var staffId = ""
    /**
     * cusId(用户id)
     */
    override var cusId: String = ""
        get() = defaultStaffAppVo?.cusId ?: ""
    /**
     * 组名称
     */
    var cusGroupName: String? = null
    /**
     * cusTelephone(用户手机号)
     */
    override var cusTelephone: String = ""
        get() = defaultStaffAppVo?.cusTelephone ?: ""
    /**
     * extensionNo（分机号码）
     */
    override var extensionNo = ""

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
     * productId（产品ID）
     */
    override var productId = ""

    override var expertPageSourceUrl = ""

    override var expertPageSource = ""

    /**
     * This is the same shared metadata as in other custom-info beans, so it renders through
     * CustomerBottomViewHolder.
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

    var staffAppVOList : List<StaffAppVO>? = null

    var domainCode : String? = null

    var domainName : String? = null

    var regionCode : String? = null

    var itemId : String? = null

    /**
     * Example: if staffAppVO is null and the list is [A, B], the result is A. If both are null, or
     * the list is empty, the result is null, and the getters fall back to "" or, for staffType, to
     * 1.
     */
    private val defaultStaffAppVo: StaffAppVO?
        get() {
            var vo: StaffAppVO? = staffAppVO
            if (staffAppVO == null && staffAppVOList != null) {
                vo = staffAppVOList?.firstOrNull()
            }
            return vo
        }

    fun getInjectUiData(): UiData? = sensorUiInfo

    override fun injectUiData(uiData: UiData) {
        // This writes the same field that getInjectUiData returns and that the sensor code reads
        // as sensorUiInfo.
        this.sensorUiInfo = uiData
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

    /**
     * The data field is nullable, so an API response may carry no info at all.
     */
    class WrapperCustomInfoVo(override var data: CustomInfoVo?): BeanNullable<CustomInfoVo>()
}
