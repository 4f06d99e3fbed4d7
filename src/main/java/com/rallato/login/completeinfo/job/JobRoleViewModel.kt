/*
 * Loads the role list from a backend endpoint and publishes each load's progress as JobRoleState
 * through stateLiveData. Creating the view model starts one load, and loadRoles repeats it:
 * LoadingState first, then SuccessState with the response's data list, or ErrorState carrying the
 * exception message.
 */
package com.rallato.login.completeinfo.job

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.login.completeinfo.bean.JobRole
import com.rallato.login.completeinfo.bean.WrapJobRole
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class JobRoleViewModel : ViewModel() {

    private val stateData = MutableLiveData<JobRoleState>()
    val stateLiveData: MutableLiveData<JobRoleState>
        get() = stateData

    private val roleData = MutableLiveData<JobRole>()
    val roleLiveData: MutableLiveData<JobRole>
        get() = roleData

    init {
        loadRoles()
    }

    fun loadRoles() {
        fetchRoles()
    }

    private fun fetchRoles() {
        // Set synchronously before the request starts, so observers see loading ahead of any
        // result.
        stateData.value = JobRoleState.LoadingState()

        // flowOn moves only the request, parsing and mapping onto IO; onEach and catch run on
        // viewModelScope's dispatcher, so the LiveData values are set there, and a null exception
        // message becomes an empty string.
        createApi().get("/qzd-bff-app/qzd/v1/userinfo/getRoleInfo")
            .asSafeFlow(WrapJobRole::class.java)
            .map { it.data }
            .flowOn(Dispatchers.IO)
            .onEach { stateData.value = JobRoleState.SuccessState(it) }
            .catch { stateData.value = JobRoleState.ErrorState(it.message ?: "") }
            .launchIn(viewModelScope)
    }

}
