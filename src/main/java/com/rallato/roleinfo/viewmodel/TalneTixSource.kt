/*
 * Fetches role, industry-preference and topic lists from three userinfo GET endpoints, and posts
 * role updates back as JSON. Each fetch turns the response into a flow via asSafeFlow, unwraps
 * data, and stamps each bean with its list position in pageOrder. Industry and topic beans also
 * receive holder metadata from industryPreferenceHolderMeta(). The class keeps no state, and every
 * method builds a fresh API through createApi().
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.roleinfo.viewmodel

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.roleinfo.industryPreferenceHolderMeta
import com.rallato.roleinfo.bean.TalneTixHolderBean
import com.rallato.roleinfo.bean.TalneTixParameter
import app.crypto.GsonHolder
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 数据仓库
 *
 */
internal class TalneTixSource {

    fun reqMeEnterpriseRoleBean() = createApi().get("/qzd-bff-app/qzd/v1/userinfo/getRoleInfo", emptyMap())
        .asSafeFlow(TalneTixHolderBean.TalneTixWrapBean::class.java)
        .map {
            // pageOrder records the server's order, so the first bean gets 0 and the third gets 2.
            it.data.forEachIndexed { index, bean -> bean.pageOrder = index }
            it.data
        }

    fun reqMeIndustryPreferenceData() = createApi().get("/qzd-bff-app/qzd/v1/userinfo/getIndustryInfo", emptyMap())
        .asSafeFlow(TalneTixHolderBean.TalneTixWrapBean::class.java)
        .map {
            it.data.forEachIndexed { index, bean ->
                bean.pageOrder = index
                bean.holderMetaData = industryPreferenceHolderMeta()
            }
            it.data
        }

    fun reqTopicsData() = createApi().get("/qzd-bff-app/qzd/v1/userinfo/getInterestedTopicsList", emptyMap())
        .asSafeFlow(TalneTixHolderBean.TalneTixWrapBean::class.java)
        .map {
            it.data.forEachIndexed { index, bean ->
                bean.pageOrder = index
                // Topics reuse the same holder metadata as industry preferences.
                bean.holderMetaData = industryPreferenceHolderMeta()
            }
            it.data
        }


    /**
     * 更新角色
     */
    fun updateRoleData(pageType: String, list: List<TalneTixParameter>) = createApi().postBody(
        "/qzd-bff-app/qzd/v1/userinfo/updateIndustryRole", RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            GsonHolder.toJson(HashMap<String, Any>().apply {
                // The body is the pageType and list map serialized by GsonHolder, and a null
                // serialization result is sent as an empty string.
                this["pageType"] = pageType
                this["list"] = list
            }) ?: ""
        )
    ).asSafeFlow(StringBean::class.java).map { it.data }
}
