/*
 * Holds one serializable filter group with its items and nested groups, plus Compose state for
 * expansion, a right-side flag and a checked summary. check and unCheck set every item's isCheck,
 * but filterState only changes when verifyState runs afterward.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable

@Serializable
class MoreFilter(
    val code: String? = null,
    val name: String? = null,
    val tab_name: String? = null,
    val tab_code: String? = null,
    val order: Int? = null,
    var featureCode: String? = null,
    val componentType: Int? = null,
    val businessCode: String? = null,
    val isMultiple : Boolean = false,
    val list: List<FilterItem>? = null,
    val list1: List<MoreFilter>? = null,
) {
    /**
     * Recomputed on each read, so reassigning featureCode changes it at once.
     */
    val isPermission get() = !featureCode.isNullOrEmpty()
    var expand by mutableStateOf(true)

    var filterState by mutableStateOf(0)
        private set

    var isShowRight by mutableStateOf(false)

    // 0: nothing checked, 2: every item checked, 1: some items checked
    private fun getState(): Int {
        val count = list?.count { it.isCheck } ?: 0
        return when {
            count == 0 -> 0
            // A null or empty list never reaches here, since its count of 0 already returned 0.
            count == list?.size -> 2
            else -> 1
        }
    }

    fun check() {
        list?.forEach {
            it.isCheck = true
        }
    }

    fun unCheck() {
        list?.forEach {
            it.isCheck = false
        }
    }

    fun verifyState() {
        filterState = getState()
    }
}
