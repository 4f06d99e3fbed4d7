/*
 * Loads the hint words for the voice dialog and exposes them as a StateFlow. The constructor picks
 * a config key from isVoiceSearch and posts it to the string-config endpoint, and the response
 * data replaces the slash-separated default text.
 */
package com.rallato.clientapp.voice.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rallato.clientapp.common.common.api.bean.StringBean
import com.rallato.clientapp.common.coroutine.asSafeFlow
import com.rallato.clientapp.common.coroutine.createApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VoiceDialogViewModel(isVoiceSearch: Boolean) : ViewModel() {
     init {
        requestDialogContent(if(isVoiceSearch) "voice_search_word_config" else "voice_input_word_config")
    }

    private val hotWordsFlow = MutableStateFlow("示例公司/华为/百度/无人机/新能源汽车")
    val hotWords = hotWordsFlow.asStateFlow()

    private fun requestDialogContent(key: String) {
        createApi().postJsonResponse("/qzd-bff-app/dictionary/getStringConfig",
            mapOf("group" to "app", "key" to key))
            .asSafeFlow<StringBean>()
            .flowOn(Dispatchers.IO)
            .onEach {
                hotWordsFlow.emit(it.data)
            }
            .catch {

            }
            .launchIn(viewModelScope)
    }
}
