/*
 * Wraps one shared iFlytek speech recognizer for the app and turns its JSON results into text.
 * createRecognizer must run first, because every other path touches the lateinit recognizer; it
 * picks dictation or streaming parameters and the matching result handler. Live listening goes
 * through startListening and recognizerListener, which forward volume, speech boundaries, errors
 * and rebuilt text to a VoiceCallback. Queued clips in sessionList go through sendAudio and
 * recognizerListener2, which report to the head task's own listener and advance the queue on the
 * last result. Both paths share resultMap, which stores text per sentence number "sn" and is
 * joined in arrival order.
 */
package app.voice2

import android.content.Context
import android.os.Bundle
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.rallato.clientapp.common.LazyWithArg
import com.tencent.mars.xlog.Log
import app.debug.UrlConfig
import app.meta.AppMetaData
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import speech.AudioTask
import app.util4.NetworkUtils
import app.util4.ToastUtils

/**
 * The constructor is private, so instances come only from the companion, which passes the
 * application context rather than the caller's.
 */
class XunfeiRecognizer private constructor(private val context: Context) {

    private val initListener = InitListener { code -> onInitResult(code) }
    /**
     * The callback is set by startListening and cleared by release; while it is null, the safe
     * calls drop every live event.
     */
    private var callback: VoiceCallback? = null
    /**
     * Any use before createRecognizer throws UninitializedPropertyAccessException; only release
     * checks for that case.
     */
    private lateinit var recognizer: SpeechRecognizer
    /**
     * This flag selects handleReplaceResult when true and handlePrintResult when false for live
     * results.
     */
    private var dictationMode: Boolean = false

    /**
     * The SDK utility is registered with the app id from manifest metadata once per singleton,
     * before any recognizer is created.
     */
    init {
        val appKey = AppMetaData.getMetaData(context, "com.speech.app_key")
        val params = "appid=$appKey"
        SpeechUtility.createUtility(context, params)
    }


    private val recognizerListener: RecognizerListener = object : RecognizerListener {
        // This fixed value is passed unchanged with every volume reading as the second argument of
        // onVolume.
        private val capacity: Int = 30

        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            callback?.onVolume(volume, capacity)
        }

        override fun onBeginOfSpeech() {
            Log.d("XunFeiVoiceManager", "onBeginOfSpeech: ")
            callback?.onBeginOfSpeech()
        }

        override fun onEndOfSpeech() {
            Log.d("XunFeiVoiceManager", "onEndOfSpeech: ")
            callback?.onEndOfSpeech()
        }

        override fun onResult(result: RecognizerResult, isLast: Boolean) {
            Log.d("XunFeiVoiceManager", "onResult thread:${Thread.currentThread().name}")
            Log.d("XunFeiVoiceManager", "onResult result:${result.resultString}")
            if (dictationMode) handleReplaceResult(result) else handlePrintResult(result)
        }

        override fun onError(error: SpeechError) {
            Log.e("XunFeiVoiceManager", "onError code:${error.errorCode} desc:${error.errorDescription}")
            callback?.onError(error.errorDescription)
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
            Log.d("XunFeiVoiceManager", "onEvent eventType:$eventType")
        }
    }

    /**
     * The declared type is HashMap, but the instance is a LinkedHashMap, so the joins below read
     * sentences in insertion order.
     */
    private val resultMap: HashMap<String, String> by lazy { LinkedHashMap<String, String>() }
    /**
     * Index 0 is the task being sent or recognized; sendAudio, handleError and reportResult all
     * read it and throw if the list is empty.
     */
    private val sessionList: MutableList<AudioTask> by lazy { ArrayList<AudioTask>() }

    /**
     * Only sendAudio starts this listener, so queued clips never reach the VoiceCallback.
     */
    private val recognizerListener2: RecognizerListener = object : RecognizerListener {
        override fun onVolumeChanged(volume: Int, data: ByteArray) {}

        override fun onBeginOfSpeech() {
            Log.d("XunFeiVoiceManager", "onBeginOfSpeech")
        }

        override fun onEndOfSpeech() {
            Log.d("XunFeiVoiceManager", "onEndOfSpeech")
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            accumulateResult(results, isLast)
        }

        override fun onError(error: SpeechError) {
            handleError()
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}
    }

    /**
     * The factory lambda takes the application context from whatever context is supplied;
     * VoiceInput obtains the instance through getOrCreate.
     */
    companion object : LazyWithArg<XunfeiRecognizer, Context>(
        { context: Context -> XunfeiRecognizer(context.applicationContext) }
    )

    /**
     * The endpoint timeouts here are 6000 and 10000, against 8000 and 2000 in configureStreaming,
     * and WAV is set as the audio format.
     */
    private fun configureDictation() {
        recognizer.setParameter(SpeechConstant.PARAMS, null)
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json")
        recognizer.setParameter("dwa", "wpgs")
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn")
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin")
        recognizer.setParameter("vad_enable", "1")
        recognizer.setParameter(SpeechConstant.VAD_BOS, "6000")
        recognizer.setParameter(SpeechConstant.VAD_EOS, "10000")
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1")
        recognizer.setParameter(SpeechConstant.AUDIO_FORMAT, "wav")
    }

    /**
     * A failed init is shown as a toast only in non-release builds; otherwise the code is just
     * logged.
     */
    private fun onInitResult(code: Int) {
        Log.d("XunFeiVoiceManager", "init code:$code")
        if (code != ErrorCode.SUCCESS && !UrlConfig.isRelease()) {
            ToastUtils.showShortToastIfNotEmpty(context, "讯飞语音-初始化失败, 错误码:$code")
        }
    }

    /**
     * The text is the first candidate "w" of each "cw" entry in "ws", in order; for example,
     * candidates "a" then "b" give "ab". A parse error keeps whatever was appended before it,
     * which may be nothing.
     */
    private fun extractText(json: String): String = buildString {
        try {
            val tokener = JSONTokener(json)
            val ws = JSONObject(tokener).getJSONArray("ws")
            for (i in 0..<ws.length()) {
                val word = ws.getJSONObject(i).getJSONArray("cw")
                    .getJSONObject(0)
                    .getString("w")
                append(word)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Each partial result overwrites its sentence slot, and the full joined text is sent again, so
     * the head task sees the text grow with every callback.
     */
    private fun accumulateResult(results: RecognizerResult, isLast: Boolean) {
        var sn: String? = null
        val json = results.resultString
        val result = extractText(json)

        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        Log.d("XunFeiVoiceManager", "$sn%%$result")
        resultMap[sn!!] = result

        val sb = StringBuilder()
        // Joins every stored sentence in order and reports the whole text once.
        for (key in resultMap.keys) {
            sb.append(resultMap[key])
        }
        reportResult(sb)
        // On the final result the map is reset and the next queued task is started.
        if (isLast) {
            resultMap.clear()
            processNextQueued()
        }
    }


    /**
     * Unlike handlePrintResult, this can delete earlier sentences before storing the new one, so
     * corrected text replaces rather than repeats the old.
     */
    private fun handleReplaceResult(results: RecognizerResult) {
        var sn: String? = null
        var result = ""
        var pgs: String? = null
        var rg: String? = null
        val json = results.resultString
        result = extractText(json)

        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
            pgs = resultJson.optString("pgs")
            rg = resultJson.optString("rg")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // "rpl": this result replaces the earlier sentences whose numbers are given in "rg"
        if ("rpl" == pgs) {
            // For example, rg "[2,3]" becomes "2,3", splits into 2 and 3, and the loop removes
            // keys "2" and "3".
            rg = rg!!.replace("[", "").replace("]", "")

            val range = rg.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            var i = range[0].toInt()
            val j = range[1].toInt()

            while (i <= j) {
                // Keys are the sn strings, so each number is turned into text to match them.
                resultMap.remove(i.toString() + "")
                i++
            }
        }
        // Storing after the removal keeps the replaced text out of the join, and a new key goes to
        // the end of the order.
        resultMap[sn!!] = result
        val sb = StringBuffer()
        for (key in resultMap.keys) {
            sb.append(resultMap[key])
        }
        callback?.onResult(sb.toString())
    }

    /**
     * Each sn slot is overwritten or appended with no removal, and the whole joined text goes to
     * the callback.
     */
    private fun handlePrintResult(results: RecognizerResult) {
        val sb = StringBuilder()
        var sn: String? = null
        var result = ""
        val json = results.resultString
        result = extractText(json)
        try {
            val resultJson = JSONObject(results.resultString)
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.d("XunFeiVoiceManager", "printResult---$sn%%$result")
        resultMap[sn!!] = result
        for (key in resultMap.keys) {
            sb.append(resultMap[key])
        }
        callback?.onResult(sb.toString())
    }

    /**
     * This is the default configuration, and it is used by VoiceInput.prepare; grammar and subject
     * are cleared, and speech_timeout is 60000.
     */
    private fun configureStreaming() {
        recognizer.setParameter(SpeechConstant.PARAMS, null)
        recognizer.setParameter("asr_dwa", "1")
        recognizer.setParameter("dwa", "wpgs")
        recognizer.setParameter(SpeechConstant.CLOUD_GRAMMAR, null)
        recognizer.setParameter(SpeechConstant.SUBJECT, null)
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json")
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD)
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn")
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin")
        recognizer.setParameter(SpeechConstant.VAD_BOS, "8000")
        recognizer.setParameter(SpeechConstant.VAD_EOS, "2000")
        recognizer.setParameter(SpeechConstant.ASR_PTT, "1")
        recognizer.setParameter("speech_timeout", "60000")
    }

    private fun sendAudio(audioData: ByteArray?) {
        // isSent is set before listening starts, so a repeat call for the same head task returns
        // at once.
        if (sessionList[0].isSent) return

        sessionList[0].isSent = true

        // A failed start reports an error; otherwise the whole clip is written in one call and
        // stopListening ends input, so results arrive on recognizerListener2.
        if (recognizer.startListening(recognizerListener2) != ErrorCode.SUCCESS)
            handleError()
        else if (audioData != null) {
            recognizer.writeAudio(audioData, 0, audioData.size)
            recognizer.stopListening()
        } else {
            // A null clip cancels the session that was just started and reports an error.
            recognizer.cancel()
            handleError()
        }
    }

    private fun handleError() {
        // The error type is chosen by the connectivity at the time of the error: onNetworkError
        // when offline, onError otherwise.
        if (NetworkUtils.isConnected(context)) {
            sessionList[0].listener.onError()
        } else {
            sessionList[0].listener.onNetworkError()
        }
    }

    /**
     * Iterates from the end while removing by element, so a removal does not shift the indices
     * still to be read.
     */
    private fun processNextQueued() {
        // Every sent task is dropped, not just the head.
        val size = sessionList.size
        for (i in size - 1 downTo 0) {
            val task = sessionList[i]
            if (task.isSent) sessionList.remove(task)
        }
        // The new head is started only if tasks remain, and sendAudio skips it if it is already
        // sent.
        if (sessionList.size > 0) sendAudio(sessionList[0].audio)
    }


    private fun reportResult(resultBuffer: StringBuilder) {
        sessionList[0].listener.onResult(resultBuffer.toString())
    }

    /**
     * Mode and parameters are set together so that the onResult dispatch matches the
     * configuration.
     */
    fun createRecognizer(isDictation: Boolean = false) {
        recognizer = SpeechRecognizer.createRecognizer(context, initListener)
        dictationMode = isDictation
        if (isDictation) configureDictation() else configureStreaming()
    }

    /**
     * The callback is replaced and resultMap cleared even when already listening; the early return
     * then leaves that session running and reporting to the new callback from an empty map.
     */
    fun startListening(callback: VoiceCallback) {
        this.callback = callback
        resultMap.clear()
        if (recognizer.isListening) return
        recognizer.startListening(recognizerListener)
    }

    /**
     * The callback is cleared first so late events are dropped; the property still refers to the
     * destroyed recognizer, so createRecognizer must run again before listening.
     */
    fun release() {
        this.callback = null
        if (::recognizer.isInitialized) {
            recognizer.cancel()
            recognizer.destroy()
        }
    }
}
