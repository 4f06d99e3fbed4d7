/*
 * Draws the load-more footer and a no-more-data row, each 100.dp high and centred across the full
 * width, with colours built through fromLongCached.
 */
package com.melrinex.feature.search.loadmore

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FooterView(state: SwipeRefreshState, ) {
    Box(modifier = Modifier.fillMaxWidth().height(100.dp), contentAlignment = Alignment.Center) {
        // FAILURE shows the failure text, and SUCCEED and NO_MORE share one text. Any other
        // status, which leaves only IDEA, shows a spinner.
        if (state.loadState == LoadMoreStatus.FAILURE) {
            Text(
                text = "加载失败",
                fontSize = 24.sp,
                color = 0xFF666666L.fromLongCached()
            )
        } else if (state.loadState == LoadMoreStatus.SUCCEED || state.loadState == LoadMoreStatus.NO_MORE) {
            Text(
                text = "加载成功",
                fontSize = 24.sp,
                color = 0xFF666666L.fromLongCached()
            )
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(30.dp),
                color = 0xFF3981F4L.fromLongCached(),
                strokeWidth = 3.dp
            )
        }
    }
}

@Composable
private fun NoMoreData() {
    Box(modifier = Modifier.fillMaxWidth().height(100.dp), contentAlignment = Alignment.Center) {
        Text(
            text = "已经没有更多的数据",
            fontSize = 24.sp,
            color = 0xFF666666L.fromLongCached()
        )
    }
}

@Composable
fun showNoMoreData(){
    NoMoreData()
}
