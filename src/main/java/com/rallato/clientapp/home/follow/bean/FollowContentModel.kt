/*
 * Holds nullable fields, each defaulting to null, including the Int? flags isConcern and
 * isInterest, and nests FollowContentDataModel items under dataModel.
 */
package com.rallato.clientapp.home.follow.bean

import com.rallato.clientapp.common.common.api.bean.IApiBean

data class FollowContentModel(
    val es_id: String? = null,
    val eid: String? = null,
    val enterprise_name: String? = null,
    val credit_code: String? = null,
    val logo_url: String? = null,
    val isConcern: Int? = null,
    val isInterest: Int? = null,
    val url: String? = null,
    val dataModel: List<FollowContentDataModel>? = null
) : IApiBean
