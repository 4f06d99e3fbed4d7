/*
 * Animates the home voice-input layout between Init, Idle, Recognizing and Cancel by mapping a
 * 0..1 animator fraction onto view alpha, scale and translation. A to* call records the wanted
 * state in intentState and starts a transition only when no animator is running. The transition's
 * end callback writes state, and the observer on state then cancels the animators and, if
 * intentState has moved on, replays the matching to* call. Reaching Init releases the manager:
 * animators, the pending idle message, pendingEnd and the layout are all dropped.
 */
package ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import androidx.core.view.animation.PathInterpolatorCompat
import com.rallato.clientapp.voice.homeinput.view.HomeInputAiLayout
import com.rallato.clientapp.voice.openVibrationHome
import com.tencent.mars.xlog.Log
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * 首页语音输入的动画管理
 */
class HomeInputAiAnimManager(private var layout: HomeInputAiLayout?) {
    /**
     * Only start and end reach the callbacks; cancel and repeat are ignored.
     */
    private class AnimatorCallbackListener(private val startCallback: ((Animator) -> Unit)? = null, private val endCallback: ((Animator) -> Unit)? = null) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
            startCallback?.invoke(animation)
        }

        /**
         * Android's Animator also reports onAnimationEnd after a cancel, so endCallback would run
         * on cancellation too while this listener is still attached.
         */
        override fun onAnimationEnd(animation: Animator) {
            endCallback?.invoke(animation)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Used by the transitions into and out of Idle; Init→Idle adds a 150 ms half-length animator,
     * moves to Init take 400 ms, and Recognizing/Cancel switches use 100 ms and 350 ms.
     */
    private val animDuration = 300L
    private val standardInterpolator: Interpolator = PathInterpolatorCompat.create(0.4f, 0f, 0.2f, 1f)
    /**
     * Curve used for the moves back to Idle or Init and for the 350 ms Recognizing/Cancel step;
     * standardInterpolator is createAnimator's default.
     */
    private val emphasizedInterpolator: Interpolator = PathInterpolatorCompat.create(0.2f, 0f, 0.1f, 1f)
    /**
     * Animators of the current transition; hasRunningAnimators reads it to gate new transitions,
     * and clearAnimators empties it on every state write.
     */
    private val animators = arrayListOf<Animator>()
    /**
     * Callback from the latest toInit, kept so clearAnimators can replay toInit with it once a
     * running transition finishes.
     */
    private var pendingEnd: (() -> Unit)? = null
    /**
     * The most recently requested state, which runs ahead of state while an animation plays; it is
     * null until the first request.
     */
    private var intentState: AnimState? by IntentStateObserver(null)
    /**
     * State whose animation has completed, written only by setState from end callbacks; the JVM
     * setter is renamed so it does not clash with the private setState(AnimState).
     */
    @set:JvmName("assignState")
    private var state: AnimState by StateObserver(AnimState.Init, this)

    /**
     * After release sets layout to null, any call reaching this throws NullPointerException.
     */
    private fun requireLayout() = layout!!

    /**
     * 状态观察者
     */
    private class IntentStateObserver(value: AnimState?) : ObservableProperty<AnimState?>(value) {
        /**
         * A false return vetoes the write and keeps the old value; the first write, from null, is
         * always accepted.
         */
        override fun beforeChange(property: KProperty<*>, oldValue: AnimState?, newValue: AnimState?): Boolean {
            // 意图状态一旦为Init便不再改变
            return oldValue != AnimState.Init
        }
    }
    private class StateObserver(
            value: AnimState,
            val owner: HomeInputAiAnimManager,
    ) : ObservableProperty<AnimState>(value) {
        /**
         * Runs after every write to state, even an unchanged one, and is where each finished
         * transition hands control back.
         */
        override fun afterChange(property: KProperty<*>, oldValue: AnimState, newValue: AnimState) {
            if (newValue == AnimState.Idle) {
                owner.requireLayout().voiceInputContent.apply {
                    reset()
                    setRecognizing(false)
                    visibility = View.GONE
                }
                owner.requireLayout().voiceInputContent.visibility = View.GONE
            }
            if (newValue == AnimState.Init) {
                owner.requireLayout().voiceCancelView.resetAlpha()
                // release calls clearAnimators(false), so reaching Init never replays a pending
                // request, and an end() passed to toInit runs only after this teardown.
                owner.release()
            } else {
                // Idle, Recognizing and Cancel all land here; e.g. a toCancel made during
                // Idle→Recognizing is replayed as Recognizing→Cancel as soon as state becomes
                // Recognizing.
                owner.clearAnimators()
            }
        }
    }

    private val idleMessageWhat = 2
    /**
     * Looper.myLooper() is null on a thread without a looper, so construction must happen on a
     * looper thread, which also receives the delayed idle message.
     */
    private val handler = Handler(Looper.myLooper()!!) {
        handleMessage(it)
    }

    /**
     * Returns true for every message, but only idleMessageWhat triggers any work.
     */
    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == idleMessageWhat) {
            animateToIdleWithDelay()
        }
        return true
    }

    /**
     * During a running transition the request is only recorded, and clearAnimators starts it
     * later; from Idle nothing happens.
     */
    fun toIdle() {
        Log.d("HomeInputAiAnimManager", "--- toIdle state:$state")
        intentState = AnimState.Idle
        if (!hasRunningAnimators()) {
            when (state) {
                AnimState.Init -> animateInitToIdle()
                AnimState.Recognizing -> animateRecognizingToIdle()
                AnimState.Cancel -> animateCancelToIdle()
                else -> {}
            }
        }
    }

    /**
     * Only Idle and Cancel lead to Recognizing; a request made in Init or Recognizing is just
     * recorded.
     */
    fun toRecognizing() {
        intentState = AnimState.Recognizing
        Log.d("HomeInputAiAnimManager", "toRecognizing state:${state}")
        if (!hasRunningAnimators()) {
            when (state) {
                AnimState.Idle -> animateIdleToRecognizing()
                AnimState.Cancel -> animateCancelToRecognizing()
                else -> {}
            }
        }
    }

    /**
     * Only Recognizing leads to Cancel; isCancelState turns true at once, before this animation
     * ends.
     */
    fun toCancel() {
        intentState = AnimState.Cancel
        Log.d("HomeInputAiAnimManager", "toCancel state:${state}")
        if (!hasRunningAnimators()) {
            when (state) {
                AnimState.Recognizing -> animateRecognizingToCancel()
                else -> {}
            }
        }
    }

    //退回初始界面（隐藏麦克风动画）
    fun toInit(end: () -> Unit) {
        intentState = AnimState.Init
        pendingEnd = end //如果需要刷新状态，则设置为pendingEnd
        Log.d("HomeInputAiAnimManager", "toInit state:${state}")
        // While animating, end waits in pendingEnd until a replayed toInit starts an exit.
        if (hasRunningAnimators()) {
            return
        }
        when (state) {
            AnimState.Idle -> {
                animateIdleToInit(end)
            }
            AnimState.Recognizing, AnimState.Cancel -> {
                animateRecognizingToInit(end)
            }
            else -> {
                // Only Init reaches here, so end runs immediately with no animation.
                end()
                Log.e("HomeInputAiAnimManager", "no correct state")
            }
        }
    }

    /**
     * Reads the requested state, not the completed one.
     */
    fun isCancelState() = intentState == AnimState.Cancel

    /**
     * Passing false stops clearAnimators from replaying intentState; removing the message keeps
     * animateToIdleWithDelay from starting after teardown.
     */
    fun release() {
        clearAnimators(false)
        handler.removeMessages(idleMessageWhat)
        pendingEnd = null
        layout = null
    }

    /**
     * 创建动画
     */
    private fun createAnimator(duration: Long, interpolator: Interpolator = standardInterpolator,
                               onAnimStart: ((Animator) -> Unit)? = null,
                               onAnimEnd: ((Animator) -> Unit)? = null,
                               onAnimUpdate: (value: Float) -> Unit): Animator {
        // The animator is already started when returned, so callers only need to add it to
        // animators.
        return ValueAnimator.ofFloat(0f, 1f).apply {
            this.duration = duration
            this.interpolator = interpolator
            addListener(AnimatorCallbackListener(onAnimStart, onAnimEnd))
            addUpdateListener { onAnimUpdate(it.animatedValue as Float) }
        }.apply { start() }
    }

    /**
     * 退到idle
     */
    private fun animateToIdleWithDelay() {
        // Third stage of Init→Idle, started 50 ms in by the handler; only its end sets Idle.
        val animator = createAnimator(
                animDuration, standardInterpolator,
                onAnimEnd = { onDelayedIdleEnd(it) }, onAnimUpdate = { onDelayedIdleUpdate(it) }
        )
        animators.add(animator)
    }

    //回到idle状态，动画结束
    private fun onDelayedIdleEnd(animator: Animator) {
        setState(AnimState.Idle)
    }

    //按钮回到初始位置
    private fun onDelayedIdleUpdate(progress: Float) {
        // Progress 0→1 slides the cancel button from voiceCancelInitTranslateY to 0 while fading
        // it in.
        setVoiceCancelTranslation(progress)
        setVoiceCancelAlpha(progress)
    }

    /**
     * 由idle到recognizing
     */
    private fun animateIdleToRecognizing() {
        // Vibrates as the transition begins, as both Recognizing/Cancel switches also do.
        requireLayout().context.openVibrationHome()
        val animator = createAnimator(
                animDuration, standardInterpolator,
                onAnimStart = { onIdleToRecognizingStart(it) },
                onAnimEnd = { onIdleToRecognizingEnd(it) },
                onAnimUpdate = { onIdleToRecognizingUpdate(it) }
        )
        animators.add(animator)
    }

    private fun onIdleToRecognizingUpdate(progress: Float) {
        setVoiceInputContentProgress(progress)
        setVoiceIconDescAlpha(1 - progress)
    }

    private fun onIdleToRecognizingEnd(animator: Animator) {
        setState(AnimState.Recognizing)
    }

    /**
     * The content must be shown here because StateObserver hid it with View.GONE on entering Idle.
     */
    private fun onIdleToRecognizingStart(animator: Animator) {
        //波形和底部内容可见
        requireLayout().voiceInputContent.apply {
            setRecognizing(true)
            visibility = View.VISIBLE
        }
    }

    /**
     * 正在识别-》idle
     */
    private fun animateRecognizingToIdle() {
        val animator = createAnimator(
                animDuration, emphasizedInterpolator,
                onAnimEnd = { onRecognizingToIdleEnd(it) }, onAnimUpdate = { onRecognizingToIdleUpdate(it) }
        )
        animators.add(animator)
    }

    private fun onRecognizingToIdleUpdate(progress: Float) {
        setVoiceInputContentProgress(1 - progress)
        setVoiceIconDescAlpha(progress)
    }

    private fun onRecognizingToIdleEnd(animator: Animator) {
        setState(AnimState.Idle)
    }

    /**
     * 正在识别-》init
     */
    private fun animateRecognizingToInit(end: () -> Unit) {
        val animator = createAnimator(
                400, emphasizedInterpolator,
                onAnimEnd = { onRecognizingToInitEnd(end, it) }, onAnimUpdate = { onRecognizingToInitUpdate(it) }
        )
        animators.add(animator)
    }

    /**
     * Recognizing and Cancel share this exit, so the cancel button and input content fade out
     * along with the icon and background mask.
     */
    private fun onRecognizingToInitUpdate(progress: Float) {
        setVoiceIconProgress(1 - progress)
        setVoiceCancelTranslation(1 - progress)
        setVoiceCancelAlpha(1 - progress)
        setVoiceInputContentProgress(1 - progress)
        setBgMaskAlpha(1 - progress)
    }

    /**
     * setState(Init) has already released the manager, so when end runs, layout is null and
     * animators are cleared.
     */
    private fun onRecognizingToInitEnd(end: () -> Unit, animator: Animator) {
        setState(AnimState.Init)
        end()
    }

    private fun setBgMaskAlpha(value: Float) {
        requireLayout().bgMaskView.alpha = value
    }

    /**
     * idle-》init
     */
    private fun animateIdleToInit(end: () -> Unit) {
        val animator = createAnimator(400, emphasizedInterpolator,
                onAnimEnd = { onIdleToInitEnd(end, it) }, onAnimUpdate = { onIdleToInitUpdate(it) }
        )
        animators.add(animator)
    }

    /**
     * Like the Recognizing exit, except that the icon description fades in place of the input
     * content that Idle keeps hidden.
     */
    private fun onIdleToInitUpdate(progress: Float) {
        setVoiceIconProgress(1 - progress)
        setVoiceCancelTranslation(1 - progress)
        setVoiceCancelAlpha(1 - progress)
        setVoiceIconDescAlpha(1 - progress)
        setBgMaskAlpha(1 - progress)
    }

    private fun onIdleToInitEnd(end: () -> Unit, animator: Animator) {
        setState(AnimState.Init)
        end()
    }

    /**
     * init-》idle
     */
    private fun animateInitToIdle() {
        // The icon rises over 300 ms while the mask and description fade in linearly over 150 ms;
        // neither animator has an end callback, so state stays Init until the delayed stage
        // finishes.
        val animator1 = createAnimator(animDuration, standardInterpolator, onAnimUpdate = { onInitToIdleUpdate(it) })
        val animator2 = createAnimator(animDuration / 2, LinearInterpolator(), onAnimUpdate = { onInitToIdleAlphaUpdate(it) })
        animators.add(animator1)
        animators.add(animator2)
        handler.sendEmptyMessageDelayed(idleMessageWhat, 50)
    }

    private fun onInitToIdleAlphaUpdate(progress: Float) {
        setBgMaskAlpha(progress)
        setVoiceIconDescAlpha(progress)
    }

    private fun onInitToIdleUpdate(progress: Float) {
        setVoiceIconProgress(progress)
    }

    /**
     * 取消到录音
     */
    private fun animateCancelToRecognizing() {
        requireLayout().context.openVibrationHome()
        // The 100 ms animator restores the bottom background; the 350 ms one shrinks the cancel
        // button, reverses the content transition and sets Recognizing on end.
        val animator1 = createAnimator(
                100, LinearInterpolator(),
                onAnimUpdate = { onCancelToRecognizingUpdate(it) }
        )
        val animator2 = createAnimator(
                350, emphasizedInterpolator,
                onAnimEnd = { onCancelToRecognizingEnd(it) }, onAnimUpdate = { onCancelToRecognizingCancelUpdate(it) }
        )
        animators.add(animator1)
        animators.add(animator2)
    }

    private fun onCancelToRecognizingCancelUpdate(progress: Float) {
        setVoiceCancelProgress(1 - progress)
        setVoiceContentProgress(1 - progress)
    }

    private fun onCancelToRecognizingEnd(animator: Animator) {
        val layout = requireLayout()
        // Restores the icon alpha that setBottomBgProgress changed and shows the content hidden
        // when Cancel began.
        layout.voiceIconView.resetAlpha()
        layout.voiceInputContent.setContentVisible(true)
        setState(AnimState.Recognizing)
    }

    private fun onCancelToRecognizingUpdate(progress: Float) {
        setBottomBgProgress(1 - progress)

    }

    /**
     * 移动到取消
     */
    private fun animateRecognizingToCancel() {
        requireLayout().context.openVibrationHome()
        // Mirror of Cancel→Recognizing: content hides when the short animator starts, and the 350
        // ms animator's end sets Cancel.
        val animator1 = createAnimator(
                100, LinearInterpolator(),
                onAnimStart = { onRecognizingToCancelStart(it) }, onAnimUpdate = { onRecognizingToCancelUpdate(it) }
        )
        val animator2 = createAnimator(
                350, emphasizedInterpolator,
                onAnimEnd = { onRecognizingToCancelEnd(it) }, onAnimUpdate = { onRecognizingToCancelProgress(it) }
        )
        animators.add(animator1)
        animators.add(animator2)
    }

    private fun onRecognizingToCancelProgress(progress: Float) {
        setVoiceCancelProgress(progress)
        setVoiceContentProgress(progress)
    }

    private fun onRecognizingToCancelEnd(animator: Animator) {
        setState(AnimState.Cancel)
    }

    private fun onRecognizingToCancelUpdate(progress: Float) {
        setBottomBgProgress(progress)
    }

    private fun onRecognizingToCancelStart(animator: Animator) {
        requireLayout().voiceInputContent.setContentVisible(false)
    }

    /**
     * 取消-》idle
     */
    private fun animateCancelToIdle() {
        // One 300 ms animator undoes the Cancel look and fades the description back in.
        val animator = createAnimator(
                animDuration, emphasizedInterpolator,
                onAnimEnd = { onIdleAnimEnd(it) }, onAnimUpdate = { onCancelToIdleUpdate(it) }
        )
        animators.add(animator)
    }

    private fun onCancelToIdleUpdate(progress: Float) {
        setVoiceCancelProgress(1 - progress)
        setVoiceInputContentProgress(1 - progress)
        setBottomBgProgress(1 - progress)
        setVoiceIconDescAlpha(progress)
    }

    private fun onIdleAnimEnd(animator: Animator) {
        setState(AnimState.Idle)
    }

    /**
     * Only isRunning counts, so finished animators still in the list do not block a new
     * transition.
     */
    private fun hasRunningAnimators() = animators.any { it.isRunning }

/**
 * 清除动画
 * @param withFixState 结束Animator后，intentState跟state不一致的话，修正State
 */
    internal fun clearAnimators(withFixState: Boolean = true) {
        // Cancelling does not trigger end callbacks here, since listeners are removed before
        // each animator is cancelled.
        animators.forEach {
            it.removeAllListeners()
            it.cancel()
        }
        animators.clear()
        Log.d("HomeInputAiAnimManager", "clearAnimator intentState:$intentState state:$state")
        if (withFixState) {
            // Replaying may start the next transition at once; toInit is replayed only while
            // pendingEnd is set.
            if (intentState != state) {
                when (intentState) {
                    AnimState.Init -> pendingEnd?.let { toInit(it) }
                    AnimState.Idle -> toIdle()
                    AnimState.Recognizing -> toRecognizing()
                    AnimState.Cancel -> toCancel()
                    else -> {}
                }
            }
        }
    }

    private fun setState(state: AnimState) {
        this.state = state
    }

/**
 * 麦克风图标变化
 * @param value [0,1]
 */
    private fun setVoiceIconProgress(value: Float) {
        // Value 1 puts icon and description at rest and value 0 at their full initial offsets;
        // 0.25 leaves three quarters of each offset.
        val layout = requireLayout()
        layout.bottomBgView.setIconProgress(value)
        layout.voiceIconView.translationY = (1 - value) * layout.voiceIconInitTranslateY
        layout.voiceIconDescTv.translationY = (1 - value) * layout.voiceIconDescTranslateY
    }

/**
 * 底部背景
 * @param radiusFactor [0,1]
 */
    private fun setBottomBgProgress(radiusFactor: Float) {
        // One factor drives both the background's cancel progress and the icon's alpha ratio.
        val layout = requireLayout()
        layout.bottomBgView.setCancelProgress(radiusFactor)
        layout.voiceIconView.setAlphaByRatio(radiusFactor)
    }

/**
 * 底部文案透明度
 * @param value [0,1]
 */
    private fun setVoiceIconDescAlpha(value: Float) {
        val layout = requireLayout()
        layout.voiceIconDescTv.alpha = value
    }

/**
 * 取消按钮透明度
 * @param value [0,1]
 */
    private fun setVoiceCancelAlpha(value: Float) {
        val layout = requireLayout()
        layout.voiceCancelView.alpha = value
    }

/**
 * 取消按钮移动
 * @param value [0,1]
 */
    private fun setVoiceCancelTranslation(value: Float) {
        val layout = requireLayout()
        layout.voiceCancelView.translationY = layout.voiceCancelInitTranslateY * (1 - value)
    }

/**
 * 波形及底部内容的缩放、透明度和位移
 * @param value [0,1]
 */
    private fun setVoiceInputContentProgress(value: Float) {
        val layout = requireLayout()
        layout.voiceInputContent.apply {
            scaleX = value * .5f + .5f  //从0.5f缩放到1
            scaleY = value * .5f + .5f  //从0.5f缩放到1
            alpha = value
            // At 0 the content is shifted down by its measured height plus bottom margin; 0.5
            // gives scale 0.75, alpha 0.5 and half that shift.
            translationY = (layout.voiceInputContent.measuredHeight + layout.voiceInputContentMarginBottom) * (1 - value)
        }
    }

    private fun setVoiceContentProgress(progress: Float) {
        requireLayout().voiceInputContent.setTransitionProgress(progress)
    }


/**
 *取消按钮
 * @param scaleFactor 图标缩放系数
 */
    private fun setVoiceCancelProgress(scaleFactor: Float) {
        val layout = requireLayout()
        layout.voiceCancelView.apply {
            setAlphaByRatio(scaleFactor)
            // Scale runs from 1 at factor 0 to voiceCancelActiveScale at 1; with an active scale
            // of 1.2, factor 0.5 gives 1.1.
            val scale = (layout.voiceCancelActiveScale - 1f) * scaleFactor + 1f
            scaleX = scale
            scaleY = scale
        }
    }
}
