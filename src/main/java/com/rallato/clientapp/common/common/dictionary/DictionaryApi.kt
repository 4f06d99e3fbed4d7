/*
 * Builds group and key parameter maps and sends them to the BFF dictionary/getConfigList endpoint.
 * The two app-config methods fix the group to "app" and return the body as a plain string, either
 * as an Rx Observable or as a coroutine Flow. getConfigList instead parses the reply into a list
 * of DictionaryBean items.
 */
package com.rallato.clientapp.common.common.dictionary

import com.rallato.clientapp.common.coroutine.createApi
import app.debug.UrlConfig
import network2.apiService
import network2.toBean
import retrofit2.Response

import io.reactivex.Observable

import kotlinx.coroutines.flow.Flow

object DictionaryApi {

    /**
     * Loads the raw config entry for [key] in the "app" group.
     */
    fun getAppConfig(key: String): Observable<String> {
        val param = mutableMapOf<String, String>()
        param["group"] = "app"
        param["key"] = key
        return apiService().get(UrlConfig.buildBffPath("dictionary/getConfigList"), param)
    }

    /**
     * Loads the dictionary entries for [group] and [key].
     */
    fun getConfigList(group: String, key: String): Observable<List<DictionaryBean>> {
        val param = mutableMapOf<String, String>()
        param["group"] = group
        param["key"] = key
        return apiService().get(
            UrlConfig.buildBffPath("dictionary/getConfigList"),
            param
        ).toBean(
            DictionaryBean.WrapperDictionaryBean::class.java
        ).map {
            // Drops the wrapper envelope and emits only its data list.
            it.data
        }
    }

    /**
     * Coroutine variant of [getAppConfig].
     */
    fun getAppConfigFlow(key: String): Flow<Response<String>> {
        val param = mutableMapOf<String, String>()
        param["group"] = "app"
        param["key"] = key
        // Sends the same map through postJsonResponse rather than apiService().get, so callers
        // receive the Response wrapper instead of the bare string.
        return createApi().postJsonResponse(
            UrlConfig.buildBffPath("dictionary/getConfigList"),
            param,
        )
    }
}
