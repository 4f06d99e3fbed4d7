/*
 * Shows a modal bottom sheet over page content. The page is drawn first, then a dimmed scrim that
 * fades in and calls onDismiss when tapped, then a panel that slides up from the bottom edge. Both
 * layers read the same visible flag and duration, so they animate together. When endCallback is
 * given, it is run through LaunchChangedEffect keyed on visible, after a wait of durationMillis.
 */
package com.melrinex.lib.view.dialog

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.melrinex.lib.view.LaunchChangedEffect
import com.melrinex.lib.view.clickableNoRipple
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

@Composable
fun BottomDialog(durationMillis: Int = 300, backgroundColor: Color = Color.White, shape: Shape = RectangleShape, bottomPadding: Dp = 0.dp, endCallback: (() -> Unit)? = null, visible: Boolean, onDismiss: () -> Unit, bottomContent: @Composable BoxScope.() -> Unit, content: @Composable BoxScope.() -> Unit) {
    /**
     * @description: 封装的仿系统dialog
     * @param visible 是否显示
     * @param onDismiss dialog消失事件，主要针对点击周围背景dialog消失
     * @param durationMillis 进入、退出动画持续时间
     * @param bottomContent dialog底部显示内容
     * @param content dialog背景内容
     * @param backgroundColor dialog底部内容的背景色，有些页面使用渐变，需要设置为透明
     * @param shape dialog圆角，可能会有裁切操作，所以放在这里，可处理内容不规则操作
     * @param bottomPadding 底部padding，有些情况下需要离底部一点距离，所以放在这里
     */
    Box(Modifier.fillMaxSize(), Alignment.TopStart) {
        // Drawn first, so in Box stacking order it sits beneath both the scrim and the panel.
        content()

        endCallback?.let { callback ->
            val rememberedCallback = rememberUpdatedState(callback)
            // The state holder stays the same object across recompositions, so this block is
            // rebuilt only when durationMillis changes.
            val endAction = remember<suspend CoroutineScope.() -> Unit>(durationMillis, rememberedCallback) {
                {
                    // With the default 300, this waits 300 ms, the same length as the tweens, so
                    // the callback runs once the enter or exit animation has had time to finish.
                    delay(durationMillis.toLong())
                    rememberedCallback.value()
                }
            }
            LaunchChangedEffect(value = visible, block = endAction)
        }

        // 使用AnimatedVisibility实现进入、退出的动画
        AnimatedVisibility(
            visible = visible, enter = fadeIn(animationSpec = tween(durationMillis)),
            exit = fadeOut(animationSpec = tween(durationMillis))
        ) {
            // Fills the whole box behind the panel, so a tap outside the panel lands here and
            // dismisses the dialog.
            Box(Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f))
                .clickableNoRipple { onDismiss() })
        }

        // The initial and target offsets equal the panel's full height, so it starts and ends
        // fully below its bottom-aligned position.
        AnimatedVisibility(
            visible = visible, modifier = Modifier.align(Alignment.BottomCenter), enter = slideInVertically(
                animationSpec = tween(durationMillis, easing = LinearEasing),
                initialOffsetY = { it }
            ),

            exit = slideOutVertically(
                animationSpec = tween(durationMillis, easing = LinearOutSlowInEasing),
                targetOffsetY = { it }
            )
        ) {
            Box(Modifier
                .padding(bottom = bottomPadding)
                .background(backgroundColor, shape)
                .clickableNoRipple {  }) {
                bottomContent()
            }
        }
    }
}
