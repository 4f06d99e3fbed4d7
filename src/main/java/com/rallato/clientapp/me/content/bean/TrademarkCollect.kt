/*
 * Holds one collected trademark record as an immutable bean. Every field is a constructor val, and
 * most are nullable with null defaults. flag_products, hasFavorite and statusflag have no default
 * and must be supplied. Through HolderMetaDataProvider it tells the holder framework which
 * metadata describes its list row.
 */
package com.rallato.clientapp.me.content.bean

import app.me.holder.TrademarkCollectMeta
import com.rallato.clientapp.common.common.api.bean.IApiBean
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaDataProvider

/**
 * 收藏- 商标
 */
class TrademarkCollect(
    val agent_name: String? = null,
    val app_date: String? = null,
    val app_person: List<String>? = null,
    val country_code: String? = null,
    val country_name: String? = null,
    val first_pubdate: String? = null,
    val flag_products: List<FlagProduct>,
    val global_statusflag_code: String? = null,
    val global_statusflag_name: String? = null,
    val hasFavorite: Boolean,
    val id: String? = null,
    val image_url: String? = null,
    val legal_status: String? = null,
    val legal_status_code: String? = null,
    val name: String? = null,
    val nice_type_name: String? = null,
    val nice_type_num: String? = null,
    val nice_type_num_name: String? = null,
    val ori_name: String? = null,
    val ori_reg_num: String? = null,
    val priority_date_info: String? = null,
    val reg_num: String? = null,
    val reg_pubdate: String? = null,
    val similar_code_num: String? = null,
    val similar_name_str: String? = null,
    val statusflag: Int,
    val tm_type: String? = null,
    val tm_type_name: String? = null,
    val detailUrl: String? = null,
    val collectId: String? = null,
    val appDetailUrl: String? = null
) : IApiBean, HolderMetaDataProvider {
    /**
     * This is a getter, not a stored field, so every read goes to TrademarkCollectMeta.meta and
     * the bean keeps no holder state of its own.
     */
    override val holderMetaData: HolderMetaData<*, *> get() =
        TrademarkCollectMeta.meta
}
