/*
 * Serializable search-list province with an optional city sub-list, rendered by ProvinceView.
 */
package com.quararo.search.content.channel.filter.address.mvvm

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melrinex.feature.search.content.channel.filter.address.ProvinceView
import kotlinx.serialization.Serializable
import builder.BuildContext
import builder.SearchListItem

@Serializable
data class Province(
    val id: String,
    val name: String,
    var letter: String? = null,
    var sub: List<City>? = null,
    val subText: String? = null
) : SearchListItem {
    /** Two provinces are equal when their id and name match. */
    override fun equals(other: Any?): Boolean {
        if (other is Province) {
            return id == other.id && name == other.name
        }
        // Any other type falls back to identity comparison, which cannot match a Province.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Uses only the fields equals checks, so provinces that differ only in letter, sub or
        // subText hash alike.
        return 31 * id.hashCode() + name.hashCode()
    }

    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        ProvinceView(this, modifier)
    }
}
