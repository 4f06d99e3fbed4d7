/*
 * Wraps a city name and string codes as a HotCity, turning each code into an Int or null, and
 * renders it through LocationCityView.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import builder.BuildContext
import com.melrinex.feature.search.content.channel.filter.address.LocationCityView

class LocationCity(cityName: String, cityCode: String?, provinceCode: String?) :
    HotCity(
        cityName,
        cityCode?.toIntOrNull(),
        provinceCode?.toIntOrNull(),
        1
    ) {
    /**
     * Requires the other object to be a LocationCity as well as equal under HotCity's rules.
     */
    override fun equals(other: Any?) = super.equals(other) && other is LocationCity

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        LocationCityView(this, modifier)
    }
}
