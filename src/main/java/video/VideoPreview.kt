package video

import android.app.Activity
import android.content.Intent

/**
 * Plays a video full screen (the player screen VideoPlayerByAliActivity, reached by its class name
 * as it lives in another module): [path] is the video, [fullScreen] shows the rotate button.
 */
class VideoPreview private constructor() {
    private var path: String = ""
    private var fullScreen = false

    fun path(path: String) = apply { this.path = path }

    fun fullScreen(fullScreen: Boolean) = apply { this.fullScreen = fullScreen }

    fun show(activity: Activity) {
        activity.startActivity(
            Intent().setClassName(activity, "com.rallato.clientapp.widget.videoplayer.VideoPlayerByAliActivity")
                .putExtra("videoUrl", path)
                .putExtra("isShowScreenFull", fullScreen)
        )
    }

    companion object {
        @JvmStatic
        fun builder() = VideoPreview()
    }
}
