/*
 * Runs speech recognition through the com.iflytek.cloud SDK, either live from the microphone
 * (dictation or default mode) or as one-shot transcription of a supplied audio byte array.
 * Construction registers the SDK utility with an app key read from metadata. initRecognizer or
 * initTransitionRecognizer must then create the recognizer and set its parameters before
 * startListening or submitAudio is called. Results arrive as JSON segments keyed by an "sn" field.
 * Each segment is parsed to text and stored in the shared, insertion-ordered resultMap, and the
 * joined text is sent on every segment: to the RecognizerCallback in live modes, or to the first
 * queued RecognitionRequest's listener for transcription.
 */
package callback

import android.content.Context
import android.os.Bundle
import android.os.Environment
import com.iflytek.cloud.ErrorCode
import com.iflytek.cloud.InitListener
import com.iflytek.cloud.RecognizerListener
import com.iflytek.cloud.RecognizerResult
import com.iflytek.cloud.SpeechError
import com.iflytek.cloud.SpeechRecognizer
import com.iflytek.cloud.SpeechUtility
import com.rallato.clientapp.common.LazyWithArg
import com.rallato.clientapp.voice.R
import com.tencent.mars.xlog.Log
import app.debug.UrlConfig
import app.meta.AppMetaData
import app.util4.NetworkUtils
import app.util4.ToastUtils
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import request.RecognitionRequest

/**
 * 讯飞语音识别，支持听写和语音转写两种方式
 */
class XunfeiVoiceRecognizer private constructor(private val context: Context) {

    /**
     * Created only by initRecognizer or initTransitionRecognizer; any use before either has run
     * throws UninitializedPropertyAccessException, which is why release checks isInitialized
     * first.
     */
    private lateinit var recognizer: SpeechRecognizer

    // 听写监听
    private var callback: RecognizerCallback? = null

    // 听写监听器
    private val dictationListener: RecognizerListener = object : RecognizerListener {
        // 音量容量
        private val capacity = 30
        override fun onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech: ")
            callback?.onBeginOfSpeech()
        }

        override fun onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech: ")
            callback?.onEndOfSpeech()
        }

        // The accumulator is chosen by dictationMode, which initRecognizer sets; isLast is not
        // used here, so resultMap keeps growing until startListening clears it.
        override fun onResult(result: RecognizerResult, isLast: Boolean) {
            Log.d(TAG, "onResult thread:" + Thread.currentThread().name)
            Log.d(TAG, "onResult result:" + result.resultString)
            if (dictationMode) {
                accumulateDictationResult(result)
            } else {
                accumulateResult(result)
            }
        }

        // The raw audio bytes are dropped; the caller gets the level plus the fixed capacity of 30
        // as its upper bound.
        override fun onVolumeChanged(volume: Int, data: ByteArray?) {
            callback?.onVolumeChanged(volume, capacity)
        }

        override fun onError(error: SpeechError) {
            Log.e(TAG, "onError code:" + error.errorCode + " desc:" + error.errorDescription)
            callback?.onError(error.errorDescription)
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {
            Log.d(TAG, "onEvent eventType:$eventType")
        }
    }

    // 一次会话结果缓存
    private val resultMap: HashMap<String, String> by lazy { LinkedHashMap<String, String>() }

    // 待转写音频请求列表
    private val requests: MutableList<RecognitionRequest> by lazy { ArrayList<RecognitionRequest>() }

    // 转换语音监听器
    private val transitionListener: RecognizerListener = object : RecognizerListener {
        override fun onVolumeChanged(volume: Int, data: ByteArray) {}
        override fun onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech")
        }

        override fun onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech")
        }

        override fun onResult(results: RecognizerResult, isLast: Boolean) {
            accumulateTransitionResult(results, isLast)
        }

        // Any SDK error goes to the first queued request, with a message chosen by network state;
        // the request itself stays in the list.
        override fun onError(error: SpeechError) {
            reportTransferError()
        }

        override fun onEvent(eventType: Int, arg1: Int, arg2: Int, obj: Bundle?) {}
    }

    /**
     * Builds "appid=<value>" from the com.speech.app_key metadata entry and hands it to
     * SpeechUtility once per instance, before any recognizer exists.
     */
    init {
        "appid=${AppMetaData.getMetaData(context, "com.speech.app_key")}".also {
            SpeechUtility.createUtility(context, it)
        }
    }

    /**
     * Live non-dictation settings: cloud engine, Mandarin, JSON results with punctuation, 8000 ms
     * wait for speech to begin and 2000 ms of silence to end it. Setting "params" to null first
     * resets parameters left from an earlier configuration.
     */
    private fun configureDefaultRecognizer() {
        recognizer.setParameter("params", null)
        recognizer.setParameter("asr_dwa", "1")
        recognizer.setParameter("dwa", "wpgs")
        // 设置云端识别使用的语法id
        recognizer.setParameter("cloud_grammar", null)
        // 设置听写，参数使用默认值
        recognizer.setParameter("subject", null)
        // 设置结果返回格式(json、plain)
        recognizer.setParameter("result_type", "json")
        // 设置引擎类型
        recognizer.setParameter("engine_type", "cloud")
        recognizer.setParameter("language", "zh_cn")
        recognizer.setParameter("accent", "mandarin")
        // 前端点超时。设置等待开始说话的时间，超过该时间后，则返回$SpeechError.MSP_ERROR_NO_DATA，录音机自动停止
        recognizer.setParameter("vad_bos", "8000")
        // 后端VAD超时。当静音达到该预设时间时，语音识别库会判断为一次语音的结束
        recognizer.setParameter("vad_eos", "2000")
        // 设置结果是否带标点，"1"为带标点
        recognizer.setParameter("asr_ptt", "1")
        // Caps one recording at 60000 ms.
        recognizer.setParameter("speech_timeout", "60000")
    }

    // 提交语音转写请求
    fun submitAudio(bytes: ByteArray?, callBackResult: TranscriptionCallback?) {
        // Clearing first leaves this request as the only one, so requests[0] in the other methods
        // refers to it.
        requests.clear()
        // The !! operators throw NullPointerException on null bytes or a null callback before any
        // session starts; false marks the request as not yet started.
        requests.add(RecognitionRequest(bytes!!, false, callBackResult!!))
        startNextRequest(bytes)
    }

    // 开始转换下一个请求(可能只有一个)
    private fun startNextRequest(data: ByteArray?) {
        // A request already marked as started is not started a second time.
        if (!requests[0].isTransition) {
            requests[0].isTransition = true
            // A return value of 0 means the session opened. The whole buffer is written at once,
            // and stopListening ends input so the SDK finishes and delivers results to
            // transitionListener.
            if (recognizer.startListening(transitionListener) == 0) {
                if (data != null) {
                    recognizer.writeAudio(data, 0, data.size)
                    recognizer.stopListening()
                } else {
                    recognizer.cancel()
                    reportTransferError()
                }
            } else {
                reportTransferError()
            }
        }
    }

    // 报告转换错误
    private fun reportTransferError() {
        // The failure text depends only on connectivity at the moment of reporting. requests must
        // not be empty here, or requests[0] throws.
        if (NetworkUtils.isConnected(context)) {
            requests[0].transitionlistener.onError(context.getString(R.string.text_transfer_failed))
        } else {
            requests[0].transitionlistener.onError(context.getString(R.string.text_transfer_failed_without_network))
        }
    }

    // 移除完成的请求并尝试下一个请求(可能只有一个)
    private fun removeCompletedRequests() {
        val size = requests.size
        for (i in 0 until size) {
            val request = requests[i]
            if (request.isTransition) {
                requests.remove(request)
            }
        }
        // Any request left after the started ones are removed is started with its own audio.
        if (requests.size > 0) {
            startNextRequest(requests[0].byteArray)
        }
    }

    // 累加结果缓存并发出回调
    private fun accumulateTransitionResult(results: RecognizerResult, isLast: Boolean) {
        val resultString = results.resultString
        val text: String = parseResultText(resultString)
        var sn: String? = null
        // 读取json结果中的sn字段
        try {
            val resultJson = JSONObject(results.resultString)
            // optString yields "" when "sn" is absent, so sn stays null only if the JSON fails to
            // parse, and then the sn!! below throws.
            sn = resultJson.optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.d(TAG, "$sn%%$text")
        // A repeated sn overwrites its entry in place, keeping its original position in the join
        // order.
        resultMap[sn!!] = text
        val resultBuffer = StringBuilder()
        // Keys keep insertion order because the map is a LinkedHashMap, so segments join in
        // arrival order; the whole text is sent once per result.
        for (key in resultMap.keys) {
            resultBuffer.append(resultMap[key])
        }
        // 语音转文字实时回调
        notifyPartialResult(resultBuffer)
        // On the last segment the cache is emptied so the next request starts fresh, and started
        // requests are dropped.
        if (isLast) {
            // 清空一次会话的缓存
            resultMap.clear()
            // 移除完成的请求并尝试下一个请求(可能只有一个)
            removeCompletedRequests()
        }
    }

    // 读取并发送当前部分结果
    private fun notifyPartialResult(resultBuffer: StringBuilder) {
        // 发送当前部分结果
        requests[0].transitionlistener.onSuccess(resultBuffer.toString())
    }

    /**
     * 创建识别器，听写模式使用听写参数，否则使用默认参数
     */
    fun initRecognizer(dictationMode: Boolean = false) {
        // Each call creates a new recognizer. The mode is stored before parameters are set and
        // later picks the accumulator in dictationListener.
        recognizer = SpeechRecognizer.createRecognizer(context, initListener)
        this.dictationMode = dictationMode
        if (dictationMode) {
            configureDictationParams()
        } else {
            configureDefaultRecognizer()
        }
    }

    // 配置听写参数
    private fun configureDictationParams() {
        // Dictation settings: 6000 ms wait for speech to begin, 10000 ms of trailing silence
        // before ending, punctuation on, wav audio format.
        recognizer.setParameter("params", null)
        // 设置引擎类型
        recognizer.setParameter("engine_type", "cloud")
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json")
        // Dynamic correction: later segments may carry pgs "rpl" with an rg range naming earlier
        // segments to replace, which accumulateDictationResult handles.
        recognizer.setParameter("dwa", "wpgs")
        // 设置语言
        recognizer.setParameter("language", "zh_cn")
        recognizer.setParameter("accent", "mandarin")
        // 设置语音前端点
        recognizer.setParameter("vad_enable", "1")
        recognizer.setParameter("vad_bos", "6000")
        // 设置语音后段点
        recognizer.setParameter("vad_eos", "10000")
        // 设置有标点
        recognizer.setParameter("asr_ptt", "1")
        // 设置音频格式
        recognizer.setParameter("audio_format", "wav")
    }

    // 识别器初始化监听
    private val initListener = InitListener { code: Int ->
        Log.d(TAG, "init code:$code")
        // A failed init code is always logged. A toast appears only when
        // UrlConfig.isLoggingDisabled() returns true.
        if (code != ErrorCode.SUCCESS) {
            if (UrlConfig.isLoggingDisabled()) {
                ToastUtils.showShortToastIfNotEmpty(context, "讯飞语音-初始化失败, 错误码:$code")
            }
        }
    }

    // 是否听写模式
    private var dictationMode: Boolean = false

    // 解析，累加结果，并发出回调
    private fun accumulateDictationResult(results: RecognizerResult) {
        val resultString = results.resultString
        val text = parseResultText(resultString)

        // 读取json结果中的sn字段
        var sn: String? = null
        var rgText: String? = null
        var pgs: String? = null
        try {
            val jsonObject = JSONObject(results.resultString)
            sn = jsonObject.optString("sn")
            pgs = jsonObject.optString("pgs") // 替换标识
            rgText = jsonObject.optString("rg") // 替换范围
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // For a replacement, rg such as "[2,3]" has its brackets stripped and is split on commas
        // into "2" and "3". Keys 2 through 3 are removed before the new sn is stored. Example: map
        // {1:"今天", 2:"天汽", 3:"很"}, then sn 4 "天气很好" with rg [2,3] gives {1:"今天", 4:"天气很好"}, joined
        // as "今天天气很好". A non-numeric bound throws NumberFormatException; if start > end, nothing
        // is removed.
        if (pgs == "rpl") {
            val rgList = rgText!!.replace("[", "").replace("]", "").split(",".toRegex()).dropLastWhile {
                it.isEmpty()
            }

            val start = rgList.toTypedArray()[0].toInt()
            val end = rgList.toTypedArray()[1].toInt()
            if (start <= end) {
                for (i in start..end) {
                    resultMap.remove("$i") // 移除指定区域的结果缓存
                }
            }
        }
        resultMap[sn!!] = text

        // 读取缓存的全部结果并发出回调
        val buffer = StringBuffer()
        // Keys iterate in insertion order, so the callback always receives the full corrected text
        // so far, not just the new segment.
        for (key in resultMap.keys) {
            buffer.append(resultMap[key])
        }
        callback?.onResult(buffer.toString())
    }

    // 非听写模式下解析，累加结果，并发出回调
    private fun accumulateResult(results: RecognizerResult) {
        val resultString = results.resultString
        val text = parseResultText(resultString)

        // 读取json结果中的sn字段
        var sn: String? = null
        try {
            sn = JSONObject(results.resultString).optString("sn")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        Log.d(TAG, "printResult---$sn%%$text")
        resultMap[sn!!] = text

        // 读取缓存的全部结果并发出回调
        val resultBuffer = StringBuilder()
        for (key in resultMap.keys) {
            resultBuffer.append(resultMap[key])
        }
        callback?.onResult(resultBuffer.toString())
    }

    // 解析结果json
    private fun parseResultText(text: String): String {
        // Takes the first candidate "w" of each "cw" array under "ws". For example,
        // {"ws":[{"cw":[{"w":"你"}]},{"cw":[{"w":"好"}]}]} gives "你好". On any parse error the
        // exception is printed and the text built so far, possibly empty, is returned.
        val resultBuffer = StringBuilder()
        try {
            val resultJson = JSONTokener(text)
            val resultArray = JSONObject(resultJson).getJSONArray("ws")
            for (i in 0 until resultArray.length()) {
                val wsItem = resultArray.getJSONObject(i)
                val wArray = wsItem.getJSONArray("cw")
                val wObject = wArray.getJSONObject(0)
                resultBuffer.append(wObject.getString("w"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return resultBuffer.toString()
    }

    /**
     * dictationMode is left as it was, since transcription results go through transitionListener
     * rather than dictationListener.
     */
    fun initTransitionRecognizer() {
        recognizer = SpeechRecognizer.createRecognizer(context, initListener)
        configureTransitionParams()
    }

    // 配置转换语音参数
    private fun configureTransitionParams() {
        recognizer.setParameter("params", null)
        recognizer.setParameter("engine_type", "cloud")
        recognizer.setParameter("result_type", "json")
        recognizer.setParameter("language", "zh_cn")
        recognizer.setParameter("accent", "mandarin")
        // Allows 10000 ms of silence at both ends and a 20000 ms timeout for the written audio.
        recognizer.setParameter("vad_bos", "10000")
        recognizer.setParameter("vad_eos", "10000")
        recognizer.setParameter("sample_rate", "16000")
        recognizer.setParameter("timeout", "20000")
        recognizer.setParameter("domain", "iat")
        recognizer.setParameter("asr_ptt", "1")
        recognizer.setParameter("audio_format", "wav")
        // The recorded audio is saved to msc/iat.wav under external storage.
        recognizer.setParameter("asr_audio_path", "${Environment.getExternalStorageDirectory().absolutePath}/msc/iat.wav")
        // A source of -1 means audio is supplied through writeAudio instead of the microphone.
        recognizer.setParameter("audio_source", "-1")
    }

    /**
     * Nulling the callback stops further live events reaching the caller. The recognizer is
     * cancelled and destroyed only if one was created; requests and resultMap are left as they
     * are.
     */
    fun release() {
        callback = null

        if (::recognizer.isInitialized) {
            recognizer.cancel()
            recognizer.destroy()
        }
    }

    /**
     * 开始听写
     */
    fun startListening(callback1: RecognizerCallback?) {
        // The callback is replaced and the cache cleared even if a session is already running. In
        // that case the method returns early, and that session keeps going, reporting to the new
        // callback.
        this.callback = callback1
        resultMap.clear()

        if (recognizer.isListening) {
            return
        }
        recognizer.startListening(dictationListener)
    }

    /**
     * The factory lambda always wraps the application context rather than the context passed in.
     */
    companion object : LazyWithArg<XunfeiVoiceRecognizer, Context>({ context: Context ->
        XunfeiVoiceRecognizer(context.applicationContext)
    }) {
        private const val TAG = "XunFeiVoiceManager"
    }
}
