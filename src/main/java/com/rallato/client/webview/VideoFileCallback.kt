/*
 * Menu action that saves the video at videoPath to the gallery as mp4. The work happens inside the
 * block given to requestSdcardPermission, and a path that does not exist saves nothing. The menu
 * handle, data and position are unused.
 */
package com.rallato.client.webview

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.rallato.clientapp.common.saveVideoToGallery
import app.menu.GenericMenuItemCallBack
import app.util.requestSdcardPermission
import java.io.File

internal class VideoFileCallback(
    private val activity: FragmentActivity,
    private val videoPath: String
) : GenericMenuItemCallBack<Unit, Unit> {
    override fun onItemClick(context: Context, handle: Unit, data: Unit, position: Int) {
        requestSdcardPermission(activity) {
            val videoFile = File(videoPath)
            if (videoFile.exists()) {
                activity.saveVideoToGallery(videoFile, "mp4", true)
            }
        }
    }
}
