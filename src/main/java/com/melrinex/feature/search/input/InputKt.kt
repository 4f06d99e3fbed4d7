/*
 * Builds a search bar row from a back icon, a stretching input area and a search text action, and
 * can make the input area grow into place from a given rectangle. SearchInput measures the two
 * side pieces first and gives the leftover width to SearchAnimationView. That view wraps the input
 * in AnimatedAppearFromRect only when it gets a rect of at least four values. The wrapper reports
 * its window position and size through LocalSearchActions, runs four 300 ms tweens together, and
 * calls animateEnd once all of them finish. The side pieces reach SearchVM only by emitting events
 * on click.
 */
package com.melrinex.feature.search.input

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import composeui.LocalSearchActions

import com.melrinex.feature.search.ClearInputEvent
import com.melrinex.feature.search.DismissEvent
import com.melrinex.feature.search.SearchVM
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.getCommonIconBack
import com.melrinex.lib.view.localAppTheme

import kotlin.math.roundToInt

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

@Composable
fun AnimatedAppearFromRect(
    fromX: Float,
    fromY: Float,
    fromWidth: Float,
    fromHeight: Float,
    animateEnd: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Translation starts at the raw fromX and fromY pixel values and settles at 0, so the content
    // ends at its laid-out position.
    val xAnim = remember {
        Animatable(fromX)
    }

    val yAnim = remember {
        Animatable(fromY)
    }

    // Scale starts at 1 and is only reset to the ratio of the rect size to the content size inside
    // the coroutine, once the real size is known.
    val xScaleAnim = remember {
        Animatable(1f)
    }

    val yScaleAnim = remember {
        Animatable(1f)
    }

    var started = remember { false }

    val context = LocalSearchActions.current

    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .wrapContentSize()
            .onGloballyPositioned { coordinates ->
                if (!started) {
                    // The reported array is ordered x, y, width, height, in pixels.
                    val size = coordinates.size
                    val pos = coordinates.positionInWindow()
                    //上报窗口内位置和宽高
                    context.put(
                        "position",
                        intArrayOf(
                            pos.x.roundToInt(),
                            pos.y.roundToInt()
                        ) + intArrayOf(
                            coordinates.size.width,
                            coordinates.size.height
                        )
                    )
                    // Set before launching, so later calls to this same positioning lambda neither
                    // report again nor start a second animation.
                    started = true
                    scope.launch {
                        // Example: a fromWidth of 200 over a measured width of 800 snaps to 0.25
                        // and then grows to 1. graphicsLayer scales about the layer's center by
                        // default.
                        xScaleAnim.snapTo(fromWidth / size.width)
                        yScaleAnim.snapTo(fromHeight / size.height)
                        // The four tweens run in parallel as async children, and awaitAll suspends
                        // until every one ends. If the scope is cancelled because this leaves
                        // composition, animateEnd is not reached.
                        listOf(
                            async {
                                xAnim.animateTo(
                                    0f,
                                    animationSpec = tween(300, easing = LinearEasing),
                                )
                            },
                            async {
                                yAnim.animateTo(
                                    0f,
                                    animationSpec = tween(300, easing = LinearEasing),
                                )
                            },
                            async {
                                xScaleAnim.animateTo(
                                    1f,
                                    animationSpec = tween(300, easing = LinearEasing),
                                )
                            },
                            async {
                                yScaleAnim.animateTo(
                                    1f,
                                    animationSpec = tween(300, easing = LinearEasing),
                                )
                            }
                        ).awaitAll()
                        animateEnd()
                    }
                }
            }
            .graphicsLayer {
                // Reading the animatables inside the layer block updates only the layer each
                // frame, without recomposing the content.
                translationX = xAnim.value
                translationY = yAnim.value
                scaleX = xScaleAnim.value
                scaleY = yScaleAnim.value
            }
    ) {
        content.invoke()
    }
}

@Composable
fun BackView(vm: SearchVM) {
    val backImg = com.melrinex.lib.view.getCommonIconBack()
    // ContentScale.Inside keeps the icon no larger than its own size, centered in the 88 by 72 dp
    // tap area.
    Image(
        painter = backImg,
        contentDescription = null,
        modifier = Modifier
            .height(72.dp)
            .width(88.dp)
            .clickableNoRipple {
                vm.emitEvent(ClearInputEvent())
            },
        contentScale = ContentScale.Inside
    )
}

@Composable
fun SearchActionView(vm: SearchVM) {
    Box(
        modifier = Modifier.height(72.dp)
    ) {
        // The label is centered in the 72 dp row and tinted with the theme primary color; its
        // click sends DismissEvent to the view model.
        Text(
            text = "搜索",
            modifier = Modifier
                .padding(start = 24.dp, end = 24.dp)
                .align(Alignment.Center)
                .clickableNoRipple {
                    vm.emitEvent(DismissEvent())
                },
            color = localAppTheme.current.primaryColor,
            fontSize = 30.sp
        )
    }
}

@Composable
fun SearchAnimationView(
    hintText: String,
    searchVm: SearchVM,
    rect: IntArray?,
    animateEnd: () -> Unit,
) {
    // rect is read as x, y, width, height. A null or shorter array skips the animation, and in
    // that case animateEnd is never called from here.
    if (rect != null && rect.size >= 4) {
        AnimatedAppearFromRect(
            rect[0].toFloat(),
            rect[1].toFloat(),
            rect[2].toFloat(),
            rect[3].toFloat(),
            animateEnd = animateEnd
        ) { SearchView(hintText, searchVm) }
    } else {
        SearchView(hintText, searchVm)
    }
}

/**
 * @param hintText 提示文
 * @param rect 目标tab所在的位置和宽高，用于动画调整
 *
 * 搜索框视图
 */
@Composable
fun SearchInput(
    hintText: String,
    searchVm: SearchVM,
    rect: IntArray?,
    animateEnd: () -> Unit,
) {
    // Needs bounded max width and height, because the layout takes constraints.maxWidth by
    // maxHeight as its own size.
    SubcomposeLayout { constraints ->
        //子视图占位
        val back = subcompose("back") {
            BackView(searchVm)
        }.first().measure(constraints.copy(minWidth = 0, minHeight = 0))

        val action = subcompose("searchAction") {
            SearchActionView(searchVm)
        }.first().measure(constraints.copy(minWidth = 0, minHeight = 0))

        // Example: a maxWidth of 1080 px with a 264 px back and a 150 px action leaves the input
        // exactly 666 px.
        val inputWidth = constraints.maxWidth - back.width - action.width
        val input = subcompose("input") {
            SearchAnimationView(hintText, searchVm, rect, animateEnd)
        }.first().measure(constraints.copy(minWidth = inputWidth, maxWidth = inputWidth, minHeight = 0))

        layout(constraints.maxWidth, constraints.maxHeight) {
            //位置摆放
            back.place(0, 0)
            // All three pieces are top-aligned at y 0, and the action sits flush against the right
            // edge of the full width.
            input.place(back.width, 0)
            action.place(constraints.maxWidth - action.width, 0)
        }
    }
}
