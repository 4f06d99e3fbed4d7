/*
 * Turns upward drags and flings past a list's end into a load-more pull. The scroll and fling
 * callbacks pass vertical deltas to onScroll, which damps them and moves the state's offset in
 * coroutines on scope. fixBug and triggerLoadMore set isRefreshing and loading before onLoadMore
 * runs. An optional collector started in init also prefetches whenever scrolling stops.
 */
package com.melrinex.feature.search.loadmore

import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.calculateTargetValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

internal class LoadMoreNestedScrollConnection(
	val state: SwipeRefreshState,
	isPreLoadMore: Boolean,
	private val decay: DecayAnimationSpec<Float>,
	private val scope: CoroutineScope,
	private val onLoadMore: () -> Unit
) : NestedScrollConnection {
	
	init {
		if (isPreLoadMore) {
			// The flow emits once for the starting idle value, then again each time scrolling
			// stops.
			scope.launch {
				// 在合适的时机触发加载更多
				snapshotFlow { state.listState.isScrollInProgress }
					.distinctUntilChanged()
					.filter { !it }
					.collect {
						if ((state.loadState != LoadMoreStatus.NO_MORE) && state.shouldPrefetch()) {
							state.loading = true
							onLoadMore.invoke() // 提前触发加载更多
						}
					}
			}
		}
	}
	
	/**
	 * With this factor, an upward delta of -40 moves the offset by -20.
	 */
	private var dragFactor = 0.5f
	private var enabled = true
	
	/**
	 * 位移时触发加载更多内容函数
	 */
	private fun fixBug(): Boolean {
		// Setting isRefreshing at once blocks a second start before the animation ends, and
		// returning true tells callers to consume all remaining input.
		if (state.isLastItemVisible() && state.loadState != LoadMoreStatus.NO_MORE && !state.isRefreshing) {
			state.isRefreshing = true
			scope.launch {// 确保triggerLoadMore在animateOffsetTo之后执行
				try {
					state.animateOffsetTo(-state.maxOffset)
				} catch (e: CancellationException) {
					// An interrupted pull releases the flag, so a later pull can load again.
					state.isRefreshing = false
					throw e
				}
				triggerLoadMore()
			}
			return true
		}
		return false
	}
	
	/**
	 * 计算
	 */
	private fun scaleByRatio(velocity: Float, ratio: Float, factor: Float): Float {
		// Velocity -2000 with a projected distance of -400 and a consumed distance of -200 gives
		// -1000; a zero projection returns the velocity unchanged.
		return if (ratio == 0f) velocity else (velocity / ratio) * factor
	}
	
	/**
	 * 触发加载更多
	 */
	private fun triggerLoadMore() {
		if (!state.loading) {
			state.loading = true
			onLoadMore.invoke() // 触发加载更多
		}
		// Unlike the callback above, these two assignments run on every call, even while a load is
		// already in flight.
		state.loadState = LoadMoreStatus.IDEA
		state.isRefreshing = true
	}
	
	/**
	 * 处理垂直方向滚动
	 */
	private fun onScroll(available: Float, isCheckLoadMore: Boolean = false): Float {
		// The returned amount counts as consumed right away, while the offset changes run later on
		// scope.
		if (available == 0f) return 0f // 无有效位移，直接返回
		
		// 1. 无更多数据，回弹到顶部
		if (state.loadState == LoadMoreStatus.NO_MORE) {
			scope.launch { state.animateOffsetTo(0f) }
			return 0f
		}
		
		// 2. 列表未滚动时，回弹到顶部
		if (!state.isRefreshing && state.offset < 0) {
			// A leftover negative offset with no load in progress springs back instead of
			// consuming the input.
			scope.launch { state.animateOffsetTo(0f) }
			return 0f
		}
		
		// 3. 向上滚动（available < 0），应用阻尼并更新偏移
		if (available < 0) {
			val dragConsumed = available * dragFactor
			scope.launch {
				state.dispatchScrollDelta(dragConsumed)
				if (isCheckLoadMore && state.shouldTriggerLoad()) {
					// 主动检查更新
					triggerLoadMore()
				}
			}
			return dragConsumed
		}
		
		// 4. 向下滚动（available > 0），未消费偏移
		if (state.offset == 0f) return 0f // 已在顶部，不处理
		
		// 5. 其他情况（向下滚动且有偏移），直接更新偏移
		scope.launch { state.dispatchScrollDelta(available) }
		return available
	}
	
	/**
	 * 快速滑动
	 */
	override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
		// Velocity the list used up can still start a load. Otherwise the decay distance of what
		// is left goes through onScroll, and only the matching share of the velocity is reported
		// as consumed.
		if (enabled.not()) return Velocity.Zero
		// 1. 快速滑动结束后，若需要修复回弹
		if (available.y == 0f && fixBug()) return available
		// 用阻尼动画计算继续滑动的速度
		val d = decay.calculateTargetValue(0f, available.y)
		// 调用 onScroll 处理距离
		val scrollDistance = onScroll(d, true)
		// 如果 onScroll 处理了距离，则相应地按比例缩放速度
		val scaledVelocity = scaleByRatio(available.y, d, scrollDistance)
		return Velocity(available.x, scaledVelocity)
	}
	
	/**
	 * 滑动时
	 */
	override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
		val flag = available.x == 0f
		if (enabled.not()) return Offset.Zero
		// 用户拖动且没有水平剩余距离时，处理滚动
		return if (source == NestedScrollSource.UserInput && flag) Offset(available.x, onScroll(available.y))
		else Offset.Zero
	}
	
	/**
	 * 快速滑动之前
	 */
	override suspend fun onPreFling(available: Velocity): Velocity {
		// At an offset of zero or above, a fling either starts a load and takes all the velocity,
		// or is left entirely to the list.
		if (enabled.not()) return Velocity.Zero
		// 1. 快速滑动到顶部，无需处理
		if (state.offset >= 0) return if (fixBug()) available // 不在顶部，修复回弹
		else Velocity.Zero // 在顶部，不处理
		// 2. 向上滑动未到顶部，处理滑动
		// 用阻尼动画计算继续滑动的速度
		val d = decay.calculateTargetValue(0f, available.y)
		// 调用 onScroll 处理距离
		val scrollDistance = onScroll(d, true)
		// 如果 onScroll 处理了距离，则相应地按比例缩放速度
		val scaledVelocity = scaleByRatio(available.y, d, scrollDistance)
		return Velocity(available.x, scaledVelocity)
	}
	
	/**
	 * 滑动之前
	 */
	override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
		// Unlike onPreFling, this path calls onScroll without the load check, so a drag here never
		// triggers a load through onScroll.
		if (enabled.not()) return Offset.Zero
		// 1. 滑动到顶部，无需处理
		if (state.offset >= 0) return if (fixBug()) available else // 不在顶部，修复回弹
			Offset.Zero // 在顶部，不处理
		// 2. 向上滑动未到顶部，处理滑动
		return if (source == NestedScrollSource.UserInput) Offset(available.x, onScroll(available.y))
		else Offset.Zero
	}
}
