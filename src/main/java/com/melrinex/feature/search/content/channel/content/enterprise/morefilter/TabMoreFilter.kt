/*
 * Serializable tab holding nullable codes, a name and a MoreFilter list, plus two Compose state
 * flags that the UI can observe and change.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.serialization.Serializable

@Serializable
class TabMoreFilter(val businessCode: String? = null,
                         val featureCode: String? = null,
                         val tab_list: List<MoreFilter>? = null,
                         val tab_name: String? = null,
                         val tab_code: String? = null){

    /**
     * Delegated properties have no backing field, so serialization skips both flags, and every
     * decoded tab starts expanded with isShowRight false.
     */
    var isExpand by mutableStateOf(true)
    var isShowRight by mutableStateOf(false)
}
