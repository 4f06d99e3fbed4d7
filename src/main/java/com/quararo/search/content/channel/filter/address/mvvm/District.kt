/*
 * Models a serializable district, which a City holds in its sub list, and draws itself as a search
 * list item through DistrictView.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.filter.address.DistrictView
import kotlinx.serialization.Serializable
import builder.BuildContext
import builder.SearchListItem

/**
 * Because type has a default of 0, input data without a type field still decodes.
 */
@Serializable
data class District(val id: String, val name: String, val type: Int = 0) :
    SearchListItem {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        DistrictView(this, modifier)
    }

}
