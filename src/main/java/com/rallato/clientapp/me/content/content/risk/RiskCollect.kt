/*
 * Holds one risk record from the API as a data class and supplies holder metadata for it through
 * HolderMetaDataProvider.
 */
package com.rallato.clientapp.me.content.content.risk

import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * Every property is nullable, so callers must handle null for each field; relatedInfos can be null
 * rather than an empty list.
 */
data class RiskCollect(
    val action_cause: String?,
    val case_number: String?,
    val collectId: String?,
    val collectType: Int?,
    val collectTypeName: String?,
    val court_name: String?,
    val execute_target: String?,
    val filing_time: String?,
    val id: String?,
    val judge_date: String?,
    val linkUrl: String?,
    val province_name: String?,
    val publish_date: String?,
    val relatedInfos: List<RelatedInfo>?,
    val risk_state: String?,
    val risk_subclass: String?,
    val risk_title: String?,
    val risk_type: String?,
    val risk_year: String?,
    val sale_date: String?,
    val starting_price: String?,
    val effectiveStr: String?
) : IApiBean, HolderMetaDataProvider {
    /**
     * The getter has no backing field, so getHolderFactory() runs again on every read instead of
     * being cached.
     */
    override val holderMetaData: HolderMetaData<*, *>
        get() = getHolderFactory()
}
