/*
 * Creates a ChannelRepository once per composition entry, keeps it across recompositions, and
 * clears it when leaving.
 */
package com.melrinex.lib.common.vm

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import repository.ChannelRepository

@Composable
fun <T : ChannelRepository> rememberViewModel(factory: () -> T): T {
    val viewModel = remember { factory() }

    // The Unit key means the effect never restarts, so clear() runs only once.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.clear()
        }
    }

    return viewModel
}
