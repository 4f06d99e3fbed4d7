/*
 * Shows and dismisses a voice search fragment found by the tag "VoiceDialogFragment". Once the
 * record-audio permission request emits, showVoiceDialog adds, once per window, an ON_STOP
 * observer that removes the fragment, and collectors that pass VoiceResultViewModel cancel and
 * result events to the latest SearchCallback kept as a decor view tag. It then adds the fragment.
 */
package com.rallato.clientapp.voice.search

import android.Manifest
import android.content.Context
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import app.search2.SearchCallback
import com.rallato.clientapp.voice.R
import com.gardelia.hcanyz.qzdlibrary.helper.rx.autoDispose
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import permission.requestPermission
import app.util4.ToastUtils
import app.listitem2.activityViewModel

fun Context.dismissVoiceDialog() {
    val activity = this as? FragmentActivity ?: return
    val f = activity.supportFragmentManager.findFragmentByTag("VoiceDialogFragment")
    if (f is VoiceDialogFragment) {
        f.dismiss()
    }
}

fun Context.showVoiceDialog(
    businessSource: String,
    isVoiceSearch: Boolean,
    searchCallback: SearchCallback?
) {
    val activity = this as? FragmentActivity ?: return
    // Only one fragment may exist per activity, so a second call while it is attached is ignored
    // before any permission prompt.
    if (activity.supportFragmentManager.findFragmentByTag("VoiceDialogFragment") != null) return

    activity.requestPermission(Manifest.permission.RECORD_AUDIO) {
        ToastUtils.showShortToastIfNotEmpty(activity, "录音权限被拒绝")
    }.subscribe({
        val window = activity.window
        // 增加生命周期的监听，避免页面切换的时候弹框没移除, 仅设置一次
        if (window.decorView.getTag(R.id.voice_search_dialog_lifecycle_observer) == null) {
            // The decor view tag is only a marker: any non-null value stops later calls from
            // adding a second observer.
            window.decorView.setTag(R.id.voice_search_dialog_lifecycle_observer, true)
            activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_STOP) {
                    // 页面不可见
                    val f = activity.supportFragmentManager.findFragmentByTag("VoiceDialogFragment")
                    if (f is VoiceDialogFragment) {
                        f.removeSelf()
                    }
                }
            })
        }

        // The collectors are wired only on the first call that passes a callback; the tag holds
        // the latest callback, so results always reach the current request's callback.
        val observerBound = window.decorView.getTag(R.id.voice_search_dialog_result_observer) != null
        searchCallback?.let { window.decorView.setTag(R.id.voice_search_dialog_result_observer, it) }
        // A call without a callback keeps any stored one. The collectors read the tag on each
        // event instead of capturing searchCallback.
        if (searchCallback != null && !observerBound) {
            val resultViewModel = activity.activityViewModel<VoiceResultViewModel>()
            // Both collectors run in lifecycleScope, so they stay active until the activity is
            // destroyed, not just while the fragment is shown.
            resultViewModel.cancelFlow.onEach {
                (window.decorView.getTag(R.id.voice_search_dialog_result_observer) as? SearchCallback)?.cancel()
            }.launchIn(activity.lifecycleScope)

            resultViewModel.resultFlow.onEach {
                (window.decorView.getTag(R.id.voice_search_dialog_result_observer) as? SearchCallback)
                    ?.search(it.searchKey, it.searchMode)
            }.launchIn(activity.lifecycleScope)
        }

        val transaction = activity.supportFragmentManager.beginTransaction()
        VoiceDialogFragment().also {
            it.arguments = bundleOf(
                "businessSource" to businessSource,
                "isVoiceSearch" to isVoiceSearch
            )
            // The fragment is placed over android.R.id.content rather than shown as its own
            // window, and every lookup in this file finds it by this tag.
            transaction.add(android.R.id.content, it, "VoiceDialogFragment")
        }
        // Committing now lets the tag check above see the fragment at once, and state loss is
        // allowed if the activity has already saved its state.
        transaction.commitNowAllowingStateLoss()
    }, {}).autoDispose(activity.lifecycle)
}
