/*
 * Plays a frame-strip animation: a vertical sprite sheet is cut into frameCount equal rows, and an
 * infinite transition steps a row index once per second to pick which slice the Canvas draws.
 * After the first full pass, a state flag switches drawing to a second bitmap cut the same way.
 * ShowLoading shows this only after a delay, through a coroutine that flips a state flag and is
 * cancelled when ShowLoading leaves composition.
 */
package com.melrinex.lib.view.loading

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.melrinex.lib.view.loadAEntryImageBitmap
import com.melrinex.lib.view.loadBCImageBitmap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun LoadingImage(
    frameCount: Int = 30,
    modifier: Modifier = Modifier.size(52.dp),
    size: Int = LocalDensity.current.run { 52.dp.roundToPx() }
) {
    val imageBitmap = loadAEntryImageBitmap()
    val priColor = loadBCImageBitmap()
    // Each frame is one horizontal band of the strip; with a 1560 px tall image and 30 frames, a
    // band is 52 px, so frame 5 starts at y = 260.
    val frameHeight = remember { imageBitmap.height / frameCount }
    val srcSize = remember { IntSize(imageBitmap.width, frameHeight) }
    val dstSize = remember { IntSize(size, size) }
    val infiniteTransition = rememberInfiniteTransition()
    var isFirstFrame by remember { mutableStateOf(true) }
    // Linear easing over 1000 ms moves the Int index evenly from 0 toward frameCount once per
    // second, restarting at 0 each cycle.
    val animatedFrame by infiniteTransition.animateValue(
        initialValue = 0,
        targetValue = frameCount,
        typeConverter = Int.VectorConverter,
        animationSpec = infiniteRepeatable(tween(1000, easing = LinearEasing), repeatMode = RepeatMode.Restart)
    )
    val srcOffset = IntOffset(0, animatedFrame * frameHeight)

    // True only during the first pass, once the index reaches the last frame (29 with the default
    // 30).
    val finishOneCircle = isFirstFrame && animatedFrame >= frameCount - 1

    // 标记第一帧播放完毕，防止循环播放第一帧
    LaunchedEffect(finishOneCircle) {
        if (finishOneCircle) {
            isFirstFrame = false
        }
    }

    // The second bitmap is sliced with the same srcSize and offsets as the first.
    val imageBitmapI =
        remember(isFirstFrame) { if (isFirstFrame) imageBitmap else priColor }
    Canvas(modifier) {
        drawImage(
            image = imageBitmapI,
            srcOffset = srcOffset, // 源图像的偏移
            srcSize = srcSize, // 源图像的大小
            dstOffset = IntOffset.Zero,
            dstSize = dstSize  // 目标图像的大小
        )
    }
}


@Composable
fun ShowLoading(delay: Long = 500L) {
    // A delay of zero or less shows the animation at once.
    if (delay > 0L) {
        var showContent by remember { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        if (!showContent) {
            val job = scope.launch {
                // 延迟delay展示加载图
                delay(delay)
                showContent = true
            }
            // Cancelling on dispose stops the delayed flag flip if ShowLoading leaves composition
            // before the delay ends.
            DisposableEffect(Unit) {
                onDispose {
                    // 取消延迟任务
                    job.cancel()
                }
            }
        } else {
            LoadingImage()
        }
    } else {
        LoadingImage()
    }
}
