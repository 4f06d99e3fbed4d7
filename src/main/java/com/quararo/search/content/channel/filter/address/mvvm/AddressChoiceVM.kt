/*
 * Builds the address-choice list by zipping repository provinces with hot cities fetched over
 * HTTP, linking each hot city to its province and city, and inserting them after the first
 * province before publishing through addresses. After that list is published, a location
 * subscription is listened to, and each update inserts a located city at index 1. The subscription
 * is cancelled when the view model is cleared.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import com.melrinex.vendor.http.service

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrinex.vendor.http.assembleFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.zip
import location.LocationService
import com.melrinex.vendor.http.get
import location.LocationSubscription
import builder.SearchListItem

class AddressChoiceVM: ViewModel() {
    private val repository = Repository()

    /**
     * Set by getAddress and read by subscribe and onCleared; it stays null until getAddress runs.
     */
    private var addresses2: LocationSubscription? = null

    private val mutableAddresses = MutableStateFlow(emptyList<SearchListItem>())
    val addresses: StateFlow<List<SearchListItem>> = mutableAddresses

    fun getAddress(context: Context){
        // zip emits only once both flows have emitted. A failed hot-city request emits null, so the
        // provinces are published without hot cities.
        repository.getAddress(context).zip(getHotCity()) { list: List<Province>, list2: List<HotCity>? ->
            val outList: MutableList<SearchListItem> = list.toMutableList()

            // Hot cities are inserted right after the first entry
            if (!list2.isNullOrEmpty()) {
                list2.forEach {
                    // Codes are matched as strings against Province.id; a code with no match
                    // leaves province null, so city is null too.
                    it.province = list.find { p -> p.id == it.provinceCode.toString() }
                    it.city = it.province?.sub?.find { c -> c.id == it.cityCode.toString() }
                }
                // Only the first hot city gets the section letter.
                list2.first().letter = "热门"
                outList.addAll(1, list2)
            }
            mutableAddresses.update { outList }
        }
        .flowOn(Dispatchers.Main)
        .onEach {
            // Listening starts only after the list is published, so each located city can be
            // resolved against the loaded provinces.
            subscribe()
        }
        .catch {}
        .launchIn(viewModelScope)

        addresses2 = LocationService.start(context, true)
    }

    private fun getHotCity(): Flow<List<HotCity>?> =
        service.get("qzd-bff-app/qzd/v1/hotCity")
            .assembleFlow<WrapHotCity>()
            .map { it.data }
            .catch {
                // Emitting null instead of failing keeps zip emitting, so provinces still appear.
                emit(null)
            }
            .flowOn(Dispatchers.IO)

    private fun subscribe() {
        // The located city is inserted right after the first entry
        addresses2?.listen {
            val city = LocationCity(cityName = it.name, cityCode = it.cityCode, provinceCode = it.provinceCode)
            // Only Province entries are checked, so hot or located cities already in the list are
            // skipped.
            city.province = mutableAddresses.value
                .find {
                    (it as? Province)?.id == city.provinceCode.toString()
                } as? Province
            city.city = city.province?.sub
                ?.find {
                    it.id == city.cityCode.toString()
                }
            val list = mutableAddresses.value.toMutableList()
            // Each location update inserts another entry at index 1, ahead of earlier inserts.
            list.add(1, city)
            mutableAddresses.update { list }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops location updates so the listener no longer writes to mutableAddresses.
        addresses2?.cancel()
    }
}
