/*
 * Loads map GeoJSON for the whole country, a province or a county, and posts report-overview
 * requests. Each map URL is first looked up in a local cache; on a miss it is downloaded, written
 * to the cache and read back, then parsed into a MapBean. Report requests flagged as map clicks
 * may first resolve a district code through CityRegionParser before posting. A 404 map response
 * and a report with no company count are both turned into MapParseException.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.recommend.mvi

import android.app.Application
import com.google.gson.stream.JsonReader
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.recommend.mapregion.MapBean
import com.rallato.clientapp.home.recommend.mapregion.MapReportData
import com.rallato.library.BaseApplication
import com.tencent.mars.xlog.Log
import app.debug.UrlConfig
import com.rallato.clientapp.common.common.utils.SharePreferencesManager
import app.map.geojson.MapGeoJsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import recommend.mapstyle.MapParseException
import recommend.mapstyle.MapStyle
import recommend.mapstyle.parseMapStyle
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONObject
import app.city2.CityRegionParser
import retrofit2.HttpException
import java.io.InputStream

/**
 * The application is only passed to CityRegionParser.load; the cache is built from
 * BaseApplication.mContext instead.
 */
class MapApi(private val application: Application) {
    // With the developer options' custom base URL on, the map files are read from that host.
    private val baseUrl = (if (SharePreferencesManager.isCustomBaseUrlOpen()) SharePreferencesManager.getCustomBaseUrl()
            else "https://seo.mapdata.example/") + "seo/static/" +
            (if (UrlConfig.isLoggingDisabled()) "test" else "pro") + "/app_map/"
    private val jsonSuffix = ".json"
    private val chinaTag = "china"
    private val provinceTag = "province"
    private val countiesTag = "couties"
    private val cache = MapDataCache(BaseApplication.mContext)
    /**
     * Resolves to baseUrl followed by "china.json".
     */
    fun loadChinaMap() = reqMapBean(baseUrl + chinaTag + jsonSuffix)

    /**
     * For example isProvince = false and code "123" give baseUrl + "couties/123.json".
     */
    fun loadRegionMap(isProvince: Boolean, code: String) = reqMapBean(
        baseUrl + (if (isProvince) provinceTag else countiesTag) + "/" + code + jsonSuffix
    )

    /**
     * Any exception from opening the cache becomes a null emission, so a broken cache entry falls
     * through to the network instead of failing the flow.
     */
    private fun reqCache(url: String): Flow<InputStream?> = flow {
        val inputStream = try {
            cache.openCache(url)
        } catch (e: Exception) {
            null
        }
        emit(inputStream)
    }

    private fun reqMapBean(url: String): Flow<MapBean> {
        Log.d("MapApi", "reqMapBean url:$url")
        // A null stream means a cache miss, which switches to the network download; otherwise the
        // cached stream is used directly.
        return reqCache(url).flatMapConcat { inputStream ->
            if (inputStream == null) {
                reqMapNet(url)
            } else flowOf(inputStream)
        }.flowOn(Dispatchers.IO).map {
            // use closes the reader and with it the underlying stream once parsing ends or throws.
            JsonReader(it.bufferedReader()).use { jsonReader ->
                MapGeoJsonParser().parse(jsonReader)
            }
        }.catch {
            Log.e("MapApi", "reqMapBean error:${it.message}")
            // Only HTTP 404 changes type, to MapParseException; every other error is rethrown
            // unchanged after logging.
            when (it) {
                is HttpException -> {
                    if (it.code() == 404) {
                        throw MapParseException()
                    }
                    throw it
                }
                else -> throw it
            }
        }
    }

    /**
     * The response bytes go into the cache first and are read back from the cache; if writing
     * fails, the downloaded bytes are parsed instead.
     */
    private fun reqMapNet(url: String) = createApi().getResponseBody(url).map { it.byteStream() }.map {
        // The whole body is read into memory and the network stream closed, so the bytes can be
        // replayed if the cache write fails.
        val bytes = it.use { stream -> stream.readBytes() }
        try {
            cache.writeCache(url, bytes.inputStream()).inputStream()
        } catch (e: Exception) {
            bytes.inputStream()
        }
    }

    fun reqMapReportData(params: JSONObject): Flow<MapReportData> {
        // remove strips the flag before the JSON is sent; only a Boolean true counts, so a missing
        // value or the string "true" takes the else branch.
        val isClickMap = params.remove("isClickMap") == true
        if (isClickMap) {
            when (parseMapStyle(params)) {
                //这几种地图类型不解析区域，直接请求
                MapStyle.UnknownStyle,
                MapStyle.ProvinceOnlyStyle,
                MapStyle.OverseasStyle,
                MapStyle.ZhiXiaCityStyle,
                is MapStyle.ZhiXiaCityDistrict,
                MapStyle.UnsupportedStyle -> {
                    return reqMapReportDataUrl(params)
                }
                else -> {
                    val regionCity = params.optString("cityName")
                    var regionNo = params.optString("distCode")
                    val regionName = params.optString("distName")
                    // onEach mutates the shared params, replacing distCode with the parser's
                    // regionId, and the next map passes that same object on to the post.
                    return flowOf(CityRegionParser(regionCity, regionNo, regionName)).onEach {
                        it.load(application)
                        params.put("distCode",it.regionId)
                    }.map {
                        params
                    }.flatMapConcat {
                        reqMapReportDataUrl(it)
                    }
                }
            }
        } else {
            return reqMapReportDataUrl(params)
        }
    }

    private fun reqMapReportDataUrl(required: JSONObject) =
        RequestBody.create(MediaType.parse("application/json;charset=utf-8"), required.toString()).let {
            createApi().postBody(
                "/app-bff-enterprise/enterprise/report/app/getReportOverviewForNativeApp",
                it
            ).asSafeFlow(MapReportData.Wrapper::class.java)
        }.map {
            it.data
        }.onEach {
            //当数据为0时代表没数据，返回报错
            if (it.overviewModel?.current_company_num == null || it.overviewModel?.current_company_num == 0L) {
                throw MapParseException()
            }
        }
}
