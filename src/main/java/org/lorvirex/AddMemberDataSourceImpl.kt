/*
 * Implements the member data operations as HTTP calls through the shared API service, parsing each
 * JSON response into its bean. Loading a member runs the user-info and company-option requests
 * together. Once both reply, it copies the member's field values and custom option values into the
 * option list, then emits both as a pair. Saving posts the member, or the member list, as a JSON
 * body.
 */
@file:Suppress("DEPRECATION_ERROR")

package org.lorvirex

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.org.WebUserCompanyInfoParams
import com.rallato.clientapp.org.addMember.bean.CompanyOptionModel
import com.rallato.clientapp.org.addMember.bean.DataDictionary
import io.reactivex.Observable
import network2.getApiService
import network2.parseJson
import app.util4.JsonUtils
import app.debug.UrlConfig
import okhttp3.MediaType
import okhttp3.RequestBody
import op.BaseModel
import java.util.HashMap

class AddMemberDataSourceImpl : BaseModel(), AddMemberDataSource {

    override fun loadUserInfoWithOptions(
        companyId: String,
        identifier: String
    ): Observable<Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean>> {
        // zip waits for one emission from each request and pairs them, so if either request fails
        // the combined stream fails and nothing is merged.
        return Observable.zip(
            fetchUserInfo(companyId, identifier),
            getCompanyOption(companyId)
        ) { userInfo, companyOption ->
            mergeUserInfoOptions(userInfo, companyOption)
        }
    }

    private fun fetchUserInfo(companyId: String, identifier: String): Observable<WebUserCompanyInfoParams> {
        val params = mapOf(
            "companyId" to companyId,
            "identifier" to identifier
        )
        return getApiService()
            .get(
                UrlConfig.buildBffPath("qzd/v1/company/getAppCompanyUserInfo"),
                params
            )
            .parseJson(WebUserCompanyInfoParams.WrapperWebUserCompanyInfoParams::class.java)
            .map { it.data }
    }

    override fun getCompanyOption(companyId: String): Observable<CompanyOptionModel.CompanyOptionModelWrapperBean> {
        val params = mapOf("companyId" to companyId)
        return getApiService()
            .get(
                UrlConfig.buildBffPath("qzd/v1/company/getCompanyOption"),
                params
            )
            .parseJson(CompanyOptionModel.CompanyOptionModelWrapperBean::class.java)
    }

    override fun getPosition(): Observable<DataDictionary.WreaperDataDictionary> {
        val params: MutableMap<String, String> = HashMap()
        params["type"] = "3"
        return getApiService()
            .get("/qzd-bff-app/qzd/v1/crm/clueOnline/getLookupItemList", params)
            .parseJson(DataDictionary.WreaperDataDictionary::class.java)
    }

    override fun updateNewMember (webUserCompanyInfoParam: WebUserCompanyInfoParams): Observable<String>{
        // orEmpty turns a null serialization result into an empty body rather than passing null to
        // RequestBody.create.
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            JsonUtils.toJson(webUserCompanyInfoParam).orEmpty()
        )
        val builder = getApiService()
            .postBody(UrlConfig.buildBffPath("qzd/v1/company/updateNewMemberByApp"), body, "2")
        return builder.parseJson(StringBean::class.java)
            .map {
                // Only the data field of the response bean reaches the subscriber.
                it.data
            }
    }

    override fun addNewMemberList(webUserCompanyInfoParams: List<WebUserCompanyInfoParams>): Observable<StringBean> {
        val body = RequestBody.create(
            MediaType.parse("application/json;charset=utf-8"),
            JsonUtils.toJson(webUserCompanyInfoParams).orEmpty()
        )
        val builder = getApiService()
            .postBody("/qzd-bff-app/qzd/v1/company/addNewMemberListByApp", body, "2")
        // The whole response bean is emitted, unlike updateNewMember, which unwraps data.
        return builder.parseJson(StringBean::class.java)
    }

    // Fills the option values from the user's fields (default options) and the user's own options (custom options)
    private fun mergeUserInfoOptions(
        userInfo: WebUserCompanyInfoParams,
        companyOption: CompanyOptionModel.CompanyOptionModelWrapperBean
    ): Pair<WebUserCompanyInfoParams, CompanyOptionModel.CompanyOptionModelWrapperBean> {
        // Each default option's key is used as the name of a declared field of the member class,
        // and that field is read by reflection. getDeclaredField only sees fields declared on that
        // class itself. A missing field throws, is caught and printed, and leaves that option's
        // value unchanged.
        companyOption.data.defaultData?.forEach { option ->
            try {
                val fieldKey = option.key
                if (fieldKey != null) {
                    val field = userInfo.javaClass.getDeclaredField(fieldKey)
                    if (field != null) {
                        field.isAccessible = true
                        // A field holding null or a non-String value sets the option's value to
                        // null.
                        option.value = field.get(userInfo) as? String ?: null
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Custom options take the value of the member's user option with the same key; options
        // with no match, or a null userOptions list, keep their current value.
        companyOption.data.customData?.forEach { option ->
            userInfo.userOptions?.find { it.key == option.key }?.let { option.value = it.value }
        }

        return userInfo to companyOption
    }
}
