/*
 * Runs a voice input overlay: it animates in when its views are set up, records speech after the
 * RECORD_AUDIO permission is granted, shows each recognizer result in the content dialog and hands
 * the final text to the activity-scoped VoiceInputViewModel. A fragment-scoped countdown view
 * model drives the tips text and the error and idle cleanup through a flow collected with the
 * view's lifecycle. The state field gates whether recording may start or text may be sent. Closing
 * goes through stopRecording, which plays the progress animation back from 1 to 0 and then may
 * remove this fragment, guarded by the closing flag so it runs once.
 */
package com.rallato.clientapp.voice.input

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.view.animation.Interpolator
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import permission.requestPermission
import app.voice.VoiceInputCallback
import callback.RecognizerCallback
import callback.XunfeiVoiceRecognizer
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.common.toast.showCustomToast
import com.rallato.clientapp.voice.CountdownTextState
import com.rallato.clientapp.voice.R
import com.rallato.clientapp.voice.RecognitionCountdownViewModel
import com.rallato.clientapp.voice.VoiceStateError
import com.rallato.clientapp.voice.VoiceStateIdle
import com.rallato.clientapp.voice.VoiceStateListening
import com.rallato.clientapp.voice.input.view.VoiceContentDialogView
import com.rallato.clientapp.voice.input.view.VoiceInputBtn
import com.rallato.clientapp.voice.input.view.VoiceInputLayout
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class VoiceInputFragment : SimpleFragment<VoiceInputLayout>() {

    /**
     * Read and written from outside; the value gates onStart and onFinish and is saved on the
     * decor view when this fragment is removed.
     */
    fun getState(): VoiceSessionState {
        return state
    }

    fun setState(state: VoiceSessionState) {
        this.state = state
    }

    private val voiceViewModel by activityViewModels<VoiceInputViewModel>()
    /**
     * The owner lambda returns this fragment, so the countdown state lives and dies with this
     * fragment, while voiceViewModel is shared across the activity.
     */
    private val countdownViewModel: RecognitionCountdownViewModel by viewModels({
        this
    })

    private lateinit var contentDialog: VoiceContentDialogView
    private lateinit var tipsTv: AppCompatTextView


    // Interpolator: ease_in_out（cubic-bezier(0.4, 0.0, 0.2, 1.0)）
    @SuppressLint("RestrictedApi")
    private fun createInterpolator(): Interpolator = PathInterpolatorCompat.create(
        0.4f, 0f, 0.2f, 1f // ✅ 速度慢头快拖尾
    )

    /**
     * Starts in the finished state, so recording is allowed until a caller sets another state.
     */
    private var state = VoiceSessionState.AI_TEXT_GENERATE_FINISH
    private var recognizerListener: RecognizerCallback? = null
    private var recognizedText: String? = null
    /**
     * Only the latest progress animation is tracked; animateProgress and onDestroyView use it to
     * cancel.
     */
    private var currentAnimator: Animator? = null

    // ✅ 防止重入关闭控制
    private var closing = false
    private var inputBtn: VoiceInputBtn? = null
    private val animDuration = 300L
    /**
     * Lazy because requireContext only works once the fragment is attached.
     */
    private val speechEngine by lazy { XunfeiVoiceRecognizer.getOrCreate(requireContext()) }

    private fun showEntryAnimation() {
        animateProgress(0f, 1f)
    }

    /**
     * The first call sets closing and later calls return at once; with fromNative true the input
     * is also hidden.
     */
    fun stopRecording(fromNative: Boolean = true) {
        if (closing) return

        // Needed because animateProgress only cancels and returns while an animation runs; without
        // this, a close during the entry animation would stop it and never start the exit.
        currentAnimator?.takeIf { it.isRunning }?.cancel() // 动画停止

        closing = true

        if (fromNative) {
            voiceViewModel.hideInput() // 隐藏输入法
        }

        animateProgress(1f, 0f) { animator: Animator ->
            removeSendFragment(animator)
        }
    }

    private fun animateProgress(
        startFloat: Float,
        endFloat: Float,
        doEnd: ((Animator) -> Unit)? = null
    ) {
        // A second call while one animation runs starts nothing: the running one is cancelled and
        // the new range is dropped.
        if (currentAnimator?.isRunning == true) {
            currentAnimator?.cancel()
            return
        }
        val animator = ValueAnimator.ofFloat(startFloat, endFloat).apply {
            duration = this@VoiceInputFragment.animDuration
            interpolator = createInterpolator()
            // The end listener is attached only when doEnd is given; Android calls onAnimationEnd
            // after a cancel too, so a cancelled exit still runs the removal.
            doEnd?.let {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        doEnd.invoke(animation)
                    }

                    override fun onAnimationRepeat(animation: Animator) {}

                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}
                })
            }

            // Each frame passes a value between start and end, e.g. 0 to 1 on entry and 1 to 0 on
            // exit, to the layout.
            addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                contentView!!.applyAnimationProgress(value)
            }
            start()
        }
        currentAnimator = animator
    }

    private fun removeSendFragment(animator: Animator) {
        // If no fragment has that tag, the safe call yields null and null == false is false, so
        // nothing is removed; only a found fragment that is not already being removed allows it.
        val shouldRemove =
            parentFragmentManager.findFragmentByTag("VoiceSendFragment")
                ?.isRemoving == false
        if (shouldRemove) {
            // Stores the state under a view tag on the decor view so it outlives this fragment.
            requireActivity().window.decorView.setTag(
                R.id.id_recognition_h5_state,
                state
            ) // 保存识别界面状态
            // Removes this fragment synchronously and still commits if the activity state was
            // already saved.
            parentFragmentManager.beginTransaction().remove(this).commitNowAllowingStateLoss()
        }
    }

    override fun initData() {
        arguments?.apply {
            // Example: switchTitle "X" with isSelected 0 shows the button unselected; a missing
            // isSelected reads as -1, becomes null and hides the button.
            val title = getString("switchTitle")?.takeIf { it.isNotBlank() }
            title?.let {
                contentView!!.deepSeekR1Btn.text = it
            }

            val isSelected = getInt("isSelected", -1).takeIf { it != -1 }
            isSelected?.let {
                contentView!!.deepSeekR1Btn.isSelected = it == 1
            }

            contentView!!.deepSeekR1Btn.isVisible = title != null && isSelected != null

        }
        // Launched in the view lifecycle scope, so collection stops with the view.
        countdownViewModel.state.onEach { state ->
            when (state) {
                VoiceStateListening -> {
                    contentDialog.showTips()
                }

                is CountdownTextState -> {
                    tipsTv.text = state.text
                }

                // Any text heard so far is sent; with no text nothing is shown, since no empty
                // callback is given.
                VoiceStateError -> {
                    contentView!!.voiceAnimateLayout.stopWaveAnimation() // 结束语音波浪线
                    countdownViewModel.stopAndCheckElapsed() // 结束倒计时语音识别
                    speechEngine.release() // 结束语音识别
                    sendRecognizedText()
                }

                VoiceStateIdle -> {
                    // When text exists, Idle does nothing here and sending is left to onFinish.
                    if (recognizedText.isNullOrBlank()) {
                        contentView!!.voiceAnimateLayout.stopWaveAnimation() // 结束语音波浪线
                        countdownViewModel.stopAndCheckElapsed() // 结束倒计时语音识别
                        speechEngine.release() // 结束语音识别
                        showUnrecognizedToast()
                    }
                }

            }
        }.launchIn(viewLifecycleScope)
    }

    override fun initListeners() {
        super.initListeners()
        contentView!!.apply {
            // Closes with the default fromNative, so the input is hidden as well.
            inputBtn.getIvKeyboard().setOnClickListener { stopRecording() }
            deepSeekR1Btn.setOnClickListener {
                val selected = !deepSeekR1Btn.isSelected
                deepSeekR1Btn.isSelected = selected
                voiceViewModel.sendR1Selected(selected)
            }
            stateListener = object : VoiceInputCallback {

                // Set by onStop so that a permission result arriving after the user stopped does
                // not start listening.
                private var isCanceled: Boolean = false

                override fun onStart() {
                    isCanceled = false
                    recognizedText = null
                    requireActivity().requestPermission(
                        Manifest.permission.RECORD_AUDIO
                    ) { "录音权限被拒绝".toast() }
                        .subscribe({
                            // ✅ 回调时再次检查是否被取消
                            if (isCanceled) return@subscribe
                            // While the state is not finished, a toast is shown and recording does
                            // not start.
                            if (!state.isGenerateFinish()) {
                                "请回答完成后再发送~".toast()
                                return@subscribe
                            }
                            countdownViewModel.startCountDown()// 开始倒计时
                            voiceAnimateLayout.startWaveAnimation()// 开始语音波浪线
                            speechEngine.initRecognizer(true) // 启动语音识别服务
                            // recognizerListener is assigned later in initListeners, which has
                            // finished before any onStart can run.
                            speechEngine.startListening(recognizerListener)
                        }, {
                        }).bindLifecycle(lifecycle)
                }

                override fun onStop() {
                    isCanceled = true
                }

                override fun onFinish(isCancel: Boolean) {
                    // The engine is released on every finish, before any permission or timing
                    // check.
                    speechEngine.release()
                    if (ContextCompat.checkSelfPermission(
                            requireContext(),
                            Manifest.permission.RECORD_AUDIO
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // A false result means the countdown did not run long enough, which gives
                        // the too-short toast instead of sending.
                        val isListenComplete =
                            countdownViewModel.stopAndCheckElapsed() // 结束倒计时语音识别
                        if (state.isGenerateFinish()) {
                            if (!isListenComplete) {
                                "说话时间太短".toast()
                            } else if (!isCancel) {
                                // Only a stop that is not a cancel sends; blank text shows the
                                // unrecognized toast.
                                sendRecognizedText { showUnrecognizedToast() }
                            }
                        }
                    }
                }
            }
        }
        recognizerListener = object : RecognizerCallback {
            override fun onBeginOfSpeech() {
                recognizedText = null
            }

            override fun onEndOfSpeech() {
                // Returns early once detached; no further work is done here.
                if (!isAdded) return
            }

            override fun onResult(text: String) {

                // contentDialog belongs to the view, so results arriving after detach are dropped.
                if (!isAdded) return

                Log.i("VoiceDialogFragment", "result: $text")

                // Each result replaces the previous one, so the last result is what gets sent.
                recognizedText = text
                contentDialog.setContentText(text)
            }

            override fun onVolumeChanged(volume: Int, capacity: Int) {
            }

            override fun onError(desc: String) {
                Log.e(
                    "VoiceDialogFragment",
                    "error:${desc}"
                )
            }
        }
    }

    override fun initViews() {
        inputBtn = contentView!!.inputBtn
        contentDialog = contentView!!.voiceAnimateLayout.voiceInputContent
        tipsTv = contentDialog.getTvTips()
        // The entry animation starts only after contentDialog and tipsTv are set.
        showEntryAnimation() // 展示入场动画
    }

    private fun sendRecognizedText(empty: (() -> Unit)? = null) {
        // Blank text counts as none and runs the empty callback instead.
        val text = recognizedText?.takeIf { it.isNotBlank() }
        if (text != null) {
            // The selection is passed only when the button is visible; a hidden button sends null,
            // e.g. when the arguments lacked a title.
            voiceViewModel.sendResult(
                text,
                contentView!!.deepSeekR1Btn
                    .takeIf { it.isVisible }?.isSelected
            )
        } else {
            empty?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Listeners are removed first, so the cancel does not run the exit animation's removal
        // commit; cancelling stops the update listener from reaching the destroyed contentView.
        currentAnimator?.removeAllListeners()
        currentAnimator?.cancel()
        currentAnimator = null
    }

    /**
     * Fills the parent in both directions.
     */
    override fun createFallbackView(): VoiceInputLayout {
        val layout = VoiceInputLayout(requireContext()).apply {
            layoutParams =  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        return layout
    }

    // 短时提示，显示 1.5 秒
    private fun String.toast() {
        requireActivity().showCustomToast(this, duration = 1500L)
    }

    /**
     * Shared by the idle handler and by onFinish when no text was recognized.
     */
    private fun showUnrecognizedToast() {
        "未识别有效信息".toast()
    }

}
