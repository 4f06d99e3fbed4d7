/*
 * Runs one tap cycle per press: it waits for the first down, sums the first pointer's movement
 * until release, and fires the callback only if that sum never went past the threshold.
 */
package com.melrinex.lib.view.event

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.platform.LocalViewConfiguration

/**
 * 检测短按（单击）事件，在手指抬起时触发回调。
 *
 * 手指按下后若在抬起前的移动量小于等于 [dragThreshold]（视为未拖拽），则触发 [onTap]；
 * [onTap] 返回 `true` 时消费该事件（不再向上传递）；返回 `false` 时不消费。
 * 每次按下 / 抬起循环一次。
 *
 * @param dragThreshold 移动距离阈值，默认 [LocalViewConfiguration.current.touchSlop]。
 * @param onTap 抬起时触发，参数为按下位置；返回是否消费本次手势。
 */
@Composable
fun Modifier.detectTapGestures(
    dragThreshold: Float = LocalViewConfiguration.current.touchSlop,
    onTap: (Offset) -> Boolean,
): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            val down = awaitFirstDown()
            // Reset on every press, so movement from one gesture never carries into the next.
            var totalDrag = Offset.Zero
            var isDrag = false

            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Main)
                val change = event.changes.firstOrNull() ?: break
                val drag = change.positionChange()
                if (drag != Offset.Zero) {
                    totalDrag += drag
                    // Once set, the flag stays set. With a threshold of 8, moving 10 px right and
                    // then 10 px back still counts as a drag, even though the summed offset
                    // returns to zero.
                    if (totalDrag.getDistance() > dragThreshold) isDrag = true
                }
                if (change.changedToUp()) {
                    // The callback gets the press position, not the release position.
                    if (!isDrag && onTap(down.position)) change.consume()
                    break
                }
                // If another handler has already consumed the up, changedToUp is false, so the
                // gesture ends here without a tap.
                if (!change.pressed) break
            }
        }
    }
}
