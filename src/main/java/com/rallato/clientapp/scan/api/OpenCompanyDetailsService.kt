/*
 * Opens the company detail screen from a routed request, forwarding the request's "codeId" and
 * "InviteCompany" values as intent extras; a request without a context does nothing, and the
 * listener is not called.
 */
package com.rallato.clientapp.scan.api

import android.content.Intent
import com.rallato.clientapp.scan.resultinfo.CompanyInfoActivity
import company.CompanyDetailBean
import router.JsApiService
import router.UriCallback
import router.UriRequest

/**
 * 跳转到企业详情
 *
 * UriRequest参数，
 * 入参： "codeId" String
 *      "InviteCompany" 企业信息对象
 *
 */
class OpenCompanyDetailsService : JsApiService {
    override fun call(uriReques: UriRequest, listener: UriCallback?) {
        uriReques.context?.let {
            val codeId = uriReques.getString("codeId")
            // The "InviteCompany" object is forwarded under a different key, "CompanyInfoBean", so
            // the receiving screen finds it there and not under the input name.
            val bean = uriReques.getObject(CompanyDetailBean::class.java, "InviteCompany")
            it.startActivity(Intent(it, CompanyInfoActivity::class.java)
                .putExtra("codeId",codeId)
                .putExtra("CompanyInfoBean",bean))
        }
    }
}
