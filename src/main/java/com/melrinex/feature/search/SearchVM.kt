/*
 * Holds search-screen state as flows: the current action, published input text, behavior, one-shot
 * text events, focus, and the channel tab list collected from SearchRepository. The selected
 * channel and page index live in Compose state and can be chosen by data type, channel code or
 * numeric type; each lookup takes the first match in list order. Every text change goes to the
 * IntentionWait handler. While that handler is enabled, inputState is published only inside its
 * callback, which may switch the channel first.
 */
package com.melrinex.feature.search

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melrinex.feature.search.associate.IntentionWait
import com.melrinex.feature.search.content.SearchChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Reading this without a provided SearchVM throws IllegalStateException.
 */
val LocalSearchVm = compositionLocalOf<SearchVM> { noSearchVmProvided() }

private fun noSearchVmProvided(): Nothing {
    throw IllegalStateException("没有创建成功！！！")
}

class SearchVM : ViewModel() {
    private val repository = SearchRepository()

    init {
        observeChannels()
    }

    private val _action = MutableStateFlow<SearchAction>(IdleState())

    val action: StateFlow<SearchAction> = _action

    private val _inputState = MutableStateFlow<SearchText?>(null)

    val inputState: StateFlow<SearchText?> = _inputState

    private val _behavior = MutableStateFlow<SearchBehavior?>(null)

    val behavior: StateFlow<SearchBehavior?> = _behavior

    /**
     * tryEmit never suspends. The single extra slot holds one event for a slow collector, but a
     * second event sent before that one is taken is lost. With no collector at all, events are
     * simply dropped.
     */
    private val _events = MutableSharedFlow<SearchTextContract>(extraBufferCapacity = 1)

    val events: SharedFlow<SearchTextContract> = _events

    private val _focus = MutableStateFlow(false)

    val focus: StateFlow<Boolean> = _focus

    /**
     * This is Compose state rather than a flow, so composables that read selectedChannel or
     * pageIndex recompose when they change.
     */
    private val _selectedChannel = mutableStateOf<SearchChannel?>(null)

    private val _pageIndex = mutableStateOf(0)

    //tab数据
    private val _channels = MutableStateFlow<List<SearchChannel>>(emptyList())
    val channels: StateFlow<List<SearchChannel>> = _channels

    private val associateHandler by lazy { IntentionWait() }

    /** 收集频道列表并推送到 StateFlow。 */
    private fun observeChannels() {
        // A null emission is skipped, so the list keeps its previous value. The empty catch
        // swallows any error, and collection then ends.
        repository.getChanel()
            .onEach { data ->
                if (data != null) {
                    _channels.update { data }
                }
            }
            .catch {}
            .flowOn(Dispatchers.Main)
            .launchIn(viewModelScope)
    }

    fun selectChannel(channel: SearchChannel, pageIndex: Int) {
        _selectedChannel.value = channel
        _pageIndex.value = pageIndex
    }

    /**
     * A null argument matches only channels whose dataType is null. If nothing matches, the
     * current selection is left as it is.
     */
    fun selectChannelByDataType(dataType: String?) {
        channels.value.forEachIndexed { index, channel ->
            if (channel.dataType == dataType) {
                selectChannel(channel, index)
                // This non-local return exits the function, so with two matches at indexes 0 and
                // 2, index 0 is selected.
                return
            }
        }
    }

    private fun selectChannelByCode(channelCode: String) {
        channels.value.forEachIndexed { index, channel ->
            if (channel.channelCode == channelCode) {
                selectChannel(channel, index)
                return
            }
        }
    }

    fun selectChannelByType(type: Int) {
        channels.value.forEachIndexed { index, channel ->
            val code = channel.type
            // Channels with a null type never match, even for an argument of 0.
            if (code != null && code == type) {
                selectChannel(channel, index)
                return
            }
        }
    }

    fun submitInput(input: String) {
        // The selected channel's type is passed along with the input; it is null when no channel
        // is selected.
        associateHandler.updateIntention(input, selectedChannel?.type, viewModelScope)
    }

    val selectedChannel: SearchChannel? get() = _selectedChannel.value

    val pageIndex: Int get() = _pageIndex.value

    /**
     * Types 0, 5, 6 and 7 count as default. No channel or a null type becomes 0, so the result is
     * true.
     */
    val isDefaultTab: Boolean get() {
        val type = selectedChannel?.type ?: 0
        return (type == 0 || type == 5 || type == 6 || type == 7)
    }

    fun setAction(action: SearchAction) {
        // Action classes are plain classes, so each new instance emits even when it carries the
        // same text.
        _action.update { action }
    }

    fun emitEvent(event: SearchTextContract) {
        _events.tryEmit(event)
    }

    fun setBehavior(behavior: SearchBehavior) {
        // A data object equal to the current value causes no emission; a new SubmitBehavior
        // instance always does.
        _behavior.update { behavior }
    }

    fun onTextChanged(text: String) {
        // The intention update and the text event happen before any intention request, on every
        // change.
        submitInput(text)
        emitEvent(SearchTextValue(text))
        if (associateHandler.getEnability()) {
            // The callback selects a channel when a non-empty code arrives, then publishes the
            // text, then disables the handler. Later changes therefore publish immediately unless
            // the handler is re-enabled.
            associateHandler.requestIntention(text, viewModelScope) { channelCode ->
                if (!channelCode.isNullOrEmpty()) {
                    selectChannelByCode(channelCode)
                }
                _inputState.update { SearchText(text) }
                associateHandler.setEnability(false)
            }
        } else {
            _inputState.update { SearchText(text) }
        }
    }

    fun requestInputFocus(initFocus: Boolean) {
        viewModelScope.launch {
            // Emitting a value equal to the current focus produces no new emission, so requesting
            // true twice notifies collectors only once.
            _focus.emit(initFocus)
        }
    }
}
