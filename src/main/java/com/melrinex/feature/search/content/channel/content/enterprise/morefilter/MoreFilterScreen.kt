/*
 * Shows a filter panel driven by MoreFilterVM. The screen asks for a load once, then shows a
 * spinner, an error view with retry, or the filter content, depending on the view model's load
 * state. The view model is also exposed through LocalMoreFilter so nested composables can reach
 * it. The content is a scrolling list of filter tabs above a fixed bottom view.
 */
package com.melrinex.feature.search.content.channel.content.enterprise.morefilter

import com.melrinex.lib.view.fromLongCached

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.LocalMoreFilter
import com.quararo.search.content.channel.content.enterprise.morefilter.mvvm.MoreFilterVM
import com.melrinex.lib.view.LoadStatus
import com.melrinex.lib.view.loading.ProgressBar
import morefilter.view.TabMoreFilterContent
import ui3.ErrorContent

@Composable
private fun Content(vm: MoreFilterVM) {
    // Collected with lifecycle awareness, so changes to the tab list recompose the list while the
    // screen is active.
    val tabs = vm.tabs.collectAsStateWithLifecycle()
    Column(modifier = Modifier.fillMaxWidth().background(Color.White)) {
        Divider(modifier =  Modifier.fillMaxWidth(), color = 0xffeff2f6.fromLongCached(), thickness = 1.dp)
        // weight(1f) gives the scrolling list the height left over by the dividers and the bottom
        // view, which keeps the bottom view pinned.
        Column(
            modifier = Modifier.weight(1f).background(0xffeff2f6.fromLongCached()).
            verticalScroll(rememberScrollState())){
            tabs.getFilters().forEachIndexed { i, tab ->
                Box(modifier = Modifier.background(Color.White).padding(horizontal = 16.dp)){
                    TabMoreFilterContent(tab)
                }
                // Spacer only between tabs: with three tabs, indices 0 and 1 get a 16dp divider
                // and index 2 does not.
                if (i!=tabs.getFilters().lastIndex)
                    Divider(modifier =  Modifier.fillMaxWidth(), color = 0xffeff2f6.fromLongCached(), thickness = 16.dp)
            }
        }
        Divider(modifier =  Modifier.fillMaxWidth(), color = 0xffeff2f6.fromLongCached(), thickness = 1.dp)
        BottomView(vm)
    }
}

private fun State<List<TabMoreFilter>>.getFilters():List<TabMoreFilter> = this.value

@Composable
private fun Error(onRetry:()->Unit){
    Column(modifier = Modifier.fillMaxSize().background(Color.White)){
        ErrorContent(onRetry = onRetry)
    }
}
@Composable
private fun Loading(){
    Box(modifier = Modifier.fillMaxSize().background(Color.White)){
        Box(modifier = Modifier.align(Alignment.Center)){
            ProgressBar(modifier =  Modifier.size(50.dp))
        }
    }
}



@Composable
fun MoreFilterScreen(vm: MoreFilterVM){

    // Start loading only if nothing has been requested yet
    LaunchedEffect(key1 = Unit) {
        // Keyed on Unit, so this runs each time the screen enters composition, and the state check
        // stops a repeat load.
        if (vm.getLoadState() == LoadStatus.IDEA) vm.refresh()
    }


    CompositionLocalProvider(value = LocalMoreFilter provides vm) {
        Box(modifier = Modifier.fillMaxSize()){
            when (vm.getLoadState()) {
                // IDEA shows the spinner too, covering the moment before the launched refresh
                // changes the state.
                LoadStatus.IDEA, LoadStatus.LOADING -> Loading()
                // Retry calls refresh, the same call that starts the first load.
                LoadStatus.FAILURE -> Error(onRetry = { vm.refresh() })
                else -> Content(vm = vm)
            }
        }
    }
}
