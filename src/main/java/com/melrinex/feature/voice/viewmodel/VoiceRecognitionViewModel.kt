/*
 * Drives a voice search panel. User actions sent through sendAction are queued on a channel and
 * handled one at a time, which starts, stops or releases the recognizer. Recognizer callbacks
 * update the last recognized text and a volume ratio. When speech ends or a result arrives, that
 * text becomes either a result emission or the Error state. Hot words start from a built-in
 * default and are replaced by a server config value fetched once at construction. The recognizer
 * is released on Quit, on StopRecognizing and when the view model is cleared.
 */
package com.melrinex.feature.voice.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.voice2.VoiceCallback
import app.voice2.VoiceInput
import com.melrinex.vendor.http.HttpService
import com.melrinex.vendor.http.decodeFromString
import com.melrinex.vendor.http.service
import com.melrinex.vendor.http.handleResult
import com.melrinex.vendor.http.respond.WrapString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * 语音搜索组件 ViewModel
 *
 * 功能：
 * - 语音识别控制（开始/停止/退出）
 * - 识别结果通知
 * - 音量级别更新
 * - 热词获取与展示
 */
class VoiceRecognitionViewModel(any: Any) : ViewModel() {

    /**
     * 语音识别核心组件
     */
    private val recognizer = VoiceInput(any)

    /**
     * Holds the last text delivered by onResult, cut to 50 characters; it is null from the start
     * of speech until a result arrives.
     */
    private var recognizedText: String? = null

    /**
     * 处理外部输入事件
     */
    private val actionChannel = Channel<VoiceIntent>()

    init {
        initActionHandler()
        loadWordConfig("voice_search_word_config")
    }

    /**
     * 当前热词
     */
    private val hotWords = MutableStateFlow("星河科技/华为/百度/无人机/新能源汽车")

    val hotWordsFlow = hotWords.asStateFlow()

    /**
     * 当前UI组件状态
     */
    private val uiState = MutableStateFlow<VoiceState>(VoiceState.Recognizing)

    val uiStateFlow = uiState.asStateFlow()

    /**
     * 实时识别文本流
     */
    private val resultText = MutableStateFlow("")

    val resultTextFlow = resultText.asStateFlow()

    /**
     * 当前音量级别
     */
    private val volume = MutableStateFlow(0.1f)

    val volumeFlow = volume.asStateFlow()

    private val listener = object : VoiceCallback {

        private val scale = 2.0f

        override fun onError(desc: String) {
            sendUiState(VoiceState.Error)
        }

        override fun onVolume(volume: Int, capacity: Int) {
            // 音量大小一半的情况下能显示满格，显示起来效果比较好
            val ratio = volume * scale / capacity
            // With scale 2, volume 30 of capacity 100 gives 0.6 and volume 50 gives 1.0, while
            // volume 80 gives 1.6, since no clamping is done here.
            changeVolume(ratio)
        }

        override fun onEndOfSpeech() {
            checkResult()
        }

        override fun onResult(text: String) {
            recognizedText = text.take(50)
            checkResult()
        }

        override fun onBeginOfSpeech() {
            // Clearing here keeps the text of an earlier utterance from being reported when this
            // one ends without a result.
            recognizedText = null
        }
    }

    private fun changeVolume(ratio: Float) {
        viewModelScope.launch { volume.emit(ratio) }
    }

    /**
     * 检查已识别结果，防空白
     */
    private fun checkResult() {
        viewModelScope.launch {
            // Null or whitespace-only text, for example when speech ends before any result,
            // produces the Error state instead of an empty result.
            val result: String? = recognizedText?.takeIf { !it.isBlank() }
            if (result != null) sendResult(result) else sendUiState(VoiceState.Error)
        }
    }

    /**
     * 监听UI事件
     */
    private fun initActionHandler() {
        actionChannel.receiveAsFlow()
            .onEach {
                when (it) {
                    VoiceIntent.StartRecognizing -> {
                        // The shown text is emptied first, prepare runs before startRecognition,
                        // and the state becomes Recognizing only after the recognizer has been
                        // started.
                        sendResult("")
                        recognizer.prepare()
                        recognizer.startRecognition(listener)
                        sendUiState(VoiceState.Recognizing)
                    }

                    VoiceIntent.StopRecognizing -> {
                        recognizer.release()
                        sendUiState(VoiceState.Error)
                    }

                    // Quit releases the recognizer without emitting a state, unlike
                    // StopRecognizing.
                    VoiceIntent.Quit -> recognizer.release()
                }
            }
            .launchIn(viewModelScope)
    }

    private fun loadWordConfig(key: String) {
        val serializer = WrapString.serializer()
        // The response is decoded on the IO dispatcher. A non-null data string replaces the
        // default hot words, and any failure is swallowed by catch, so the default stays.
        service
            .getWithSignature(
                "/acme-bff-app/dictionary/getStringConfig",
                mapOf("group" to "app", "key" to key)
            )
            .map { decodeFromString(it, serializer) }
            .handleResult(false)
            .flowOn(Dispatchers.IO)
            .onEach { it.data?.let { hotWords.emit(it) } }
            .catch { }
            .launchIn(viewModelScope)
    }

    private fun sendResult(result: String) {
        // A StateFlow skips a value equal to its current one, so emitting the same text or state
        // again notifies nobody.
        viewModelScope.launch { resultText.emit(result) }
    }

    private fun sendUiState(state: VoiceState) {
        viewModelScope.launch { uiState.emit(state) }
    }

    /**
     * 发送UI交互事件
     * @param action 用户行为
     */
    fun sendAction(action: VoiceIntent) {
        // Launching keeps the caller from suspending on the rendezvous channel, and the single
        // collector started in initActionHandler handles actions one at a time.
        viewModelScope.launch { actionChannel.send(action) }
    }

    override fun onCleared() {
        recognizer.release()
        super.onCleared()
    }
}
