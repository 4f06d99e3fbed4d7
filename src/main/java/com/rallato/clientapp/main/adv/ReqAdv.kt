/*
 * Calls the advertisement endpoints. reqAdvInfo posts the slot type, device id and a stored
 * user-type flag, then emits the parsed ad. clickAdv reports a click by ad id. resetUserTypeFlag
 * sets the stored flag to 1, so later reqAdvInfo calls send userType 1 instead of the default 0.
 * reqAdvInfo returns a coroutine Flow while clickAdv returns an RxJava Observable, so callers
 * consume the two in different ways.
 */
package com.rallato.clientapp.main.adv

import android.util.ArrayMap
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.library.BaseApplication
import app.deviceid.DeviceIdHelper
import io.reactivex.Observable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import network2.HttpClient
import network2.parseJson
import prefs.ConfigStore

// "ADV_USER_TYPE_FLAG" 为用户类型标识，初始值为0。
private const val KEY_USER_TYPE_FLAG = "ADV_USER_TYPE_FLAG"

/**
 * The getter reads ConfigStore on every access and does not cache the value, so a
 * resetUserTypeFlag call takes effect on the next request.
 */
private val userTypeFlag: Int get() = ConfigStore.get(KEY_USER_TYPE_FLAG, 0)

/**
 * 请求广告数据，每次请求一种[AdvType]广告数据。
 *
 * 接口 URL 为 `/qzd-bff-app/qzd/mms/adv/findAdvForTableScreen`
 *
 * @param [advType] 广告位类型 [AdvType]
 * */
fun reqAdvInfo(advType: AdvType): Flow<Pair<MmsAdvInfo, String>> {
    // The initial capacity of 3 matches the three parameters put below.
    val kvParams = ArrayMap<String, String>(3)
    kvParams["advType"] = advType.advType.toString()
    kvParams["deviceId"] = DeviceIdHelper.getDeviceId(BaseApplication.mContext)
    kvParams["userType"] = userTypeFlag.toString()

    val rstFl = createApi()
        .postJsonResponse("/qzd-bff-app/qzd/mms/adv/findAdvForTableScreen", kvParams)
        .asSafeFlow(MmsAdvInfo.WrapperMmsAdvInfo::class.java)
        .map {
            // data may still be null after JSON parsing
            val data: MmsAdvInfo.Rubbish? = it.data
            // A null data field throws a NullPointerException inside the flow, so the flow fails
            // instead of emitting a missing ad.
            data
                ?: throw NullPointerException("$it cannot map to null")
        }.map {
            // The second element of the pair is always an empty string.
            Pair(it.advModel, "")
        }

    return rstFl
}

/**
 * 点击广告，广告数据来自[reqAdvInfo]，解析广告数据的`id`作为参数[advId]调用。
 *
 * 接口 URL 为 `/qzd-bff-app/qzd/mms/adv/clickAdv`
 *
 * @param [advId] 广告ID，取[MmsAdvInfo.id]
 * */
fun clickAdv(advId: String): Observable<String> {
    val kvParams = mutableMapOf<String, String>()
    kvParams["advId"] = advId
    kvParams["deviceId"] = DeviceIdHelper.getDeviceId(BaseApplication.mContext)

    // Unlike reqAdvInfo, this sends a GET through HttpClient, parses a StringBean and emits only
    // its data string.
    val rstOb = HttpClient.api()
        .get("/qzd-bff-app/qzd/mms/adv/clickAdv", kvParams)
        .parseJson(StringBean::class.java)
        .map(StringBean::data)

    return rstOb
}

// 将用户类型标识置为 1
fun resetUserTypeFlag() {
    // Nothing in this file sets the flag back to 0.
    ConfigStore.put(KEY_USER_TYPE_FLAG, 1)
}
