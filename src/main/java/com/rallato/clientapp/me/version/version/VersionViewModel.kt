/*
 * Loads recent versions from the backend and publishes them as LiveData. getVersion starts a flow
 * that parses the response on the IO dispatcher, then sets the LiveData value in viewModelScope,
 * which runs on the main thread. Any failure publishes an empty list, and getVersions returns the
 * read-only view.
 */
package com.rallato.clientapp.me.version.version

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.BeanList
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import com.rallato.clientapp.me.version.bean.Version
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class VersionViewModel : ViewModel() {
    private val mutableVersions = MutableLiveData<List<Version>>()
    private val versions = mutableVersions as LiveData<List<Version>>

    fun getVersion() {
        // A null data field is turned into an exception so that it reaches catch and yields an
        // empty list rather than null.
        createApi().get("/qzd-bff-app/qzd/v1/app/version/findLast2MonthList?platform=2")
            .asSafeFlow(WrapVersion::class.java)
            .map<WrapVersion, List<Version>> { it.data ?: throw NullPointerException("$it cannot map to null") }
            .flowOn(Dispatchers.IO)
            .onEach {
                mutableVersions.value = it
            }
            .catch {
                // Any failure upstream, including a null data field, replaces the previous list
                // with an empty one.
                mutableVersions.value = emptyList()
            }
            .launchIn(viewModelScope)
    }

    fun getVersions() = versions

    /**
     * Typed wrapper class handed to asSafeFlow for parsing.
     */
    class WrapVersion(override var data: List<Version>) : BeanList<Version>()
}
