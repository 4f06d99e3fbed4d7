/*
 * Models one selectable filter option with Compose-observable checked state; equality uses key and
 * name only.
 */
package com.melrinex.feature.search.content.channel.content.report

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable

@Serializable
data class FilterBean(
    val key: String? = null,
    val name: String? = null,
    val number:Int = 0,
    val orderField: Int = 0,
){
    /**
     * Compose state delegate, so readers recompose when it toggles.
     */
    var isCheck by mutableStateOf(false)
    var content: CharSequence? = null
        get() = field.let {
            // Null or empty content falls back to name.
            if (it.isNullOrEmpty()) {
                name
            } else field
        }

    override fun equals(other: Any?): Boolean {
        // Other types cast to null and compare unequal; number, orderField and isCheck are
        // ignored.
        val otherFilterBean = other as? FilterBean
        return otherFilterBean != null && otherFilterBean.key == key && otherFilterBean.name == name
    }

    override fun hashCode(): Int {
        // Hashes the same two fields equals compares.
        var result = key?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        return result
    }
}
