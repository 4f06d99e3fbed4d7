/*
 * Handles the chat SDK's permission-request event by choosing which Android permissions to ask for
 * from the entry's scenesType and reporting back through the EventCallback. A grant calls
 * onProcessEventSuccess with the same entry, and the interception path calls onInterceptEvent. The
 * request helpers need a FragmentActivity, so the event is only handled when the given context is
 * one.
 */
package com.rallato.clientapp.qiyukf.permission

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.qiyukf.unicorn.api.event.EventCallback
import com.qiyukf.unicorn.api.event.UnicornEventBase
import com.qiyukf.unicorn.api.event.entry.RequestPermissionEventEntry
import com.gardelia.hcanyz.qzdlibrary.helper.rx.bindLifecycle
import permission.ui.requestPermission
import permission.ui.requestStoragePermissions
import permission.requestPermission as requestPermissionRx

class RequestPermissionEvent : UnicornEventBase<RequestPermissionEventEntry> {

    override fun onEvent(
        requestPermissionEventEntry: RequestPermissionEventEntry,
        context: Context,
        callback: EventCallback<RequestPermissionEventEntry>
    ) {
        // If the context is not a FragmentActivity, nothing is requested and the callback is never
        // called.
        val activity = context as? FragmentActivity ?: return
        when (requestPermissionEventEntry.scenesType) {
            // camera first, then microphone
            1 -> {
                // The audio request starts only after the camera request emits, through flatMap,
                // so the two prompts come one after the other and success is reported once, after
                // both.
                val flatMap = activity.requestPermissionRx("android.permission.CAMERA") {
                    callback.onInterceptEvent()
                }.flatMap { activity.requestPermissionRx("android.permission.RECORD_AUDIO") { callback.onInterceptEvent() } }
                // The error handler does nothing, and binding to the activity lifecycle ties the
                // subscription to that activity.
                flatMap.subscribe({
                    callback.onProcessEventSuccess(requestPermissionEventEntry)
                }, {

                }).bindLifecycle(activity.lifecycle)
            }
            // scenesType values 0, 4, 5 and 6 share the storage request; any value not listed in
            // this when gets no request and no callback.
            0, 4, 5, 6 -> {
                activity.requestStoragePermissions({ callback.onInterceptEvent() }, {
                    callback.onProcessEventSuccess(requestPermissionEventEntry)
                })
            }
            8 -> {
                activity.requestPermission("android.permission.RECORD_AUDIO",
                    { callback.onInterceptEvent() },
                    { callback.onProcessEventSuccess(requestPermissionEventEntry) })
            }
            7 -> {
                activity.requestPermission(
                    "android.permission.CAMERA",
                    { callback.onInterceptEvent() },
                    { callback.onProcessEventSuccess(requestPermissionEventEntry) })
            }
        }
    }

    /**
     * Returns false for every entry.
     */
    override fun onDenyEvent(context: Context, requestPermissionEventEntry: RequestPermissionEventEntry): Boolean {
        return false
    }
}
