/*
 * Models a serializable city that can hold a list of districts and draws itself as a search list
 * item through CityView.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.filter.address.CityView
import kotlinx.serialization.Serializable
import builder.BuildContext
import builder.SearchListItem

/**
 * Because sub is a nullable var, a city may have no district list, and the list can be replaced
 * after the city is created.
 */
@Serializable
data class City(val id: String, val name: String, var sub: List<District>?) :
    SearchListItem {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        CityView(this, modifier)
    }

}
