/*
 * Gives the role screens three cold reading flows from TalneTixSource and one write,
 * updateMyRoleData, whose outcome arrives on events rather than as a return value. events has no
 * replay, so results emitted while nothing collects are lost.
 */
package com.rallato.roleinfo.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.LoginProvider
import com.rallato.clientapp.common.LoginState
import com.rallato.roleinfo.bean.TalneTixHolderBean
import com.rallato.roleinfo.bean.TalneTixParameter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class TalneTixViewModel : ViewModel() {

    private val roleRepository = TalneTixSource()

    private val mutableEvents = MutableSharedFlow<TalneTixUiState>()
    val events = mutableEvents.asSharedFlow() // read-only public view


    /**
     * flowOn moves only the repository work to the IO pool; the caller still collects on its own
     * context.
     */
    fun loadRoles(): Flow<List<TalneTixHolderBean>> {
        return roleRepository.reqMeEnterpriseRoleBean()
            .flowOn(Dispatchers.IO)
    }

    fun loadSelectedRoles(): Flow<List<TalneTixHolderBean>> {
        return roleRepository.reqMeIndustryPreferenceData()
            .flowOn(Dispatchers.IO)
    }

    fun loadRoleOptions(): Flow<List<TalneTixHolderBean>> {
        return roleRepository.reqTopicsData()
            .flowOn(Dispatchers.IO)
    }


    /**
     * type.type is passed as the category code; the collection is tied to viewModelScope and stops
     * when the ViewModel is cleared.
     */
    fun updateMyRoleData(type: RoleCategory, list: List<TalneTixParameter>) {
        roleRepository.updateRoleData(
            type.type,
            list = list
        ).flowOn(Dispatchers.IO)
            .onEach {
                mutableEvents.emit(TalneTixUiState.Empty)
                LoginProvider.provider.setUserState(LoginState.ROLE_INFO_UPDATE)
            }.catch { e ->
                mutableEvents.emit(TalneTixUiState.Message(e.message.orEmpty()))
            }.launchIn(viewModelScope)
    }

}
