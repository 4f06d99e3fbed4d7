/*
 * Asks the server once, at construction, whether to show a bind popup and exposes the answer as a
 * boolean state flow. The request and mapping run on the IO dispatcher, and the flag becomes true
 * only when the response's integer data equals 1. Errors are only logged, so the flag keeps its
 * initial false.
 */
package com.rallato.clientapp.me.mvvm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.IntBean
import com.rallato.clientapp.common.coroutine.CoroutineApi
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class MeHomeSubViewModel : ViewModel() {

    private val mutableBindFlag = MutableStateFlow(false)
    val bindFlag: StateFlow<Boolean> = mutableBindFlag.asStateFlow()

    init {
        // Starting here means collectors see false until the response arrives.
        requestBindDialogFlag()
    }

    private fun requestBindDialogFlag() {
        createApi().postJsonResponse(
            "/qzd-bff-app/qzd/v1/userinfo/findRecordsForBindPopupBox",
        ).asSafeFlow(IntBean::class.java)
            .map {
                it.data
            }
            .flowOn(Dispatchers.IO)
            .onEach {
                Log.d(TAG, "reqBindDialogFlag:$it ")
                // Any value other than 1, such as 0, emits false.
                mutableBindFlag.emit(it == 1)
            }
            .catch {
                Log.e(TAG, "reqBindDialogFlag error:${it.message} ")
            }
            .launchIn(viewModelScope)
    }


    companion object {
        private const val TAG = "MeHomeSubViewModel"
    }
}
