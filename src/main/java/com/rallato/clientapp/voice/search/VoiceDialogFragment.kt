/*
 * Shows a full-screen voice input overlay that fades in, listens through the recognizer, and hands
 * the recognized text or a cancellation to an activity-scoped view model before removing itself.
 * Recognizer callbacks keep the latest text, capped at 50 characters, and drive the sound-wave
 * view. End of speech, an over-long result or the bottom button turn that text into a result, or
 * switch the layout to the error state when it is blank. From the error state, the bottom button
 * restarts listening. Each exit goes through dismiss, which fades out, publishes, then removes the
 * fragment by its class-name tag, and exposure and click events are reported for the normal and
 * error states.
 */
package com.rallato.clientapp.voice.search

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commitNow
import androidx.fragment.app.viewModels
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import callback.RecognizerCallback
import callback.XunfeiVoiceRecognizer
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.viewLifecycle
import com.rallato.clientapp.common.viewLifecycleScope
import com.rallato.clientapp.sensors.SC_EVENT_00078
import com.rallato.clientapp.sensors.SC_EVENT_00079
import com.rallato.clientapp.sensors.SensorsTracker
import com.rallato.clientapp.voice.search.view.VoiceDialogLayout
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.json.JSONObject
import search.VoiceSearchResultInfo
import app.util4.ClickGuard

class VoiceDialogFragment : SimpleFragment<VoiceDialogLayout>() {

    /**
     * Builds the view model from the isVoiceSearch argument; requireArguments throws if the
     * fragment was created without arguments.
     */
    private val dialogViewModel by viewModels<VoiceDialogViewModel> {
        viewModelFactory {
            initializer {
                //是否为语音搜索
                VoiceDialogViewModel(
                    requireArguments().getBoolean("isVoiceSearch")
                )
            }
        }
    }

    /**
     * Scoped to the host activity, so the result or cancel event sent from dismiss goes to a model
     * that outlives this fragment.
     */
    private val resultViewModel by activityViewModels<VoiceResultViewModel>()

    private val recognizer by lazy { XunfeiVoiceRecognizer.getOrCreate(requireContext()) }


    /**
     * Registered in onAttach with this fragment as lifecycle owner. After the first back press it
     * disables itself, so a second press during the fade-out falls through to the next handler.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
            isEnabled = false
        }
    }

    /**
     * Passed to the recognizer each time listening starts and cleared in onDestroyView.
     */
    private var listener: RecognizerCallback? = null

    /**
     * Latest recognized text, at most 50 characters, reset at each start of speech; null or blank
     * means there is nothing to search for.
     */
    private var searchText: String? = null

    /**
     * Whichever of the fade-in or fade-out ran last, so dismiss and onDestroyView can cancel it.
     */
    private var currentAnimator: Animator? = null
    /**
     * Makes removeSelf act at most once.
     */
    private var removeRequested: Boolean = false

    private var otherMsg = ""

    private val animDuration = 300L

    override fun onAttach(context: Context) {
        super.onAttach(context)
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Wraps the businessSource argument in a JSON object that every tracking event carries as
        // otherMsg; a missing argument is stored as an empty value.
        val msg = arguments?.getString("businessSource") ?: ""
        val otherJson = JSONObject()
        otherJson.put("businessSource", msg)
        otherMsg = otherJson.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Log.d("VoiceDialogFragment", "onDestroyView")
        // Releases the recognizer and drops the callback after the view is gone. Cancelling the
        // animator stops a pending fade-out, which then sends neither a result nor a cancel event
        // and does not call removeSelf.
        recognizer.release()
        clearListener()
        currentAnimator?.cancel()
    }


    override fun createFallbackView(): VoiceDialogLayout {
        return VoiceDialogLayout(requireContext()).apply {
            layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun initData() {
        recognizer.initRecognizer()
        // Hot words are collected only while the given lifecycle is at least started, and each
        // emission replaces the description text.
        dialogViewModel.hotWords
            .flowWithLifecycle(viewLifecycle)
            .onEach {
                contentView.setDescContent(it)
            }.launchIn(viewLifecycleScope)
    }

    override fun initListeners() {
        // Taps on the overlay background or the close icon dismiss with no result; ClickGuard
        // drops taps it counts as too quick.
        contentView.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            dismiss()
        }
        val layout = contentView
        layout.closeIv.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            dismiss()
        }
        layout.bottomBtn.setOnClickListener {
            if (ClickGuard.isFastClick()) return@setOnClickListener
            // In INIT, the current text becomes the answer with source 16, or the layout goes to
            // error when nothing usable was heard. In ERROR, the recognizer is re-armed and
            // listening starts again.
            when (layout.voiceState) {
                VoiceDialogLayout.VoiceState.INIT -> {
                    trackButtonClick("点击停止")
                    startRecognition(16)
                }
                VoiceDialogLayout.VoiceState.ERROR -> {
                    trackButtonError("点击说话")
                    applyVoiceState(VoiceDialogLayout.VoiceState.INIT)
                }
            }
        }

        listener = object : RecognizerCallback {

            private val volumeScale = 2.0f

            override fun onBeginOfSpeech() {
                setSearchText(null)
            }

            override fun onVolumeChanged(volume: Int, capacity: Int) {
                if (!isAdded) return
                // Scales volume against capacity, doubled: volume 15 of capacity 30 gives 1.0, and
                // full volume gives 2.0. This is float division, so a capacity of 0 yields
                // infinity or NaN instead of throwing.
                val stripeFactor = (volume * volumeScale) / capacity
                contentView.soundWavesView.stripeFactor = stripeFactor
            }

            override fun onEndOfSpeech() {
                if (!isAdded) return
                // When speech ends, the fragment finishes with what was heard, using source 14, or
                // shows the error state.
                startRecognition(14)
            }

            override fun onError(desc: String) {
                Log.e("VoiceDialogFragment", "error:$desc")
                applyVoiceState(VoiceDialogLayout.VoiceState.ERROR)
            }

            override fun onResult(text: String) {
                if (!isAdded) return
                setSearchText(text)
                // A result over 50 characters is stored truncated and ends recognition at once
                // with source 17; for example, 60 characters are cut to the first 50 and sent.
                if (text.length > 50) {
                    startRecognition(17)
                }
            }
        }
    }

    override fun initViews() {
        startEnterAnimation()
        trackShowNormal()

    }

    /**
     * Fade-in of the content; listening starts only when it finishes without being cancelled.
     */
    private fun startEnterAnimation() {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                contentView.setContentAlpha(progress)
            }
            addListener(object :Animator.AnimatorListener{
                private var cancelled = false
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // ValueAnimator.cancel also calls onAnimationEnd, so this flag keeps a
                    // cancelled fade-in, such as one cut short by dismiss, from starting the
                    // recognizer.
                    if (cancelled) return
                    recognizer.startListening(listener)
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationRepeat(animation: Animator) = Unit

            })
            start()
        }.also {
            currentAnimator = it
        }
    }


    private fun clearListener() {
        this.listener = null
    }


    // searchFrom 为搜索来源编码；无有效识别文本时进入异常状态
    private fun startRecognition(searchFrom: Int) {
        // A non-blank text leads to dismiss, which publishes it only after the fade-out has
        // finished.
        searchText?.takeIf { it.isNotBlank() }?.let {
            dismiss(
                VoiceSearchResultInfo(
                    it, searchFrom
                )
            )
        } ?: run {
            applyVoiceState(VoiceDialogLayout.VoiceState.ERROR)
        }
    }

    fun dismiss(searchInfo: VoiceSearchResultInfo? = null) {
        // Only an exit without a result is logged as a close click, under the normal or error
        // module according to the current layout state.
        if (searchInfo == null) {
            if (contentView.voiceState == VoiceDialogLayout.VoiceState.INIT) {
                trackButtonClick("关闭弹窗")
            } else {
                trackButtonError("关闭弹窗")
            }
        }
        recognizer.release()

        // Cancelling the fade-in first keeps it from starting the recognizer and from competing
        // with this fade-out over the alpha.
        currentAnimator?.cancel()
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = animDuration
            interpolator = DecelerateInterpolator()
            // Reads view with a safe cast, so a frame that arrives while the fragment has no view
            // does nothing.
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Float
                (view as? VoiceDialogLayout)?.setContentAlpha(progress)
            }
            addListener(object : Animator.AnimatorListener {
                private var cancelled = false
                override fun onAnimationEnd(animation: Animator) {
                    if (cancelled) return
                    // A null or blank key counts as a cancel, so each fade-out that completes
                    // sends exactly one of the two events before removal.
                    if (searchInfo == null || searchInfo.searchKey.isBlank()) {
                        resultViewModel.sendCancelEvent()
                    } else {
                        resultViewModel.sendResult(searchInfo)
                    }
                    removeSelf()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }
                override fun onAnimationStart(animation: Animator)= Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
            }
            )
        }.also {
            it?.start()
            currentAnimator = it
        }
    }


    fun removeSelf() {
        if (removeRequested) return
        removeRequested = true
        // Looks itself up by the class simple name, so removal only happens if the fragment was
        // added with that tag. commitNow with allowStateLoss removes it synchronously even after
        // the activity state is saved.
        parentFragmentManager.findFragmentByTag(VoiceDialogFragment::class.java.simpleName)
            ?.takeIf { !it.isRemoving }
            ?.let {
                parentFragmentManager.commitNow(allowStateLoss = true) {
                    remove(it)
                }
            }
    }

    private fun applyVoiceState(voiceState: VoiceDialogLayout.VoiceState) {
        when (voiceState) {
            VoiceDialogLayout.VoiceState.INIT -> {
                recognizer.initRecognizer()
                recognizer.startListening(listener)
                trackShowNormal()
            }
            VoiceDialogLayout.VoiceState.ERROR -> {
                recognizer.release()
                trackShowError()
            }
        }
        // Layout state is set last, after the recognizer is re-armed or released; the bottom
        // button reads it to choose between finishing and retrying.
        contentView.voiceState = voiceState
    }

    private fun setSearchText(value: String?) {
        if (value == null) {
            searchText = null
        } else {
            // Caps stored text at 50 characters, so a 70-character result keeps only its first 50.
            searchText = if (value.length > 50) {
                value.substring(0, 50)
            } else {
                value
            }
        }
    }


    /**
     * The four tracking methods share page name, title, requirement id and otherMsg. The normal
     * and error variants differ only in module name and track sign, and click events also carry
     * the button name.
     */
    private fun trackButtonClick(buttonName: String) {
        //识别正常时的按钮点击埋点
        val event = SC_EVENT_00079().apply {
            pageName = this@VoiceDialogFragment::class.java.name
            moduleName = "语音搜索弹窗-识别正常"
            this.buttonName = buttonName
            pageTitle = "APP综合搜索中间页"
            requirement_id = "498"
            track_sign = "aqzdsearch.b490.c4231.click.SC_EVENT_00079"
            this.otherMsg = this@VoiceDialogFragment.otherMsg

        }
        SensorsTracker.report(event)
    }

    private fun trackButtonError(buttonName: String) {
        //识别异常时的按钮点击埋点
        val event = SC_EVENT_00079().apply {
            pageName = this@VoiceDialogFragment::class.java.name
            moduleName = "语音搜索弹窗-识别异常"
            this.buttonName = buttonName
            pageTitle = "APP综合搜索中间页"
            requirement_id = "498"
            track_sign = "aqzdsearch.b490.c4242.click.SC_EVENT_00079"
            this.otherMsg = this@VoiceDialogFragment.otherMsg
        }
        SensorsTracker.report(event)
    }

    private fun trackShowNormal() {
        //识别正常时的弹窗曝光埋点
        val event = SC_EVENT_00078().apply {
            pageName = this@VoiceDialogFragment::class.java.name
            moduleName = "语音搜索弹窗-识别正常"
            pageTitle = "APP综合搜索中间页"
            requirement_id = "498"
            track_sign = "aqzdsearch.b490.c4231.show.SC_EVENT_00078"
            this.otherMsg = this@VoiceDialogFragment.otherMsg
        }
        SensorsTracker.report(event)
    }

    private fun trackShowError() {
        //识别异常时的弹窗曝光埋点
        val event = SC_EVENT_00078().apply {
            pageName = this@VoiceDialogFragment::class.java.name
            moduleName = "语音搜索弹窗-识别异常"
            pageTitle = "APP综合搜索中间页"
            requirement_id = "498"
            track_sign = "aqzdsearch.b490.c4242.show.SC_EVENT_00078"
            this.otherMsg = this@VoiceDialogFragment.otherMsg
        }
        SensorsTracker.report(event)
    }

}
