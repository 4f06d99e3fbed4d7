package com.quararo.search.content.channel.content.policy

import kotlinx.serialization.Serializable

/**
 * 细分子标签筛选参数
 *
 * @property zc_app_tab List<PolicyFilter>?
 * @property sort List<PolicyFilter>?
 * @property sort_1 List<PolicyFilter>?
 */
@Serializable
class PolicyTabAndSort(
    val zc_app_tab: List<PolicyFilter>? = null,
    val sort: List<PolicyFilter>? = null,
    val sort_1: List<PolicyFilter>? = null,

) {
    /**
     * Each list is optional and defaults to null, so absent JSON keys still deserialize.
     */
    companion object
}
