package com.rallato.clientapp.vendor.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

/**
 * Receives connectivity broadcasts and tells its listener whether the device is connected and by
 * which kind of network.
 */
class NetWorkStateReceiver : BroadcastReceiver() {

    companion object {
        /** Connected by Wi-Fi. */
        const val CONNECT_TYPE_WIFI = 50
        /** Connected by a mobile network. */
        const val CONNECT_TYPE_MOBILE = 51
        /** Not connected. */
        const val CONNECT_TYPE_NONE = 52
        /** Connected by another kind of network. */
        const val CONNECT_TYPE_OTHER = 53
    }

    interface NetWorkStateListener {
        /** [isConnected] is true while some network is connected. */
        fun onNetStateChanged(isConnected: Boolean) {}

        /** One of the CONNECT_TYPE_ values. */
        fun onConnectTypeChanged(connectType: Int) {}
    }

    private var listener: NetWorkStateListener? = null

    fun setNetWorkStateListener(listener: NetWorkStateListener?) {
        this.listener = listener
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        @Suppress("DEPRECATION")
        val info = cm?.activeNetworkInfo
        @Suppress("DEPRECATION")
        val connected = info != null && info.isConnected
        @Suppress("DEPRECATION")
        val type = when {
            !connected -> CONNECT_TYPE_NONE
            info!!.type == ConnectivityManager.TYPE_WIFI -> CONNECT_TYPE_WIFI
            info.type == ConnectivityManager.TYPE_MOBILE -> CONNECT_TYPE_MOBILE
            else -> CONNECT_TYPE_OTHER
        }
        listener?.onNetStateChanged(connected)
        listener?.onConnectTypeChanged(type)
    }
}
