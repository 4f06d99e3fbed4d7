/*
 * Wraps the backend endpoints used to bind a company: monitor tasks, bind requests, bind details,
 * same-trade companies, text recognition and company search. Each method builds its request as a
 * string map or a JSON body, gets a new client from createApi() and returns a cold Flow. Nothing
 * is sent until the Flow is collected. flowOn(Dispatchers.IO) moves the request and the parsing
 * onto IO in every method. The class keeps no state, so calls can happen in any order.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.bind.mvi

import android.util.ArrayMap
import app.debug.UrlConfig
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.bean.CompanyAuthInfoWrapBean
import com.rallato.clientapp.common.common.api.bean.IntBean
import com.rallato.clientapp.common.common.bean.RegisterCompanyListModel
import com.rallato.clientapp.common.company.bean.OcrResultBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.management.bean.AddMonitorResultBean
import com.rallato.clientapp.management.bean.BindCompanyResultBean
import com.rallato.clientapp.management.bean.BindCompanyTradeBean
import network.GsonStringConverterFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject

class BindCompanyApi {

    fun addMonitorTask(
        name: String,
        type: Int,
        logoUrl: String,
        eid: String
    ): Flow<AddMonitorResultBean.AddMonitorResultWrapBean> {
        // Every value must be a string, so type goes through toString(). dynamicType and system
        // are fixed values and take no caller input.
        val map = mapOf(
            "name" to name,
            "type" to type.toString(),
            "logoUrl" to logoUrl, // logo地址
            "dynamicType" to "1,2,3,4,5,6,7,8",
            "eid" to eid,
            "system" to "2"
        )
        // The raw response text is parsed here instead of through asSafeFlow
        return createApi().postJsonResponse("/qzd-bff-app/qzd/v1/monitor/addTaskResCount", map)
            .map { value ->
                GsonStringConverterFactory.gson.fromJson(value.body(), AddMonitorResultBean.AddMonitorResultWrapBean::class.java)
            }.flowOn(Dispatchers.IO)
    }

    /**
     * The caller must fill in every bind field, because params is sent as given. Only the data
     * part of the parsed wrapper is emitted.
     */
    fun bindCompany(params: ArrayMap<String, String>): Flow<BindCompanyResultBean> {
        return createApi().postJsonResponse("/qzd-bff-app/qzd/v1/company/bind/bindApply", params)
            .asSafeFlow(BindCompanyResultBean.BindCompanyResultWrapBean::class.java)
            .map { value -> value.data }.flowOn(Dispatchers.IO)
    }

    fun deleteMonitorTask(
        name: String,
        type: Int,
        eid: String
    ): Flow<Int> {
        // The JSON integer type stays a number here, while addMonitorTask sends it as a string.
        // For example, eid "e1", name "A" and type 3 become
        // {"deleteList":[{"eid":"e1","name":"A","type":3}]}.
        val jsonObject = JSONObject().apply {
            put("eid", eid)
            put("name", name)
            put("type", type)
        }
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JSONObject().apply {
            put("deleteList", JSONArray().apply { put(jsonObject) })
        }.toString())
        // The body is posted as built, through postBody rather than postJsonResponse, and the Int
        // inside the data of IntBean is emitted.
        return createApi().postBody("/qzd-bff-app/qzd/v1/monitor/deleteTaskByName", body)
            .asSafeFlow(IntBean::class.java)
            .map { value -> value.data }.flowOn(Dispatchers.IO)
    }

    fun getBindAuthApplyDetail(id: String): Flow<CompanyAuthInfoBean> {
        // The GET request carries a single query parameter, id.
        val params = ArrayMap<String, String>().apply { put("id", id) }
        return createApi().get("/qzd-bff-app/qzd/v1/company/bind/bindApplyDetail", params)
            .asSafeFlow(CompanyAuthInfoWrapBean::class.java)
            .map { value -> value.data }.flowOn(Dispatchers.IO)
    }

    fun getCompanySameTradeList(id: String): Flow<List<BindCompanyTradeBean>> {
        val params = ArrayMap<String, String>().apply { put("id", id) }
        return createApi().get("/qzd-bff-app/qzd/v1/company/bind/bindCompanyPeer", params)
            .asSafeFlow(BindCompanyTradeBean.BindCompanyTradeWrapBean::class.java)
            .map { value -> value.data }.flowOn(Dispatchers.IO)
    }

    /**
     * No data field is unwrapped, so the emitted value is the OcrResultBean itself and may be
     * null.
     */
    fun recognizeGeneralText(pathUrl: String): Flow<OcrResultBean?> {
        val jsonString = JSONObject().apply { put("imageUrl", pathUrl) }.toString()
        val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), jsonString)
        return createApi().postBody("/qzd-bff-app/qzd/v1/tencent/ocr/generalFastOCR", body)
            .asSafeFlow(OcrResultBean::class.java)
            .flowOn(Dispatchers.IO)
    }

    fun searchCompany(searchKey: String, page: Int): Flow<List<RegisterCompanyListModel>> {
        // City and province codes are sent as empty strings. The page number goes out as current,
        // and each request asks for 10 results.
        val params = ArrayMap<String, String>().apply {
            put("content", searchKey)
            put("cityCode", "")
            put("provinceCode", "")
            put("current", page.toString())
            put("pageSize", "10")
        }
        // The path comes from UrlConfig.buildBffPath, not from a literal. Only data.records from
        // the wrapper is emitted.
        return createApi().postJsonResponse(UrlConfig.buildBffPath("qzd/v1/company/qcc/companyAuthList"), params)
            .asSafeFlow(RegisterCompanyListModel.RegisterCompanyListWrraperBean::class.java)
            .map { value -> value.data.records }.flowOn(Dispatchers.IO)
    }
}
