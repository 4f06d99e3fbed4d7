/*
 * Loads a company's empower data when created and posts edited data back, turning each request's
 * progress and result into events on one shared flow. Network steps run on the IO dispatcher,
 * events are emitted from viewModelScope, and the latest DataLoaded is cached for late
 * subscribers.
 */
package com.rallato.clientapp.empower.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.empower.bean.CompanyEmpowerBean
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.onSubscription
import app.util4.JsonUtils

class CompanyEmpowerViewModel(initEmpowerRes: String?) : ViewModel() {

    /**
     * With no replay or buffer, emit waits for current subscribers and drops the event when there
     * are none.
     */
    private val mutableEvents = MutableSharedFlow<CompanyEmpowerEvent>()

    /**
     * Set only by reqData's onEach and read by onSubscription.
     */
    private var loadedEvent: CompanyEmpowerEvent? = null

    // A new subscriber first receives the last loaded data, if any.
    val events: SharedFlow<CompanyEmpowerEvent> = mutableEvents.asSharedFlow()
        .onSubscription { loadedEvent?.let { emit(it) } }

    init {
        // The load starts at construction, so Loading can be emitted before any collector exists
        // and be lost.
        reqData(initEmpowerRes)
    }

    private fun reqData(empowerRes: String?) {
        val params = mutableMapOf<String, String>()
        // A null resource sends the request with no empowerRes parameter.
        if (empowerRes != null) {
            params["empowerRes"] = empowerRes
        }

        createApi().get("/qzd-bff-app/qzd/v1/company/empower/findCompanyEmpower", params)
            .asSafeFlow(CompanyEmpowerBean.Wrapper::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onStart {
                // Runs outside the IO dispatcher, because flowOn only moves the steps above it.
                mutableEvents.emit(CompanyEmpowerEvent.Loading(true))
            }
            .onEach {
                val loaded = CompanyEmpowerEvent.DataLoaded(it)
                loadedEvent = loaded
                mutableEvents.emit(loaded)
            }.catch {
                // The error is only logged, so a failed load sends no failure event.
                Log.d("CompanyEmpowerViewModel", "reqData error:${it.message} ")
            }.onCompletion {
                // Runs after success and after a caught error, since catch above ends the flow
                // normally.
                mutableEvents.emit(CompanyEmpowerEvent.Completed)
            }.launchIn(viewModelScope)
    }

    fun saveData(bean: CompanyEmpowerBean) {
        // Converts the bean into a request parameter map through JSON
        val type = object : TypeToken<Map<String, Any?>?>() {}.type
        // Serializing the bean and parsing it back with the map type gives its fields as a
        // String-keyed post body.
        val paramMap = JsonUtils.gson()
            .fromJson<Map<String, Any?>>(JsonUtils.gson().toJson(bean), type)
        createApi().post(
            "/qzd-bff-app/qzd/v1/company/empower/saveUserCompanyEmpower",
            paramMap
        ).asSafeFlow(CompanyEmpowerBean.Wrapper::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach {
                // Sends the submitted bean, not the data the server returned.
                mutableEvents.emit(CompanyEmpowerEvent.SaveData(bean))
            }.catch {
                // No Loading or Completed events surround a save.
                mutableEvents.emit(CompanyEmpowerEvent.SaveFailed)
                Log.d("CompanyEmpowerViewModel", "saveData error:${it.message} ")
            }.launchIn(viewModelScope)
    }
}
