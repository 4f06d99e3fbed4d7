/*
 * Wraps the company authentication backend calls, each returning a Flow that sends a request
 * through createApi, decodes the response with asSafeFlow into a wrapper bean, and runs everything
 * upstream on Dispatchers.IO via flowOn. POST bodies are JSON objects turned into strings with a
 * UTF-8 JSON media type, which relies on the DEPRECATION_ERROR suppression to call
 * RequestBody.create and MediaType.parse. Most methods map the wrapper down to its data field.
 * getCompanyBaseInfo and getLastCompanyAuthDetail emit the whole wrapper instead. No state is kept
 * between calls.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.auth.company.mvi

import android.util.ArrayMap

import com.rallato.clientapp.auth.bean.BusinessLicenseModel
import com.rallato.clientapp.auth.bean.CompanyAuthInfoBean
import com.rallato.clientapp.auth.bean.CompanyAuthInfoWrapBean
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.common.bean.CompanyBaseInfoBean
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.common.coroutine.asSafeFlow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

class CompanyAuthApi {
  // 查询企业基本信息
  fun getCompanyBaseInfo(creditCode: String,
  ): Flow<CompanyBaseInfoBean.CompanyBaseInfoWrapBean> {
    // The body holds a single key, giving a payload like {"unifiedCreditCode":"<creditCode>"}.
    val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
      JSONObject().apply {
        put("unifiedCreditCode", creditCode)
      }.toString())
    return createApi().postBody("/qzd-bff-app/qzd/v1/company/authentication/companyInfo", body)
      .asSafeFlow(CompanyBaseInfoBean.CompanyBaseInfoWrapBean::class.java)
      .flowOn(Dispatchers.IO)
  }

  // 提交企业认证
  fun createCompany(operationType: String, authType: String, licenseUrl: String,
                    companyName: String, legal: String, creditCode: String, provinceCode: String,
                    provinceName: String, cityCode: String, cityName: String, countyCode: String,
                    countyName: String): Flow<String> {
    val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
      JSONObject().apply {
        // Parameter names differ from wire keys: authType is sent as companyType and legal as
        // legalRepresentative. Renaming a Kotlin parameter leaves the request unchanged, but
        // editing a key string does not.
        put("companyType", authType)
        put("operationType", operationType)
        put("businessLicenseUrl", licenseUrl)
        put("cityCode", cityCode)
        put("cityName", cityName)
        put("companyName", companyName)
        put("countyCode", countyCode)
        put("countyName", countyName)
        put("provinceCode", provinceCode)
        put("provinceName", provinceName)
        put("legalRepresentative", legal)
        put("unifiedCreditCode", creditCode)
      }.toString())
    return createApi().postBody("/qzd-bff-app/qzd/v1/company/authentication/companyAuth", body)
      .asSafeFlow(StringBean::class.java)
      .map {
        // Only the data string from the StringBean reaches the collector. The rest of the response
        // envelope is dropped.
        it.data
      }
      .flowOn(Dispatchers.IO)
  }

  // 识别营业执照图片中的文字
  fun getCompanyBusinessLicense(pathUrl: String): Flow<BusinessLicenseModel?> {
    val body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"),
      JSONObject().apply {
        put("imageUrl", pathUrl)
      }.toString())
    return createApi().postBody("/qzd-bff-app/qzd/v1/tencent/ocr/recognizeBusinessLicense", body)
      .asSafeFlow(BusinessLicenseModel.BusinessLicenseWrapModel::class.java)
      .map {
        // The return type admits a null here, so collectors must handle a missing recognition
        // result.
        it.data
      }
      .flowOn(Dispatchers.IO)
  }

  // 调用qcc接口，并解析
  fun getCompanyDetailInfo(
    creditCode: String
  ): Flow<CompanyAuthInfoBean> {
    // Unlike the other calls, this is a GET. The credit code is passed to get as an ArrayMap
    // instead of a JSON body.
    return createApi().get("/qzd-bff-app/qzd/v1/company/authentication/qccCompanyDetail", ArrayMap<String, String>().apply {
      put("unifiedCreditCode", creditCode)
    })
      .asSafeFlow(CompanyAuthInfoWrapBean::class.java)
      .map {
        it.data
      }
      .flowOn(Dispatchers.IO)
  }

  // 获取最新的一条认证/绑定记录
  fun getLastCompanyAuthDetail(): Flow<CompanyAuthInfoWrapBean> {
    // An empty map is sent, so the request carries no client-supplied filter.
    return createApi().postJsonResponse("/qzd-bff-app/qzd/v1/company/authentication/getLastCompanyAuthOrBind",
      mapOf<String, String>()
    )
      .asSafeFlow(CompanyAuthInfoWrapBean::class.java)
      .map {
        // Identity mapping: collectors receive the full CompanyAuthInfoWrapBean and read its data
        // themselves.
        it
      }
      .flowOn(Dispatchers.IO)
  }

  // 获取提示信息配置
  fun getTipInfo(): Flow<String> {
    // Fixed group and key values pick one string config entry, so this method takes no arguments.
    return createApi().postJsonResponse("/qzd-bff-app/dictionary/getStringConfig", ArrayMap<String, String>().apply {
      put("group", "app")
      put("key", "divide_up_Innovation_fund")
    })
      .asSafeFlow(StringBean::class.java)
      .map {
        it.data
      }
      .flowOn(Dispatchers.IO)
  }
}
