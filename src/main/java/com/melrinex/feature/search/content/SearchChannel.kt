/*
 * Serializable search channel with four nullable fields that default to null, usable wherever an
 * IndicatorMarker is expected.
 */
package com.melrinex.feature.search.content

import com.melrinex.lib.view.magicindicator.IndicatorMarker
import kotlinx.serialization.Serializable

@Serializable
data class SearchChannel(val type: Int? = null, val name: String? = null,val dataType: String? = null,val channelCode: String? =null):
    IndicatorMarker
