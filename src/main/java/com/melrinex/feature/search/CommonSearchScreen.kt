/*
 * Builds a full-screen search page from a navigation payload that may supply a hint text, a start
 * position for the search box and a flag that opens voice input at once. Screen shares one
 * SearchVM, also provided through LocalSearchVm, and one ExploreVM with every area below it. Three
 * areas are stacked under the input, and the SearchVM action flow decides which are shown: results
 * after the first non-idle action, suggestions while the action carries text on the default tab,
 * and explore only while idle. A bottom dialog hosts voice recognition, and its result becomes a
 * text-only search action.
 */
package com.melrinex.feature.search

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.activity.compose.BackHandler
import com.melrinex.feature.search.associate.AssociateScreen
import com.melrinex.feature.search.input.SearchInput
import com.melrinex.feature.search.content.SearchContent
import com.melrinex.feature.search.explore.mvvm.ExploreVM
import com.melrinex.lib.view.FullScreenTheme
import com.melrinex.lib.view.dialog.BottomDialog
import com.melrinex.vendor.channel.login.observeLoginState
import com.quanenix.screen.LifecycleTheme
import com.quanenix.screen.ScreenTheme
import app.explore.ui.ExplorePage
import androidx.compose.ui.platform.LocalContext
import app.url2.UrlHolder
import app.net2.callFunction

@Composable
fun CommonSearchScreen(params: UrlHolder) {
    FullScreenTheme {
        ScreenTheme {
            // remember reads the payload once. A missing or non-Map payload gives null, so every
            // key below falls back to its default.
            val map = remember { params.getPayload() as? Map<*, *> }
            val hintText = map?.get("hintText") as? String
                ?: "查企业\u00a0政策\u00a0专利\u00a0专家\u00a0商标\u00a0版权\u00a0资讯"
            // Null when the key is absent or holds another type. It is passed to SearchInput as
            // is.
            val position = map?.get("position") as? IntArray
            val isShowVoiceDialog = map?.get("isShowVoiceDialog") as? Boolean ?: false
            Screen(hintText, position, isShowVoiceDialog)
        }
    }
}

@Composable
fun ExploreArea(exploreVm: ExploreVM, searchVm: SearchVM) {
    val action = searchVm.action.collectAsStateWithLifecycle()
    // Any non-idle action removes the explore page from composition, and it comes back only on a
    // return to IdleState.
    if (action.value is IdleState) {
        ExplorePage(exploreVm, searchVm)
    }
}

@Composable
private fun AssociateArea(vm: SearchVM) {
    val action = vm.action.collectAsStateWithLifecycle()
    // Both checks must pass, so text typed on a tab other than the default shows no suggestions.
    if (vm.isDefaultTab && action.value.let { it is ActionWithText }) {
        AssociateScreen(vm)
    }
}

@Composable
private fun SearchContentArea(vm: SearchVM) {
    val action = vm.action.collectAsStateWithLifecycle()
    // The flag latches. It turns true on the first non-idle action and is never reset here, so
    // SearchContent stays composed after a back press returns the action to idle.
    val isShowArea = remember { mutableStateOf(false) }
    LaunchedEffect(action.value) {
        if (isShowArea.value || action.value is IdleState) return@LaunchedEffect
        isShowArea.value = true
    }
    if (isShowArea.value) {
        SearchContent()
    }
}

@Composable
private fun Content(vm: SearchVM, exploreVm: ExploreVM) {
    // The flag marks a pause since the last refresh. onPause sets it, and the next onResume
    // reloads records once and clears it.
    val isShowExplore = remember { mutableStateOf(false) }
    // A login change reloads suggestions and records. It also clears the pause flag, so the
    // following resume does not fetch records a second time.
    observeLoginState {
        exploreVm.getSuggest()
        exploreVm.getRecords()
        isShowExplore.value = false
    }
    Box(
        modifier = Modifier
            .padding(top = 72.dp)
            .fillMaxSize()
    ) {
        LifecycleTheme(
            onResume = {
                if (isShowExplore.value) {
                    exploreVm.getRecords()
                    isShowExplore.value = false
                }
            },
            onPause = { isShowExplore.value = true }
        ) {
            //搜索界面
            SearchContentArea(vm)
            //联想界面
            AssociateArea(vm)
            //探索界面
            ExploreArea(exploreVm, vm)
        }
    }
}

@Composable
fun Screen(
    hintText: String,
    position: IntArray?,
    isShowVoiceDialog: Boolean,
    exploreVm: ExploreVM = viewModel { ExploreVM() },
    searchVm: SearchVM = viewModel { SearchVM() },
) {
    CompositionLocalProvider(LocalSearchVm provides searchVm) {
        val isEnable = remember { mutableStateOf(false) }
        val isShowVoice = remember { mutableStateOf(false) }
        // A back press closes voice input first. Only when voice is closed does it reset a
        // non-idle action to IdleState and stop intercepting.
        val callback = {
            if (isShowVoice.value) {
                isShowVoice.value = false
            } else {
                if (searchVm.action.value !is IdleState) searchVm.setAction(IdleState())
                isEnable.value = false
            }
        }
        //拦截事件
        BackHandler(isEnable.value || isShowVoice.value, callback)
        //监听监听搜索状态
        LaunchedEffect(searchVm) {
            // Mirrors the action flow so BackHandler intercepts back only while a search is
            // active. When idle, back goes to the normal handler.
            searchVm.action.collect {
                isEnable.value = it !is IdleState
            }
        }
        //监听监听记录主动通知
        LaunchedEffect(searchVm) {
            searchVm.events.collect {
                // Only SearchTextValue events are saved to explore history. All other event types
                // are ignored.
                if (it !is SearchTextValue) return@collect
                exploreVm.saveHistory(it.text)
            }
        }
        //监听之前页面传进来的搜索内容
        LaunchedEffect(Unit) {
            // Runs once per composition. The hint, including the default one, is submitted as
            // search input unless isExcludedTerm rejects it.
            if (!isExcludedTerm(hintText)) searchVm.submitInput(hintText)
        }
        val context = LocalContext.current
        // Voice results arrive here. The call drops input focus and then runs a text-only search
        // with the result.
        val onItemClick = { result: String ->
            searchVm.requestInputFocus(false)
            searchVm.setAction(SearchTextOnly(result))
        }
        SearchScreenLayout(
            isShowVoice.value,
            searchVm,
            { isShowVoice.value = it },
            onItemClick
        ) {
            // Keyed on the payload flag. It can only open voice input, never close it.
            LaunchedEffect(isShowVoiceDialog) {
                if (isShowVoiceDialog) isShowVoice.value = true
            }
            //搜索框：从调用方给的位置（position）展开
            SearchInput(hintText, searchVm, position) {}
            //主要是创建搜索交互界面与搜索结果界面
            Content(searchVm, exploreVm)
        }
    }
}

/**
 * The isShowExplore parameter receives the voice-visible flag and drives the dialog's visibility.
 * endCallback runs at the end of the 300 ms animation. When the dialog has closed without a
 * non-blank voice result, it refocuses the input and shows the keyboard.
 */
@Composable
private fun SearchScreenLayout(
    isShowExplore: Boolean,
    vm: SearchVM,
    isShowVoiceChange: (Boolean) -> Unit,
    onItemClick: (String) -> Unit,
    bottomHolder: @Composable BoxScope.() -> Unit,
) {
    // Holds the last voice result text. Blank means no usable result was returned.
    val input = remember { mutableStateOf("") }
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    val shape = RoundedCornerShape(32.dp)
    val height = 47.dp
    BottomDialog(
        durationMillis = 300,
        shape = shape,
        bottomPadding = height,
        endCallback = {
            if (!isShowExplore && input.value.isBlank()) {
                vm.requestInputFocus(true)
                softwareKeyboardController?.show()
            }
        },
        visible = isShowExplore,
        onDismiss = { isShowVoiceChange(false) },
        bottomContent = {
            //启动打开语音搜索界面
            val voice = remember {
                // remember builds the route holder and its callbacks once, so every later call
                // reuses the same payload.
                UrlHolder("qzd://view/feature/voice/recognition/dialog")
                    .apply {
                        setPayload(
                            mapOf(
                                "closeCallback" to fun() { isShowVoiceChange(false) },
                                "resultCallback" to { text: String ->
                                    input.value = text
                                    // A blank result only updates input. A non-blank result starts
                                    // a search.
                                    if (text.isNotBlank()) {
                                        onItemClick(text)
                                    }
                                }
                            )
                        )
                    }
            }
            callFunction(voice)
        },
        content = {
            Box(Modifier.fillMaxSize()) {
                // The input and the content areas fill the dialog body.
                bottomHolder()
            }
        }
    )
}
