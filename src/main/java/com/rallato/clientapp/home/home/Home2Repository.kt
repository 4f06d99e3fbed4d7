/*
 * Sends three home-screen requests and turns each reply into a Flow of one usable value. Each
 * method posts to a fixed path through createApi(), converts the reply with asSafeFlow into a
 * wrapper bean, then maps out the needed part. A missing part throws NullPointerException inside
 * map, so the flow fails instead of emitting. The floating-ad request also fits the image URL to
 * the screen width and preloads it with Glide. No state is kept between calls.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.home

import app.config.LoginProvider
import android.util.ArrayMap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.rallato.clientapp.common.common.api.bean.BooleanBean
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.home.adv.AdvInfo
import com.rallato.clientapp.home.home.bean.EnterpriseLocation
import com.rallato.clientapp.home.home.bean.WrapEnterpriseLocation
import com.rallato.library.BaseApplication
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 首页相关数据
 */
internal class Home2Repository {

    /**
     * 悬浮广告
     */
    fun getAdv(): Flow<Pair<AdvInfo, String>> {
        val path = "qzd-bff-app/qzd/mms/adv/findAdvForSuspension"
        return createApi().postJson(path)
            .asSafeFlow(AdvInfo.WrapperMmsAdvInfo::class.java)
            .map { it.data.advModel ?: throw NullPointerException("$it cannot map to null") }
            .map {
                if (!it.advUrl.isNullOrEmpty()) {
                    // The screen width in pixels sets the resize width, so a 1080-pixel-wide
                    // screen asks for w_1080 at quality 75 in webp.
                    val imgSize = BaseApplication.appContext.resources.displayMetrics.widthPixels
                    val imgUrl =
                        "${it.advUrl}?x-oss-process=image/resize,w_${imgSize}/quality,q_75/format,webp"
                    // 预加载图片
                    Glide.with(BaseApplication.appContext).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload()
                    // The pair carries the sized URL, so the caller can show the same URL that was
                    // put in the disk cache.
                    Pair(it, imgUrl)
                } else {
                    // A null or empty advUrl fails the flow rather than emitting an ad with no
                    // image.
                    throw NullPointerException("图片地址没有配置")
                }
            }
    }

    /**
     * 查询地址信息
     */
    fun queryEnterpriseLocation(operationType: Int, cityCode: String): Flow<EnterpriseLocation> {
        val loginInfo = LoginProvider.provider
        // A missing company name or tenant id is sent as an empty string, so all four keys are
        // always present.
        val map = ArrayMap<String, String>(4).apply {
            put("currentCityCode", cityCode)
            put("operationType", operationType.toString())
            put("companyName", loginInfo.getCompanyName() ?: "")
            put("creditNo", loginInfo.getTenantId() ?: "")
        }
        val path = "qzd-bff-app/qzd/v1/home/enterpriseRegionTip"
        return createApi().postJson(path, map)
            .asSafeFlow(WrapEnterpriseLocation::class.java)
            .map { it.data ?: throw NullPointerException("$it cannot map to null") }
    }

    /**
     * 上报定位信息
     */
    fun uploadAddress(address: SharePreferencesManager.QZDLocation): Flow<String> {
        val map = ArrayMap<String, Any>(5).apply {
            put("regionCode", address.cityCode ?: "")
            put("positionType", address.positionType)
            put("countyCode", address.districtCode ?: "")
            val lat = address.latitude
            // Coordinates are added only when present, so the body holds three to five entries.
            if (!lat.isNullOrEmpty()) {
                put("latitude", lat.toString())
            }
            val lon = address.longitude
            if (!lon.isNullOrEmpty()) {
                put("longitude", lon.toString())
            }
        }
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"), Gson().toJson(map)
        )
        return createApi().postBody("/qzd-bff-app/qzd/v1/userinfo/reportRegion", body, "2")
            .asSafeFlow(BooleanBean::class.java)
            .map {
                // The BooleanBean is not checked, so any successful reply emits the city code, or
                // an empty string when it is null.
                address.cityCode ?: ""
            }
    }
}
