/*
 * Serializable search-list item that stores city and province codes, keeps letter, province and
 * city as runtime-only fields, and renders itself through HotCityView.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.filter.address.HotCityView
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import builder.BuildContext
import builder.SearchListItem

/**
 * Because type is transient, a decoded item always has type 0.
 */
@Serializable
open class HotCity(
    val cityName: String? = null,
    val cityCode: Int? = null,
    val provinceCode: Int? = null,
    @Transient val type: Int = 0
) : SearchListItem {
    @Transient
    var letter: String? = null
    @Transient
    var province: Province? = null
    @Transient
    var city: City? = null
    override fun equals(other: Any?): Boolean {
        if (other is HotCity) {
            // cityName is ignored, so items with equal codes and type match even when their names
            // differ; hashCode below uses the same three fields.
            return other.cityCode == cityCode && other.provinceCode == provinceCode && other.type == type
        }
        return super.equals(other)
    }

    override fun hashCode(): Int = listOf(cityCode, provinceCode, type).hashCode()

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        HotCityView(this, modifier)
    }
}
