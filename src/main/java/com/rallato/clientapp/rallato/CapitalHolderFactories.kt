/*
 * Fetches one capital guide entry and also supplies two lazily built row descriptors that pair
 * Capital with CapitalHolder and differ only in layout. queryCapitalGuide posts a JSON body
 * holding the single code and the platform, keeps the first returned item, and turns both a closed
 * switch and a failure into an empty Capital.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.rallato

import com.gardelia.hcanyz.qzdlibrary.base.holder.HolderMetaData
import io.reactivex.Observable
import network2.apiService
import network2.parseResponse
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

object CapitalHolderFactories {

val capitalAltFactory: HolderMetaData<Capital, CapitalHolder> by lazy {
    HolderMetaData(
        Capital::class.java,
        creator = { parent, viewType ->
            CapitalHolder(parent, viewType)
        },
        layoutId = R.layout.holder_capital_1
    )
}

val capitalFactory: HolderMetaData<Capital, CapitalHolder> by lazy {
    HolderMetaData(
        Capital::class.java,
        creator = { parent, viewType ->
            CapitalHolder(parent, viewType)
        },
        layoutId = R.layout.holder_capital
    )
}

fun queryCapitalGuide(code: String): Observable<Capital> {
    val ja = JSONArray().apply {
        put(code)
    }
    val jo = JSONObject().apply {
        put("codeList", ja)
        put("platform", "app")
    }

    val requestBody: RequestBody = RequestBody.create(
        MediaType.parse("application/json;charset=utf-8"), jo.toString()
    )
    return apiService()
        .post("/qzd-bff-enterprise/qzd/v1/app/guide/findGuideList", requestBody)
        .parseResponse(WrapCapitalList::class.java)
        .map {
            // An empty list throws here, and onErrorReturn below turns that into a blank Capital
            // too.
            it.data.list[0]
        }.doOnNext {
            // 当开关关闭的时候认为走错误流程
            if (it.isOpen != 1) {
                throw IllegalAccessException("不需要显示")
            }
        }.onErrorReturn {
            // Subscribers get a default Capital instead of an error, so they must check its fields
            // rather than rely on onError.
            Capital()
        }
}
}
