/*
 * Implements an overscroll effect with no visible or physical behaviour of its own: scroll and
 * fling deltas go straight to the supplied perform callbacks, and their results are returned
 * unchanged.
 */
package com.melrinex.feature.search.explore.rank

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.OverscrollEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Velocity

@OptIn(ExperimentalFoundationApi::class)
class NoOverscrollEffect : OverscrollEffect {
	override suspend fun applyToFling(velocity: Velocity, performFling: suspend (Velocity) -> Velocity) {
		performFling(velocity)
	}
	
	override fun applyToScroll(
		delta: Offset, source: NestedScrollSource, performScroll: (Offset) -> Offset
	): Offset {
		return performScroll(delta)
	}
	
	/**
	 * Never reports an overscroll as in progress, since nothing is ever animated.
	 */
	override val isInProgress: Boolean
		get() = false

	/** Draws nothing of its own. */
	override val effectModifier: Modifier
		get() = Modifier
}
