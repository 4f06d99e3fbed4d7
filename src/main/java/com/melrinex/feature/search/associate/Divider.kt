/*
 * A search-list item that draws a fixed grey section heading instead of a line, and sits in the
 * suggestion list beside the other SearchListItem rows.
 */
package com.melrinex.feature.search.associate

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp


import builder.BuildContext
import builder.SearchListItem

internal class Divider : SearchListItem {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // The padding is appended to the caller's modifier, giving 33dp above the heading and 28dp
        // on each side.
        Box(
            modifier = modifier.padding(start = 28.dp, top = 33.dp, end = 28.dp, bottom = 1.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = "搜索推荐",
                fontSize = 30.sp,
                color = 0xFFA8B0BC.fromLongCached()
            )
        }
    }
}
