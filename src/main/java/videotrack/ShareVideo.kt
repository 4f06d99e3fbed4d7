package videotrack

import android.content.Context
import com.rallato.clientapp.shortvideo.bean.VideoBean
import com.rallato.clientapp.widget.share.LocalShareData

/**
 * Builds the share data of a video and hands it to [callback], which opens the share dialog
 * (BaseVideoFragment's more button). The page shares the video's detail page with its title and
 * source; in landscape the same data is shared.
 */
fun shareVideo(context: Context, bean: VideoBean, isPortrait: Boolean, callback: (LocalShareData) -> Unit) {
    callback(LocalShareData().apply {
        title = bean.title
        text = bean.source
        url = bean.detailUrl
        resourceId = bean.id
    })
}
