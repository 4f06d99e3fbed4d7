/*
 * Handles a router call by reading inviteId and isAgreeProgressDone from the request, defaulting
 * to empty and false, and opening the company apply deal screen when a context exists.
 */
package com.rallato.work

import com.rallato.work.apply.CompanyApplyDealActivity
import router.JsApiService
import router.UriCallback
import router.UriRequest

class SkipToApplyCompanyApprovalActivity:JsApiService {
    override fun call(uriRequest: UriRequest, listener: UriCallback?) {
        uriRequest.getContext()?.let {
            val inviteId = uriRequest.getString("inviteId") ?: ""
            val isAgreeProgressDone = uriRequest.getBoolean("isAgreeProgressDone") ?: false
            CompanyApplyDealActivity.start(it, inviteId, isAgreeProgressDone)
        }
    }
}
