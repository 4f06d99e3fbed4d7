package com.melrinex.lib.view.event

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.ViewConfiguration

/**
 * 检测长按与松手事件。
 *
 * 手指按住超过 [config]`.longPressTimeoutMillis` 触发一次 [onLongPress]（同时消费输入，
 * 阻止上游点击），最终无论是否长按，都在松手时触发 [onUp]。按下期间若移动超过
 * [config]`.touchSlop`，则取消长按。每次按下 / 松手循环一次。
 *
 * @param config 设备的 [ViewConfiguration]，提供长按超时与触摸阈值。
 * @param onLongPress 长按触发时回调一次。
 * @param onUp 手指抬起时回调（长按与短按均触发）。
 */
fun Modifier.detectLongEventGestures(
    config: ViewConfiguration,
    onLongPress: () -> Unit,
    onUp: () -> Unit,
): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            // Each pass of the outer loop handles one press; start is the anchor for the slop
            // check.
            val down = awaitFirstDown()
            val start = down.position

            // Wait for up, or for movement beyond slop, or for the long-press timeout.
            val result = withTimeoutOrNull(config.longPressTimeoutMillis) {
                while (true) {
                    // Only the first pointer is tracked; extra fingers are ignored.
                    val change = awaitPointerEvent(PointerEventPass.Main).changes.first()
                    // Lifting or leaving the slop radius both end the wait early with a non-null
                    // result, so only a full timeout counts as a long press.
                    if (!change.pressed || distanceExceedsSlop(start, change.position, config.touchSlop)) {
                        return@withTimeoutOrNull change.pressed
                    }
                }
            }

            // withTimeoutOrNull returns null only when the timeout elapsed first.
            val isLongPress = result == null
            if (result == false) {
                // The finger lifted before the timeout; that up event was already seen above.
                onUp()
                continue
            }
            if (isLongPress) {
                // Timed out: fire long-press now while the finger is still down,
                // and swallow the gesture so no tap also fires.
                onLongPress()
                down.consume()
            }

            // Process subsequent events until the finger lifts.
            while (true) {
                // Reached only while the finger is still down, after a long press or a move past
                // slop.
                val event = awaitPointerEvent(PointerEventPass.Main)
                val change = event.changes.firstOrNull()
                when {
                    change != null && change.changedToUp() -> {
                        // Consuming the up only after a long press keeps plain taps visible to
                        // other handlers.
                        if (isLongPress) change.consume()
                        onUp()
                        break
                    }
                    // Still held (for example after moving past slop): keep waiting for the lift.
                    change != null && change.pressed -> continue
                    else -> break
                }
            }
        }
    }
}

private fun distanceExceedsSlop(start: Offset, end: Offset, slop: Float): Boolean {
    // Euclidean distance, so a move of (3, 4) gives 5 and exceeds a slop of 4.9.
    return kotlin.math.hypot((start.x - end.x).toDouble(), (start.y - end.y).toDouble()).toFloat() > slop
}
