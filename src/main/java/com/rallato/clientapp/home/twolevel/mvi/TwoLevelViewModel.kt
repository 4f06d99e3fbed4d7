/*
 * Sends the user's app-list changes to backend endpoints and reports the outcome back to the
 * screen. Reading recent apps fills a LiveData. Adding, removing and reordering apps emit success
 * or failure actions on events. Each request makes a fresh API object, does its network work on
 * Dispatchers.IO, and is collected in viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.rallato.clientapp.home.twolevel.mvi

import android.util.ArrayMap

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.twolevel.AppBean
import com.rallato.clientapp.home.twolevel.Recently
import com.rallato.clientapp.home.twolevel.WrapRecently

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description 两级页面ViewModel
 */
class TwoLevelViewModel : ViewModel() {

    private val recentlyLiveData = MutableLiveData<Recently>()
    /**
     * This returns the mutable LiveData itself, so observers can also set values on it.
     */
    val recentlyLiveDataRef: MutableLiveData<Recently>
        get() = recentlyLiveData

    /**
     * This flow has no replay and no buffer, so an action emitted while nothing collects events is
     * dropped.
     */
    private val mutableEvents = MutableSharedFlow<TwoLevelAction>()
    val events: SharedFlow<TwoLevelAction> = mutableEvents.asSharedFlow()

    /**
     * Callers pass "1" for the quick-app list and "0" for the recently visited list, then attach
     * their own success and failure handling.
     */
    private fun requestMoveApp(type: String, data: AppBean): Flow<StringBean> {
        val map: ArrayMap<String, String?> = ArrayMap()
        map["applicationType"] = type
        map["key"] = data.vajraPositionCode
        map["value"] = data.vajraPositionName
        // The cast is unchecked and only satisfies the compiler, so a null code or name from
        // AppBean still reaches postJson as a null value.
        return createApi().postJson("/qzd-bff-app/ams/index/moveMyAppApplication", @Suppress("UNCHECKED_CAST") (map as Map<String, String>))
                .asSafeFlow(StringBean::class.java)
                .flowOn(Dispatchers.IO)
    }

    /**
     * 新增"我的应用"
     */
    fun addQuickApp(data: AppBean) {
        val map: ArrayMap<String, String?> = ArrayMap()
        map["applicationType"] = "1"
        map["key"] = data.vajraPositionCode
        map["value"] = data.vajraPositionName
        // flowOn sits before onEach, so the emits below run in viewModelScope's context rather
        // than on IO.
        createApi().postJson("/qzd-bff-app/ams/index/addHomePageApplicationInfo", @Suppress("UNCHECKED_CAST") (map as Map<String, String>))
                .asSafeFlow(StringBean::class.java)
                .flowOn(Dispatchers.IO)
                .onEach {
                    mutableEvents.emit(TwoLevelAction.AddQuickAppSuccess())
                }
                .catch {
                    mutableEvents.emit(TwoLevelAction.AddQuickAppFailed())
                }
                .launchIn(viewModelScope)
    }

    /**
     * 删除"我的应用"
     */
    fun deleteQuickApp(data: AppBean) {
        requestMoveApp("1", data)
                .onEach {
                    mutableEvents.emit(TwoLevelAction.DeleteQuickAppSuccess())
                }
                .catch {
                    mutableEvents.emit(TwoLevelAction.DeleteQuickAppFailed())
                }.launchIn(viewModelScope)
    }

    /**
     * 删除"最近访问"
     */
    fun deleteRecentlyApp(data: AppBean) {
        requestMoveApp("0", data)
                .onEach {
                    mutableEvents.emit(TwoLevelAction.DeleteRecentlySuccess())
                }
                .catch {
                    mutableEvents.emit(TwoLevelAction.DeleteRecentlyFailed())
                }.launchIn(viewModelScope)
    }

    /**
     * 查询"最近访问"
     */
    fun getRecently() {
        createApi().postJson("/qzd-bff-app/ams/index/findMyAppApplication", emptyMap<String, String>())
                .asSafeFlow(WrapRecently::class.java)
                .map {
                    // A response without data is turned into an exception, so the empty catch
                    // below swallows it and recentlyLiveData keeps its previous value.
                    it.data ?: throw NullPointerException("$it cannot map to null")
                }
                .flowOn(Dispatchers.IO)
                .onEach {
                    // This runs after flowOn, in viewModelScope's context, which is what lets
                    // value be assigned directly instead of using postValue.
                    recentlyLiveData.value = it
                }.catch {
                }.launchIn(viewModelScope)
    }

    /**
     * 请求接口排序"我的应用"
     */
    fun sortChangeQuickApp(data: List<AppBean>) {
        // Array order follows the list order, which is how the new sort is conveyed; an empty list
        // sends "[]".
        val array = JSONArray()
        data.forEach {
            val item = JSONObject()
            item.put("applicationType", "1")
            item.put("key", it.vajraPositionCode)
            item.put("value", it.vajraPositionName)
            array.put(item)
        }
        val mediaType = MediaType.parse("application/json;charset=utf-8")
        val body = RequestBody.create(mediaType, array.toString())
        // The response body is not parsed, so any value the flow emits counts as SortSuccess.
        createApi().postBody("/qzd-bff-app/ams/index/refreshApplicationList", body)
                .flowOn(Dispatchers.IO)
                .onEach {
                    mutableEvents.emit(TwoLevelAction.SortSuccess())
                }
                .catch {
                    mutableEvents.emit(TwoLevelAction.SortFailed())
                }
                .launchIn(viewModelScope)
    }
}
