/*
 * Tracks, as Compose state, where a pager's tab indicator sits and how far its tab row should
 * scroll. Callers fill positions with one span per page and set containerWidth and totalWidth.
 * Each call to update then blends the settled page's span with a neighbour's and derives
 * scrollOffset from the result.
 */
package com.melrinex.lib.view.magicindicator

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.abs

@Stable
class PagerIndicatorState(val config: Config = Config()) {
    /**
     * These are backed by mutableStateOf, so composables that read the public getters recompose
     * when update writes them.
     */
    private val startPositionState = mutableStateOf(0f)
    private val endPositionState = mutableStateOf(0f)
    private val totalWidthState = mutableStateOf(0)
    private val scrollOffsetState = mutableStateOf(0f)


    /**
     * Plain field, not observed state; set it before calling update.
     */
    var containerWidth: Int = 0
    var startPosition: Float
        get() = startPositionState.value
        private set(value) {
            startPositionState.value = value
        }
    /**
     * Receives the second value from calculatePositions, which is the interpolated width, not a
     * right edge.
     */
    var endPosition: Float
        get() = endPositionState.value
        private set(value) {
            endPositionState.value = value
        }
    var totalWidth: Int
        get() = totalWidthState.value
        set(value) {
            totalWidthState.value = value
        }
    var scrollOffset: Float
        get() = scrollOffsetState.value
        private set(value) {
            scrollOffsetState.value = value
        }

    /**
     * Indexed by page number; calculatePositions reads the settled page's entry and one neighbour.
     */
    var positions: List<PositionData> = emptyList()

    @Immutable
    data class Config(
        val paddingLeft: Dp = 0.dp,
        val paddingRight: Dp = 0.dp,
        val adjustMode: AdjustMode = AdjustMode.WRAP_CONTENT
    )

    enum class AdjustMode {
        WRAP_CONTENT,    // 按内容宽度
        FILL_PARENT,     // 填充父容器
        FILL_PARENT_AROUND // 填充父容器并添加边距
    }

    private fun calculatePositions(pagerState: PagerState): Pair<Float, Float> {
        if (positions.isEmpty()) return Pair(0f, 0f)

        // 获取当前位置和偏移
        val currentFraction = pagerState.currentPage + pagerState.currentPageOffsetFraction
        val currentIndex = pagerState.settledPage

        // 获取当前和下一个位置数据
        val current = positions[currentIndex]
        var left = current.left.toFloat()
        var width = current.width.toFloat()

        // 处理滚动过程中的位置计算
        val offset = currentFraction - currentIndex
        when {
            // Example: current left 0 width 100, next left 100 width 60, offset 0.5 gives left 50,
            // width 80.
            offset > 0 -> {
                // 向右滚动
                if (currentIndex + 1 <= pagerState.pageCount) {
                    val next = positions[currentIndex + 1]
                    val nextLeft = next.left.toFloat()
                    val nextWidth = next.width.toFloat()
                    left += (nextLeft - current.left) * offset
                    width += (nextWidth - current.width) * offset
                }
            }
            // Example: prev left 0 width 60, current left 100 width 100, offset -0.5 gives left
            // 50, width 80.
            offset < 0 -> {
                // 向左滚动
                if (currentIndex - 1 >= 0) {
                    val prev = positions[currentIndex - 1]
                    val prevLeft = prev.left.toFloat()
                    val prevWidth = prev.width.toFloat()
                    left += (current.left - prevLeft) * offset
                    width += (prevWidth - current.width) * kotlin.math.abs(offset)
                }
            }
        }

        return Pair(left, width)
    }

    fun update(pagerState: PagerState) {
        val (newStart, newEnd) = calculatePositions(pagerState)
        startPosition = newStart
        endPosition = newEnd

        // 计算滚动偏移
        val visibleWidth = containerWidth - newEnd
        val centerOffset = visibleWidth / 2

        // A start of 200 gives offset 40 and scrollOffset -40 when totalWidth is at least 40;
        // starts up to 160 leave it at 0.
        scrollOffset = if (startPosition > centerOffset) {
            val offset = startPosition - centerOffset
            if (offset < 0) {
                0f
            } else if (offset > abs(totalWidth)) {
                totalWidth.toFloat()
            } else {
                -offset
            }
        } else {
            0f
        }
    }
}
