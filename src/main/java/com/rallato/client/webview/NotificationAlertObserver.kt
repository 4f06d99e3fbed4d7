/*
 * Watches the host lifecycle to find out whether notifications were enabled while the activity was
 * stopped. A stop arms the observer and stores the page's callback text through setPendingText.
 * The next resume checks NotificationManagerCompat and, if notifications are enabled, calls the
 * source URL's callback with an empty string.
 */
package com.rallato.client.webview

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class NotificationAlertObserver(
    private val owner: OptimizeBaseJavascriptInterfaceObj<*, *>,
    private val callbackMethod: String,
    private val activity: FragmentActivity
) : LifecycleEventObserver {
    /**
     * Stays false until ON_STOP, so any resume that was not preceded by a stop does nothing.
     */
    private var wasStopped = false

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                if (!wasStopped) return
                // Without a source URL the resume is ignored. The observer stays registered and
                // the pending text is kept.
                val url = getSourceUrl(owner) ?: return
                val areNotificationsEnabled = NotificationManagerCompat.from(activity)
                    .areNotificationsEnabled()
                // The page is told only when notifications are now enabled; either way the
                // observer removes itself after the first resume that follows a stop.
                if (areNotificationsEnabled) {
                    owner.callJsCallback(url, "")
                }
                source.lifecycle.removeObserver(this)
                setPendingText(owner, null)
            }

            Lifecycle.Event.ON_STOP -> {
                wasStopped = true
                setPendingText(
                    owner, owner.getJsonString(
                        callbackMethod, "callBackMethod"
                    )
                )
            }

            else -> {}
        }
    }
}
