/*
 * Builds the address tree from a bundled asset as a one-shot flow that runs on the IO dispatcher.
 * The JSON is parsed into Province objects, which are tagged with initials and sorted. Only the
 * first province of each initial keeps its letter. An extra province is added at the front, and
 * each list with more than one child gets a leading entry.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import android.content.Context
import asset.AddressAssetReader
import com.melrinex.vendor.http.fromJsonList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.city3.cityInitial

class Repository {

    fun getAddress(context: Context): Flow<List<Province>> {
        return flowOf(AddressAssetReader.readAddress(context))
            .map { fromJsonList(it, Province::class) }
            .map {
                it.forEach { e -> e.letter = cityInitial(e.name) }
                // sortedBy is stable, so provinces that share an initial keep their asset order.
                it.sortedBy { e -> e.letter }
            }.onEach { list ->
                // Keep the letter only on the first province of each letter group
                var lastLetter: String? = null
                list.forEach { e ->
                    if (e.letter == lastLetter) {
                        e.letter = null
                    } else {
                        lastLetter = e.letter
                    }
                }
            }
            .map {
                // Added after the letter grouping, so this entry with an empty code does not take
                // part in it.
                val dst = it.toMutableList().apply { add(0, Province("", "全国")) }
                dst.forEach { e ->
                    if ((e.sub?.size ?: 0) > 1) {
                        e.sub = e.sub!!.toMutableList().apply { add(0, City("", "全${e.name}", null)) }
                    }
                    e.sub?.forEach { ee ->
                        if ((ee.sub?.size ?: 0) > 1) {
                            ee.sub = ee.sub!!.toMutableList().apply {
                                add(
                                    0,
                                    District("", "全${ee.name}")
                                )
                            }
                        }
                    }
                }
                dst
            }
            .flowOn(Dispatchers.IO)
    }
}
