/*
 * Shows a full-screen voice input overlay: the user holds to speak, the recognized text is kept,
 * and a page is opened from the stored url with that text added as a query parameter. The layout's
 * VoiceInputCallback drives each recording session from start to finish. The RecognizerCallback
 * fills recognizedText as results arrive. The view model's state flow updates the tips, the
 * countdown text and the idle and error handling. recognizedText is the shared state that both the
 * finish handler and the state collector read, and it is cleared when each session starts.
 */
package com.rallato.clientapp.voice.homeinput

import android.Manifest
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import app.util.requestPermission
import app.voice.VoiceInputCallback
import callback.RecognizerCallback
import callback.XunfeiVoiceRecognizer
import com.rallato.clientapp.common.container.simple.SimpleFragment
import com.rallato.clientapp.common.getViewLifecycleScope
import com.rallato.clientapp.common.toast.showCustomToast
import com.rallato.clientapp.voice.CountdownTextState
import com.rallato.clientapp.voice.RecognitionCountdownViewModel
import com.rallato.clientapp.voice.VoiceStateError
import com.rallato.clientapp.voice.VoiceStateIdle
import com.rallato.clientapp.voice.VoiceStateListening
import com.rallato.clientapp.voice.homeinput.view.HomeInputAiLayout
import com.rallato.clientapp.voice.input.view.VoiceContentDialogView
import com.rallato.clientapp.voice.openBsPage
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HomeInputAiFragment : SimpleFragment<HomeInputAiLayout>() {

    /**
     * stopAndCheckElapsed returns a flag that onFinish treats as whether the user spoke long
     * enough; a false result gives the too-short toast.
     */
    private val viewModel: RecognitionCountdownViewModel by viewModels()

    private lateinit var contentDialog: VoiceContentDialogView
    /**
     * Null until initListeners assigns it, and it is passed to startListening on each session.
     */
    private var voiceCallback: RecognizerCallback? = null
    /**
     * Latest recognizer result. Null or blank means nothing was recognized, and both
     * openResultPage and onFinish check for that.
     */
    private var recognizedText: String? = null
    /**
     * Base page url taken from the "url" argument; empty when the argument is absent.
     */
    private var url: String = ""
    private lateinit var tipsTv: AppCompatTextView

    override fun createFallbackView(): HomeInputAiLayout = HomeInputAiLayout(requireContext()).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Enabled from creation, so back closes the overlay with the exit animation instead of the
     * default pop.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            hideWithAnimation()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as the lifecycle owner, so the dispatcher drops the
        // callback when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Read as soon as arguments are set, so url is ready before any view code runs.
        url = args?.getString("url") ?: ""
    }

    override fun initData() {
        viewModel.state.onEach { state ->
            when (state) {
                VoiceStateListening -> {
                    contentDialog.showTips()
                }

                // Only reacts when nothing was recognized. It resets the UI, stops the countdown,
                // releases the recognizer and tells the user; when there is text, onFinish handles
                // the outcome.
                VoiceStateIdle -> {
                    if (recognizedText.isNullOrBlank()) {
                        contentView.needHandleLongPress = false
                        contentView.uiStateManager.toIdle()
                        viewModel.stopAndCheckElapsed()
                        voiceManager.release()
                        showUnrecognizedToast()
                    }
                }

                is CountdownTextState -> {
                    tipsTv.text = state.text
                }

                // Releases the recognizer and opens the page if text already exists. onEmpty is
                // null here, so with no text nothing else happens.
                VoiceStateError -> {
                    contentView.uiStateManager.toIdle()
                    viewModel.stopAndCheckElapsed()
                    voiceManager.release()
                    openResultPage()
                }
            }
        }.launchIn(getViewLifecycleScope())
    }

    override fun initListeners() {
        super.initListeners()
        val layout = contentView
        layout.bgMaskView.setOnClickListener { hideWithAnimation() }
        layout.stateListener = object : VoiceInputCallback {
            // Set when recording stops before the permission result arrives
            private var stopped = false
            override fun onStart() {
                stopped = false
                recognizedText = null
                // The permission result arrives asynchronously. If the user releases before it is
                // granted, stopped keeps recognition from starting.
                requireActivity().requestPermission(Manifest.permission.RECORD_AUDIO) {
                    showToast("录音权限被拒绝")
                }.subscribe(
                    {
                        if (stopped) return@subscribe
                        viewModel.startCountDown()
                        contentView.uiStateManager.toRecognizing()
                        // The recognizer is initialized before listening begins with the shared
                        // callback.
                        voiceManager.initRecognizer(true)
                        voiceManager.startListening(voiceCallback)
                    },
                    { }
                ).bindToLifecycle(lifecycle)
            }

            override fun onStop() {
                stopped = true
            }

            // There are three outcomes. Cancel animates out and removes the fragment. A failed
            // elapsed check shows the too-short toast. Otherwise the page opens when text exists,
            // or the unrecognized toast shows.
            override fun onFinish(isCancel: Boolean) {
                voiceManager.release()
                val countActive = viewModel.stopAndCheckElapsed()
                val layout = contentView
                if (isCancel) {
                    layout.uiStateManager.toInit {
                        removeFragment()
                    }
                } else if (!countActive) {
                    showToast("说话时间太短")
                    layout.uiStateManager.toIdle()
                } else {
                    if (recognizedText.isNullOrBlank().not()) {
                        layout.uiStateManager.toInit {
                            openResultPage()
                        }
                    } else {
                        showUnrecognizedToast()
                        layout.uiStateManager.toIdle()
                    }
                }
            }

        }
        voiceCallback = object : RecognizerCallback {
            override fun onResult(text: String) {
                // Recognizer results can arrive after the fragment is removed, so they are ignored
                // once it is detached.
                if (isAdded.not()) return
                Log.i("VoiceDialogFragment", "result: $text")
                recognizedText = text
                contentDialog.setContentText(text)
            }

            override fun onBeginOfSpeech() {
                // Cleared when speech starts so an older result is not reused.
                recognizedText = null
            }

            override fun onVolumeChanged(volume: Int, capacity: Int) {
            }

            override fun onEndOfSpeech() {
                if (isAdded.not()) return
            }

            override fun onError(desc: String) {
                Log.e("VoiceDialogFragment", "error:$desc")
            }
        }
    }

    override fun initViews() {
        contentDialog = contentView.voiceInputContent
        tipsTv = contentDialog.getTvTips()
        contentView.uiStateManager.toIdle()
    }

    private fun openResultPage(onEmpty: (() -> Unit)? = null) {
        // Example: with url "page?a=1" and text "hi there", the built target is
        // "page?a=1&homePackStr=hi%20there".
        val packStr = recognizedText?.takeIf { it.isNotBlank() }
        if (packStr != null) {
            val targetUrl = Uri.parse(url).buildUpon()
                .appendQueryParameter("homePackStr", packStr)
                .build()
                .toString()
            requireContext().openBsPage(targetUrl)
            hideWithAnimation()
        } else {
            onEmpty?.invoke()
        }
    }

    private fun hideWithAnimation() {
        contentView.uiStateManager.toInit {
            removeFragment()
        }
    }

    private fun removeFragment() {
        Log.d("HomeInputAiFragment","----removeFragment")
        val fragmentManager = parentFragmentManager
        // Returns without removing if no fragment is registered under this tag.
        val fragment = fragmentManager.findFragmentByTag("HomeInputAiFragment") ?: return
        Log.d("HomeInputAiFragment","removeFragment fragment.isRemove:${fragment.isRemoving}")
        if (!fragment.isRemoving) {
            // The isRemoving check avoids a second remove, and the immediate state-loss commit
            // still works after state is saved.
            fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss()
        }
    }

    /**
     * The instance comes from getOrCreate, and each session ends with release.
     */
    private val voiceManager: XunfeiVoiceRecognizer by lazy {
        XunfeiVoiceRecognizer.getOrCreate(requireContext())
    }

    private fun showUnrecognizedToast() {
        showToast("未识别有效信息")
    }

    private fun showToast(text: String) {
        // Each toast shows for 1500 ms.
        requireActivity().showCustomToast(text, duration = 1500L)
    }

}
