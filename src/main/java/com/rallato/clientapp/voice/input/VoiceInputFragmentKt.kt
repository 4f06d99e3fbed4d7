/*
 * Shows and hides the voice input fragment on a FragmentActivity. Showing removes any fragment
 * under the "VoiceSendFragment" tag, stores its session state on the window's decor view, and then
 * adds a new fragment that gets that state back. The decor view also holds the current callback.
 * The view model's result, select and send flows are collected once per activity, and each event
 * goes to whichever callback is stored there at that moment. Hiding does not remove the fragment;
 * it only stops its recording.
 */
package com.rallato.clientapp.voice.input

import android.annotation.SuppressLint
import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.listitem2.activityViewModel
import app.voice.VoiceInputView
import com.rallato.clientapp.voice.R
import com.tencent.mars.xlog.Log
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 弹出语音输入框
 */
@SuppressLint("SuspiciousIndentation")
fun Context.showVoiceInputBtn(switchTitle: String?, isSelected: Int?, callback: VoiceInputView) {
    // Contexts that are not a FragmentActivity return at once, and nothing is shown.
    val activity = this as? FragmentActivity ?: return
    // Returns early when the manager is destroyed or its state is saved, so no transaction is
    // committed after that point.
    if (activity.supportFragmentManager.isDestroyed || activity.supportFragmentManager.isStateSaved) {
        return
    }

    // ✅ 清理旧 Fragment，并保存其 sessionState
    activity.supportFragmentManager.findFragmentByTag("VoiceSendFragment")?.let { frag ->
        (frag as? VoiceInputFragment)?.let { voiceFragment ->
            activity.window.decorView.setTag(R.id.id_recognition_h5_state, voiceFragment.getState())
            // Runs queued transactions first so the synchronous removal that follows does not
            // interleave with them.
            activity.supportFragmentManager.executePendingTransactions()
            activity
                .supportFragmentManager
                .beginTransaction()
                .remove(frag)
                .commitNowAllowingStateLoss()  // 立即执行移除
        }
    }
    // ✅ 只在第一次调用时绑定监听器
    val observerBound = activity.window.decorView.getTag(R.id.voice_h5_input_result_observer) != null
    // The tag holds the latest callback, so a repeat call does not collect each flow twice and
    // results always reach the current request's callback.
    activity.window.decorView.setTag(R.id.voice_h5_input_result_observer, callback)
    // Collectors run in lifecycleScope, so they stop when the activity is destroyed; the tag check
    // stops them from being launched a second time.
    if (!observerBound) activity.apply {
        activityViewModel<VoiceInputViewModel>().apply {
            resultFlow.onEach {
                (activity.window.decorView.getTag(R.id.voice_h5_input_result_observer) as? VoiceInputView)?.onResult(it)
            }.launchIn(lifecycleScope)
            selectFlow.onEach {
                (activity.window.decorView.getTag(R.id.voice_h5_input_result_observer) as? VoiceInputView)?.onValueSelected(it)
            }.launchIn(lifecycleScope)
            sendFlow.onEach {
                (activity.window.decorView.getTag(R.id.voice_h5_input_result_observer) as? VoiceInputView)?.hide()
            }.launchIn(lifecycleScope)
        }
    }
    // ✅ 恢复 sessionState
    val sessionState = activity.window.decorView.getTag(R.id.id_recognition_h5_state) as? VoiceSessionState
    // ✅ 执行清理 pending 事务
    activity.supportFragmentManager.executePendingTransactions()
    // ✅ 添加新 Fragment（使用 commitNowAllowingStateLoss 立即执行）
    activity.supportFragmentManager.beginTransaction()
        .add(android.R.id.content, VoiceInputFragment().apply {
            // Both values may be null and are stored as null entries under these keys.
            arguments = bundleOf(
                "switchTitle" to switchTitle,
                "isSelected" to isSelected
            )
            // The state comes from the decor view tag, which is never cleared. When no old
            // fragment was found, it can still hold a state saved by an earlier call, or be null.
            sessionState?.let { setState(it) }
        }, "VoiceSendFragment")
        .commitNowAllowingStateLoss()
}

/**
 * 关闭语音输入框
 */
@SuppressLint("SuspiciousIndentation")
fun Context.hideVoiceInputBtn() {
    // Same early return as when showing, so a non-FragmentActivity context or a saved or destroyed
    // manager does nothing.
    val activity = this as? FragmentActivity ?: return
    if (activity.supportFragmentManager.isDestroyed || activity.supportFragmentManager.isStateSaved) {
        return
    }
    activity.supportFragmentManager.findFragmentByTag("VoiceSendFragment")?.let { frag ->
        val voiceFragment = frag as? VoiceInputFragment
        // A fragment under the tag that is not a VoiceInputFragment is left untouched.
        if (voiceFragment != null) {
            // Logs the state before recording stops, so the log shows the value from before the
            // stop.
            Log.d("VoiceSessionStateService", "hideVoiceInputBtn sessionState:${voiceFragment.getState()}")
            // 尝试取消语音识别
            voiceFragment.stopRecording(fromNative = false)
        }
    }
}
