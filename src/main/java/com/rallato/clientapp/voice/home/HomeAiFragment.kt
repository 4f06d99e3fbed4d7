/*
 * Builds its whole view in code: a bottom content panel, a cancel button and a round AI button
 * stacked in one FrameLayout. Each touch on the button ends either as a tap, which opens the AI
 * page, or, after a 300 ms hold, as a voice session. startVoice asks for the record permission
 * before it shows the panel and the cancel button and starts the recognizer with voiceCallback,
 * which keeps the latest text. Releasing calls stopVoice or cancelVoice, and both go through
 * endVoice, which resets the shared flags and releases the recognizer.
 */
package com.rallato.clientapp.voice.home

import android.Manifest
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import app.util.requestPermission
import callback.RecognizerCallback
import callback.XunfeiVoiceRecognizer
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindToLifecycle
import com.rallato.clientapp.common.toast.showCustomToast
import com.rallato.clientapp.voice.R
import com.rallato.clientapp.voice.home.view.HomeAiCancelBtn
import com.rallato.clientapp.voice.home.view.HomeAiContentLayout
import com.rallato.clientapp.voice.openBsPage
import home.aibutton.getHomeAiBtnBottomOffset
import home.aibutton.markRecognizingUsed

/**
 * 首页AI按钮: the floating AI button HomeAiFragmentVisibleService adds over the page (tag: this class's
 * name, argument "url": the AI page). A tap opens the AI page; holding the button talks to it: what
 * is heard shows in [HomeAiContentLayout] and, on release, opens the AI page with it (homePackStr);
 * releasing over [HomeAiCancelBtn] drops it.
 */
class HomeAiFragment : Fragment() {

    /**
     * Set by setArguments or setUrl; while it is null or blank, openAiPage opens nothing.
     */
    private var url: String? = null
    /**
     * Bottom margin in px for the button and the cancel button; the panel sits this plus the
     * button's height above the bottom.
     */
    private var slideOffset = 0
    private var voiceActive = false
    /**
     * True from ACTION_DOWN to ACTION_UP or ACTION_CANCEL; startVoice checks it once the
     * permission result comes, so a release before then starts no session.
     */
    private var pressed = false
    /**
     * True while the finger is over the cancel button during a session; on release it picks
     * cancelVoice over stopVoice.
     */
    private var toCancel = false
    /**
     * The latest result; each onResult replaces the one before. It is cleared both when a session
     * starts and when it ends.
     */
    private var recognizedText: String? = null

    private lateinit var contentLayout: HomeAiContentLayout
    private lateinit var cancelBtn: HomeAiCancelBtn
    private lateinit var aiBtn: AppCompatImageView

    /**
     * Created on first use, which is inside startVoice, because endVoice only runs after
     * voiceActive has been set.
     */
    private val recognizer: XunfeiVoiceRecognizer by lazy { XunfeiVoiceRecognizer.getOrCreate(requireContext()) }

    /**
     * Posted with a 300 ms delay on ACTION_DOWN. It is removed on release and in onDestroyView, so
     * it cannot fire after the view is gone.
     */
    private val longPress = Runnable { startVoice() }

    /**
     * Reads url each time arguments are set, so it is known before onCreateView.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        url = args?.getString("url")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val res = context.resources
        slideOffset = context.getHomeAiBtnBottomOffset()
        contentLayout = HomeAiContentLayout(context).apply {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
            layoutParams = FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM)
            reset()
        }
        cancelBtn = HomeAiCancelBtn(context).apply {
            val size = res.getDimensionPixelSize(R.dimen.common_100)
            layoutParams = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.END).apply {
                rightMargin = res.getDimensionPixelSize(R.dimen.common_60)
            }
            reset()
        }
        aiBtn = AppCompatImageView(context).apply {
            val size = res.getDimensionPixelSize(R.dimen.common_120)
            layoutParams = FrameLayout.LayoutParams(size, size, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#1D71FF"))
            }
            val padding = res.getDimensionPixelSize(R.dimen.common_30)
            setPadding(padding, padding, padding, padding)
            setImageResource(R.drawable.ic_voice_recognition_white)
            // onButtonTouch consumes every event, so this click listener only runs through its
            // performClick on a short ACTION_UP.
            setOnClickListener { openAiPage(null) }
            setOnTouchListener { v, event -> onButtonTouch(v, event) }
        }
        // Needs the layout params of all three views, so it must run after they are built.
        applySlideOffset()
        // The root lets touches through: only the button (and the overlay while talking) is on top
        return FrameLayout(context).apply {
            // Adding the views in this order draws aiBtn on top of the panel and the cancel
            // button.
            addView(contentLayout)
            addView(cancelBtn)
            addView(aiBtn)
        }
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    /** The button's distance from the bottom of the page. */
    fun setSlideOffset(offset: Int) {
        slideOffset = offset
        // Before onCreateView the lateinit views do not exist; the value is kept and applied
        // there.
        if (view != null) applySlideOffset()
    }

    fun setLayoutVisible(visible: Boolean) {
        view?.isVisible = visible
    }

    fun isVoiceActive(): Boolean = voiceActive

    /** Ends the voice input and opens the AI page with what was heard (nothing heard: no page). */
    fun stopVoice() {
        if (!voiceActive) return
        // Read before endVoice, which clears recognizedText.
        val text = recognizedText
        endVoice()
        if (!text.isNullOrBlank()) openAiPage(text)
    }

    /** Ends the voice input and drops what was heard. */
    fun cancelVoice() {
        if (!voiceActive) return
        endVoice()
    }

    override fun onDestroyView() {
        aiBtn.removeCallbacks(longPress)
        if (voiceActive) endVoice()
        super.onDestroyView()
    }

    private fun applySlideOffset() {
        (aiBtn.layoutParams as FrameLayout.LayoutParams).bottomMargin = slideOffset
        (cancelBtn.layoutParams as FrameLayout.LayoutParams).bottomMargin = slideOffset
        (contentLayout.layoutParams as FrameLayout.LayoutParams).bottomMargin = slideOffset + aiBtn.layoutParams.height
        aiBtn.requestLayout()
    }

    /** Held 300 ms: talk; moved over the cancel button: cancel on release; released early: a tap. */
    private fun onButtonTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressed = true
                v.postDelayed(longPress, 300L)
            }
            // Uses raw screen coordinates against the cancel button's on-screen rect, and updates
            // the UI only when the over/not-over state flips.
            MotionEvent.ACTION_MOVE -> if (voiceActive) {
                val rect = Rect()
                cancelBtn.getGlobalVisibleRect(rect)
                val over = rect.contains(event.rawX.toInt(), event.rawY.toInt())
                if (over != toCancel) {
                    toCancel = over
                    contentLayout.applyCancelState(over)
                    cancelBtn.setProgress(if (over) 1f else 0f)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pressed = false
                v.removeCallbacks(longPress)
                if (voiceActive) {
                    if (toCancel) cancelVoice() else stopVoice()
                } else if (event.actionMasked == MotionEvent.ACTION_UP) {
                    // An ACTION_CANCEL with no session does nothing; only ACTION_UP counts as a
                    // tap.
                    v.performClick()
                }
            }
        }
        return true
    }

    private fun startVoice() {
        requireActivity().requestPermission(Manifest.permission.RECORD_AUDIO) {
            requireActivity().showCustomToast("录音权限被拒绝", duration = 1500L)
        }.subscribe({
            // let go before the permission came: no talking
            if (!pressed || voiceActive || !isAdded) return@subscribe
            voiceActive = true
            toCancel = false
            recognizedText = null
            markRecognizingUsed()
            contentLayout.reset()
            contentLayout.isVisible = true
            contentLayout.showHint()
            contentLayout.setRecognizing(true)
            cancelBtn.reset()
            cancelBtn.isVisible = true
            // Posted so that cancelBtn.left is known after layout; the panel gets the cancel
            // button's center x.
            contentLayout.post { contentLayout.alignCancel(cancelBtn.left + cancelBtn.width / 2) }
            recognizer.initRecognizer(true)
            recognizer.startListening(voiceCallback)
        }, { }).bindToLifecycle(lifecycle)
    }

    private fun endVoice() {
        voiceActive = false
        toCancel = false
        recognizedText = null
        // The same instance is set up again by initRecognizer on the next startVoice.
        recognizer.release()
        contentLayout.setRecognizing(false)
        contentLayout.reset()
        cancelBtn.reset()
    }

    private fun openAiPage(heard: String?) {
        val page = url?.takeIf { it.isNotBlank() } ?: return
        val target = if (heard == null) page
        else Uri.parse(page).buildUpon().appendQueryParameter("homePackStr", heard).build().toString()
        requireContext().openBsPage(target)
    }

    private val voiceCallback = object : RecognizerCallback {
        override fun onResult(text: String) {
            // Results that arrive after the session ended or the fragment was detached are
            // dropped.
            if (!isAdded || !voiceActive) return
            recognizedText = text
            contentLayout.contentTv.text = text
        }

        override fun onBeginOfSpeech() {}

        override fun onVolumeChanged(volume: Int, capacity: Int) {}

        override fun onEndOfSpeech() {}

        override fun onError(desc: String) {}
    }
}
