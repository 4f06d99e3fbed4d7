package com.rallato.clientapp.map

import router.JsApiService
import router.UriCallback
import router.UriRequest

/** qzd://app/map/position: show one place ("title", "address", "latitude", "longitude"). */
class PositionLocation : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        openMapPlugin(request, listener, MAP_TYPE_POSITION)
    }
}
