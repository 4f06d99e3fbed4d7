/*
 * Abstract serializable base for associative search list items, each subclass drawing itself
 * through viewBuilder. Because dataType is @Transient, it is left out of serialized output and
 * takes its constructor default when decoded.
 */
package com.melrinex.feature.search.associate

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import builder.BuildContext
import builder.SearchListItem

/**
 * 基础联想词组件
 * */
@Serializable
abstract class Associative(@Transient val dataType: String = "") : SearchListItem {
    /**
     * 高亮搜索词
     * */
    var highLights: List<String>? = null
    @Composable
    abstract override fun viewBuilder(modifier: Modifier, context: BuildContext)

}
