package com.rallato.clientapp.im

import com.rallato.clientapp.sensors.SC_EVENT_00044
import com.rallato.clientapp.sensors.SensorsTracker
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/**
 * qzd://app/im/pushNoticeClickReport (pushTitle, contentTitle, applicationName): reports the tap
 * on a push notice (the "push点击" event), the application that sent it as its business source.
 */
class IMPushNoticeClickReport : JsApiService {

    override fun call(request: UriRequest, listener: UriCallback?) {
        SensorsTracker.report(SC_EVENT_00044().apply {
            pushTitle = request.getString("pushTitle")
            contentTitle = request.getString("contentTitle")
            businessSource = request.getString("applicationName")
        })
        listener?.onResult(RouterResponse.success())
    }
}
