/*
 * Renders a search bar (search icon, single-line text field with a hint overlay, and a clear
 * button) and keeps its text in step with a SearchVM in both directions. Three coroutines, started
 * once per composition, collect the VM's behavior, action and events flows. Behaviors write the
 * field and drop focus, actions turn a chosen word into a SubmitBehavior plus onTextChanged, and
 * events handle clear/back and dismiss. User input runs the other way through handleTextChange,
 * handleKeyboardAction, handleClearClick and handleFocus, which update local state and call
 * setAction or submitInput on the VM. Field text lives in a saveable MutableState<TextFieldValue>,
 * and field focus lives in a remembered Boolean reached through the accessor wrappers below.
 */
package com.melrinex.feature.search.input

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.selection.LocalTextSelectionColors
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import composeui.LocalSearchActions

import com.melrinex.feature.search.ActionWithText
import com.melrinex.feature.search.ClearInputEvent
import com.melrinex.feature.search.DismissEvent
import com.melrinex.feature.search.FocusChangedAction
import com.melrinex.feature.search.HideKeyboardBehavior
import com.melrinex.feature.search.IdeaInputBehavior
import com.melrinex.feature.search.IdleState
import com.melrinex.feature.search.InputChangedAction
import com.melrinex.feature.search.SearchRequest
import com.melrinex.feature.search.SearchTextOnly
import com.melrinex.feature.search.SearchTextWithType
import com.melrinex.feature.search.SearchTriggeredAction
import com.melrinex.feature.search.SearchVM
import com.melrinex.feature.search.SubmitBehavior
import com.melrinex.feature.search.SuggestionSelectedAction
import com.melrinex.feature.search.isExcludedTerm

import com.melrinex.lib.view.clickableNoRipple
import com.melrinex.lib.view.fromLongCached
import com.melrinex.lib.view.getCommonSearchIcon
import com.melrinex.lib.view.getTextClearIcon
import com.melrinex.lib.view.localAppTheme
import com.melrinex.lib.view.selectionColors

// 搜索输入栏：搜索图标 + 输入框（带提示文案）+ 清除按钮。
@Composable
fun SearchView(hintText: String, vm: SearchVM) {
    // 键盘/焦点
    val softwareKeyboardController = LocalSoftwareKeyboardController.current
    // Captured by the collectors and handlers below; clearFocus on it is how every submit path
    // hides the keyboard.
    val localFocusManger = LocalFocusManager.current
    // Local mirror of whether the text field holds focus, written by handleFocus and read by
    // ClearInputEvent to pick its first branch.
    val currentFocus = remember { mutableStateOf(false) }
    // Supplies onBack, which ClearInputEvent calls as its last resort when there is neither focus
    // nor a non-idle action to undo.
    val localAppWindow = LocalSearchActions.current
    // Collected with the lifecycle, so VM focus requests are only observed while the owner is at
    // least started.
    val initFocus = vm.focus.collectAsStateWithLifecycle()
    // Remembered so the same requester is attached to the field's modifier and used by the focus
    // effect and handleClearClick.
    val focusRequester = remember { FocusRequester() }

    // 监听 focus 状态，为 true 时让输入框请求焦点
    LaunchedEffect(key1 = isStateFocused(initFocus)) {
        // The effect is keyed on the flag's value, so it reruns only when the flag flips; a flip
        // to false does nothing and does not clear focus.
        if (isStateFocused(initFocus)) {
            focusRequester.requestFocus()
        }
    }

    // The saver keeps both text and selection across activity recreation; the initial value is an
    // empty field.
    val inputText = rememberSaveable(stateSaver = TextFieldValue.Saver) {
        createInputState()
    }

    // behavior 链
    LaunchedEffect(Unit) {
        // Started once for the composition's lifetime and cancelled when SearchView leaves
        // composition.
        vm.behavior.collect { behavior ->
            when (behavior) {
                is SubmitBehavior -> {
                    // toTextFieldValue puts the cursor after the last character, so the filled
                    // word is ready to extend.
                    setInputText(inputText, toTextFieldValue(behavior.text))
                    localFocusManger.clearFocus()
                }

                is HideKeyboardBehavior -> {
                    localFocusManger.clearFocus()
                    // The behavior is then replaced with IdeaInputBehavior, which this collector
                    // ignores through its else branch.
                    vm.setBehavior(IdeaInputBehavior)
                }

                else -> Unit
            }
        }
    }

    // action 链
    LaunchedEffect(Unit) {
        // vm.action is read with .value further down, so it holds a current value as well as being
        // collected here.
        vm.action.collect { action ->
            if (action is IdleState) {
                setInputText(inputText, toTextFieldValue(""))
            }
            // A tapped 搜索推荐, 历史搜索 or 猜你想搜 word fills the field and is searched as the
            // search key's text is (sendInputEvent); a word's tab type picks its channel first.
            val word = when (action) {
                is SearchRequest -> action.text.also { action.tabType?.let { vm.selectChannelByType(it) } }
                is InputChangedAction -> action.text
                is SuggestionSelectedAction -> action.text
                is SearchTextOnly -> action.text
                // 查看全部 passes no text: its data type's channel shows the full list.
                is SearchTextWithType -> action.text.also { vm.selectChannelByDataType(action.dataType) }
                else -> null
            }
            // Any action that yields text both fills the field (through the behavior collector's
            // SubmitBehavior branch) and tells the VM the text changed; actions mapping to null
            // leave the field alone.
            if (word != null) {
                vm.setBehavior(SubmitBehavior(word))
                vm.onTextChanged(word)
            }
        }
    }

    // The events collector is launched once and would otherwise keep the hint from first
    // composition; this state always yields the latest hintText.
    val latestHintText = rememberUpdatedState(hintText)

    // event 链
    LaunchedEffect(Unit) {
        // Handles back-style clearing and dismissal coming from outside the field.
        vm.events.collect { event ->
            when (event) {
                is ClearInputEvent -> {
                    // ClearInputEvent unwinds one step per event: first focus, then a non-idle
                    // action, then the host's back callback.
                    if (isFocused(currentFocus)) {
                        // 已聚焦：仅清除焦点
                        localFocusManger.clearFocus()
                        return@collect
                    }
                    // IdleState also makes the action collector empty the field.
                    if (vm.action.value !is IdleState) {
                        vm.setAction(IdleState())
                        return@collect
                    }
                    // onBack may be null, in which case the event ends with no effect.
                    val callback = localAppWindow.onBack
                    callback?.invoke()
                }

                is DismissEvent -> {
                    // Mirrors handleKeyboardAction: an empty field submits the current hint unless
                    // isExcludedTerm rejects it, in which case nothing is submitted and focus
                    // stays.
                    if (isEmpty(getInputText(inputText))) {
                        if (isExcludedTerm(latestHintText.value)) return@collect
                        setInputText(inputText, toTextFieldValue(latestHintText.value))
                    }
                    // Submits whatever is in the field after the hint substitution, e.g. an empty
                    // field with hint "news" submits "news".
                    submitInput(getInputText(inputText).text, vm)
                    localFocusManger.clearFocus()
                }

                else -> Unit
            }
        }
    }

    // ---------- UI 区 ----------
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .height(72.dp)
            .background(color = localAppTheme.current.secondaryColor),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Fixed 40dp search icon at the start of the 72dp bar.
        Image(
            modifier = Modifier
                .padding(start = 18.dp)
                .size(40.dp)
                .align(Alignment.CenterVertically),
            painter = getCommonSearchIcon(),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )

        // Overrides the selection handle and highlight colors for this text field only.
        CompositionLocalProvider(LocalTextSelectionColors provides selectionColors) {
            // Takes the leftover row width via weight(1f), which keeps the clear icon pinned at
            // the end.
            BasicTextField(
                modifier = Modifier
                    .focusRequester(focusRequester)
                    .padding(start = 7.dp)
                    .fillMaxHeight()
                    .weight(weight = 1f)
                    .onFocusChanged { focusState ->
                        handleFocus(vm, currentFocus, inputText, focusState)
                    },
                value = getInputText(inputText),
                onValueChange = { newText -> handleTextChange(vm, hintText, inputText, newText) },
                textStyle = TextStyle(
                    color = 4280427042L.fromLongCached(),
                    fontSize = 28.sp,
                    textAlign = TextAlign.Start
                ),
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    handleKeyboardAction(hintText, vm, localFocusManger, inputText)
                }),
                singleLine = true,
                maxLines = 1,
                cursorBrush = SolidColor(localAppTheme.current.primaryColor),
                decorationBox = { innerTextField ->
                    Box(
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .wrapContentHeight(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // The hint is drawn only for an empty field and sits under the inner text
                        // field, which still draws the cursor on top.
                        if (isEmpty(getInputText(inputText))) {
                            Text(
                                text = hintText,
                                color = 4288523200L.fromLongCached(),
                                fontSize = 28.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                        innerTextField()
                    }
                }
            )

            // The clear icon appears only while there is text, so clicking it always has something
            // to clear.
            if (isNotEmpty(getInputText(inputText))) {
                Image(
                    modifier = Modifier
                            .padding(end = 20.dp)
                            .size(32.dp)
                            .clickableNoRipple {
                        // clickableNoRipple gives a tap target without the ripple highlight.
                        handleClearClick(vm, hintText, focusRequester, softwareKeyboardController, inputText)
                    },
                    painter = getTextClearIcon(),
                    contentDescription = null
                )
            }
        }
    }
    // ---------- UI 区 结束 ----------
}

// ===================== 状态访问器 =====================
// 私有底层读写：
private fun readFlag(state: MutableState<Boolean>): Boolean = state.value
/**
 * Raw state accessors; the public wrappers below go through these.
 */
private fun writeFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }
private fun readStateFlag(state: State<Boolean>): Boolean = state.value
/** 输入框初始状态 */
private fun createInputState(): MutableState<TextFieldValue> = mutableStateOf(TextFieldValue(""))
private fun readInputText(state: MutableState<TextFieldValue>): TextFieldValue = state.value
private fun writeInputText(state: MutableState<TextFieldValue>, value: TextFieldValue) { state.value = value }

// 上层包装：
fun isFocused(state: MutableState<Boolean>): Boolean = readFlag(state)
/**
 * Written on every focus change by handleFocus.
 */
fun setFocused(state: MutableState<Boolean>, focused: Boolean) { writeFlag(state, focused) }
/**
 * Reads the lifecycle-collected VM focus flag.
 */
fun isStateFocused(state: State<Boolean>): Boolean = readStateFlag(state)
/**
 * All reads and writes of the field text in this file go through these two functions.
 */
fun getInputText(state: MutableState<TextFieldValue>): TextFieldValue = readInputText(state)
fun setInputText(state: MutableState<TextFieldValue>, value: TextFieldValue) { writeInputText(state, value) }

// ===================== 顶层小方法 =====================
// 向 VM 发送事件：
fun clearHistory(vm: SearchVM) = sendClearHistory(vm)
/**
 * Despite the name, clearHistory sets IdleState, which the action collector treats as "empty the
 * field".
 */
fun submitSearch(text: String, vm: SearchVM) = sendSearchRequest(text, vm)
/**
 * Used for committed searches: from the keyboard's search key and from DismissEvent.
 */
fun submitInput(text: String, vm: SearchVM) = sendInputEvent(text, vm)

// 判空 / 转换：
fun isEmpty(value: TextFieldValue): Boolean = value.text.isEmpty()
/**
 * Both checks look only at the text, ignoring selection and composition.
 */
fun isNotEmpty(value: TextFieldValue): Boolean = value.text.isNotEmpty()
/**
 * The selection collapses at text.length, so "abc" gives TextRange(3): the cursor after the last
 * character.
 */
fun toTextFieldValue(text: String): TextFieldValue = TextFieldValue(text = text, selection = TextRange(text.length))

// ===================== VM 命令封装 =====================
private fun sendClearHistory(vm: SearchVM) = vm.setAction(IdleState())
/**
 * Reports the raw field text with action code 100 on every edit, including an empty one.
 */
private fun sendSearchRequest(text: String, vm: SearchVM) = vm.setAction(ActionWithText(action = 100, text = text))
/**
 * Sets the action first, then reports the same text through onTextChanged.
 */
private fun sendInputEvent(text: String, vm: SearchVM) = vm.setAction(SearchTriggeredAction(text = text)).also { vm.onTextChanged(text) }

// ===================== 事件（含 UI 更新逻辑 + VM dispatch） =====================

private fun handleFocus(vm: SearchVM, state: MutableState<Boolean>, inputText: MutableState<TextFieldValue>, focusState: FocusState
) {
    // 先记录焦点；输入非空且获得焦点时通知 VM
    setFocused(state, focusState.isFocused)
    // Focus is always recorded, but the VM hears about it only when focus is gained with non-empty
    // text; losing focus or an empty field sends nothing.
    if (isNotEmpty(getInputText(inputText)) && focusState.isFocused) {
        vm.setAction(FocusChangedAction(focusState, getInputText(inputText).text))
    }
}

/**
 * Runs on the IME search key; the hint passed in is the one from the current composition.
 */
private fun handleKeyboardAction(
    hintText: String,
    vm: SearchVM,
    manager: FocusManager,
    inputText: MutableState<TextFieldValue>
) {
    // Empty field with an excluded hint: returns before submitting and before clearing focus, so
    // the keyboard stays up.
    if (isEmpty(getInputText(inputText))) {
        // 跳过被排除的提示语
        if (isExcludedTerm(hintText)) return
        // Copies the hint into the field so the user sees what was searched.
        setInputText(inputText, toTextFieldValue(hintText))
    }
    // 回车：VM 提交 + 焦点清除
    submitInput(getInputText(inputText).text, vm)
    // Clearing focus after submit hides the keyboard and sends handleFocus a not-focused state.
    manager.clearFocus()
}

/**
 * Called for every edit, including cursor moves that leave the text unchanged.
 */
private fun handleTextChange(
    vm: SearchVM,
    hintText: String,
    inputText: MutableState<TextFieldValue>,
    newText: TextFieldValue
) {
    // 先更新 VM，再处理空串分支
    if (newText.text.isEmpty()) {
        // 输入为空时使用提示文案
        vm.submitInput(hintText)
    } else {
        // An empty edit submits the hint instead, so the VM keeps a searchable term; non-empty
        // text is passed through as typed.
        vm.submitInput(newText.text)
    }
    // Unlike the call above, this always sends the real text, so deleting the last character sends
    // "" here.
    submitSearch(newText.text, vm)
    // 更新本地 state
    setInputText(inputText, newText)
    // 输入为空时回到空闲状态
    if (newText.text.isEmpty()) {
        // Deleting everything, e.g. "a" to "", ends with IdleState, which makes the action
        // collector write an already-empty field again.
        clearHistory(vm)
    }
}

/**
 * Invoked from the clear icon, which is shown only while the field has text.
 */
private fun handleClearClick(
    vm: SearchVM,
    hintText: String,
    focusRequester: FocusRequester,
    softwareKeyboardController: SoftwareKeyboardController?,
    inputText: MutableState<TextFieldValue>
) {
    // 清空本地 -> submit(hint) -> clearHistory -> requestFocus -> show keyboard
    setInputText(inputText, toTextFieldValue(""))
    // The VM receives the hint rather than an empty string, matching handleTextChange's empty-text
    // branch.
    vm.submitInput(hintText)
    clearHistory(vm)
    focusRequester.requestFocus()
    // The controller may be null; the safe call then skips showing the keyboard while focus is
    // still requested.
    softwareKeyboardController?.show()
}
