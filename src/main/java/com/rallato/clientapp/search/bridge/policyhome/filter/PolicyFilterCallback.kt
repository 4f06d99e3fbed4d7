/*
 * Reports a policy filter's follow-up request, with its JSON parameters, and its result count.
 */
package com.rallato.clientapp.search.bridge.policyhome.filter

import org.json.JSONObject

interface PolicyFilterCallback {
    /**
     * 二次请求
     */
    fun onRequest(msg: String, requestParams: JSONObject)

    /**
     * 返回查询数量
     */
    fun onCount(count: Int)
}
