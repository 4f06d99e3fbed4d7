package com.rallato.clientapp.map

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import router.JsApiService
import router.RouterResponse
import router.UriCallback
import router.UriRequest

/** Map type handed to the plugin: pick a place. */
internal const val MAP_TYPE_LOCATION = 1

/** Map type handed to the plugin: show one given place. */
internal const val MAP_TYPE_POSITION = 2

/**
 * Starts the map plugin (download when needed) on the calling activity. The map activity is
 * started for the caller's "requestCode", so the picked place comes back to its onActivityResult.
 */
internal fun openMapPlugin(request: UriRequest, listener: UriCallback?, type: Int) {
    val activity = request.getContext() as? FragmentActivity
    if (activity == null) {
        listener?.onResult(RouterResponse.failure())
        return
    }
    val data: Bundle = bundleOf("type" to type)
    request.getParams().forEach { (key, value) ->
        when (value) {
            is String -> data.putString(key, value)
            is Int -> data.putInt(key, value)
            is Double -> data.putDouble(key, value)
            is Float -> data.putDouble(key, value.toDouble())
            is Long -> data.putLong(key, value)
            is Boolean -> data.putBoolean(key, value)
        }
    }
    activity.supportFragmentManager.beginTransaction()
        .add(android.R.id.content, MapPluginInitFragment.newInstance(data), MapPluginInitFragment::class.java.name)
        .commitAllowingStateLoss()
    listener?.onResult(RouterResponse.success())
}

/** qzd://app/map/location: pick a place on the map ("requestCode", "title"). */
class MapLocation : JsApiService {
    override fun call(request: UriRequest, listener: UriCallback?) {
        openMapPlugin(request, listener, MAP_TYPE_LOCATION)
    }
}
