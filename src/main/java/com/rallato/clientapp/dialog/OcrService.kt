/*
 * Posts an image URL to the backend OCR endpoint as a JSON body of the form {"imageUrl": url}. It
 * returns an Observable that parseResponse maps into an OcrResultBean.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.dialog

import com.google.gson.Gson
import com.rallato.clientapp.common.company.bean.OcrResultBean
import io.reactivex.Observable
import network2.apiService
import network2.HttpClient.parseResponse
import okhttp3.MediaType
import okhttp3.RequestBody

class OcrService {

    /**
     * 通用文字识别
     */
    fun requestGeneralOcr(pathUrl: String): Observable<OcrResultBean> {
        // A one-entry map keeps the JSON key exactly "imageUrl" without a dedicated request class.
        val hashMap = HashMap<String, String>()
        hashMap["imageUrl"] = pathUrl
        val json = Gson().toJson(hashMap)
        val type = MediaType.parse("application/json;charset=utf-8")
        val body: RequestBody = RequestBody.create(type, json)
        return parseResponse(apiService().post("/qzd-bff-app/qzd/v1/tencent/ocr/generalFastOCR", body), OcrResultBean::class.java)
    }
}
