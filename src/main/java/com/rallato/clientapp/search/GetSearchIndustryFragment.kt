/*
 * Returns a new SearchIndustryExptFragment instance as the success payload on every call and
 * ignores the request.
 */
package com.rallato.clientapp.search

import com.rallato.clientapp.container.industry.search.SearchIndustryExptFragment
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

class GetSearchIndustryFragment : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        listener?.onResult(RouterResponse.success(SearchIndustryExptFragment()))
    }
}
