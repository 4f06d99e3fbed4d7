/*
 * Models a tappable enterprise contact button whose phone data is fetched on demand from a backend
 * endpoint. fetchEnterprisePhoneList posts the eid and name, decodes each response string into a
 * wrapper through a custom flow, unwraps its payload into phoneBean, and collects on the caller's
 * scope. phoneBean and isLoading are the state shared with the UI. Equality and hashing ignore
 * both of them, so two buttons with the same constructor values compare equal whatever they have
 * loaded.
 */
package com.melrinex.feature.search.content.channel.tab.enterprise

import android.content.Context

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.melrinex.feature.search.content.channel.tab.enterprise.mvvm.EnterprisePhoneBean
import com.melrinex.feature.search.content.channel.tab.enterprise.mvvm.WrapEnterprisePhone
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.postFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.serialization.KSerializer

import org.jetbrains.compose.resources.DrawableResource

@Immutable
class EnterprisePhoneButton(
    val icon: DrawableResource,
    val text: String,
    val isPhone: Boolean = false,
    val call: (Context) -> Unit,
) {

    /**
     * Set only inside fetchEnterprisePhoneList. It stays null until a response has been decoded,
     * and a failed request leaves it unchanged.
     */
    var phoneBean: EnterprisePhoneBean? = null
        private set

    /**
     * Compose snapshot state, so composables reading it recompose when it changes. It becomes true
     * right after a bean is stored.
     */
    var isLoading by mutableStateOf(false)

    fun fetchEnterprisePhoneList(scope: CoroutineScope, eid: String, name: String) {
        val wrapPhoneList = "/qzd-bff-app/qzd/v1/integral/findEnterprisePhoneList".postFlow(
            mapOf("eid" to eid, "name" to name)
        ).decodedEnterprisePhoneList(WrapEnterprisePhone.serializer()).handleResult(false)
        val enterprisePhoneBeanFlow = wrapPhoneList.phoneBeanFlow()
        // flowOn moves the request and decoding onto Dispatchers.IO while onEach runs in the
        // scope's own context. The empty catch ends the collection on any error without touching
        // either state field.
        enterprisePhoneBeanFlow.flowOn(Dispatchers.IO).onEach {
            phoneBean = it
            isLoading = true
        }.catch { }.launchIn(scope)
    }

    // Decodes each raw response string into a WrapEnterprisePhone.
    private fun Flow<String>.decodedEnterprisePhoneList(
        serializer: KSerializer<WrapEnterprisePhone>
    ): Flow<WrapEnterprisePhone> =
        object : Flow<WrapEnterprisePhone> {
            override suspend fun collect(collector: FlowCollector<WrapEnterprisePhone>) {
                this@decodedEnterprisePhoneList.collect(object : FlowCollector<String> {
                    override suspend fun emit(value: String) {
                        // A malformed response throws here, and the exception is absorbed by the
                        // catch in fetchEnterprisePhoneList.
                        val wrapEnterprisePhone = decodeFromString(value, serializer)
                        collector.emit(wrapEnterprisePhone)
                    }
                })
            }
        }

    // Unwraps the payload of each WrapEnterprisePhone.
    private fun Flow<WrapEnterprisePhone>.phoneBeanFlow(): Flow<EnterprisePhoneBean> =
        object : Flow<EnterprisePhoneBean> {
            override suspend fun collect(collector: FlowCollector<EnterprisePhoneBean>) {
                this@phoneBeanFlow.collect(object : FlowCollector<WrapEnterprisePhone> {
                    override suspend fun emit(value: WrapEnterprisePhone) {
                        collector.emit(value.data)
                    }
                })
            }
        }

    // Equality covers only the constructor values, not the loaded state.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EnterprisePhoneButton) return false
        if (icon != other.icon) return false
        if (text != other.text) return false
        if (isPhone != other.isPhone) return false
        if (call != other.call) return false
        return true
    }

    /**
     * Uses the same four fields as equals, combined with the usual 31 multiplier, so equal buttons
     * produce equal hashes.
     */
    override fun hashCode(): Int =
        ((icon.hashCode() * 31 + text.hashCode()) * 31 + isPhone.hashCode()) * 31 + call.hashCode()

    override fun toString(): String =
        "Button(icon=" + icon + ", text=" + text + ", isPhone=" + isPhone + ", call=" + call + ")"
}
