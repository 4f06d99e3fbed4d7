/*
 * Renders a searchable industry picker with up to four levels, shown as side-by-side lists that
 * all read from one IndustryVM. IndustryScreen2 puts a keyword input above Content. On first
 * composition, Content loads data if the industry list is empty, then either runs the keyword
 * search or restores the saved selection, and scrolls each list to its saved entry. A level's
 * column appears only while the VM exposes items for it, and tapping an unselected row calls that
 * level's selectLevel method. Only a true result saves the selection and sends a ResetFilterOrder
 * to the filter view model from the composition local.
 */
package com.melrinex.feature.search.content.channel.filter.industry

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.melrinex.feature.search.content.channel.filter.LocalFilterViewModel
import com.melrinex.feature.search.content.channel.filter.ResetFilterOrder
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.highlightWords
import com.melrinex.lib.view.highlightWord

//字母行业item
@Composable
fun LetterIndustryItemView(
    data: Industry,
    selected: Boolean,
    keyWord: String?,
    click: (Industry) -> Unit
) {
    // Draws a first-level row as a fixed 69dp letter cell next to a tappable name area, and the
    // whole row is at least 100dp tall.
    Row(
        modifier = Modifier
            .defaultMinSize(minHeight = 100.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The letter shows only when isShowLetter is set and letter is non-null. Otherwise an
        // empty string is drawn, so the cell keeps its 69dp width and names stay aligned down the
        // column.
        Text(
            text = if (data.isShowLetter) data.letter ?: "" else "",
            modifier = Modifier.width(69.dp),
            color = 0xFF637698.fromLongCached(),
            fontSize = 28.sp,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.Center
        )

        // The click and the selected background cover only the name area, so tapping the letter
        // cell does nothing.
        Box(
            modifier = Modifier
                .weight(1f)
                .defaultMinSize(minHeight = 100.dp)
                .clickableNoRipple(
                    onClick = {
                        if (!selected) {
                            // Taps on the row that is already selected are dropped, so
                            // re-selecting never reaches the VM.
                            click(data)
                        }
                    }
                )
                .background(if (selected) 0xFFF9F9FA.fromLongCached() else Color.Transparent),
            contentAlignment =  Alignment.TopStart
        ) {
            // The padding is applied inside the clickable Box, so the padded space around the text
            // still counts as part of the tap target.
            TextView(
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 32.dp)
                    .align(Alignment.CenterStart),
                industry = data,
                selected = selected,
                keyWord = keyWord
            )
        }
    }
}

@Composable
private fun TextView(modifier: Modifier, industry: Industry, selected: Boolean, keyWord: String?) {
    // A null name renders as an empty string rather than failing.
    val industryName = industry.industry_name ?: ""
    // Highlighting needs both a non-empty keyword and a non-empty industry_code. A row with no
    // code shows plain text even while a search is active.
    val annotatedString = if (keyWord.isNullOrEmpty() || industry.industry_code.isNullOrEmpty()) {
        buildAnnotatedString {
            append(industryName)
        }
    } else {
        // Builds the name with keyword matches styled red through the shared highlightWord helper.
        highlightWord(industryName, keyWord, SpanStyle(Color.Red))
    }
    // The selected text colour overrides the default colour for the whole string, while the red
    // keyword spans keep their own colour. Names longer than three lines end in an ellipsis.
    Text(
        text = annotatedString,
        modifier = modifier,
        color = if (selected) 0xFF3981F4.fromLongCached() else 0xFF292A2D.fromLongCached(),
        fontSize = 28.sp,
        overflow = TextOverflow.Ellipsis,
        maxLines = 3
    )
}

//空布局
@Composable
private fun EmptyView() {
    // Fills the space it is given and pins the message to the top, so it covers the lists beneath
    // it.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        Text(
            text = "暂无结果，试试换个关键词",
            color = 0xFFB3B3B3.fromLongCached(),
            fontSize = 32.sp
        )
    }
}

//普通item
@Composable
fun IndustryItemView(
    data: Industry,
    selected: Boolean,
    keyWord: String?,
    selectedColor: Color,
    click: (Industry) -> Unit
) {
    // The background and the click handler come before the padding, so the selected fill and the
    // tap area both span the padded 100dp-minimum row.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min=100.dp)
            .background(if (selected) selectedColor else Color.Transparent)
            .clickableNoRipple(
                onClick = {
                    if (!selected) {
                        // As with letter rows, a tap on the current selection is ignored.
                        click(data)
                    }
                }
            )
            .padding(horizontal = 16.dp, vertical = 32.dp),
        contentAlignment = Alignment.TopStart
    ) {
        TextView(
            modifier = Modifier.align(Alignment.CenterStart),
            industry = data,
            selected = selected,
            keyWord = keyWord
        )
    }
}

/**
 * Lays out the level columns and keeps a separate scroll state for each one, plus one shared
 * horizontal scroll state for the row of columns.
 */
@Composable
private fun Content(vm: IndustryVM) {
    val theme = localAppTheme.current
    val filterViewModel = LocalFilterViewModel.current
    // These states survive recomposition, so each column keeps its scroll position while
    // selections change.
    val shownIndustryLs = rememberLazyListState()
    val level2IndustryLs = rememberLazyListState()
    val level3IndustryLs = rememberLazyListState()
    val level4IndustryLs = rememberLazyListState()
    val horizontalScrollState = rememberScrollState()

    // Keyed on Unit, this runs once when Content enters composition, not on each keyword change.
    LaunchedEffect(Unit) {
        // 行业列表为空时先加载。
        if (vm.industries.value.isEmpty()) {
            vm.loadByPolicy()
        }

        // 有关键词时按关键词搜索，否则恢复已保存的选择。
        if (!vm.isKeywordEmpty()) {
            // A null keyword falls back to an empty string. The visibility filter is applied after
            // the search results are set.
            vm.search(vm.keyword ?: "")
            vm.applyVisibilityFilter()
        } else {
            vm.restoreSelection()
        }
    }

    // 按编码定位各级已保存的行业，并滚动到对应的列表项。
    LaunchedEffect(Unit) {
        // Matches by industry_code rather than by object. When no item matches, the index is -1
        // and that column is not scrolled. This effect is its own coroutine, so it sees whatever
        // the lists hold when it runs.
        val level1Index = vm.shownIndustries.indexOfFirst { it.industry_code == vm.savedLevel1?.industry_code }
        if (level1Index >= 0) shownIndustryLs.scrollToItem(level1Index)

        val level2Index = vm.level2Industries.indexOfFirst { it.industry_code == vm.savedLevel2?.industry_code }
        if (level2Index >= 0) level2IndustryLs.scrollToItem(level2Index)

        val level3Index = vm.level3Industries.indexOfFirst { it.industry_code == vm.savedLevel3?.industry_code }
        if (level3Index >= 0) level3IndustryLs.scrollToItem(level3Index)

        val level4Index = vm.level4Industries.indexOfFirst { it.industry_code == vm.savedLevel4?.industry_code }
        if (level4Index >= 0) level4IndustryLs.scrollToItem(level4Index)
    }

    // 横向可滚动容器，出现四级列表时滚动到最右侧。
    Row(
        modifier = Modifier
            .fillMaxSize()
            .horizontalScroll(horizontalScrollState)
            .background(theme.secondaryColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The first column is 288dp wide and the others are 220dp each. All four together need
        // 948dp, which is why the Row scrolls horizontally.
        LazyColumn(
            modifier = Modifier
                .width(288.dp)
                .fillMaxHeight(),
            state = shownIndustryLs
        ) {
            // A row is marked selected by equality with selectedLevel1, so only the item equal to
            // the VM's current choice is highlighted.
            items(vm.shownIndustries) { shownIndustry ->
                LetterIndustryItemView(
                    data = shownIndustry,
                    selected = shownIndustry == vm.selectedLevel1,
                    keyWord = vm.keyword,
                    click = {
                        val isMatched = vm.selectLevel1(shownIndustry)
                        if (isMatched) {
                            vm.saveSelection()

                            // 发送筛选请求
                            filterViewModel.sendOrder(ResetFilterOrder())
                        }
                    }
                )
            }
        }

        // The level-2 column is left out entirely while the list is empty. Its background matches
        // the selected colour of letter rows, so a chosen level-1 row blends into it.
        if (vm.level2Industries.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier
                    .width(220.dp)
                    .fillMaxHeight()
                    .background(0xFFF9F9FA.fromLongCached()),
                state = level2IndustryLs
            ) {
                // Uses the same select, save and reset-order sequence as level 1, with level-2
                // state.
                items(vm.level2Industries) { level2Industry ->
                    IndustryItemView(
                        data = level2Industry,
                        selected = vm.selectedLevel2 == level2Industry,
                        keyWord = vm.keyword,
                        selectedColor = 0xFFF2F3F5.fromLongCached(),
                        click = {
                            val isMatched = vm.selectLevel2(level2Industry)
                            if (isMatched) {
                                vm.saveSelection()

                                // 发送筛选请求
                                filterViewModel.sendOrder(ResetFilterOrder())
                            }
                        }
                    )
                }
            }
        }

        // The level-3 background equals the level-2 selected colour, which repeats the visual link
        // between a chosen row and its child column.
        if (vm.level3Industries.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier
                    .width(220.dp)
                    .fillMaxHeight()
                    .background(0xFFF2F3F5.fromLongCached()),
                state = level3IndustryLs
            ) {
                items(vm.level3Industries) { level3Industry ->
                    IndustryItemView(
                        data = level3Industry,
                        selected = vm.selectedLevel3 == level3Industry,
                        keyWord = vm.keyword,
                        selectedColor = 0xFFECEEF2.fromLongCached(),
                        click = {
                            val isMatched = vm.selectLevel3(level3Industry)
                            if (isMatched) {
                                vm.saveSelection()

                                // 发送筛选请求
                                filterViewModel.sendOrder(ResetFilterOrder())
                            }
                        }
                    )
                }
            }
        }

        // Only a non-empty level-4 list adds the fourth column and the auto-scroll.
        if (vm.level4Industries.isNotEmpty()) {
            Box(contentAlignment = Alignment.TopStart) {
                // Because it sits inside the conditional, this effect starts again each time the
                // level-4 column re-enters composition. It animates to the maxValue read when the
                // animation starts.
                LaunchedEffect(Unit) {
                    horizontalScrollState.animateScrollTo(horizontalScrollState.maxValue)
                }
                LazyColumn(
                    modifier = Modifier
                        .width(220.dp)
                        .fillMaxHeight()
                        .background(0xFFECEEF2.fromLongCached()),
                    state = level4IndustryLs
                ) {
                    // Level-4 rows pass a transparent selected colour, so the selection shows only
                    // through the text colour.
                    items(vm.level4Industries) { level4Industry ->
                        IndustryItemView(
                            data = level4Industry,
                            selected = vm.selectedLevel4 == level4Industry,
                            keyWord = vm.keyword,
                            selectedColor = Color.Transparent,
                            click = {
                                val isMatched = vm.selectLevel4(level4Industry)
                                if (isMatched) {
                                    vm.saveSelection()

                                    // 发送筛选请求
                                    filterViewModel.sendOrder(ResetFilterOrder())
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * The public entry point: a search field with the picker and any empty-state overlay beneath it.
 */
@Composable
fun IndustryScreen2(vm: IndustryVM) {
    val theme = localAppTheme.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(theme.secondaryColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .padding(horizontal = 32.dp, vertical = 22.dp)
                .height(70.dp)
                .background(
                    0xFFF3F5F8.fromLongCached(),
                    RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Every change to the input is passed straight to vm.search, with no debounce in this
            // code.
            InputView("请输入搜索关键词", vm.keyword, onValueChange = {
                vm.search(it)
            })
        }

        // Content is drawn first, so the EmptyView that follows it in the same Box is drawn on top
        // of the lists.
        Box(modifier = Modifier.fillMaxWidth()) {
            Content(vm)

            // 如果关键词已经输入但没有任何可见项，则渲染空状态提示。
            if (!vm.keyword.isNullOrEmpty() && vm.shownIndustries.isEmpty()) {
                EmptyView()
            }
        }
    }
}
