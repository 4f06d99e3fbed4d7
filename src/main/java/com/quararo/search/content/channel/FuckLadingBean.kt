/*
 * Supplies the placeholder list item shown while more search results load. Its viewBuilder draws a
 * fixed-size slot holding a spinner beside a loading message. It reads neither the modifier nor
 * the buildContext it is given, so callers cannot resize or restyle it.
 */
package com.quararo.search.content.channel

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import builder.BuildContext
import builder.SearchListItem

/**
 * 加载更多时显示的占位项
 */
class FuckLadingBean : SearchListItem {
    @Composable
    override fun viewBuilder(modifier: Modifier, buildContext: BuildContext) {
        // Built from a fresh Modifier, giving a full-width, 100dp-tall slot with the row centred
        // in it.
        Box(
            modifier = Modifier.fillMaxWidth().height(100.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The spinner is 30dp with a 3dp stroke and uses the same blue as the bar in
                // SearchContentSingletons.
                CircularProgressIndicator(
                    modifier = Modifier.size(30.dp),
                    color = 0xFF3981F4.fromLongCached(),
                    strokeWidth = 3.dp
                )
                // The 15dp start padding keeps the message clear of the spinner.
                Text(
                    text = "正在加载更多数据",
                    modifier = Modifier.padding(start = 15.dp),
                    color = 0xFF666666.fromLongCached(),
                    fontSize = 24.sp,
                )
            }

        }
    }
}
