/*
 * Supplies the handler with the video list, its adapter, and the positions it uses to map list
 * indexes to rows.
 */
package app.video

import androidx.recyclerview.widget.RecyclerView
import com.rallato.clientapp.shortvideo.bean.VideoBean

interface VideoAdapterUtil {

    val videoList: MutableList<VideoBean>
    /**需要刷新的子view所在recyclerView的adapter*/
    val adapter: RecyclerView.Adapter<*>
    /**视频是自动播放的，并且滑动容器的第一个出现的位置*/
    val firstPosition: Int

    fun getCurrentVideo(): VideoBean?

    /**当前播放视频所在位置*/
    val currentPosition: Int
}
