/*
 * Fetches a reminder count for followed dynamics and marks those reminders as read, reporting the
 * results as ViewEvents on a shared flow. Each method emits an event only for a positive count or
 * a successful status, and caught errors emit nothing.
 */
package com.rallato.clientapp.home.follow.mvi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.ServerStatusBean
import com.rallato.clientapp.common.coroutine.assembleFlow as asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.home.follow.bean.DynamicReminderBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class FollowDynamicReminderViewModel : ViewModel() {

    /**
     * With no replay or buffer, emit suspends until the current collectors take the event, and an
     * event emitted with no collector is lost.
     */
    private val mutableEvents = MutableSharedFlow<ViewEvent>()
    val events: SharedFlow<ViewEvent> = mutableEvents.asSharedFlow()

    /**
     * Each call launches a separate request in viewModelScope. flowOn moves only the request and
     * map to IO, so onEach runs on the scope's dispatcher.
     */
    fun getDynamicReminder() {
        val api = createApi()
        api.get(
            "/qzd-bff-enterprise/qzd/v1/app/dynamics/dynamicReminderByCode",
            mapOf("dynamicCode" to "interest_enterprise")
        ).asSafeFlow(DynamicReminderBean.Wrapper::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach { bean ->
                val dynamicNum = bean.dynamicNum
                // A null or zero count emits nothing, while a count of 3 emits the badge event.
                if (dynamicNum != null && dynamicNum > 0) {
                    mutableEvents.emit(ReminderBadgeEvent)
                }
            }.catch {
                // Failures are ignored.
            }.launchIn(viewModelScope)
    }

    fun setDynamicReminder() {
        val api = createApi()
        api.postJson(
            "/qzd-bff-enterprise/qzd/v1/app/dynamics/readDynamicReminder",
            mapOf("typeCode" to "interest_enterprise")
        ).asSafeFlow(ServerStatusBean::class.java)
            .flowOn(Dispatchers.IO)
            .onEach { bean ->
                if (bean.isReqSuccess()) {
                    mutableEvents.emit(ReminderSetEvent)
                }
            }.catch {
                // Failures are ignored.
            }.launchIn(viewModelScope)
    }
}
