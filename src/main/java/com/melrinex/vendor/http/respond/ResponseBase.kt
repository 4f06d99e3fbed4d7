/*
 * Abstract Response base exposing data1 (initially null) and hasUse (initially 0), both settable
 * only inside this class.
 */
package com.melrinex.vendor.http.respond

import api.Response

abstract class ResponseBase : Response {

    var data1: String? = null
        private set

    var hasUse: Int = 0
        private set


}
