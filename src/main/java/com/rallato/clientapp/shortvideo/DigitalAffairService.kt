/*
 * Calls startVideoRecycler with the request's resourceId, but only when the request context is a
 * FragmentActivity. Any other context is ignored.
 */
package com.rallato.clientapp.shortvideo

import androidx.fragment.app.FragmentActivity
import router.UriCallback as JsApiCallback
import router.UriRequest as JsApiRequest
import router.JsApiService

class DigitalAffairService : JsApiService {
  override fun call(request: JsApiRequest, listener: JsApiCallback) {
    (request.context as? FragmentActivity)?.let { activity ->
      activity.startVideoRecycler(request.getString("resourceId"))
    }
  }
}
