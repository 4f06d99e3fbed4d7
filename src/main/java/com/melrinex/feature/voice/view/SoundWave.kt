/*
 * Draws a row of rounded vertical bars, centred on a canvas, whose heights each tween linearly
 * toward a new random target every 350 to 599 ms. SoundWave keeps its per-bar Animatables, target
 * heights, running jobs and reusable Paths across recompositions, and a LaunchedEffect keyed on
 * factor restarts the loop when factor changes. drawBars reads each Animatable's value while
 * drawing, so redraws follow the animation. Bars near both ends ramp up from minBarHeight, and the
 * middle bars vary between half and all of a peak scaled by factor.
 */
package com.melrinex.feature.voice.view

import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.melrinex.lib.view.parseHexColor
import com.melrinex.lib.view.toPx

import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

import kotlin.math.min
import kotlin.random.Random

import logging.AppLogger

@Composable
fun SoundWave(
    @FloatRange(from = 0.1, to = 1.0) factor: Float = 1f,
    @IntRange(from = 10) barCount: Int = 58,
    barWidth: Dp = 3.dp,
    spacing: Dp = 6.dp,
    color: Color = "#3981F4".parseHexColor(),
    minBarHeight: Dp = 3.dp,
    maxBarHeight: Dp = 96.dp,
) {
    // Each bar's Animatable starts at 0, so on the first round the bars grow from nothing.
    val animatableList = remember { List(barCount) { Animatable(0f) } }
    val volumeList = remember { MutableList(barCount) { 0f } }
    // Holds the previous round's animation coroutines, which are joined before new ones start so
    // that two tweens never drive the same Animatable at once.
    val jobList = remember { mutableListOf<Job>() }

    val minBarHeightPx = toPx(minBarHeight)
    val maxBarHeightPx = toPx(maxBarHeight)
    val pathList = remember { List(barCount) { Path() } }
    // 创建声波宽度
    val width = remember { barCount * barWidth + (barCount - 1) * spacing }
    LaunchedEffect(factor) {
        AppLogger.log("SoundWave", "scope isActive:${this.isActive}")

        val minBarHeight = minBarHeightPx

        val maxBarHeight = maxBarHeightPx

        // Number of ramp bars at each end. Example with barCount 58: factor 1 gives 2, and factor
        // 0.5 gives 2 + 0.5 * 0.2 * 58 = 7.8, which truncates to 7.
        val dualEndIndex = (2 + (1 - factor) * 0.2 * barCount).toInt()
        // Example with min 3, max 96 and factor 0.5: the peak is 49.5, the middle minimum is
        // 26.25, and each of the 7 ramp steps is 23.25 / 7, about 3.32.
        val middleWaveMaxBarHeight = minBarHeight + (maxBarHeight - minBarHeight) * factor
        val middleWaveMinBarHeight =
            minBarHeight + (middleWaveMaxBarHeight - minBarHeight) * 0.5f
        val dualEndDetHeight = middleWaveMinBarHeight - minBarHeight
        val dualEndIndexDetHeight = dualEndDetHeight / dualEndIndex

        AppLogger.log(
            "SoundWave",
            "middleWaveMinBarHeight:$middleWaveMinBarHeight middleWaveMaxBarHeight:$middleWaveMaxBarHeight"
        )
        AppLogger.log(
            "SoundWave",
            "dualEndDetHeight:$dualEndDetHeight dualEndIndexDetHeight:$dualEndIndexDetHeight"
        )

        while (this.isActive) {
            volumeList.indices.forEach { index ->
                val barIndex = min(index, barCount - 1 - index)
                val startValue: Float
                val endValue: Float
                // Ramp bar k ranges from min + k * step to min + (k + 1) * step. The last ramp bar
                // therefore tops out at middleWaveMinBarHeight, which meets the middle band
                // without a jump.
                if (barIndex < dualEndIndex) {
                    startValue = minBarHeight + barIndex * dualEndIndexDetHeight
                    endValue = startValue + dualEndIndexDetHeight
                } else {
                    startValue = middleWaveMinBarHeight
                    endValue = middleWaveMaxBarHeight
                }
                // 生成随机浮点数，范围在 min 到 max 之间
                volumeList[index] = startValue + Random.nextFloat() * (endValue - startValue)
            }
            // One duration is shared by all bars in a round. The upper bound is exclusive, so the
            // value is 350 to 599.
            val duration = Random.nextInt(350, 600)
            jobList.forEach {
                it.join()
            }
            jobList.clear()
            volumeList.forEachIndexed { i, v ->
                jobList.add(launch {
                    // 使用 tween 动画
                    animatableList[i].animateTo(
                        targetValue = v,
                        animationSpec = tween(
                            durationMillis = duration, easing = LinearEasing
                        )
                    )
                })
            }
            // Waits as long as the tweens run, so new targets are picked about when the current
            // animations finish.
            delay(duration.toLong())
        }
    }

    // The box is exactly as wide as the bars with their gaps, so the centring in drawBars gives
    // startX 0 unless the box is resized.
    Box(
        modifier = Modifier
            .width(width)
            .height(maxBarHeight)
    ) {
        Canvas(modifier = Modifier.fillMaxSize(), onDraw = {
            drawBars(
                barWidth, spacing, barCount, animatableList, pathList, color
            )
        })
    }
}

// 绘制柱状图的方法
private fun DrawScope.drawBars(
    barWidth: Dp,
    spacing: Dp,
    barCount: Int,
    volumes: List<Animatable<Float, AnimationVector1D>>,
    paths: List<Path>,
    color: Color
) {
    // 转换为像素单位
    val barWidthPx = barWidth.toPx()
    val spacingPx = spacing.toPx()

    // 计算柱状图总宽度
    val totalBarWidth = barCount * barWidthPx + (barCount - 1) * spacingPx

    // 计算起始水平位置，以居中柱状图
    val startX = (size.width - totalBarWidth) / 2

    // 垂直中心位置
    val centerY = size.height / 2
    // Bar i starts at startX + i * (barWidth + spacing), and top and bottom sit symmetrically
    // around centerY, so each bar grows both up and down.
    volumes.forEachIndexed { index, volumeState ->
        // 柱状图高度，基于当前动画值
        val barHeight = volumeState.value

        // 计算 x 位置
        val x = index * (barWidthPx + spacingPx) + startX

        // 计算矩形的顶部和底部
        val top = centerY - barHeight / 2
        val bottom = centerY + barHeight / 2

        // 创建圆角矩形
        val roundRect = RoundRect(
            rect = Rect(
                left = x,
                top = top,
                right = x + barWidthPx,
                bottom = bottom
            ),
            cornerRadius = CornerRadius(barWidthPx / 2) // 圆角半径
        )
        // Each bar reuses its own remembered Path. Resetting it clears the previous frame's shape
        // before the new rectangle is added.
        val roundRectPath = paths[index]
        roundRectPath.reset()
        // 将圆角矩形添加到路径
        roundRectPath.addRoundRect(roundRect)

        // 绘制柱状图
        drawPath(
            path = roundRectPath, color = color
        )
    }
}
