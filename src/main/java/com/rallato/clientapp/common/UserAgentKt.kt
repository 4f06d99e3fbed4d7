@file:JvmName("UserAgentKt")

package com.rallato.clientapp.common

import android.content.Context
import app.deviceid.DeviceIdHelper
import app.util4.getVersionCode
import app.util4.getVersionName

/**
 * 拼接User-Agent
 */

 fun buildUserAgent( context: Context,agent: String,isLogin: Boolean) = "$agent QZDPlatform/0 QZDVName/" + context.getVersionName() + " QZDVCode/" +
     context.getVersionCode() + " X/" + (if (isLogin) "1" else "0") + "." + DeviceIdHelper.getDeviceId(context)
