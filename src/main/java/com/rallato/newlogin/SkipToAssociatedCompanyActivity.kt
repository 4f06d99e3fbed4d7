package com.rallato.newlogin

import android.util.ArrayMap
import com.rallato.newlogin.associated.search.AssociatedEnterpriseSearchActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 *@Description 关联企业：搜索并加入已有企业
 */
class SkipToAssociatedCompanyActivity : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        val context = request.getContext() ?: return
        @Suppress("UNCHECKED_CAST")
        val report = request.getField("reportParameterMap") as? ArrayMap<String, String>
        AssociatedEnterpriseSearchActivity.start(context, request.getString("searchKey").orEmpty(), report)
        listener?.onResult(RouterResponse.success())
    }
}
