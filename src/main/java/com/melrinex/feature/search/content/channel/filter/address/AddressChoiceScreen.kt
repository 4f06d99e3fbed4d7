/*
 * Shows a province, city and district picker as side-by-side scrolling columns, driven by a view
 * model and an AddressSelectionState taken from a composition local. The view model supplies the
 * left column, a mix of Province and HotCity entries. The selection state supplies the city and
 * district lists and the current picks. On entry it loads addresses if none are held yet, restores
 * the selection, and scrolls each column to its selected entry once the lists are non-empty. Each
 * row draws itself through its own viewBuilder, sharing one BuildContext.
 */
package com.melrinex.feature.search.content.channel.filter.address

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import androidx.compose.ui.platform.LocalContext

import com.quararo.search.content.channel.filter.address.mvvm.AddressChoiceVM
import com.quararo.search.content.channel.filter.address.mvvm.District
import com.quararo.search.content.channel.filter.address.mvvm.HotCity
import com.quararo.search.content.channel.filter.address.mvvm.Province

import com.melrinex.lib.view.localAppTheme

import builder.BuildContext

/**
 * The default throws, so any use of AddressChoiceScreen must sit inside a provider that supplies
 * an AddressSelectionState.
 */
private val LocalAddressChoice =
    compositionLocalOf<AddressSelectionState> {
        defaultChoiceLocalValue()
    }

/**
 * Gives other code access to the private local, so it can provide or read the selection state.
 */
val choiceLocal get() = LocalAddressChoice

@Composable
fun AddressChoiceScreen(
    enabled: Boolean = true,
    vm: AddressChoiceVM = viewModel<AddressChoiceVM> { AddressChoiceVM() },
) {
    val choice =  choiceLocal.current
    val context = LocalContext.current
    // Keyed on Unit, so it runs once each time the screen enters composition; the load is skipped
    // when the view model already holds addresses.
    LaunchedEffect(Unit) {
        if (vm.addresses.value.isEmpty()) {
            vm.getAddress(context)
        }
        choice.restoreSelection()
    }
    val provinces by vm.addresses.collectAsStateWithLifecycle()
    val theme = localAppTheme.current
    // These are read from state holders, so a change to either list recomposes the screen and
    // re-keys the scroll effect below.
    val cities = choice.getCityListState().value
    val districts = choice.getDistrictListState().value
    // One list state per column, so each column scrolls on its own and can be scrolled to its
    // selection independently.
    val provinces1 = rememberLazyListState()
    val city1 = rememberLazyListState()
    val districts1 = rememberLazyListState()
    // Runs after restoreSelection has been started in the effect above, and again whenever a list
    // changes between empty and non-empty, so the selection is scrolled to once the lists have
    // loaded; an index of -1 means no scroll happens.
    LaunchedEffect(provinces.isNotEmpty(), cities.isNotEmpty(), districts.isNotEmpty()) {
        // Province entries match on id and HotCity entries on equality with the stored hot city;
        // any other item kind never matches.
        val provinceIndex =
            provinces.indexOfFirst { item ->
                when (item) {
                    is Province -> item.id == choice.getProvinceState()?.id
                    is HotCity -> item == choice.getHotCityState()
                    else -> {
                        false
                    }
                }
            }
        if (provinceIndex >= 0) {
            provinces1.scrollToItem(provinceIndex)
        }
        val cityIndex = cities.indexOfFirst { item -> item?.id == choice.getSelectedCity()?.id }
        if (cityIndex >= 0) {
            city1.scrollToItem(cityIndex)
        }
        // The index is taken over the same list the district column shows, so it matches the
        // visible position. For example, with types [2, 1, 1] and the third selected, enabled
        // gives index 1.
        val districtIndex = (if (enabled) districts.filter { it.type != 2 } else districts).indexOfFirst { item ->
            item?.id == choice.getSelectedDistrict()?.id
        }
        if (districtIndex >= 0) {
            districts1.scrollToItem(districtIndex)
        }
    }

    BoxWithConstraints(
        Modifier.fillMaxSize().drawBehind {
            //背景
            val width  = this.size.width;
            val height = this.size.height;
            // The background is drawn in layers. For width 900, the theme colour fills 0 to 900,
            // the first grey covers 300 to 900, and the second grey covers 600 to 900 only when
            // cities exist.
            drawRect(theme.contentColor, Offset(0f, 0f), this.size)
            drawRect(
                0xFFF9F9FA.fromLongCached(),
                Offset(width / 3, 0f),
                Size(width / 3 * 2, height)
            )
            if (cities.isNotEmpty()) {
                drawRect(
                    0xFFF2F3F5.fromLongCached(),
                    Offset(width / 3 * 2, 0f),
                    Size(width / 3, height)
                )
            }
        },
    ) {
        Row(
            Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            val scope = rememberCoroutineScope()
            // Remembered so every row shares one BuildContext, tied to a scope that lives as long
            // as this composition.
            val buildContext = remember {
                BuildContext(scope)
            }
            // Weight 1 of a total of 3 lines this column up with the width/3 background split.
            LazyColumn(Modifier.weight(1f), state = provinces1) {
                items(provinces) { info ->
                    info.viewBuilder(
                        Modifier,
                        buildContext
                    )
                }
            }
            // When there are no cities, the district column takes up the whole two-thirds, while
            // the background band stays in place.
            Row(
                Modifier.weight(2f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                if (cities.isNotEmpty()) {
                    LazyColumn(
                        Modifier.weight(1f),
                        state = city1,
                    ) {
                        items(cities) { info ->
                            info.viewBuilder(Modifier, buildContext)
                        }
                    }
                }
                LazyColumn(
                    Modifier.weight(1f),
                    state = districts1,
                ) {
                    items(
                        if (enabled) {
                            districts.filter { it.type != 2 }
                        } else {
                            districts
                        }
                    ) { item ->
                        item.viewBuilder(
                            Modifier,
                            buildContext
                        )
                    }
                }
            }
        }
    }
}

/**
 * Fails with an IllegalStateException carrying a fixed message, rather than returning a usable
 * state.
 */
private fun defaultChoiceLocalValue(): AddressSelectionState = error("没有指定")
