/*
 * Shows a three-column industry picker inside ThreeSectionFilterDialog. Level-one industries sit
 * on the left, and the level-two and level-three lists of the current selection sit in the middle
 * and on the right. On first composition it loads industries if the list is empty, restores the
 * saved selection and scrolls each column to its saved row. Tapping an unselected row calls the
 * matching selectLevel method on IndustryVM. When that returns true, the selection is saved and a
 * ResetFilterOrder is sent through the FilterVM from LocalFilterViewModel.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.filter.FilterVM
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.feature.search.content.channel.filter.ThreeSectionFilterDialog
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.localAppTheme

@Composable
fun IndustryScreen(vm: IndustryVM) {
    // Keyed on Unit, so this runs once when the screen enters composition. The load is skipped
    // when industries already holds data, and restoreSelection runs after the load in the same
    // coroutine.
    LaunchedEffect(Unit) {
        if (vm.industries.value.isEmpty()) {
            vm.loadIndustries()
        }
        vm.restoreSelection()
    }
    val listState1 = rememberLazyListState()
    val listState2 = rememberLazyListState()
    val listState3 = rememberLazyListState()
    // A separate coroutine, also keyed on Unit, scrolls each column to the row whose industry_code
    // matches the saved one for that level. indexOfFirst gives -1 when nothing matches, and that
    // column keeps its position.
    LaunchedEffect(Unit) {
        val index = vm.industries.value.indexOfFirst { it.industry_code == vm.savedLevel1?.industry_code }
        if (index >= 0) listState1.scrollToItem(index)
        val index1 = vm.level2Industries.indexOfFirst { it.industry_code == vm.savedLevel2?.industry_code }
        if (index1 >= 0) listState2.scrollToItem(index1)
        val index2 = vm.level3Industries.indexOfFirst { it.industry_code == vm.savedLevel3?.industry_code }
        if (index2 >= 0) listState3.scrollToItem(index2)
    }
    val theme = localAppTheme.current
    val order = LocalFilterViewModel.current
    ThreeSectionFilterDialog(
        color = theme.contentColor,
        color2 = 0xFFF9F9FA.fromLongCached(),
        color3 = 0xFFF2F3F5.fromLongCached()
    ) {
        Row(
            modifier = Modifier
                .fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The left column takes weight 1 and the nested Row takes weight 2, which it splits
            // evenly, so each of the three columns gets a third of the width.
            LazyColumn(state = listState1, modifier = Modifier.weight(1f), content = {
                buildTertiaryList(vm, order, this)
            })
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
                modifier = Modifier.weight(2f)
            ) {
                LazyColumn(state = listState2, modifier = Modifier.weight(1f), content = {
                    buildPrimaryList(vm, order, this)
                })
                LazyColumn(state = listState3, modifier = Modifier.weight(1f), content = {
                    buildSecondaryList(vm, order, this)
                })
            }
        }
    }


}

/**
 * Builds the middle column from level2Industries. The selected row gets a background and no click
 * handler, so tapping it again does nothing; the other rows select on tap.
 */
private fun buildPrimaryList(vm: IndustryVM, order: FilterVM, it: LazyListScope) {
    it.items(vm.level2Industries) { industry ->
        if (vm.selectedLevel2 == industry) {
            //选中的item
            Box(modifier = Modifier.background(0xFFF2F3F5.fromLongCached())) {
                ItemView(industry, isSelected = true)
            }
        } else {//不是选中的,就是普通的item
            // remember is keyed on vm, order and industry, so the same click lambda is kept across
            // recompositions until one of them changes.
            Box(
                modifier = Modifier.clickableNoRipple(remember(
                    vm, order,
                    industry
                ) {
                    {
                        // Saving and resetting happen only when selectLevel2 returns true, and
                        // saveSelection runs before ResetFilterOrder is sent.
                        if (vm.selectLevel2(industry)) {
                            vm.saveSelection()
                            order.sendOrder(ResetFilterOrder())
                        }
                    }
                })
            ) {
                ItemView(industry, isSelected = false)
            }
        }
    }
}

/**
 * Uses the same pattern as buildPrimaryList for the right column, built from level3Industries and
 * selected with selectLevel3.
 */
private fun buildSecondaryList(vm: IndustryVM, order: FilterVM, it: LazyListScope) {
    it.items(vm.level3Industries) { industry ->
        if (vm.selectedLevel3 == industry) {
            //选中的item
            Box(modifier = Modifier.background(0xFFF2F3F5.fromLongCached())) {
                ItemView(industry, isSelected = true)
            }
        } else {//不是选中的,就是普通的item
            Box(
                modifier = Modifier.clickableNoRipple(remember(
                    vm, order,
                    industry
                ) {
                    {
                        if (vm.selectLevel3(industry)) {
                            vm.saveSelection()
                            order.sendOrder(ResetFilterOrder())
                        }
                    }
                })
            ) {
                ItemView(industry, isSelected = false)
            }
        }
    }
}

/**
 * Builds the left column from shownIndustries, comparing each row with selectedLevel1. Its
 * selected background uses the same color value passed to the dialog as color2, while the other
 * two columns use the color3 value.
 */
private fun buildTertiaryList(vm: IndustryVM, order: FilterVM, it: LazyListScope) {
    it.items(vm.shownIndustries) { industry ->
        if (industry == vm.selectedLevel1) {
            //选中的item
            Box(modifier = Modifier.background(0xFFF9F9FA.fromLongCached())) {
                ItemView(industry, isSelected = true)
            }
        } else {//不是选中的,就是普通的item
            Box(
                modifier = Modifier.clickableNoRipple(remember(
                    vm,
                    order, industry
                ) {
                    {
                        if (vm.selectLevel1(industry)) {
                            vm.saveSelection()
                            order.sendOrder(ResetFilterOrder())
                        }
                    }
                })
            ) {
                ItemView(industry, isSelected = false)
            }
        }
    }
}


/**
 * Draws one industry row at least 100dp tall, with 16dp horizontal and 32dp vertical padding; the
 * name is left-aligned and vertically centered.
 */
@Composable
fun ItemView(data: Industry, isSelected: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 100.dp)
            .padding(horizontal = 16.dp, vertical = 32.dp)
    ) {
        // A null industry_name shows as empty text. Names longer than three lines end in an
        // ellipsis, and the selected row uses a different text color.
        Text(
            text = data.industry_name ?: "",
            color = if (isSelected) 0xFF3981F4.fromLongCached() else 0xFF292A2D.fromLongCached(),
            fontSize = 28.sp,
            modifier = Modifier.align(Alignment.CenterStart),
            overflow = TextOverflow.Ellipsis,
            maxLines = 3
        )
    }
}
