package com.melrinex.feature.search.loadmore

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * 记住 SwipeRefreshState 实例
 */
@Composable
fun rememberUltraSwipeRefreshState(listState: LazyListState) =
    remember { SwipeRefreshState(listState) }
