/*
 * Wraps screen content in a full-size box that also draws the view model's covers and a toast
 * overlay. The model is published through LocalScreenViewModel. A launched effect passes its
 * events to ShowToastCollector along with three remembered toast state holders, and the box reads
 * those holders on recomposition to decide whether and where the toast shows.
 */
package com.quanenix.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.pxToDp
import com.melrinex.lib.view.safeTop

@Composable
internal fun ScreenTheme(
    model: ScreenViewModel = viewModel { ScreenViewModel() },
    content: @Composable () -> Unit
) {
    // Descendants composed inside content can read this model through LocalScreenViewModel.
    CompositionLocalProvider(LocalScreenViewModel.provides(model)) {
        // Remembered so the toast state survives recomposition; the holders themselves, not their
        // values, go to the collector.
        var isShowToast = remember { mutableStateOf(false) }
        var showToastAnchor = remember { mutableStateOf(Offset.Zero) }
        var showToastText = remember { mutableStateOf("") }
        // Keyed on model, so a different model instance cancels this collection and starts a new
        // one.
        LaunchedEffect(model) {
            model.events.collect(ShowToastCollector(this, isShowToast, showToastAnchor, showToastText))
        }
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            content()
            // Covers are composed after content, so the Box stacks them above it, later list items
            // over earlier ones.
            showCovers(model.items)
            // Example: an anchor at 400.dp after conversion with a 24.dp safe top gives 196.dp of
            // top padding; an anchor at 150.dp goes negative and is clamped to 0.dp.
            if (isShowToast.value) {
                // The toast sits 180.dp above the anchor, measured from below the safe top area.
                Box(
                    modifier = Modifier.padding(top = (pxToDp(showToastAnchor.value.y) - safeTop() - 180.dp).coerceAtLeast(0.dp))
                        .height(90.dp)
                        .align(Alignment.TopCenter)
                        .background(0xB3000000.fromLongCached(), RoundedCornerShape(20.dp)),
                    contentAlignment = Alignment.TopStart,
                ) {
                    Text(
                        showToastText.value,
                        modifier = Modifier.align(Alignment.Center)
                            .padding(horizontal = 34.dp),
                        color = Color.White,
                        fontSize = 28.sp,
                    )
                }
            }
        }
    }
}

@Composable
private fun showCovers(list: List<ScreenCover>) {
    list.forEach {
        showCover(it)
    }
}

@Composable
private fun showCover(cover: ScreenCover) {
    cover.content()
}
