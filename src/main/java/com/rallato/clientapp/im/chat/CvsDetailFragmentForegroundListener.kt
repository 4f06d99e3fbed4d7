/*
 * Restarts the fragment's clock whenever the app returns to the foreground; going to the
 * background does nothing here.
 */
package com.rallato.clientapp.im.chat

import android.app.Activity

import app.util4.AppForegroundMonitor

class CvsDetailFragmentForegroundListener(private val fragment: CvsDetailFragment): AppForegroundMonitor.ForegroundListener {
    override fun onForeground(activity: Activity) {
        fragment.startClock()
    }

    override fun onBackground() {

    }
}
