/*
 * Shows search suggestions for the current search text. An AssociateVM bound to the selected
 * channel receives the text of each ActionWithText action, and its collected results list is drawn
 * in a full-screen lazy column. Each row renders itself through viewBuilder with one shared
 * BuildContext, while the list adds a top gap, side insets for cards and separators between rows.
 */
package com.melrinex.feature.search.associate

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.melrinex.feature.search.ActionWithText
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.hideKeyboardOnTouch
import com.melrinex.lib.view.localAppTheme

import builder.BuildContext
import builder.SearchListItem

@Composable
fun AssociateScreen(searchVM: SearchVM) {
    // 为搜索页面创建新的AssociatesVm实例
    val associatesVm = remember { AssociateVM(searchVM.selectedChannel) }

    // 收集联想词action变化，并触发相应的操作
    val action by searchVM.action.collectAsStateWithLifecycle()
    when (action) {
        is ActionWithText -> {
            // The explicit cast is needed because a property delegated with `by` cannot be
            // smart-cast inside the when branch.
            val searchAction = action as ActionWithText
            // This runs during composition, so it is repeated on every recomposition while the
            // action is still an ActionWithText.
            associatesVm.associate(searchAction.text)
        }
        else -> {
            // 其他情况不做处理
        }
    }

    // 收集联想词关联的查询结果
    val associatesList by associatesVm.results.collectAsStateWithLifecycle()

    // 创建联想搜索框的修饰符，并处理键盘触屏事件
    val modifier = Modifier
            .fillMaxSize()
            .background(localAppTheme.current.contentColor).hideKeyboardOnTouch(searchVM)

    // 构建联想搜索框界面
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // 获取当前协程作用域和构造联想项所需的上下文
        val scope = rememberCoroutineScope()
        // Remembered without keys, so every row shares one BuildContext that wraps the
        // composition-bound scope for as long as the screen is shown.
        val buildContext = remember { BuildContext(scope) }

        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // 构建联想词列表
            buildAssociateList(associatesList, buildContext, this)
        }
    }
}

/**
 * 构建联想词列表项
 * 
 * @param associatesList 联想词列表，用于展示搜索建议
 * @param buildContext 构建上下文，包含构建UI所需的数据和状态
 * @param lazyListScope LazyListScope，用于在列表中项的上下文中操作
 */
private fun buildAssociateList(
    associatesList: List<SearchListItem>,
    buildContext: BuildContext,
    lazyListScope: LazyListScope,
) {
    lazyListScope.itemsIndexed(associatesList) { index, item ->
        // 如果是列表的第一项，添加一个间距
        if (index == 0) {
            // A 20dp divider painted in the background colour, so it shows as empty space above
            // the first row.
            Divider(
                modifier = Modifier.height(20.dp),
                color = localAppTheme.current.contentColor
            )
        }

        // 构建联想项视图，根据项类型调整填充
        if (item is AssociativeCard || item is AssociativeAppCard) {
            // Card items get 28dp side insets here. Other items, including the heading Divider,
            // get a bare Modifier and handle their own padding.
            item.viewBuilder(Modifier.padding(start = 28.dp, end = 28.dp), buildContext)
        } else {
            item.viewBuilder(Modifier, buildContext)
        }

        // 除Divider项外，每项后添加分隔线
        if (item !is Divider) {
            // Skipped after the heading Divider item. Every other row is followed by a 1dp line
            // inset 32dp on both sides.
            Divider(modifier = Modifier
                .padding(start = 32.dp, end = 32.dp)
                .height(1.dp), color = 0xFFEFF2F6.fromLongCached())
        }
    }
}
