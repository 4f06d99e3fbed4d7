/*
 * Starts MessageActivity from any Context, adding FLAG_ACTIVITY_NEW_TASK when the context is not
 * an Activity.
 */
package com.rallato.clientapp.im.home

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * 拉起 [MessageActivity]。
 */
fun Context.startMessageActivity() {
    val launchIntent = Intent(this, MessageActivity::class.java)
    if (this !is Activity) {
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(launchIntent)
}
