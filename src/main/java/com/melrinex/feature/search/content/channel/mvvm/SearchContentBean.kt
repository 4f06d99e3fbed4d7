/*
 * Base for serializable search result items: constructor values come from decoded data, while the
 * transient fields are left out and keep their defaults until set afterwards. Each subclass must
 * supply its own composable viewBuilder.
 */
package com.melrinex.feature.search.content.channel.mvvm

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import builder.BuildContext
import builder.SearchListItem

@Serializable
abstract class SearchContentBean(val dataType: String? = null, val perfectMatch: Int = 0, var total: Int? = 0) :
    SearchListItem {
    @Transient
    var isFirstTab: Boolean = false

    @Transient
    var marks: List<String>? = null

    @Transient
    var searchKey: String? = null

    @Composable
    abstract override fun viewBuilder(modifier: Modifier, buildContext: BuildContext)

    /**
     * Empty by default, so it does nothing unless a subclass overrides it.
     */
    open fun highLight() {
    }
}
