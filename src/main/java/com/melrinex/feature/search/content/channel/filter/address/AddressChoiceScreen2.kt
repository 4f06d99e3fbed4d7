/*
 * Shows a two-column address picker, with provinces and hot cities on the left and the cities from
 * the shared choice state on the right. On first composition it loads the address list only if the
 * view model holds none, and then restores the saved selection. A second one-time effect scrolls
 * each list to its selected entry. Every item draws itself through its own viewBuilder, and all
 * items share one BuildContext.
 */
package com.melrinex.feature.search.content.channel.filter.address

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.quararo.search.content.channel.filter.address.mvvm.AddressChoiceVM
import com.quararo.search.content.channel.filter.address.mvvm.City
import com.quararo.search.content.channel.filter.address.mvvm.HotCity
import com.quararo.search.content.channel.filter.address.mvvm.Province
import com.melrinex.lib.view.localAppTheme
import androidx.compose.ui.platform.LocalContext
import builder.BuildContext

@Composable
fun AddressChoiceScreen2(
    vm: AddressChoiceVM = viewModel<AddressChoiceVM>(initializer = { AddressChoiceVM() }),
) {
    // The selection state comes from the nearest provided choiceLocal. It supplies the city list
    // and the selected province, hot city and city used below.
    val choice = choiceLocal.current
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        // Loading is skipped when addresses are already present, so the fetch does not repeat on
        // later visits.
        if (vm.addresses.value.isEmpty()) vm.getAddress(context)
        choice.restoreSelection()
    }
    val provinces by vm.addresses.collectAsStateWithLifecycle()
    val theme = localAppTheme.current
    val cities = choice.getCityListState().value
    // 滚动状态
    val listState1 = rememberLazyListState()
    val listState2 = rememberLazyListState()
    // This runs once, with the lists as they stand at first composition. If a list is empty or has
    // no match, indexOfFirst returns -1 and that list keeps its current position.
    LaunchedEffect(Unit) {
        // Scroll to the selected province item
        val provinceIndex = provinces.indexOfFirst {
            // The left list mixes entry types. A Province matches by id, a HotCity matches by
            // equality, and any other entry never matches.
            when (it) {
                is Province -> it.id == choice.getProvinceState()?.id
                is HotCity -> it == choice.getHotCityState()
                else -> false
            }
        }
        if (provinceIndex >= 0) listState1.scrollToItem(provinceIndex)
        // Scroll to the selected city item
        val cityIndex = cities.indexOfFirst {
            (it as? City)?.id == choice.getSelectedCity()?.id
        }
        if (cityIndex >= 0) listState2.scrollToItem(cityIndex)
    }
    BoxWithConstraints(modifier = Modifier.fillMaxSize().drawBehind {
        val width = size.width
        val height = size.height
        // Both columns have weight 1F, so the city column starts at half the width. For example,
        // with a width of 1080 the lighter background begins at x = 540.
        val halfWidth = width / 2f
        // Draw the whole box background
        drawRect(
            color = theme.contentColor,
            topLeft = Offset.Zero,
            size = size,
        )
        // Draw the background of the city column (if has city list)
        if (cities.isNotEmpty()) {
            drawRect(
                color = 0xFFF9F9FA.fromLongCached(),
                topLeft = Offset(halfWidth, 0f),
                size = Size(width, height),
            )
        }
    }) {
        val scope = rememberCoroutineScope()
        // The context is remembered so that every item shares one instance, bound to this screen's
        // coroutine scope, across recompositions.
        val buildContext = remember { BuildContext(scope) }
        Row(modifier = Modifier.fillMaxSize()) {
            // Province list
            LazyColumn(modifier = Modifier.weight(1F), state = listState1) {
                items(provinces) { item ->
                    item.viewBuilder(Modifier, buildContext)
                }
            }
            // City list
            Row(modifier = Modifier.weight(1F)) {
                // With no cities, the weighted Row still keeps the right half empty. The
                // background pass likewise skips its lighter fill.
                if (cities.isNotEmpty()) {
                    LazyColumn(modifier = Modifier.weight(1F), state = listState2) {
                        items(cities) { item ->
                            item.viewBuilder(Modifier, buildContext)
                        }
                    }
                }
            }
        }
    }
}
