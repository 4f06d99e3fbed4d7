/*
 * Holds the pull-up "load more" state for a LazyList: an offset that runs from 0 down to
 * -maxOffset as the user drags past the end, plus the loading flags and load status. Drag deltas
 * arrive through dispatchScrollDelta, and shouldTriggerLoad or shouldPrefetch tells the caller
 * when to start a load with startRefreshing. The caller then ends it with loadSucceed, loadFailure
 * or noMoreData, and each of these clears both flags and animates the offset back to 0 after
 * delayMillis. Every offset change runs inside one MutatorMutex, so a new mutate of equal or
 * higher priority cancels the one already running.
 */
package com.melrinex.feature.search.loadmore

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.MutatorMutex
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 支持上拉加载状态管理器
 */
@Stable
class SwipeRefreshState(
    val listState: LazyListState
) {
    private val delayMillis = 300L
    /**
     * Plain field rather than Compose state, so changing it does not cause recomposition;
     * shouldPrefetch uses it to avoid starting a second load.
     */
    var loading = false
    private val mutatorMutex = MutatorMutex()

    var isRefreshing by mutableStateOf(false)

    // 最大偏移量
    var maxOffset by mutableFloatStateOf(0f)
        set


    private val offsetAnimatable = Animatable(0f)

    // 当前偏移量
    val offset: Float
        get() = offsetAnimatable.value

    var loadState: LoadMoreStatus by mutableStateOf(LoadMoreStatus.IDEA)

    suspend fun animateOffsetTo(offset: Float, priority: MutatePriority = MutatePriority.Default) {
        mutatorMutex.mutate(priority) {
            offsetAnimatable.animateTo(offset, tween(500))
        }
    }

    suspend fun dispatchScrollDelta(delta: Float) {
        mutatorMutex.mutate(MutatePriority.UserInput) {
            val newValue = offsetAnimatable.value + delta
            // The offset stays between -maxOffset and 0. With maxOffset 200 and offset -150, a
            // delta of -80 clamps to -200, and a delta of +200 clamps to 0.
            val targetValue =
                if (offsetAnimatable.value <= 0) newValue.coerceIn(-maxOffset, 0f) else 0f
            offsetAnimatable.snapTo(targetValue)
        }
    }

    suspend fun offsetTo(offset: Float, priority: MutatePriority = MutatePriority.Default) {
        mutatorMutex.mutate(priority) {
            offsetAnimatable.snapTo(offset)
        }
    }

    fun startRefreshing(coroutineScope: CoroutineScope) {
        // Sets the status back to IDEA, which also clears an earlier NO_MORE.
        loadState = LoadMoreStatus.IDEA
        isRefreshing = true
        loading = true
    }

    /**
     * 判断是否是最后一项
     */
    fun isLastItemVisible(): Boolean {
        val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
        if (lastVisibleItem != null) {
            val isLastItem =
                lastVisibleItem.index == (listState.layoutInfo.totalItemsCount - 1) &&
                        lastVisibleItem.offset + lastVisibleItem.size <=
                        listState.layoutInfo.viewportEndOffset
            return isLastItem
        }
        return false
    }

    fun shouldTriggerLoad(): Boolean {
        // With maxOffset 200 the threshold is -20, so a pull to -25 triggers a load.
        val thresholdHeight = -maxOffset * 0.1f
        return offset < thresholdHeight && loadState != LoadMoreStatus.NO_MORE
    }

    /**
     * 预加载逻辑，提前请求加载
     */
    fun shouldPrefetch(): Boolean {
        if (loading) return false

        val lastVisibleItem = listState.layoutInfo.visibleItemsInfo.lastOrNull()
        val totalItemsCount = listState.layoutInfo.totalItemsCount
        val preloadThreshold = 5

        // With 30 items and a threshold of 5, prefetch starts once index 25 or later is visible.
        return lastVisibleItem != null &&
                lastVisibleItem.index >= totalItemsCount - preloadThreshold
    }

    fun loadFailure(coroutineScope: CoroutineScope) {
        loadState = LoadMoreStatus.FAILURE
        isRefreshing = false
        loading = false
        coroutineScope.launch {
            delay(delayMillis)
            animateOffsetTo(0f)
        }
    }

    fun loadSucceed(coroutineScope: CoroutineScope) {
        loadState = LoadMoreStatus.SUCCEED
        isRefreshing = false
        loading = false
        coroutineScope.launch {
            delay(delayMillis)
            animateOffsetTo(0f)
        }
    }

    // 无新数据
    fun noMoreData(coroutineScope: CoroutineScope) {
        loadState = LoadMoreStatus.NO_MORE
        isRefreshing = false
        loading = false
        coroutineScope.launch {
            delay(delayMillis)
            animateOffsetTo(0f)
        }
    }

    // 设置无新数据
    fun setNoMoreDataState() {
        // Unlike noMoreData, this leaves loading and the offset as they are.
        loadState = LoadMoreStatus.NO_MORE
        isRefreshing = false
    }
}
