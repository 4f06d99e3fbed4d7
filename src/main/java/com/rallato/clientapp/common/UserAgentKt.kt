package com.rallato.clientapp.common

import android.content.Context
import app.deviceid.DeviceIdHelper
import util.getVersionCode
import util.getVersionName

/**
 * 拼接User-Agent
 */

 fun buildUserAgent( context: Context,agent: String,isLogin: Boolean) = "$agent QZDPlatform/0 QZDVName/" + getVersionName(context) + " QZDVCode/" +
     getVersionCode(context) + " X/" + (if (isLogin) "1" else "0") + "." + DeviceIdHelper.instance.getDeviceId(context)
