/*
 * Opens the screenshot screens: one through an implicit VIEW intent whose scheme is the app's
 * package name, the other through an explicit intent to ScreenShotShareActivity; both pass their
 * data as extras.
 */
package com.rallato.clientapp.widget.screenshot

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 打开截图页面
 */
fun Context.openScreenShotActivity(uri: Uri) {
    val uriStr = "${this.packageName}://app/activity/screen/shot"
    Intent(Intent.ACTION_VIEW, Uri.parse(uriStr)).run {
        // NEW_TASK lets this launch work from a non-Activity Context.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        putExtra("uri", uri)
        startActivity(this)
    }
}

/**
 * 打开截图分享页面
 */
fun Context.startScreenShotShare(imageFilePath: String?, filename: String?, eventName: String?, callbackId: String?) {
    Intent(this, ScreenShotShareActivity::class.java).run {
        putExtra("imageFilePath", imageFilePath)
        putExtra("eventName", eventName)
        putExtra("filename", filename)
        putExtra("callbackId", callbackId)
        startActivity(this)
    }
}
